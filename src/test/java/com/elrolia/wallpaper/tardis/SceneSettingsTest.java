/*
 * Each test sets preferences, committed before start or changed while the wallpaper runs through
 * change, then reads back texture names and sizes, scales, positions and child counts from the
 * renderer. Expected texture names are a drawable name followed by renderer.appendToTex.
 * orbitHolder is the TARDIS's first child, the node that the zoom scales and where orbiting items
 * hang.
 */
package com.elrolia.wallpaper.tardis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rajawali.Capabilities;
import rajawali.Object3D;
import rajawali.lights.DirectionalLight;
import rajawali.materials.textures.ATexture;

/**
 * Each setting builds its part of the scene, at start and when changed while the wallpaper runs.
 */
public class SceneSettingsTest extends WallpaperTest {

	/**
	 * A Boolean is stored with putBoolean; anything else is cast to String, so an Integer value
	 * would throw ClassCastException.
	 */
	private void change(String key, Object value) {
		if (value instanceof Boolean) {
			changeWhileHidden(prefs.edit().putBoolean(key, (Boolean) value));
		} else {
			changeWhileHidden(prefs.edit().putString(key, (String) value));
		}
	}

	private ATexture backgroundTexture() {
		return renderer.background.getMaterial().getTextureList().get(0);
	}

	private String tardisTexture() {
		return renderer.TARDISObj.getMaterial().getTextureList().get(0).getTextureName();
	}

	private Object3D orbitHolder() {
		return renderer.TARDIS.getChildAt(0);
	}

	@Test
	public void backgroundLoadsItsDrawable() {
		prefs.edit().putString("tardisBackground", "4").commit();
		start();
		// Background id "4" loads bgtex4, and switching to "7" replaces it, leaving one texture on
		// the material.
		assertEquals("bgtex4" + renderer.appendToTex, backgroundTexture().getTextureName());
		change("tardisBackground", "7");
		assertEquals("bgtex7" + renderer.appendToTex, backgroundTexture().getTextureName());
		assertEquals(1, renderer.background.getMaterial().getTextureList().size());
	}

	@Test
	public void randomBackgroundNeverRepeatsTheLastOne() {
		// Id "0" picks from the semicolon-separated list "2;5;6"; each of 20 reloads must choose a
		// listed id other than the last one.
		prefs.edit().putString("tardisBackground", "0").putString("randomBackground", "2;5;6").commit();
		start();
		String last = renderer.lastBackground;
		for (int i = 0; i < 20; i++) {
			renderer.loadAndAddBackground(false);
			assertNotEquals(last, renderer.lastBackground);
			assertTrue(Arrays.asList("2", "5", "6").contains(renderer.lastBackground));
			assertEquals("bgtex" + renderer.lastBackground + renderer.appendToTex, backgroundTexture().getTextureName());
			last = renderer.lastBackground;
		}
	}

	@Test
	public void customBackgroundComesFromInternalStorageOrFallsBack() throws IOException {
		// A 3 x 5 PNG saved under id 42 in the nonhd quality, which the value "C42" selects.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "background_42_nonhd.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		prefs.edit().putString("tardisBackground", "C42").commit();
		start();
		assertEquals(3, backgroundTexture().getWidth());
		assertEquals(5, backgroundTexture().getHeight());

		change("tardisBackground", "C43");
		// No file exists for id 43, and the background falls back to a texture 8 wide, the default
		// width seen in hdSwitchesToHdDrawables.
		assertEquals(8, backgroundTexture().getWidth());
	}

	@Test
	public void hdSwitchesToHdDrawables() {
		start();
		// The default background is 8 wide; with HD on, its name gains "hd", its width doubles to
		// 16 and the TARDIS gets tardisTexHD.
		assertEquals(8, backgroundTexture().getWidth());
		change("tardisHD", true);
		assertEquals("bgtex1hd" + renderer.appendToTex, backgroundTexture().getTextureName());
		assertEquals(16, backgroundTexture().getWidth());
		assertEquals("tardisTexHD" + renderer.appendToTex, tardisTexture());
	}

