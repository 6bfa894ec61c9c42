package com.elrolia.wallpaper.tardis;

import rajawali.materials.shaders.AShaderBase;
import rajawali.materials.shaders.FragmentShader;

public class OpacityFragmentShader extends FragmentShader {

	@Override
	public void initialize() {
		super.initialize();
		// This uniform name must match the string looked up in OpacityMaterial.createShaders.
		addUniform("uOpacity", AShaderBase.DataType.FLOAT);
	}

	@Override
	public void main() {
		super.main();
		mShaderSB.append("gl_FragColor.a *= uOpacity;");
	}
}
