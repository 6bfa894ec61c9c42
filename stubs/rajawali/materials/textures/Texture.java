// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials.textures;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Texture extends ATexture {
	protected Bitmap mBitmap;

	public Texture(String textureName, int resourceId) {
		this(textureName, BitmapFactory.decodeResource(TextureManager.getInstance().getContext().getResources(), resourceId));
	}

	public Texture(String textureName, Bitmap bitmap) {
		super(textureName);
		mBitmap = bitmap;
		mWidth = bitmap.getWidth();
		mHeight = bitmap.getHeight();
	}

	public Texture(String textureName, ACompressedTexture compressedTexture) {
		super(textureName);
		mWidth = compressedTexture.getWidth();
		mHeight = compressedTexture.getHeight();
	}
}