	@Test
	public void hdIsRefusedWithSmallTextures() throws InterruptedException {
		start();
		set(Capabilities.getInstance(), "mMaxTextureSize", 512);
		try {
			prefs.edit().putBoolean("tardisHD", true).commit();
			// The queued change is applied on the GL thread, which has no Looper.
			Thread glThread = new Thread(() -> renderer.onSurfaceChanged(null, 1080, 1920));
			glThread.start();
			glThread.join();
			run(100);
		} finally {
			set(Capabilities.getInstance(), "mMaxTextureSize", 4096);
		}
		// The refusal shows a toast, writes tardisHD back to false and keeps the non-HD
		// background.
		assertEquals("HD Textures not supported for your device.", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("tardisHD", true));
		assertEquals("bgtex1" + renderer.appendToTex, backgroundTexture().getTextureName());
	}

	@Test
	public void exteriorPutsItsTextureAndLight() {
		start();
		// Each pair is an exterior id and the texture it loads; ids "6" and "9" both load
		// tardisTex13.
		String[][] exteriors = { { "2", "tardisTex11" }, { "3", "tardisTex11b" }, { "4", "tardisTex11Halloween" }, { "5", "tardisTexBadWolf" },
				{ "6", "tardisTex13" }, { "1", "tardisTex" }, { "9", "tardisTex13" } };
		DirectionalLight light = get(renderer, "light");
		for (String[] exterior : exteriors) {
			change("tardisExterior", exterior[0]);
			assertEquals(exterior[1] + renderer.appendToTex, tardisTexture());
			assertEquals(1, renderer.TARDISObj.getMaterial().getTextureList().size());
			// The light's power is 1.5 for tardisTex13 and 2 for every other exterior listed.
			assertEquals(exterior[1].equals("tardisTex13") ? 1.5f : 2f, light.getPower(), 0);
		}
		change("tardisHD", true);
		change("tardisExterior", "4");
		// With HD on, exterior "4" loads the HD Halloween texture.
		assertEquals("tardisTexHalloweenHD" + renderer.appendToTex, tardisTexture());
	}

	@Test
	public void zoomPresetsScaleTheTardisAndBackground() {
		prefs.edit().putString("tardisDistance", "2").commit();
		start();
		// Zoom "2" scales the orbit holder to 0.275 and the background to 1.785; zoom "5" gives
		// 1.25 and 1.85.
		assertEquals(0.275, orbitHolder().getScale().x, 1e-9);
		assertEquals(1.785, renderer.background.getScale().x, 1e-9);
		change("tardisDistance", "5");
		assertEquals(1.25, orbitHolder().getScale().x, 1e-9);
		assertEquals(1.85, renderer.background.getScale().x, 1e-9);
	}

	@Test
	public void positionMovesTheTardis() {
		start();
		run(3000);
		// By default the TARDIS rests at x 0, y -1; after the new settings and 3100 ms it has
		// moved right past 1 and above 0.
		assertEquals(0, renderer.TARDIS.getX(), 1e-9);
		assertEquals(-1, renderer.TARDIS.getY(), 1e-9);
		change("tardisHorizontalPosition", "5");
		change("tardisVerticalPosition", "1");
		run(3100);
		assertTrue(renderer.TARDIS.getX() > 1);
		assertTrue(renderer.TARDIS.getY() > 0);
	}

	@Test
	public void screwdriverTenOpensWithZoom() {
		prefs.edit().putBoolean("floating_items_screwdriverten", true).putString("tardisDistance", "5").commit();
		start();
		Object3D front = orbitHolder().getChildAt(0).getChildByName("front");
		// With zoom "5" the screwdriver's front part sits at x -0.08; zoom "2" puts it at 0.
		assertEquals(-0.08, front.getX(), 1e-9);
		change("tardisDistance", "2");
		assertEquals(0, front.getX(), 1e-9);
	}

	@Test
	public void spinFollowsItsSettings() {
		start();
		change("tardisSpeed123", "1");
		// Speed "1" gives a 1600 ms turn and speed "5" 19900 ms; FPS "15" sets the frame rate to
		// 15.
		assertEquals(1600, renderer.spin.getDurationMilliseconds());
		change("tardisSpeed123", "5");
		assertEquals(19900, renderer.spin.getDurationMilliseconds());
		change("tardisFPS", "15");
		assertEquals(15, renderer.getFrameRate(), 0);

		change("tardisSpinning", false);
		assertNull(renderer.spin);
		// With spinning off, the spin animation is null and the turn stays within 1e-9 over two
		// seconds.
		double turn = turn();
		run(2000);
		assertEquals(turn, turn(), 1e-9);
	}

