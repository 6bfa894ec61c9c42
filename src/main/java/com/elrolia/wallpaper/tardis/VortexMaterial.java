/*
 * Vortex shader material that owns two float uniforms, the animation time and the alpha. After the
 * program is created it looks up both uniform locations and uploads the cached values. Later
 * setAlpha, setAnimation and animate update the cache and push it to GL only when the location was
 * found. The cached fields keep values set before the shaders exist, so they are applied once
 * createShaders runs.
 */
package com.elrolia.wallpaper.tardis;

import android.opengl.GLES20;

import rajawali.materials.shaders.FragmentShader;
import rajawali.materials.shaders.VertexShader;

public class VortexMaterial extends CustomMaterial {
	protected int muAnimationHandle = -1;
	protected int muAlphaHandle = -1;
	protected float animation = 0;
	protected float alpha = 0;

	@Override
	public FragmentShader getFragmentShader() {
		return new VortexFragmentShader();
	}

	@Override
	public VertexShader getVertexShader() {
		return new VortexVertexShader();
	}

	@Override
	protected void createShaders() {
		super.createShaders();
		// When a uniform is missing from the linked program, mIsDirty is set instead of uploading,
		// and its handle stays -1 so the setters only cache the value.
		muAnimationHandle = GLES20.glGetUniformLocation(mProgramHandle, "uAnimation");
		if (muAnimationHandle != -1) {
			useProgram();
			GLES20.glUniform1f(muAnimationHandle, animation);
		} else {
			mIsDirty = true;
		}

		muAlphaHandle = GLES20.glGetUniformLocation(mProgramHandle, "uAlpha");
		if (muAlphaHandle != -1) {
			useProgram();
			GLES20.glUniform1f(muAlphaHandle, alpha);
		} else {
			mIsDirty = true;
		}
	}

	/**
	 * The alpha reaches the fragment shader's uAlpha, which it writes straight into the output
	 * colour's alpha.
	 */
	public void setAlpha(float a) {
		alpha = a;
		if (muAlphaHandle != -1) {
			useProgram();
			GLES20.glUniform1f(muAlphaHandle, a);
		}
	}

	public void setAnimation(float f) {
		animation = f;
		if (muAnimationHandle != -1) {
			useProgram();
			GLES20.glUniform1f(muAnimationHandle, f);
		}
	}

	/**
	 * The delta is in milliseconds and is added as seconds: a 16 ms frame advances the animation
	 * by 0.016, and the time grows without bound.
	 */
	public void animate(long delta) {
		animation += delta / 1000f;
		if (muAnimationHandle != -1) {
			useProgram();
			GLES20.glUniform1f(muAnimationHandle, animation);
		}
	}
}
