// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.parser;

import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import rajawali.Object3D;
import rajawali.renderer.RajawaliRenderer;

/**
 * Reads a Wavefront OBJ raw resource: v, vt, vn and f (polygons are split into triangles); o and g
 * start a new named object. One object is returned as itself, several as children of a container
 * in file order.
 */
public class LoaderOBJ {
	protected final Resources mResources;
	protected final int mResourceId;
	protected Object3D mRootObject;

	public LoaderOBJ(RajawaliRenderer renderer, int resourceId) {
		mResources = renderer.getContext().getResources();
		mResourceId = resourceId;
	}

	public LoaderOBJ parse() throws ParsingException {
		ArrayList<float[]> vertices = new ArrayList<float[]>(), textureCoords = new ArrayList<float[]>(), normals = new ArrayList<float[]>();
		ArrayList<Object3D> objects = new ArrayList<Object3D>();
		ArrayList<int[]> corners = new ArrayList<int[]>();
		String name = null;

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(mResources.openRawResource(mResourceId)))) {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String[] parts = line.trim().split("\\s+");
				switch (parts[0]) {
				case "v":
				case "vn":
				case "vt":
					float[] values = new float[parts.length - 1];
					for (int i = 0; i < values.length; i++) {
						values[i] = Float.parseFloat(parts[i + 1]);
					}
					(parts[0].equals("v") ? vertices : parts[0].equals("vt") ? textureCoords : normals).add(values);
					break;
				case "o":
				case "g":
					if (!corners.isEmpty()) {
						objects.add(build(name, corners, vertices, textureCoords, normals));
						corners.clear();
					}
					name = parts.length > 1 ? parts[1] : null;
					break;
				case "f":
					for (int i = 2; i + 1 < parts.length; i++) {
						corners.add(corner(parts[1]));
						corners.add(corner(parts[i]));
						corners.add(corner(parts[i + 1]));
					}
					break;
				// Lines other than v, vt, vn, o, g and f, mtllib and usemtl among them, are
				// skipped in this stub, so no materials are loaded; Rajawali's own OBJ parser
				// reads the material library and assigns its materials to the objects.
				default:
					break;
				}
			}
			if (!corners.isEmpty()) {
				objects.add(build(name, corners, vertices, textureCoords, normals));
			}
		} catch (IOException | RuntimeException e) {
			throw new ParsingException("Unreadable OBJ resource " + mResourceId, e);
		}

		if (objects.size() == 1) {
			mRootObject = objects.get(0);
		} else {
			mRootObject = new Object3D();
			mRootObject.isContainer(true);
			for (Object3D object : objects) {
				mRootObject.addChild(object);
			}
		}
		return this;
	}

	public Object3D getParsedObject() {
		return mRootObject;
	}

	/**
	 * "v", "v/vt", "v//vn" or "v/vt/vn" as 1-based indices, 0 where absent.
	 */
	private static int[] corner(String token) {
		String[] indices = token.split("/");
		int[] corner = new int[3];
		for (int i = 0; i < indices.length && i < 3; i++) {
			corner[i] = indices[i].isEmpty() ? 0 : Integer.parseInt(indices[i]);
		}
		return corner;
	}

	private static Object3D build(String name, ArrayList<int[]> corners, ArrayList<float[]> vertices, ArrayList<float[]> textureCoords, ArrayList<float[]> normals) {
		int count = corners.size();
		float[] v = new float[count * 3], n = new float[count * 3], t = new float[count * 2];
		int[] indices = new int[count];
		for (int i = 0; i < count; i++) {
			int[] corner = corners.get(i);
			System.arraycopy(vertices.get(corner[0] - 1), 0, v, i * 3, 3);
			if (corner[1] > 0) {
				System.arraycopy(textureCoords.get(corner[1] - 1), 0, t, i * 2, 2);
			}
			if (corner[2] > 0) {
				System.arraycopy(normals.get(corner[2] - 1), 0, n, i * 3, 3);
			}
			indices[i] = i;
		}
		Object3D object = new Object3D(name);
		object.setData(v, n, t, null, indices);
		return object;
	}
}
