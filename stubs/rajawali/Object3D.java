// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali;

import java.util.ArrayList;

import rajawali.materials.Material;
import rajawali.math.vector.Vector3;

/**
 * A scene graph node: transform, mesh, material and named children. Nothing is drawn.
 */
public class Object3D extends ATransformable3D {
	protected Geometry3D mGeometry = new Geometry3D();
	protected Material mMaterial;
	protected final ArrayList<Object3D> mChildren = new ArrayList<Object3D>();
	protected Object3D mParent;
	protected String mName;
	protected boolean mIsVisible = true, mIsContainerOnly, mEnableBlending, mTransparent, mDoubleSided, mRenderChildrenAsBatch;
	protected int mBlendFuncSFactor, mBlendFuncDFactor;

	public Object3D() {
	}

	public Object3D(String name) {
		mName = name;
	}

	public Object3D(SerializedObject3D ser) {
		setData(ser.mVertices, ser.mNormals, ser.mTextureCoords, ser.mColors, ser.mIndices);
	}

	public void setData(float[] vertices, float[] normals, float[] textureCoords, float[] colors, int[] indices) {
		mGeometry.setData(vertices, normals, textureCoords, colors, indices);
	}

	public Geometry3D getGeometry() {
		return mGeometry;
	}

	public void addChild(Object3D child) {
		if (child.mParent != null) {
			child.mParent.removeChild(child);
		}
		mChildren.add(child);
		child.mParent = this;
	}

	public boolean removeChild(Object3D child) {
		if (child != null && child.mParent == this) {
			child.mParent = null;
		}
		return mChildren.remove(child);
	}

	public Object3D getChildAt(int index) {
		return mChildren.get(index);
	}

	public int getNumChildren() {
		return mChildren.size();
	}

	public Object3D getChildByName(String name) {
		for (Object3D child : mChildren) {
			if (name.equals(child.mName)) {
				return child;
			}
		}
		return null;
	}

	public void isContainer(boolean isContainer) {
		mIsContainerOnly = isContainer;
	}

	public void setVisible(boolean visible) {
		mIsVisible = visible;
	}

	public boolean isVisible() {
		return mIsVisible;
	}

	public void setMaterial(Material material) {
		mMaterial = material;
	}

	public Material getMaterial() {
		return mMaterial;
	}

	public void setBlendingEnabled(boolean enabled) {
		mEnableBlending = enabled;
	}

	public void setBlendFunc(int sFactor, int dFactor) {
		mBlendFuncSFactor = sFactor;
		mBlendFuncDFactor = dFactor;
	}

	public void setTransparent(boolean transparent) {
		mTransparent = transparent;
	}

	public void setDoubleSided(boolean doubleSided) {
		mDoubleSided = doubleSided;
	}

	public void setRenderChildrenAsBatch(boolean batch) {
		mRenderChildrenAsBatch = batch;
	}

	/**
	 * A copy sharing this mesh and material, with this transform and no children.
	 */
	@Override
	public Object3D clone() {
		Object3D clone = new Object3D(mName);
		clone.mGeometry = mGeometry;
		clone.mMaterial = mMaterial;
		clone.mPosition.setAll(mPosition);
		clone.mRotation.setAll(mRotation);
		clone.mScale.setAll(mScale);
		clone.mOrientation.setAll(mOrientation);
		clone.mIsVisible = mIsVisible;
		clone.mIsContainerOnly = mIsContainerOnly;
		clone.mEnableBlending = mEnableBlending;
		clone.mTransparent = mTransparent;
		clone.mDoubleSided = mDoubleSided;
		clone.mBlendFuncSFactor = mBlendFuncSFactor;
		clone.mBlendFuncDFactor = mBlendFuncDFactor;
		return clone;
	}

	public void destroy() {
		for (Object3D child : mChildren) {
			child.mParent = null;
			child.destroy();
		}
		mChildren.clear();
		mGeometry = new Geometry3D();
		mMaterial = null;
	}

	/**
	 * The position in the scene: this position taken through each parent's scale, orientation and
	 * position.
	 */
	public Vector3 getWorldPosition() {
		Vector3 position = new Vector3().setAll(mPosition);
		for (Object3D parent = mParent; parent != null; parent = parent.mParent) {
			position.setAll(position.x * parent.mScale.x, position.y * parent.mScale.y, position.z * parent.mScale.z);
			parent.mOrientation.rotate(position).add(parent.mPosition);
		}
		return position;
	}
}
