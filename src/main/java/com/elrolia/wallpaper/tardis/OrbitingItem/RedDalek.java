package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;

public class RedDalek extends ChristmasDalek {

	public RedDalek(double xOffset, double zOffset, double maxYrotInDegrees) {

		super(xOffset, zOffset, maxYrotInDegrees);
	}

	@Override
	protected int getObjectRef() {

		return R.raw.dalek;
	}

	@Override
	protected String getTextureName() {

		// This is the atlas region name. The mesh is the shared dalek model.
		return "dalek_red";
	}

}
