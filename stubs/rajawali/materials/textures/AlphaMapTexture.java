// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials.textures;

public class AlphaMapTexture extends Texture {
	public AlphaMapTexture(String textureName, ACompressedTexture compressedTexture) {
		super(textureName, compressedTexture);
	}
}
