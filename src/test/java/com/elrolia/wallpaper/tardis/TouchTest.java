/*
 * Drives the wallpaper with touch and accelerometer input and checks how the renderer answers:
 * swipes change the spin, taps run the dematerialize and materialize animations, drags zoom or
 * move the TARDIS, and tilts turn it. Each test commits its preferences first, then calls start()
 * so the engine is built with them. It then feeds events through engine.onTouchEvent or the shadow
 * SensorManager and advances the main looper with run(ms) so frames and animations step.
 * Assertions read renderer fields directly, or by name through get().
 */
package com.elrolia.wallpaper.tardis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

import rajawali.Object3D;
import rajawali.math.vector.Vector3;

public class TouchTest extends WallpaperTest {

	/**
	 * Only a press at fromX and a lift at toX, both at y 900, with no ACTION_MOVE between. run(ms)
	 * advances the clock that touch() stamps on each event, so the two events are ms apart.
	 */
	private void swipe(float fromX, float toX, long ms) {
		touch(MotionEvent.ACTION_DOWN, fromX, 900);
		run(ms);
		touch(MotionEvent.ACTION_UP, toX, 900);
	}

	private void tilt(float x, float y) {
		// start() added an accelerometer to this SensorManager, so getDefaultSensor finds it here.
		SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// One reading with the given x and y and a fixed z of 9.8, about standard gravity, sent to
		// every listener registered with the shadow.
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, y, 9.8f }).build());
	}

	@Test
	public void fastSwipeChangesTheSpin() {
		start();
		swipe(600, 300, 150);
		// A 300 px leftward swipe in 150 ms halves the 8000 ms spin that swipeOffDoesNothing shows
		// is left alone.
		assertEquals(4000, renderer.spin.getDurationMilliseconds());
		assertTrue(renderer.spinRight);

		// A slow long swipe the other way lengthens the turn past the slowest and reverses it.
		swipe(100, 1000, 100);
		assertFalse(renderer.spinRight);
		assertEquals(19900, renderer.spin.getDurationMilliseconds());
	}

	@Test
	public void swipeOffDoesNothing() {
		// Committed before start() so the renderer reads it as it is built.
		prefs.edit().putBoolean("tardisSlide", false).commit();
		start();
		swipe(600, 300, 150);
		assertEquals(8000, renderer.spin.getDurationMilliseconds());
	}

	private float opacity() {
		// Throws ClassCastException if the TARDIS carries any other material type.
		return ((OpacityMaterial) renderer.TARDISObj.getMaterial()).opacity;
	}

	@Test
	public void doubleTapDematerializesAndRematerializes() {
		start();
		doubleTap();
		run(4000);
		// At 4000 ms the fade out is still running, about halfway at opacity 0.5.
		assertTrue(renderer.dematerialize.isPlaying());
		assertEquals(0.5, opacity(), 0.1);
		assertTrue(renderer.flare.isVisible());

		// By 8000 ms the fade in has begun from near zero.
		run(4000);
		assertTrue(renderer.materialize.isPlaying());
		assertTrue(opacity() < 0.2);

		run(8000);
		// At 16000 ms in all the TARDIS is fully opaque again and the flare is hidden.
		assertEquals(1, opacity(), 0.01);
		assertTrue(renderer.TARDIS.isVisible());
		assertFalse(renderer.flare.isVisible());
	}

	@Test
	public void tapToRematerializeWaitsForTheNextDoubleTap() {
		prefs.edit().putBoolean("tardisMaterializeTapToRematerialize", true).commit();
		start();
		doubleTap();
		// Ten seconds is past the point where the plain double tap test is already materializing,
		// yet here the TARDIS stays hidden.
		run(10000);
		assertFalse(renderer.TARDIS.isVisible());
		assertFalse(renderer.materialize.isPlaying());

		doubleTap();
		run(1000);
		assertTrue(renderer.TARDIS.isVisible());
		assertTrue(renderer.materialize.isPlaying());
	}

	@Test
	public void twoFingerTapDematerializesInsteadOfDoubleTap() {
		prefs.edit().putBoolean("tardisMaterializeTwoFingerTap", true).commit();
		start();
		doubleTap();
		run(500);
		// With two-finger tapping on, a double tap alone starts nothing.
		assertFalse(renderer.dematerialize.isPlaying());

		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		properties[1].id = 1;
		// Two pointers, ids 0 and 1, both at the origin; ACTION_POINTER_UP with no index bits
		// lifts the pointer at index 0.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		run(500);
		assertTrue(renderer.dematerialize.isPlaying());
	}

	@Test
	public void dematerializeOffIgnoresTaps() {
		prefs.edit().putBoolean("tardisDematerialize", false).commit();
		start();
		doubleTap();
		run(1000);
		assertFalse(renderer.dematerialize.isPlaying());
		// Delta 0: the opacity must stay exactly 1.
		assertEquals(1, opacity(), 0);
	}

	@Test
	public void fullLengthDoublesTheTime() {
		prefs.edit().putBoolean("tardisMaterializeFullLength", true).commit();
		start();
		doubleTap();
		run(10000);
		assertTrue(renderer.dematerialize.isPlaying());
		assertEquals(15280, renderer.dematerialize.getDurationMilliseconds());
	}

	@Test
	public void accelerateSpeedsTheSpinWhileItFades() {
		prefs.edit().putBoolean("tardisMaterializeAccelerate", true).commit();
		start();
		doubleTap();
		run(4000);
		// 8000 - 3 * 1200 = 4400, so after 4 s the spin must take 4400 ms or less.
		assertTrue(renderer.spin.getDurationMilliseconds() <= 8000 - 3 * 1200);
	}

	@Test
	public void vortexShowsAndTwistsTheTardis() {
		prefs.edit().putBoolean("tardisMaterializeVortex", true).commit();
		start();
		doubleTap();
		run(4000);
		// Read by name through get(), which searches the renderer's class and its superclasses.
		assertTrue(((Object3D) get(renderer, "vortex")).isVisible());
		assertNotEquals(0, renderer.TARDIS.getX(), 0.01);
		run(4000);
		assertTrue(renderer.TARDIS.isVisible());
	}

	@Test
	public void soundPlaysTheChosenTrack() {
		// Every data source gets a 20000 ms duration and no preparation delay, so the shadow
		// player can prepare and play at once.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		prefs.edit().putBoolean("tardisDematerializeSound", true).putString("tardisDematerializeSoundFile", "3").commit();
		start();
		doubleTap();
		run(100);
		assertTrue(renderer.mediaPlayer.isPlaying());
		// Sound file "3" selects tardis_landing2; the flare zoom takes 1910 ms with it.
		assertEquals(R.raw.tardis_landing2, shadowOf(renderer.mediaPlayer).getSourceResId());
		assertEquals(1910, renderer.flareAnimZoom.getDurationMilliseconds());
	}

	@Test
	public void touchFollowMovesTheTardisThere() {
		prefs.edit().putBoolean("tardisTouchFollow", true).putString("tardisInterpolator", "1").commit();
		start();
		// The TARDIS's X is sampled only after three seconds of running.
		run(3000);
		double startX = renderer.TARDIS.getX();
		// X 10000 lies far past the 1080 px wide surface, and y 10 is near its top.
		touch(MotionEvent.ACTION_DOWN, 10000, 10);
		run(50);
		touch(MotionEvent.ACTION_UP, 10000, 10);
		run(1500);
		assertTrue(renderer.movementInterpolator instanceof LinearInterpolator);
		double halfway = renderer.TARDIS.getX();
		run(2000);
		// X still grows between the 1500 ms and 3500 ms samples, so the move is gradual and heads
		// right.
		assertTrue(renderer.TARDIS.getX() > halfway && halfway > startX);
		assertTrue(renderer.TARDIS.getY() > -1);
	}

	@Test
	public void verticalDragZoomsWithinItsBounds() {
		prefs.edit().putString("tardisDistance", "1").commit();
		start();
		// One ACTION_DOWN at y 2000, then 20 ACTION_MOVE events up to y 0 in 100 px steps; the
		// scale stops at 1.25.
		for (int y = 2000; y >= 0; y -= 100) {
			touch(y == 2000 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 500, y);
		}
		assertEquals(1.25, renderer.TARDIS.getChildAt(0).getScale().x, 1e-9);

		// Dragging 6000 px back down stops the scale at 0.275, the lower bound.
		for (int y = 0; y <= 6000; y += 100) {
			touch(MotionEvent.ACTION_MOVE, 500, y);
		}
		assertEquals(0.275, renderer.TARDIS.getChildAt(0).getScale().x, 1e-9);
	}

	/**
	 * Readings at least 100 ms apart (wall clock), as the listener takes them; the first one
	 * only seeds its filter.
	 */
	private void tiltReadings(float x, float y) throws InterruptedException {
		// Sleeps rather than run(), because the listener spaces its readings by wall-clock time;
		// 120 ms leaves a margin over 100 ms.
		for (int i = 0; i < 3; i++) {
			tilt(x, y);
			Thread.sleep(120);
		}
		// Lets frames apply the filtered reading.
		run(1000);
	}

	@Test
	public void tiltTurnsTheTardisAndTheSnow() throws InterruptedException {
		start();
		tiltReadings(2, 3);
		// The filtered value differs from the raw 2 and 3, so the expected angles are derived from
		// it.
		Vector3 reading = renderer.accelerometerSensorListener.mAccValues;
		assertNotEquals(0, reading.x, 0.1);
		// Upright portrait: rotX is reading.x - 60, rotZ is reading.y / 0.7, and the snow takes
		// half the TARDIS's rotX.
		assertEquals(reading.x - 60, renderer.TARDIS.getRotX(), 0.01);
		assertEquals(reading.y / 0.7, renderer.TARDIS.getRotZ(), 0.01);
		assertEquals(renderer.TARDIS.getRotX() / 2, renderer.snowParticleHolder.getRotX(), 1e-9);
	}

	@Test
	public void invertedTiltTurnsTheOtherWay() throws InterruptedException {
		prefs.edit().putBoolean("tardisSensorInvertX", true).putBoolean("tardisSensorInvertY", true).commit();
		start();
		tiltReadings(2, 3);
		Vector3 reading = renderer.accelerometerSensorListener.mAccValues;
		// Both axes are negated, and the X offset becomes -30.
		assertEquals(-reading.x - 30, renderer.TARDIS.getRotX(), 0.01);
		assertEquals(-reading.y / 0.7, renderer.TARDIS.getRotZ(), 0.01);
	}

	@Test
	public void landscapeSwapsTheTiltAxes() throws InterruptedException {
		start();
		WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
		shadowOf(windowManager.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// Resizes the surface to 1920×1080 after the display turns 90°, as a landscape switch
		// would.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 1920, 1080);
		tiltReadings(2, 3);
		Vector3 reading = renderer.accelerometerSensorListener.mAccValues;
		// The axes swap: rotX follows reading.y, and rotZ follows -reading.x.
		assertEquals(reading.y - 60, renderer.TARDIS.getRotX(), 0.01);
		assertEquals(-reading.x / 0.7, renderer.TARDIS.getRotZ(), 0.01);
	}

	@Test
	public void accelerometerOffDetachesAndLevels() throws InterruptedException {
		start();
		tiltReadings(2, 3);
		// Hides the wallpaper, commits the change and shows it again, as leaving the settings
		// screen does.
		changeWhileHidden(prefs.edit().putBoolean("tardisAccelerometer", false));
		run(400);
		SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		assertFalse(shadowOf(sensorManager).hasListener(renderer.accelerometerSensorListener));
		// Delta 0: both angles must be exactly level once the listener is gone.
		assertEquals(0, renderer.TARDIS.getRotX(), 0);
		assertEquals(0, renderer.TARDIS.getRotZ(), 0);
	}
}
