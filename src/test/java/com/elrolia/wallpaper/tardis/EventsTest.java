/*
 * Moves each seasonal event by writing its public static START_TIME and END_TIME through
 * reflection, so that its window either holds the current time or ended an hour ago, then hides
 * and shows the wallpaper so the renderer checks the events again. Most tests snapshot the scene
 * or the background subtree before the event starts, take the difference afterwards to find what
 * the event added, and assert that it goes once the window is closed. The fields are not put back
 * after a test. Other tests check the media player and accelerometer listener across hiding and
 * showing, and a full rebuild after the surface is destroyed.
 */
package com.elrolia.wallpaper.tardis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.SensorManager;

import com.elrolia.wallpaper.tardis.animations.AnimatedImagePlane;
import com.elrolia.wallpaper.tardis.events.ChristmasDecorationsEvent;
import com.elrolia.wallpaper.tardis.events.ChristmasJournalEvent;
import com.elrolia.wallpaper.tardis.events.ChristmasPresentsEvent;
import com.elrolia.wallpaper.tardis.events.ChristmasSantaEvent;
import com.elrolia.wallpaper.tardis.events.NewYearsFireworksEvent;
import com.elrolia.wallpaper.tardis.events.NewYearsHoloEvent;
import com.elrolia.wallpaper.tardis.events.NewYearsPsychicPaperEvent;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import rajawali.Object3D;
import rajawali.materials.textures.ATexture;

/**
 * The seasonal events in windows moved around now, and the wallpaper hidden, shown, torn down
 * and rebuilt.
 */
public class EventsTest extends WallpaperTest {
	/**
	 * One hour in milliseconds: 60 * 60 * 1000.
	 */
	private static final long HOUR = 3600000;

	private static void open(Class<?> event) throws ReflectiveOperationException {
		// A two-hour window from one hour ago to one hour ahead, so now lies inside it.
		window(event, System.currentTimeMillis() - HOUR, System.currentTimeMillis() + HOUR);
	}

	private static void close(Class<?> event) throws ReflectiveOperationException {
		// A window that ended an hour ago, so the event counts as over.
		window(event, System.currentTimeMillis() - 2 * HOUR, System.currentTimeMillis() - HOUR);
	}

	private static void window(Class<?> event, long start, long end) throws ReflectiveOperationException {
		// getField finds only public fields and setLong with a null target needs them to be static
		// long; a reflection failure is thrown out of the test.
		event.getField("START_TIME").setLong(null, start);
		event.getField("END_TIME").setLong(null, end);
	}

	/**
	 * Starts the event afresh in a window around now, whatever the date.
	 */
	private void reopen(Class<?> event) throws ReflectiveOperationException {
		// Closing and checking first ends the event if it was running, so the open that follows
		// starts it from its beginning.
		close(event);
		checkEvents();
		open(event);
		checkEvents();
	}

	/**
	 * Hiding and showing the wallpaper checks the events again.
	 */
	private void checkEvents() {
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		run(100);
	}

	private ArrayList<Object3D> added(ArrayList<Object3D> before, ArrayList<Object3D> after) {
		// A copy of after with every element of before removed, leaving only the objects that
		// appeared in between.
		ArrayList<Object3D> added = new ArrayList<Object3D>(after);
		added.removeAll(before);
		return added;
	}

	@Test
	public void christmasDecorationsTurnFadeAndGo() throws ReflectiveOperationException {
		start();
		open(ChristmasDecorationsEvent.class);
		checkEvents();
		// The decorations are taken as the TARDIS model's first two children: lights at 0 and
		// wreath at 1.
		Object3D lights = renderer.TARDISObj.getChildAt(0);
		Object3D wreath = renderer.TARDISObj.getChildAt(1);
		double rotation = lights.getRotY();
		run(500);
		assertNotEquals(rotation, lights.getRotY(), 1e-9);
		// After 500 ms the lights have turned, and the angle stays a whole multiple of 90 degrees.
		assertEquals(0, lights.getRotY() % 90, 1e-9);

		doubleTap();
		run(4000);
		// Four seconds after a double tap the TARDIS has faded below 0.8, and both decorations
		// follow its opacity to within 0.05.
		float tardisOpacity = ((OpacityMaterial) renderer.TARDISObj.getMaterial()).opacity;
		assertTrue(tardisOpacity < 0.8);
		assertEquals(tardisOpacity, ((OpacityMaterial) lights.getMaterial()).opacity, 0.05);
		assertEquals(tardisOpacity, ((OpacityMaterial) wreath.getMaterial()).opacity, 0.05);

		// With the window still open, the tardisDecemberSpecial setting alone removes both
		// decorations and brings them back.
		changeWhileHidden(prefs.edit().putBoolean("tardisDecemberSpecial", false));
		assertEquals(0, renderer.TARDISObj.getNumChildren());

		changeWhileHidden(prefs.edit().putBoolean("tardisDecemberSpecial", true));
		assertEquals(2, renderer.TARDISObj.getNumChildren());
		close(ChristmasDecorationsEvent.class);
		checkEvents();
		assertEquals(0, renderer.TARDISObj.getNumChildren());
	}

