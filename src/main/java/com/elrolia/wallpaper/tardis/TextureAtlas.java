package com.elrolia.wallpaper.tardis;

import java.nio.FloatBuffer;
import java.util.HashMap;

import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.materials.textures.ACompressedTexture;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.Texture;
import rajawali.util.RajLog;

/**
 * Texture atlases allow for more efficient rendering of objects by using the same texture
 * for multiple objects.
 */
public class TextureAtlas {

	// Hashmap to store atlas elements
	private HashMap<String, AtlasElement> elementHashMap = new HashMap<String, AtlasElement>();

	// We'll set some default width/height and will overwrite it, if the atlas in a compressed or normal texture arrives.
	private int atlasWidth = 512;
	private int atlasHeight = 512;

	private ATexture texture;
	private Material material;

	private ACompressedTexture compressedTexture;

	/**
	 * The atlas size is taken from the texture, so UV remapping divides by the real pixel size.
	 */
	public TextureAtlas(final ACompressedTexture texture) {
		atlasWidth = texture.getWidth();
		atlasHeight = texture.getHeight();
		this.compressedTexture = texture;
	}

	public TextureAtlas(final ATexture texture) {
		atlasWidth = texture.getWidth();
		atlasHeight = texture.getHeight();
		this.texture = texture;
	}

	/**
	 * Get this atlas as a {@link Material} for use directly in the renderer
	 * @return an atlas {@link Material}
	 */
	public Material getMaterial() {
		// Built once and reused. If addTexture fails, the exception is only printed and the same
		// material is still returned on later calls.
		if (material == null) {
			material = new Material();
			material.setColorInfluence(0f);
			try {
				material.addTexture(getTexture());
			} catch (ATexture.TextureException e) {
				e.printStackTrace();
			}
		}
		return material;
	}

	/**
	 * Pass on a regular texture
	 */
	public ATexture getTexture() {
		// With the compressed constructor, the compressed data is wrapped lazily on first use.
		// With the ATexture constructor, that texture is returned as given.
		if (texture == null) {
			texture = new Texture("atlas", compressedTexture);
		}
		return texture;
	}

	/**
	 * Pass on the compressed texture
	 */
	public ACompressedTexture getCompressedTexture() {
		return compressedTexture;
	}

	/**
	 * Remember where your atlas element starts and its width / height
	 *
	 * @param name
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public void setElement(final String name, final int x, final int y, final int width, final int height) {
		// Must run before remapObjectUvs for the same name. Reusing a name replaces the earlier
		// element.
		elementHashMap.put(name, new AtlasElement(x, y, width, height));
	}

	/**
	 * Remap an objects UVs so they correct/appropriate for the atlas.
	 * If atlas Coordinates are supplied call this method after creating your object.
	 *
	 * @param object Your Object3D
	 * @param name   is a unique identifier you understand. Make it easy: reuse the texture names
	 */
	public void remapObjectUvs(final Object3D object, final String name) {
		// The UVs are rewritten in place, so call this once per object: a second call maps the
		// already mapped coordinates again. An unknown name only logs and leaves the UVs
		// unchanged.
		final AtlasElement element = getElement(name);
		if (element == null) {
			RajLog.e("Atlas element " + name + " not found, can't remap UVS for atlas");
			return;
		}

		final FloatBuffer textureCoords = object.getGeometry().getTextureCoords();

		double newCoord = 0;
		// Even indices are U, odd are V. Example: x=128, width=64, atlas 512, u=0.5 gives
		// (0.5*64+128)/512 = 0.3125.
		for (int i = 0; i < textureCoords.capacity(); i++) {
			// Representing UV in 0 to 1 range.
			newCoord = textureCoords.get(i);

			// Offsetting and dividing by Atlas size
			newCoord = (i % 2 == 0)
					? (newCoord * element.getWidth() + element.getPosX()) / atlasWidth
					: (newCoord * element.getHeight() + element.getPosY()) / atlasHeight;

			textureCoords.put(i, (float) newCoord);
		}

		// Uploads the edited buffer to the GPU; without it, rendering keeps using the old UVs.
		object.getGeometry().changeBufferData(object.getGeometry().getTexCoordBufferInfo(), textureCoords, 0);
	}

	/**
	 * Find an element by name, it it was added to the {@link #elementHashMap}
	 * @param name The name of the element to get from the hash map
     * @return the atlas element or null if not found
     */
	private AtlasElement getElement(final String name) {
		return elementHashMap.get(name);
	}

	/**
	 * Stores the starting position and the width and height of an element within the atlas
	 */
	private class AtlasElement {

		private int posX, posY;
		private int width, height;

		AtlasElement(final int posX, final int posY, final int width, final int height) {
			this.posX = posX;
			this.posY = posY;
			this.width = width;
			this.height = height;
		}

		public int getPosX() {
			return posX;
		}

		public int getPosY() {
			return posY;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
}
