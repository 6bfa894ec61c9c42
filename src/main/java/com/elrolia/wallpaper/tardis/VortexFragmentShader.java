/*
 * Fragment shader for a tunnel-like vortex. It turns each texture coordinate into an angle and
 * radius, then samples the vortex texture twice with coordinates scrolling at one and two times
 * the speed constant. The two samples are blended half and half, brightened toward the edge by the
 * square root of the radius, and given the alpha uniform.
 */
package com.elrolia.wallpaper.tardis;

import rajawali.materials.shaders.AShaderBase;
import rajawali.materials.shaders.FragmentShader;

public class VortexFragmentShader extends FragmentShader {

	AShaderBase.RFloat uAnimation, uAlpha;
	AShaderBase.RFloat cSize;
	AShaderBase.RFloat cSpeed;

	@Override
	public void initialize() {
		super.initialize();

		// These names must match the uniforms VortexMaterial looks up by name; speed 0.5 and size
		// 0.3 are compiled in as constants.
		uAnimation = (AShaderBase.RFloat) addUniform("uAnimation", AShaderBase.DataType.FLOAT);
		uAlpha = (AShaderBase.RFloat) addUniform("uAlpha", AShaderBase.DataType.FLOAT);
		cSpeed = (AShaderBase.RFloat) addConst("speed", 0.5);
		cSize = (AShaderBase.RFloat) addConst("size", 0.3);
	}

	@Override
	public void main() {
		// size/r grows toward the centre, so the texture tiles densely there: at r = 0.5 the term
		// is 0.6, and at r = 0.1 it is 3.0. Dividing the angle by about pi maps one full turn onto
		// a texture span of 2.
		mShaderSB.append(
				"float a = atan(vTextureCoord.x, vTextureCoord.y) + uAnimation;\n"
						+ "float r = length(vTextureCoord)*2.0;\n"
						+ "float rsqrt = sqrt(r);\n"
						+ "vec2 uv = vec2(speed*uAnimation + size/r, a/3.1416);\n"
						+ "vec2 uv2 = vec2(a/3.1416, 2.0*speed*uAnimation + size/r);\n"
						+ "gColor = mix(texture2D(vortex, uv)*rsqrt, texture2D(vortex, uv2)*rsqrt, 0.5);\n"
						+ "gColor.a = uAlpha;\n"
						+ "gl_FragColor = gColor;"
		);
	}
}
