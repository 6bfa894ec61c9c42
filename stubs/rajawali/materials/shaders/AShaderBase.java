// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials.shaders;

/**
 * Builds a GLSL text from the declarations made in initialize() and the body written in main().
 * Nothing is compiled: there is no GL here.
 */
public abstract class AShaderBase {
	public enum DataType {
		FLOAT
	}

	public class ShaderVar {
		protected final String mName;

		protected ShaderVar(String name) {
			mName = name;
		}
	}

	public class RFloat extends ShaderVar {
		protected RFloat(String name) {
			super(name);
		}
	}

	protected final StringBuilder mDeclarations = new StringBuilder();
	protected final StringBuilder mShaderSB = new StringBuilder();

	public void initialize() {
	}

	public abstract void main();

	public ShaderVar addUniform(String name, DataType dataType) {
		mDeclarations.append("uniform float ").append(name).append(";\n");
		return new RFloat(name);
	}

	public ShaderVar addConst(String name, double value) {
		mDeclarations.append("const float ").append(name).append(" = ").append(value).append(";\n");
		return new RFloat(name);
	}

	public String buildShader() {
		mDeclarations.setLength(0);
		mShaderSB.setLength(0);
		initialize();
		main();
		return mDeclarations + "void main() {\n" + mShaderSB + "\n}\n";
	}
}
