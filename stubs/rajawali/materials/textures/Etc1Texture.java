// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials.textures;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * ETC1 mip levels in PKM raw resources; the size is read from the first one's header.
 */
public class Etc1Texture extends ACompressedTexture {
	protected final int[] mResourceIds;

	public Etc1Texture(String textureName, int[] resourceIds) {
		super(textureName);
		mResourceIds = resourceIds;
		try (DataInputStream in = new DataInputStream(TextureManager.getInstance().getContext().getResources().openRawResource(resourceIds[0]))) {
			// "PKM 10", the data type and the padded size come before the size itself.
			in.skipBytes(12);
			mWidth = in.readUnsignedShort();
			mHeight = in.readUnsignedShort();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
