package com.elrolia.wallpaper.tardis;

import android.opengl.GLES20;

import rajawali.materials.shaders.FragmentShader;
import rajawali.materials.shaders.VertexShader;

/**
 * Draws its object with the alpha set by setOpacity: 0 is unseen, 1 opaque.
 */
public class OpacityMaterial extends CustomMaterial {
	protected int muOpacityHandle = -1;
	protected float opacity = 1;

	@Override
	public FragmentShader getFragmentShader() {
		return new OpacityFragmentShader();
	}

	@Override
	public VertexShader getVertexShader() {
		return new VertexShader();
	}

	@Override
	protected void createShaders() {
		super.createShaders();
		// As in VortexMaterial, a handle of -1 means the uniform was not found and the setter
		// only stores the value.
		muOpacityHandle = GLES20.glGetUniformLocation(mProgramHandle, "uOpacity");
		if (muOpacityHandle != -1) {
			useProgram();
			GLES20.glUniform1f(muOpacityHandle, opacity);
		} else {
			mIsDirty = true;
		}
	}

	public void setOpacity(float o) {
		opacity = o;
		if (muOpacityHandle != -1) {
			useProgram();
			GLES20.glUniform1f(muOpacityHandle, o);
		}
	}
}
