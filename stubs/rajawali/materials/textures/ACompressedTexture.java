// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials.textures;

public abstract class ACompressedTexture extends ATexture {
	protected ACompressedTexture(String textureName) {
		super(textureName);
	}
}
