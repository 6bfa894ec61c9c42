// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials.shaders;

public class VertexShader extends AShaderBase {
	@Override
	public void initialize() {
		mDeclarations.append("uniform mat4 uMVPMatrix;\nattribute vec4 aPosition;\nattribute vec2 aTextureCoord;\nvarying vec2 vTextureCoord;\n");
	}

	@Override
	public void main() {
		mShaderSB.append("gl_Position = uMVPMatrix * aPosition;\nvTextureCoord = aTextureCoord;\n");
	}
}
