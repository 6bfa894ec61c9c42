// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali;

import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;

/**
 * Position, rotation (Euler degrees, as set), scale and orientation. Setting a rotation or a
 * look-at recomputes the orientation; animations set the orientation directly.
 */
public abstract class ATransformable3D {
	protected final Vector3 mPosition = new Vector3();
	protected final Vector3 mRotation = new Vector3();
	protected final Vector3 mScale = new Vector3(1, 1, 1);
	protected final Quaternion mOrientation = new Quaternion();
	protected Vector3 mLookAt;

	public void setPosition(double x, double y, double z) {
		mPosition.setAll(x, y, z);
	}

	public void setPosition(Vector3 position) {
		mPosition.setAll(position);
	}

	public Vector3 getPosition() {
		return mPosition;
	}

	public void setX(double x) {
		mPosition.x = x;
	}

	public void setY(double y) {
		mPosition.y = y;
	}

	public void setZ(double z) {
		mPosition.z = z;
	}

	public double getX() {
		return mPosition.x;
	}

	public double getY() {
		return mPosition.y;
	}

	public double getZ() {
		return mPosition.z;
	}

	public void setRotation(double x, double y, double z) {
		mRotation.setAll(x, y, z);
		mOrientation.fromEuler(y, x, z);
	}

	public void setRotX(double x) {
		setRotation(x, mRotation.y, mRotation.z);
	}

	public void setRotY(double y) {
		setRotation(mRotation.x, y, mRotation.z);
	}

	public void setRotZ(double z) {
		setRotation(mRotation.x, mRotation.y, z);
	}

	public double getRotX() {
		return mRotation.x;
	}

	public double getRotY() {
		return mRotation.y;
	}

	public double getRotZ() {
		return mRotation.z;
	}

	public Vector3 getRotation() {
		return mRotation;
	}

	public void setScale(double scale) {
		mScale.setAll(scale, scale, scale);
	}

	public void setScale(Vector3 scale) {
		mScale.setAll(scale);
	}

	public void setScaleX(double x) {
		mScale.x = x;
	}

	public void setScaleY(double y) {
		mScale.y = y;
	}

	public Vector3 getScale() {
		return mScale;
	}

	public void setOrientation(Quaternion orientation) {
		mOrientation.setAll(orientation);
	}

	/**
	 * Turns the object so that its +Z axis points at the look-at point.
	 */
	public void setOrientation() {
		if (mLookAt == null) {
			return;
		}
		Vector3 direction = new Vector3(mLookAt.x - mPosition.x, mLookAt.y - mPosition.y, mLookAt.z - mPosition.z);
		direction.normalize();
		mOrientation.fromEuler(Math.toDegrees(Math.atan2(direction.x, direction.z)), -Math.toDegrees(Math.asin(direction.y)), 0);
	}

	public Quaternion getOrientation(Quaternion result) {
		return result.setAll(mOrientation);
	}

	public void setLookAt(Vector3 lookAt) {
		mLookAt = lookAt == null ? null : new Vector3().setAll(lookAt);
		setOrientation();
	}

	public void setLookAt(double x, double y, double z) {
		setLookAt(new Vector3(x, y, z));
	}
}
