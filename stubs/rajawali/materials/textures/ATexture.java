// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials.textures;

public abstract class ATexture {
	public enum FilterType {
		NEAREST, LINEAR
	}

	public static class TextureException extends Exception {
	}

	protected final String mTextureName;
	protected int mWidth, mHeight;
	protected FilterType mFilterType = FilterType.LINEAR;
	protected boolean mMipmap, mEnableOffset, mShouldRecycle;
	protected float mOffsetV;

	protected ATexture(String textureName) {
		mTextureName = textureName;
	}

	public String getTextureName() {
		return mTextureName;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setFilterType(FilterType filterType) {
		mFilterType = filterType;
	}

	public void setMipmap(boolean mipmap) {
		mMipmap = mipmap;
	}

	public void enableOffset(boolean enable) {
		mEnableOffset = enable;
	}

	public void setOffsetV(float offsetV) {
		mOffsetV = offsetV;
	}

	public float getOffsetV() {
		return mOffsetV;
	}

	public void shouldRecycle(boolean shouldRecycle) {
		mShouldRecycle = shouldRecycle;
	}
}
