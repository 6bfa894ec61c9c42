package com.elrolia.wallpaper.tardis;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import rajawali.Object3D;
import rajawali.math.Quaternion;

/**
 * Starts the wallpaper as the system does: the service makes its engine, which gets a 1080×1920
 * surface and is shown; time then runs on the main looper, which draws the frames.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WallpaperTest {
	protected SharedPreferences prefs;
	protected WallpaperService.Engine engine;
	protected Renderer renderer;

	@Before
	public void setUpPreferences() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected void start() {
		SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		engine = Robolectric.setupService(TardisWallpaperService.class).onCreateEngine();
		renderer = get(engine, "mRenderer");
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
		engine.onVisibilityChanged(true);
		run(1000);
	}

	/**
	 * Writes settings as a user does: the settings screen covers the wallpaper while they are
	 * written, and they apply when the wallpaper is shown again.
	 */
	protected void changeWhileHidden(SharedPreferences.Editor change) {
		engine.onVisibilityChanged(false);
		change.commit();
		engine.onVisibilityChanged(true);
		run(100);
	}

	protected static void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected void touch(int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/**
	 * A double tap in place, as a finger makes it.
	 */
	protected void doubleTap() {
		for (int i = 0; i < 2; i++) {
			touch(MotionEvent.ACTION_DOWN, 500, 900);
			run(50);
			touch(MotionEvent.ACTION_UP, 500, 900);
			run(100);
		}
	}

	/**
	 * The TARDIS's turn about its axis, in degrees.
	 */
	protected double turn() {
		Quaternion q = renderer.TARDISObj.getOrientation(new Quaternion());
		return Math.toDegrees(2 * Math.acos(Math.min(1, Math.abs(q.w))));
	}

	/**
	 * The objects under a node, all levels down.
	 */
	protected static ArrayList<Object3D> descendants(Object3D parent) {
		ArrayList<Object3D> all = new ArrayList<Object3D>();
		for (int i = 0; i < parent.getNumChildren(); i++) {
			all.add(parent.getChildAt(i));
			all.addAll(descendants(parent.getChildAt(i)));
		}
		return all;
	}

	@SuppressWarnings("unchecked")
	protected static <T> T get(Object owner, String name) {
		try {
			Field field = findField(owner.getClass(), name);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static void set(Object owner, String name, Object value) {
		try {
			findField(owner.getClass(), name).set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
