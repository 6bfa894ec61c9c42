/*
 * Loads the fez OBJ model, scales it to 0.2 and textures it with the "feztex" atlas element. It
 * keeps OrbitingItem's default spin axis, and build returns null when parsing throws, so callers
 * must check the result.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import rajawali.Object3D;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;

public class Fez extends OrbitingItem {
	public Fez(double speed, double distance, double tilt) {
		super(speed, distance, tilt);
	}

	@Override
	public Object3D build(Renderer renderer) {
		Object3D newObject = null;
		try {
			final LoaderOBJ objParser = new LoaderOBJ(renderer, R.raw.fez);
			objParser.parse();
			newObject = objParser.getParsedObject();
		} catch (final ParsingException e) {
			e.printStackTrace();
			return null;
		}

		newObject.setScale(0.2);
		newObject.setMaterial(renderer.mTextureAtlas.getMaterial());
		renderer.mTextureAtlas.remapObjectUvs(newObject, "feztex");
		return newObject;
	}
}
