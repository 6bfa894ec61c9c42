/*
 * Builds an orbiting screwdriver from the screwdriverfour OBJ model and textures it from the
 * renderer's shared atlas. Unlike the presents, it sets no rotation axis, rotation or double-sided
 * drawing of its own.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import rajawali.Object3D;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;

public class ScrewdriverFour extends OrbitingItem {

	public ScrewdriverFour(double speed, double distance,
			double tilt) {

		super(speed, distance, tilt);
	}

	@Override
	public Object3D build(Renderer renderer) {
        Object3D newObject = null;

        try
        {
                LoaderOBJ objParser = new LoaderOBJ(renderer, R.raw.screwdriverfour);
                objParser.parse();

                newObject = objParser.getParsedObject();
        }
        catch (ParsingException e) {
                e.printStackTrace();
                // A failed parse yields null rather than a half-built object.
                return null;
        }

		newObject.setMaterial(renderer.mTextureAtlas.getMaterial());
		renderer.mTextureAtlas.remapObjectUvs(newObject, "screwdriverfour");

		return newObject;
	}

}
