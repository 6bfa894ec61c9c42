// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials;

import java.util.ArrayList;

import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.shaders.FragmentShader;
import rajawali.materials.shaders.VertexShader;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.TextureManager;

/**
 * Textures, colour and lighting of an object. Its shaders are built when it is first used; no
 * program is linked (there is no GL here), so mProgramHandle stays 0.
 */
public class Material {
	protected int mProgramHandle;
	protected boolean mIsDirty = true;
	protected VertexShader mCustomVertexShader;
	protected FragmentShader mCustomFragmentShader;
	protected String mVertexShaderText, mFragmentShaderText;
	protected final ArrayList<ATexture> mTextureList = new ArrayList<ATexture>();
	protected float mColorInfluence = 1;
	protected int mColor = 0xff000000;
	protected boolean mLightingEnabled;
	protected DiffuseMethod mDiffuseMethod;

	public Material() {
		MaterialManager.getInstance().addMaterial(this);
	}

	public void addTexture(ATexture texture) throws ATexture.TextureException {
		if (!mTextureList.contains(texture)) {
			mTextureList.add(texture);
		}
		TextureManager.getInstance().addTexture(texture);
	}

	public void removeTexture(ATexture texture) {
		mTextureList.remove(texture);
	}

	public ArrayList<ATexture> getTextureList() {
		return mTextureList;
	}

	public void setColorInfluence(float influence) {
		mColorInfluence = influence;
	}

	public float getColorInfluence() {
		return mColorInfluence;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void enableLighting(boolean enabled) {
		mLightingEnabled = enabled;
	}

	public void setDiffuseMethod(DiffuseMethod diffuseMethod) {
		mDiffuseMethod = diffuseMethod;
	}

	protected void createShaders() {
		mVertexShaderText = (mCustomVertexShader != null ? mCustomVertexShader : new VertexShader()).buildShader();
		mFragmentShaderText = (mCustomFragmentShader != null ? mCustomFragmentShader : new FragmentShader()).buildShader();
	}

	/**
	 * Builds the shaders when they are missing or marked dirty.
	 */
	public void useProgram() {
		if (mIsDirty) {
			mIsDirty = false;
			createShaders();
		}
	}
}
