/*
 * Loads the glasses OBJ model at its native scale and orientation and textures it with the
 * "glassestex" atlas element. It keeps the default spin axis, and build returns null if parsing
 * throws.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import rajawali.Object3D;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;

public class Glasses extends OrbitingItem {
	public Glasses(double speed, double distance, double tilt) {
		super(speed, distance, tilt);
	}

	@Override
	public Object3D build(Renderer renderer) {
		Object3D newObject = null;
		try {
			final LoaderOBJ objParser = new LoaderOBJ(renderer, R.raw.glasses);
			objParser.parse();
			newObject = objParser.getParsedObject();
		} catch (final ParsingException e) {
			e.printStackTrace();
			return null;
		}
		newObject.setMaterial(renderer.mTextureAtlas.getMaterial());
		renderer.mTextureAtlas.remapObjectUvs(newObject, "glassestex");
		return newObject;
	}
}
