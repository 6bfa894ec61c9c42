/*
 * Vertex shader that draws the mesh flat in clip space at fixed depth and hands the fragment
 * shader a texture coordinate centred on the origin. It wobbles the coordinate in a small circle
 * driven by uAnimation, and corrects it for aspect ratio using the MVP matrix.
 */
package com.elrolia.wallpaper.tardis;

import rajawali.materials.shaders.AShaderBase;
import rajawali.materials.shaders.VertexShader;

public class VortexVertexShader extends VertexShader {

	@Override
	public void initialize() {
		super.initialize();
		addUniform("uAnimation", AShaderBase.DataType.FLOAT);
	}

	@Override
	public void main() {
		// Ignores the MVP transform for position; w = 0.5 doubles the xy extent after the
		// perspective divide.
		mShaderSB.append("gl_Position = vec4(aPosition.xy, 0.4, 0.5);");
		mShaderSB.append("vTextureCoord = (aTextureCoord * 2.0 - 1.0) + vec2(sin(uAnimation), cos(uAnimation)) * 0.2;");
		// Scales x by the ratio of the matrix's y and x scale terms, so the vortex stays round on
		// non-square screens.
		mShaderSB.append("vTextureCoord.x = vTextureCoord.x * uMVPMatrix[1][1] / uMVPMatrix[0][0];");
	}
}
