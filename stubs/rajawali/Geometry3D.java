// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * The mesh buffers. Nothing is uploaded: there is no GPU here.
 */
public class Geometry3D {
	public static class BufferInfo {
	}

	protected FloatBuffer mVertices = FloatBuffer.allocate(0), mNormals = FloatBuffer.allocate(0);
	protected FloatBuffer mTextureCoords = FloatBuffer.allocate(0), mColors = FloatBuffer.allocate(0);
	protected IntBuffer mIndices = IntBuffer.allocate(0);
	protected final BufferInfo mTexCoordBufferInfo = new BufferInfo();

	public void setData(float[] vertices, float[] normals, float[] textureCoords, float[] colors, int[] indices) {
		mVertices = FloatBuffer.wrap(vertices == null ? new float[0] : vertices);
		mNormals = FloatBuffer.wrap(normals == null ? new float[0] : normals);
		mTextureCoords = FloatBuffer.wrap(textureCoords == null ? new float[0] : textureCoords);
		mColors = FloatBuffer.wrap(colors == null ? new float[0] : colors);
		mIndices = IntBuffer.wrap(indices == null ? new int[0] : indices);
	}

	public FloatBuffer getTextureCoords() {
		return mTextureCoords;
	}

	public BufferInfo getTexCoordBufferInfo() {
		return mTexCoordBufferInfo;
	}

	/**
	 * The buffers are edited in place, so there is nothing to upload.
	 */
	public void changeBufferData(BufferInfo bufferInfo, Buffer newData, int index) {
	}
}
