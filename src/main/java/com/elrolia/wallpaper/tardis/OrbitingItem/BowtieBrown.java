/*
 * Loads the bowtie OBJ model as an orbiting item, turns it 90 degrees about Y and textures it with
 * the brown element of the renderer's shared atlas. A ParsingException is printed and build
 * returns null, so callers must check for null before adding the result.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import rajawali.Object3D;
import rajawali.math.vector.Vector3;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;

public class BowtieBrown extends OrbitingItem {
	public BowtieBrown(double speed, double distance, double tilt) {
		super(speed, distance, tilt);
		// Replaces the base class's default rotateOnAxis with the unit X axis.
		this.rotateOnAxis = new Vector3(1, 0, 0);
	}

	@Override
	public Object3D build(Renderer renderer) {
		Object3D newObject = null;
		try {
			final LoaderOBJ objParser = new LoaderOBJ(renderer, R.raw.bowtie);
			objParser.parse();
			newObject = objParser.getParsedObject();
		} catch (final ParsingException e) {
			e.printStackTrace();
			return null;
		}

		newObject.setRotation(0, 90, 0);
		newObject.setMaterial(renderer.mTextureAtlas.getMaterial());
		// remapObjectUvs rewrites the freshly parsed geometry's texture coordinates in place, so
		// it must run exactly once per parsed object.
		renderer.mTextureAtlas.remapObjectUvs(newObject, "bowtiebrowntex");
		return newObject;
	}
}
