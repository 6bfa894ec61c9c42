/*
 * Reuses ChristmasDalek's model loading and head and middle animations, changing only the model
 * resource and the atlas element name that textures it.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;

public class GoldDalek extends ChristmasDalek {
	public GoldDalek(double speed, double distance, double tilt) {
		super(speed, distance, tilt);
	}

	@Override
	protected int getObjectRef() {
		return R.raw.dalek;
	}

	@Override
	protected String getTextureName() {
		return "dalek_gold";
	}
}