	/**
	 * Starts the wallpaper and the event, and gives the sprite plane it hangs on the background.
	 */
	private AnimatedImagePlane startSprite(Class<?> event) throws ReflectiveOperationException {
		start();
		ArrayList<Object3D> before = descendants(renderer.background);
		reopen(event);
		// The first object added under the background is taken as the event's sprite; get(0)
		// throws if the event added none.
		return (AnimatedImagePlane) added(before, descendants(renderer.background)).get(0);
	}

	private void assertSpriteGoesAtTheEnd(Class<?> event, AnimatedImagePlane sprite) throws ReflectiveOperationException {
		close(event);
		checkEvents();
		assertFalse(descendants(renderer.background).contains(sprite));
	}

	@Test
	public void santaFliesAcrossAndGoes() throws ReflectiveOperationException {
		AnimatedImagePlane santa = startSprite(ChristmasSantaEvent.class);
		double x = santa.getX();
		run(2000);
		// Over 2000 ms the sprite moves about 2 units left, about one unit per second, within 0.2.
		assertEquals(x - 2, santa.getX(), 0.2);
		assertTrue(santa.currentAnimationFrame > 0);
		assertSpriteGoesAtTheEnd(ChristmasSantaEvent.class, santa);
	}

	@Test
	public void fireworksBurstAtRandomPlacesAndGo() throws ReflectiveOperationException {
		AnimatedImagePlane fireworks = startSprite(NewYearsFireworksEvent.class);
		ATexture texture = fireworks.getMaterial().getTextureList().get(0);
		boolean visible = fireworks.isVisible();
		run(500);
		// The expected V offset is the whole frame number divided by 8, e.g. frame 3 gives 0.375,
		// with 0.13 of slack.
		assertEquals((int) fireworks.currentAnimationFrame / 8f, texture.getOffsetV(), 0.13);
		run(1000);
		// Within the next second the sprite's visibility has flipped, and its height stays from 0
		// up to, but not including, 7.
		assertNotEquals(visible, fireworks.isVisible());
		assertTrue(fireworks.getY() >= 0 && fireworks.getY() < 7);
		assertSpriteGoesAtTheEnd(NewYearsFireworksEvent.class, fireworks);
	}

	@Test
	public void journalHologramAndPsychicPaperShowInTheirWindows() throws ReflectiveOperationException {
		start();
		// The hologram's key names the 2021 special: its window holds New Year's Day 2021.
		Calendar newYear = Calendar.getInstance();
		newYear.set(2021, Calendar.JANUARY, 1, 12, 0, 0);
		assertTrue(NewYearsHoloEvent.START_TIME < newYear.getTimeInMillis() && newYear.getTimeInMillis() < NewYearsHoloEvent.END_TIME);
		// Top-level scene children before the three events, so that each can be found by
		// difference.
		ArrayList<Object3D> before = renderer.getCurrentScene().getChildrenCopy();
		open(ChristmasJournalEvent.class);
		open(NewYearsHoloEvent.class);
		open(NewYearsPsychicPaperEvent.class);
		checkEvents();
		ArrayList<Object3D> added = added(before, renderer.getCurrentScene().getChildrenCopy());
		// Each of the three events adds exactly one top-level object.
		assertEquals(3, added.size());
		// The flare is shown with full colour influence, and its colour changes over a second.
		assertTrue(renderer.flare.isVisible());
		assertEquals(1, renderer.flareObj.getMaterial().getColorInfluence(), 0);
		int color = renderer.flareObj.getMaterial().getColor();
		run(1000);
		assertNotEquals(color, renderer.flareObj.getMaterial().getColor());

		close(ChristmasJournalEvent.class);
		close(NewYearsHoloEvent.class);
		close(NewYearsPsychicPaperEvent.class);
		checkEvents();
		assertTrue(added(before, renderer.getCurrentScene().getChildrenCopy()).isEmpty());
		assertFalse(renderer.flare.isVisible());
		assertEquals(0, renderer.flareObj.getMaterial().getColorInfluence(), 0);
	}

