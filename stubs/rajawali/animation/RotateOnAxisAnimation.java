// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.animation;

import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;

/**
 * Turns the object from its orientation at the first start by from..to degrees about the axis.
 */
public class RotateOnAxisAnimation extends Animation3D {
	protected final Vector3 mAxis;
	protected final double mRotateFrom, mRotateTo;
	protected Quaternion mQuatFrom;
	protected final Quaternion mQuat = new Quaternion();

	public RotateOnAxisAnimation(Vector3 axis, double from, double to) {
		mAxis = axis;
		mRotateFrom = from;
		mRotateTo = to;
	}

	@Override
	protected void eventStart() {
		if (mQuatFrom == null) {
			mQuatFrom = mTransformable3D.getOrientation(new Quaternion());
		}
		super.eventStart();
	}

	@Override
	protected void applyTransformation() {
		mQuat.fromAngleAxis(mAxis, mRotateFrom + (mRotateTo - mRotateFrom) * mInterpolatedTime).multiply(mQuatFrom);
		mTransformable3D.setOrientation(mQuat);
	}
}
