/*
 * Starts the wallpaper on default settings, lets two seconds run, then prints each top-level
 * object labelled by the renderer field that holds it, with its position, visibility and
 * descendant count, each texture once, and the TARDIS turn before and after. The asserts then pin
 * the defaults: tardisHD stored, the spin playing at 8000 ms, the flare hidden. The second test
 * drives the real SettingsActivity while the wallpaper is hidden and checks that the change
 * reaches the scene only once it is shown.
 */
package com.elrolia.wallpaper.tardis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.robolectric.Robolectric;

import rajawali.Object3D;
import rajawali.materials.textures.ATexture;

/**
 * The start, as README runs it: the scene is built from the default settings and animates. It
 * prints what the scene holds.
 */
public class StartTest extends WallpaperTest {

	@Test
	public void startBuildsTheSceneAndTheTardisTurns() {
		start();
		double before = turn();
		run(2000);
		double after = turn();

		System.out.println("Scene after 3 s of frames:");
		for (Object3D object : renderer.getCurrentScene().getChildrenCopy()) {
			String label = object.getClass().getSimpleName();
			for (String field : new String[] { "TARDIS", "background", "vortex", "flare", "rootMeteoriteHolder", "snowParticleHolder" }) {
				// The last field that holds the object names it; an unmatched object keeps its
				// class's simple name.
				label = get(renderer, field) == object ? field : label;
			}
			System.out.println("  " + label + " at " + object.getX() + ", " + object.getY() + ", " + object.getZ()
					+ (object.isVisible() ? "" : " (hidden)") + ", " + descendants(object).size() + " objects below");
		}
		// A LinkedHashSet prints a texture shared by several parts once, in the order first met.
		LinkedHashSet<ATexture> textures = new LinkedHashSet<ATexture>();
		ArrayList<Object3D> parts = new ArrayList<Object3D>();
		for (Object3D object : renderer.getCurrentScene().getChildrenCopy()) {
			parts.add(object);
			parts.addAll(descendants(object));
		}
		for (Object3D part : parts) {
			if (part.getMaterial() != null) {
				textures.addAll(part.getMaterial().getTextureList());
			}
		}
		for (ATexture texture : textures) {
			System.out.println("  texture " + texture.getTextureName() + " " + texture.getWidth() + "x" + texture.getHeight());
		}
		System.out.println("  TARDIS turn: " + Math.round(before) + "° then " + Math.round(after) + "° two seconds later");

		// The test never writes tardisHD, yet the key is stored after start.
		assertTrue(prefs.contains("tardisHD"));
		assertNotNull(renderer.TARDIS);
		assertTrue(renderer.getCurrentScene().getChildrenCopy().contains(renderer.TARDIS));
		assertTrue(renderer.getCurrentScene().getChildrenCopy().contains(renderer.background));
		assertTrue(renderer.TARDISObj.getMaterial().getTextureList().get(0).getTextureName().startsWith("tardisTex"));
		assertTrue(renderer.spin.isPlaying());
		assertEquals(8000, renderer.spin.getDurationMilliseconds());
		// The turn has changed by more than one degree over the two seconds.
		assertNotEquals(before, after, 1);
		assertFalse(renderer.flare.isVisible());
	}

	@Test
	public void settingChangedOnTheSettingsScreenIsApplied() {
		start();
		engine.onVisibilityChanged(false);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		run(100);
		((ListPreference) settings.findPreference("tardisExterior")).setValueIndex(2);
		((CheckBoxPreference) settings.findPreference("tardisSnow")).setChecked(true);
		run(100);
		assertEquals("3", prefs.getString("tardisExterior", null));
		// While hidden the old texture stays; showing applies exterior "3" as tardisTex11b and
		// snow at its default of 50 flakes.
		assertEquals("tardisTex" + renderer.appendToTex, renderer.TARDISObj.getMaterial().getTextureList().get(0).getTextureName());
		engine.onVisibilityChanged(true);
		run(100);
		assertEquals("tardisTex11b" + renderer.appendToTex, renderer.TARDISObj.getMaterial().getTextureList().get(0).getTextureName());
		assertEquals(50, renderer.snowParticleHolder.getNumChildren());
	}
}
