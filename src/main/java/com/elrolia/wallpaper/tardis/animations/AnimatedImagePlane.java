/*
 * Builds a flat, subdivided rectangle mesh that plays a texture as a flipbook. The plane lies
 * across the two axes other than the up axis and faces along it. Its V coordinates cover only one
 * frame's height, and animate slides the texture's V offset from frame to frame. animate reads the
 * first texture of the material, so a material must be set before it is called.
 */
package com.elrolia.wallpaper.tardis.animations;

import rajawali.Object3D;
import rajawali.materials.textures.ATexture;
import rajawali.math.vector.Vector3.Axis;

public class AnimatedImagePlane extends Object3D {
	protected float mWidth, mHeight;
	protected int mSegmentsW, mSegmentsH;
	private Axis mUpAxis;
	private boolean mCreateTextureCoords, mCreateVertexColorBuffer;
	protected int mNumTextureTiles;
	protected final int mYAnimationFrames;

	// Animates the texture by shifting its V offset frame by frame.
	// Assumes the texture stacks its frames vertically, so each frame takes
	// 1 / yAnimationFrames of the texture height.
	public boolean hasJustReset = true;
	public float currentAnimationFrame = 0;
	private float fps = 8;

	public AnimatedImagePlane(float width, float height, int segmentsW,
			int segmentsH, Axis upAxis, boolean createTextureCoordinates,
			boolean createVertexColorBuffer, int numTextureTiles, int yAnimationFrames) {
		super();
		mWidth = width;
		mHeight = height;
		mSegmentsW = segmentsW;
		mSegmentsH = segmentsH;
		mUpAxis = upAxis;
		mCreateTextureCoords = createTextureCoordinates;
		mCreateVertexColorBuffer = createVertexColorBuffer;
		mNumTextureTiles = numTextureTiles;

		mYAnimationFrames = yAnimationFrames;

		init();
	}

	public AnimatedImagePlane(float width, float height, int segmentsW,
			int segmentsH, int numTextureTiles, int yAnimationFrames) {
		// Defaults are Z as the up axis, texture coordinates on and no vertex colour buffer.
		this(width, height, segmentsW, segmentsH, Axis.Z, true, false, numTextureTiles, yAnimationFrames);
	}

	private void init() {
		// The grid has one more vertex than cells along each side, so 2 by 1 segments give 3 * 2 =
		// 6 vertices and 12 indices, with two triangles per cell.
		int numVertices = (mSegmentsW + 1) * (mSegmentsH + 1);
		float[] vertices = new float[numVertices * 3];
		float[] textureCoords = mCreateTextureCoords ? new float[numVertices * 2] : null;
		float[] normals = new float[numVertices * 3];
		float[] colors = mCreateVertexColorBuffer ? new float[numVertices * 4]
				: null;
		int[] indices = new int[mSegmentsW * mSegmentsH * 6];

		int i, j, vertPos = 0, texturePos = 0;
		float tmp1, tmp2;

		for (i = 0; i <= mSegmentsW; i++) {
			for (j = 0; j <= mSegmentsH; j++) {
				// Positions run from minus half to plus half of the width and height, which
				// centres the plane on the origin.
				tmp1 = ((float) i / (float) mSegmentsW - .5f) * mWidth;
				tmp2 = ((float) j / (float) mSegmentsH - .5f) * mHeight;

				if (mUpAxis == Axis.X) {
					vertices[vertPos] = 0;
					vertices[vertPos + 1] = tmp1;
					vertices[vertPos + 2] = tmp2;
				} else if (mUpAxis == Axis.Y) {
					vertices[vertPos] = tmp1;
					vertices[vertPos + 1] = 0;
					vertices[vertPos + 2] = tmp2;
				} else if (mUpAxis == Axis.Z) {
					vertices[vertPos] = tmp1;
					vertices[vertPos + 1] = tmp2;
					vertices[vertPos + 2] = 0;
				}

				if (mCreateTextureCoords) {
					textureCoords[texturePos++] = (1.0f - ((float) i / (float) mSegmentsW))
							* mNumTextureTiles;
					// V is divided by the frame count so that one frame shows at a time. With 1
					// tile and 4 frames, V spans 0 to 0.25.
					textureCoords[texturePos++] = (1.0f - ((float) j / (float) mSegmentsH))
							* mNumTextureTiles / mYAnimationFrames;
				}

				// vertPos advances only here, so the vertex writes above and these normals share
				// one slot index per vertex.
				normals[vertPos++] = mUpAxis == Axis.X ? 1 : 0;
				normals[vertPos++] = mUpAxis == Axis.Y ? 1 : 0;
				normals[vertPos++] = mUpAxis == Axis.Z ? 1 : 0;
			}
		}

		int h = mSegmentsH + 1;
		int idx = 0;
		for (i = 0; i < mSegmentsW; i++) {
			for (j = 0; j < mSegmentsH; j++) {
				// The vertex index is i * h + j because the vertex loop runs j inside i.
				int i1 = i * h + j;
				int i2 = i * h + j + 1;
				int i3 = (i + 1) * h + j;
				int i4 = (i + 1) * h + j + 1;

				indices[idx++] = i3;
				indices[idx++] = i1;
				indices[idx++] = i4;
				indices[idx++] = i4;
				indices[idx++] = i1;
				indices[idx++] = i2;
			}
		}

		if (mCreateVertexColorBuffer) {
			for (i = 0; i < numVertices * 4; i += 4) {
				colors[i] = 1;
				colors[i + 1] = 1;
				colors[i + 2] = 1;
				colors[i + 3] = 1;
			}
		}

		setData(vertices, normals, textureCoords, colors, indices);
	}

	public void animate(float deltaTime) {
		hasJustReset = false;
		ATexture texture = (ATexture) this.getMaterial().getTextureList().get(0);
		// The offset uses the whole frame number reached on the previous call, and the advance
		// comes after. For example, frame 2.7 of 4 gives an offset of 0.5.
		texture.setOffsetV((float) (int)currentAnimationFrame / mYAnimationFrames);

		currentAnimationFrame += deltaTime * fps;
		// Wrapping by subtraction keeps the fractional part. hasJustReset stays true only until
		// the next call clears it.
		if (currentAnimationFrame >= mYAnimationFrames) {
			currentAnimationFrame -= mYAnimationFrames;
			hasJustReset = true;
		}
	}

	public void setFps(float fps) {
		this.fps = fps;
	}
}
