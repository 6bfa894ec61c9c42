// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials.shaders;

public class FragmentShader extends AShaderBase {
	@Override
	public void initialize() {
		mDeclarations.append("precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D uTexture;\n");
	}

	@Override
	public void main() {
		mShaderSB.append("vec4 gColor = texture2D(uTexture, vTextureCoord);\ngl_FragColor = gColor;\n");
	}
}
