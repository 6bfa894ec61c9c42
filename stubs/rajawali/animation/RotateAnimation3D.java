// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.animation;

import rajawali.math.Quaternion;

/**
 * Turns the object by a share of the given Euler degrees, on top of mQuat, which holds the
 * orientation the object had at the first start.
 */
public class RotateAnimation3D extends Animation3D {
	protected final double mRotateX, mRotateY, mRotateZ;
	protected final Quaternion mQuat = new Quaternion();
	private boolean mHasQuat;

	public RotateAnimation3D(double x, double y, double z) {
		mRotateX = x;
		mRotateY = y;
		mRotateZ = z;
	}

	@Override
	protected void eventStart() {
		if (!mHasQuat) {
			mTransformable3D.getOrientation(mQuat);
			mHasQuat = true;
		}
		super.eventStart();
	}

	@Override
	protected void applyTransformation() {
		Quaternion turn = new Quaternion().fromEuler(mRotateY * mInterpolatedTime, mRotateX * mInterpolatedTime, mRotateZ * mInterpolatedTime);
		mTransformable3D.setOrientation(new Quaternion().setAll(mQuat).multiply(turn));
	}
}
