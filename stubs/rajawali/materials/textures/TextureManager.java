// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials.textures;

import android.content.Context;

import java.util.ArrayList;

/**
 * The textures in use (materials add theirs); removed ones are dropped. Its context loads
 * resources.
 */
public class TextureManager {
	private static TextureManager instance;

	private final ArrayList<ATexture> mTextureList = new ArrayList<ATexture>();
	private Context mContext;

	public static TextureManager getInstance() {
		if (instance == null) {
			instance = new TextureManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addTexture(ATexture texture) {
		if (!mTextureList.contains(texture)) {
			mTextureList.add(texture);
		}
	}

	public void removeTexture(ATexture texture) {
		mTextureList.remove(texture);
	}

	public void taskRemove(ATexture texture) {
		removeTexture(texture);
	}

	public ArrayList<ATexture> getTextureList() {
		return mTextureList;
	}

	public void reset() {
		mTextureList.clear();
	}
}
