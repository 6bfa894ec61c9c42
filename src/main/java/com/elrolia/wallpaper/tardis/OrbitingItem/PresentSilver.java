/*
 * Builds the silver orbiting present from the same present OBJ model as the green one, and the
 * atlas region name, presentsilver, is the only difference.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import rajawali.Object3D;
import rajawali.math.vector.Vector3;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;

public class PresentSilver extends OrbitingItem {

	public PresentSilver(double speed, double distance, double tilt) {

		super(speed, distance, tilt);
		this.rotateOnAxis = new Vector3(0, 1, 0);
	}

	@Override
	public Object3D build(Renderer renderer) {
		Object3D newObject = null;

        try
        {
                LoaderOBJ objParser = new LoaderOBJ(renderer, R.raw.present);
                objParser.parse();

                newObject = objParser.getParsedObject(); 
        }
        catch (ParsingException e) {
                e.printStackTrace();
                return null;
        }

		// Double-sided drawing shows faces from both sides, and the 90 degree turn about Y is
		// applied to the loaded model itself.
		newObject.setDoubleSided(true);
		newObject.setRotation(0, 90, 0);

		newObject.setMaterial(renderer.mTextureAtlas.getMaterial());
		renderer.mTextureAtlas.remapObjectUvs(newObject, "presentsilver");
		
		return newObject;
	}

}