	@Test
	public void presentsAreSwitchedOffOutsideTheSeason() throws ReflectiveOperationException {
		// Both present keys are on before the start, so the closed season has something to switch
		// off.
		prefs.edit().putBoolean("floating_items_present_blue", true).putBoolean("floating_items_christmas_dalek", true).commit();
		start();
		close(ChristmasPresentsEvent.class);
		checkEvents();
		// Outside its window the presents event has written both keys as false.
		assertFalse(prefs.getBoolean("floating_items_present_blue", true));
		assertFalse(prefs.getBoolean("floating_items_christmas_dalek", true));
		// The event writes the keys while the wallpaper runs, so they apply when it is next shown.
		checkEvents();
		// Index 0 of the orbit holder is the TARDIS model itself, so no orbiting item hangs before
		// it.
		assertEquals(renderer.TARDISObj, renderer.TARDIS.getChildAt(0).getChildAt(0));
	}

	@Test
	public void hiddenPausesSoundAndSensorAndShownResumesThem() throws ReflectiveOperationException {
		// Every media source reports a length of 20000 ms and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		prefs.edit().putBoolean("tardisDematerializeSound", true).commit();
		start();
		SensorManager sensorManager = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// Santa is closed first, so its sprite is absent until it is opened while the wallpaper is
		// hidden.
		close(ChristmasSantaEvent.class);
		checkEvents();
		doubleTap();
		run(1000);
		assertTrue(renderer.mediaPlayer.isPlaying());

		engine.onVisibilityChanged(false);
		// Hiding drops the media player and unregisters the accelerometer listener.
		assertNull(renderer.mediaPlayer);
		assertFalse(shadowOf(sensorManager).hasListener(renderer.accelerometerSensorListener));
		ArrayList<Object3D> before = descendants(renderer.background);
		open(ChristmasSantaEvent.class);

		engine.onVisibilityChanged(true);
		run(100);
		assertNotNull(renderer.mediaPlayer);
		assertTrue(renderer.mediaPlayer.isPlaying());
		assertTrue(shadowOf(sensorManager).hasListener(renderer.accelerometerSensorListener));
		// Showing again recreates the player still playing, registers the listener and adds the
		// one Santa sprite.
		assertEquals(1, added(before, descendants(renderer.background)).size());
	}

	@Test
	public void destroyedSurfaceFreesTheSceneAndANewOneBuildsItAgain() throws ReflectiveOperationException {
		// Meteorites are switched on so that the rebuild has them to restore.
		prefs.edit().putBoolean("tardisMeteorites", true).commit();
		start();
		open(ChristmasDecorationsEvent.class);
		checkEvents();
		Object3D oldTardis = renderer.TARDISObj;
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		// The destroyed surface leaves no scene children, animations or textures, detaches the old
		// model's decorations and clears the TARDIS field.
		assertTrue(renderer.getCurrentScene().getChildrenCopy().isEmpty());
		assertTrue(renderer.getCurrentScene().getAnimationsCopy().isEmpty());
		assertTrue(renderer.getTextureManager().getTextureList().isEmpty());
		assertEquals(0, oldTardis.getNumChildren());
		assertNull(renderer.TARDIS);

		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 1080, 1920);
		run(1000);
		assertTrue(renderer.getCurrentScene().getChildrenCopy().contains(renderer.TARDIS));
		assertTrue(renderer.getCurrentScene().getChildrenCopy().contains(renderer.rootMeteoriteHolder));
		// No density is set here, and the rebuild makes 25 meteorites.
		assertEquals(25, renderer.rootMeteorite.getNumChildren());
		// The decorations were detached on destroy, so the event is restarted to hang both again.
		reopen(ChristmasDecorationsEvent.class);
		assertEquals(2, renderer.TARDISObj.getNumChildren());
		assertTrue(renderer.spin.isPlaying());
	}
}
