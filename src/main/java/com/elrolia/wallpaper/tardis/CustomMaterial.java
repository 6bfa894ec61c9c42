package com.elrolia.wallpaper.tardis;

import rajawali.materials.Material;
import rajawali.materials.shaders.FragmentShader;
import rajawali.materials.shaders.VertexShader;

/**
 * A material whose program is built from the shaders its subclass supplies.
 */
public abstract class CustomMaterial extends Material {

	public abstract VertexShader getVertexShader();

	public abstract FragmentShader getFragmentShader();

	@Override
	protected void createShaders() {
		mCustomVertexShader = getVertexShader();
		mCustomFragmentShader = getFragmentShader();
		super.createShaders();
	}
}
