/*
 * Builds a screwdriver whose front and back parts are separate children of a container hull. Each
 * part gets the atlas material, and the front can later slide along X to extend the screwdriver.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import rajawali.Object3D;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;

public class ScrewdriverTen extends OrbitingItem {

	/**
	 * Kept after build so expandScrewdriver can move it, and it stays null until build has run.
	 */
	private Object3D screwdriverFront;

	public ScrewdriverTen(double speed, double distance,
			double tilt) {
		super(speed, distance, tilt);
	}

	@Override
	public Object3D build(Renderer renderer) {

		// Built as a container hull with the textured parts as its children

		Object3D newObject = null;

		try {
			LoaderOBJ objParser = new LoaderOBJ(renderer, R.raw.screwdriverten);
			objParser.parse();

			newObject = objParser.getParsedObject();
			newObject.isContainer(true);

			screwdriverFront = newObject.getChildByName("front");
			Object3D screwdriverBack = newObject.getChildByName("back");

			screwdriverFront.setMaterial(renderer.mTextureAtlas.getMaterial());
			renderer.mTextureAtlas.remapObjectUvs(screwdriverFront, "screwdriverten");

			screwdriverBack.setMaterial(renderer.mTextureAtlas.getMaterial());
			renderer.mTextureAtlas.remapObjectUvs(screwdriverBack, "screwdriverten");

		} catch (ParsingException e) {
			e.printStackTrace();

			return null;
		}

		return newObject;
	}

	/**
	 * Moves the front part along X in proportion to b, so b of 1 places it at -0.08 and b of 0
	 * returns it to the origin. Before build this does nothing.
	 */
	public void expandScrewdriver(double b) {
		if (screwdriverFront != null)
			screwdriverFront.setPosition(-0.08 * b, 0, 0);
	}

}
