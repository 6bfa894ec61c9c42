/*
 * Supplies the red Christmas dalek variant by overriding the parent's two hooks with the dalek OBJ
 * resource and the dalek_red atlas region.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;

public class RedDalek extends ChristmasDalek {

	public RedDalek(double speed, double distance, double tilt) {

		super(speed, distance, tilt);
	}

	@Override
	protected int getObjectRef() {

		return R.raw.dalek;
	}

	@Override
	protected String getTextureName() {

		return "dalek_red";
	}

}
