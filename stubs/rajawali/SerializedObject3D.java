// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali;

import java.io.Serializable;

/**
 * A mesh as plain arrays, as R.raw.tardis holds it (Java serialization).
 */
public class SerializedObject3D implements Serializable {
	private static final long serialVersionUID = 1L;

	protected float[] mVertices, mNormals, mTextureCoords, mColors;
	protected int[] mIndices;

	public SerializedObject3D(float[] vertices, float[] normals, float[] textureCoords, float[] colors, int[] indices) {
		mVertices = vertices;
		mNormals = normals;
		mTextureCoords = textureCoords;
		mColors = colors;
		mIndices = indices;
	}
}
