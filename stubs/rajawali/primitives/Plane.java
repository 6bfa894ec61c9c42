// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.primitives;

import rajawali.Object3D;

/**
 * A flat grid in the XY plane centred on the origin, texture coordinates 0..1.
 */
public class Plane extends Object3D {
	public Plane(float width, float height, int segmentsW, int segmentsH) {
		int columns = segmentsH + 1, count = (segmentsW + 1) * columns;
		float[] vertices = new float[count * 3], normals = new float[count * 3], textureCoords = new float[count * 2];
		int[] indices = new int[segmentsW * segmentsH * 6];
		for (int i = 0, index = 0; i <= segmentsW; i++) {
			for (int j = 0; j <= segmentsH; j++) {
				int k = i * columns + j;
				vertices[k * 3] = ((float) i / segmentsW - .5f) * width;
				vertices[k * 3 + 1] = ((float) j / segmentsH - .5f) * height;
				normals[k * 3 + 2] = 1;
				textureCoords[k * 2] = (float) i / segmentsW;
				textureCoords[k * 2 + 1] = 1 - (float) j / segmentsH;
				if (i < segmentsW && j < segmentsH) {
					int[] quad = { k + columns, k, k + columns + 1, k + columns + 1, k, k + 1 };
					System.arraycopy(quad, 0, indices, index, 6);
					index += 6;
				}
			}
		}
		setData(vertices, normals, textureCoords, null, indices);
	}
}
