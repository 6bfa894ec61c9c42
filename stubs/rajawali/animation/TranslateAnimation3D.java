// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.animation;

import rajawali.math.vector.Vector3;

/**
 * Moves the object from where it is at the first start to the target.
 */
public class TranslateAnimation3D extends Animation3D {
	protected final Vector3 mToPosition;
	protected Vector3 mFromPosition;

	public TranslateAnimation3D(Vector3 toPosition) {
		mToPosition = toPosition;
	}

	@Override
	protected void eventStart() {
		if (mFromPosition == null) {
			mFromPosition = new Vector3().setAll(mTransformable3D.getPosition());
		}
		super.eventStart();
	}

	@Override
	protected void applyTransformation() {
		mTransformable3D.setPosition(mFromPosition.x + (mToPosition.x - mFromPosition.x) * mInterpolatedTime,
				mFromPosition.y + (mToPosition.y - mFromPosition.y) * mInterpolatedTime,
				mFromPosition.z + (mToPosition.z - mFromPosition.z) * mInterpolatedTime);
	}
}