	@Test
	public void meteoritesDriftAndRespawn() {
		prefs.edit().putBoolean("tardisMeteorites", true).putString("tardisMeteoritesDensity123", "7").commit();
		start();
		// Density "7" makes seven meteorites, all under rootMeteorite.
		assertEquals(7, renderer.meteorites.length);
		assertEquals(7, renderer.rootMeteorite.getNumChildren());
		Object3D meteorite = renderer.meteorites[0];
		meteorite.setX(-20);
		run(1000);
		// At the default speed a meteorite drifts 0.002 units per ms, so from -20 it reaches about
		// -22 in a second.
		assertEquals(-20 - 0.002 * 1000, meteorite.getX(), 0.2);

		change("tardisMeteoritesSpeed123", "1");
		// Speed "1" sets 0.005 units per ms; from -34.99 that drifts about 1 unit in 200 ms, so
		// passing -16 means it was moved back.
		assertEquals(0.005f, renderer.tardisMetSpeed, 0);
		meteorite.setX(-34.99);
		run(200);
		assertTrue(meteorite.getX() > -16);

		change("tardisMeteorites", false);
		assertNull(renderer.meteorites);
		assertEquals(0, renderer.rootMeteoriteHolder.getNumChildren());
	}

	@Test
	public void snowFollowsItsKeys() {
		prefs.edit().putBoolean("tardisSnow", true).putString("tardisSnowDensity", "30").commit();
		start();
		assertEquals(30, renderer.snowParticleHolder.getNumChildren());
		Object3D flake = renderer.snowParticleHolder.getChildAt(0);
		double y = flake.getY();
		run(200);
		// After 200 ms a flake is lower, or more than 5 above where it was because it wrapped.
		assertTrue(flake.getY() < y || flake.getY() > y + 5);

		// Falling 0.5 to 1.5 units a second, the flake drops 0.1 to 0.3 in 200 ms, crosses BOTTOM
		// and gains TOP - BOTTOM = 11, ending between about 4.70 and 4.90, above TOP - 1 = 4.
		flake.setY(SnowParticles.BOTTOM + 0.001);
		run(200);
		assertTrue(flake.getY() > SnowParticles.TOP - 1);

		// Changing the density rebuilds the flakes at the new count; snow off leaves none.
		change("tardisSnowDensity", "12");
		assertEquals(12, renderer.snowParticleHolder.getNumChildren());
		change("tardisSnow", false);
		assertEquals(0, renderer.snowParticleHolder.getNumChildren());
	}

	@Test
	public void eachOrbitingItemKeyAddsAndRemovesItsItem() {
		start();
		int before = orbitHolder().getNumChildren();
		// Each of the 14 keys adds exactly one child at the end of the orbit holder, with a
		// material on it or on its first child, and removes it when switched off.
		String[] items = { "bowtie", "bowtie_blue", "fez", "glasses", "screwdriverten", "screwdriverfour", "screwdrivertwelve", "present_blue",
				"present_green", "present_silver", "christmas_dalek", "red_dalek", "blue_dalek", "gold_dalek" };
		for (String item : items) {
			change("floating_items_" + item, true);
			assertEquals(item, before + 1, orbitHolder().getNumChildren());
			Object3D object = orbitHolder().getChildAt(before);
			assertNotNull(object.getMaterial() != null ? object.getMaterial() : object.getChildAt(0).getMaterial());
			change("floating_items_" + item, false);
			assertEquals(item, before, orbitHolder().getNumChildren());
		}
	}

	@Test
	public void orbitingItemsCircleAndDaleksTurnTheirParts() {
		// The fez is added before the dalek, so it sits at index 0 and the dalek at 1.
		prefs.edit().putBoolean("floating_items_red_dalek", true).putBoolean("floating_items_fez", true).commit();
		start();
		Object3D fez = orbitHolder().getChildAt(0);
		Object3D dalek = orbitHolder().getChildAt(1);
		double fezX = fez.getX();
		// The dalek's first turn has a fixed delay and length, so it is under way a second later;
		// later turns wait at rest for a random time.
		run(1000);
		assertNotEquals(fezX, fez.getX(), 1e-6);
		// The fez orbits with y = 1 + 0.1 x and the dalek with y = 1 - 0.1 x, the first two tilts
		// 0.1 and -0.1 from getNextTiltValue.
		assertEquals(1 + 0.1 * fez.getX(), fez.getY(), 1e-9);
		assertEquals(1 - 0.1 * dalek.getX(), dalek.getY(), 1e-9);
		// A quaternion w other than 1 means the dalek's second part has turned.
		assertNotEquals(1, dalek.getChildAt(1).getOrientation(new rajawali.math.Quaternion()).w, 1e-6);
	}
}
