package com.elrolia.wallpaper.tardis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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
			System.out.println("  " + object.getClass().getSimpleName() + (object.getName() != null ? " " + object.getName() : "")
					+ " at " + object.getPosition().x + ", " + object.getPosition().y + ", " + object.getPosition().z
					+ (object.isVisible() ? "" : " (hidden)") + ", " + descendants(object).size() + " below");
		}
		for (ATexture texture : renderer.getTextureManager().getTextureList()) {
			System.out.println("  texture " + texture.getTextureName() + " " + texture.getWidth() + "x" + texture.getHeight());
		}
		System.out.println("  TARDIS turn: " + Math.round(before) + "° then " + Math.round(after) + "° two seconds later");

		assertTrue(prefs.contains("tardisHD"));
		assertNotNull(renderer.TARDIS);
		assertTrue(renderer.getCurrentScene().getChildrenCopy().contains(renderer.TARDIS));
		assertTrue(renderer.getCurrentScene().getChildrenCopy().contains(renderer.background));
		assertTrue(renderer.TARDISObj.getMaterial().getTextureList().get(0).getTextureName().startsWith("tardisTex"));
		assertTrue(renderer.spin.isPlaying());
		assertEquals(8000, renderer.spin.getDurationMilliseconds());
		assertNotEquals(before, after, 1);
		assertFalse(renderer.flare.isVisible());
	}
}
