/*
 * Builds an orbiting screwdriver from the screwdrivertwelve OBJ model, using the shared atlas
 * material with its UVs remapped into the screwdriver12 region.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import rajawali.Object3D;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;

public class ScrewdriverTwelve extends OrbitingItem {

	public ScrewdriverTwelve(double speed, double distance,
			double tilt) {

		super(speed, distance, tilt);
	}

	@Override
	public Object3D build(Renderer renderer) {
        Object3D newObject = null;

        try
        {
                LoaderOBJ objParser = new LoaderOBJ(renderer, R.raw.screwdrivertwelve);
                objParser.parse();

                newObject = objParser.getParsedObject();
        }
        catch (ParsingException e) {
                e.printStackTrace();
                // Returning here on a parse error keeps the material and UV steps below from
                // running on a null object.
                return null;
        }

		newObject.setMaterial(renderer.mTextureAtlas.getMaterial());
		renderer.mTextureAtlas.remapObjectUvs(newObject, "screwdriver12");

		return newObject;
	}

}
