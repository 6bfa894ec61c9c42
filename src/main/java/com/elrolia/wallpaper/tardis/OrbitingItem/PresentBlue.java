/*
 * Loads the present OBJ model, makes it double-sided, turns it 90 degrees about Y and textures it
 * with the "presentblue" atlas element. It spins about the Y axis instead of the default axis.
 * build returns null when parsing throws, so callers must check before use.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import rajawali.Object3D;
import rajawali.math.vector.Vector3;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;

public class PresentBlue extends OrbitingItem {
	public PresentBlue(double speed, double distance, double tilt) {
		super(speed, distance, tilt);
		this.rotateOnAxis = new Vector3(0, 1, 0);
	}

	@Override
	public Object3D build(Renderer renderer) {
		Object3D newObject = null;
		try {
			final LoaderOBJ objParser = new LoaderOBJ(renderer, R.raw.present);
			objParser.parse();
			newObject = objParser.getParsedObject();
		} catch (final ParsingException e) {
			e.printStackTrace();
			return null;
		}
		// Double-sided rendering draws both faces of each triangle, so surfaces stay visible
		// whichever side faces the camera.
		newObject.setDoubleSided(true);
		newObject.setRotation(0, 90, 0);
		newObject.setMaterial(renderer.mTextureAtlas.getMaterial());
		renderer.mTextureAtlas.remapObjectUvs(newObject, "presentblue");
		return newObject;
	}
}
