// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.animation;

import rajawali.math.vector.Vector3;

/**
 * Scales the object from its scale at the first start to the target.
 */
public class ScaleAnimation3D extends Animation3D {
	protected final Vector3 mToScale;
	protected Vector3 mFromScale;

	public ScaleAnimation3D(Vector3 toScale) {
		mToScale = toScale;
	}

	@Override
	protected void eventStart() {
		if (mFromScale == null) {
			mFromScale = new Vector3().setAll(mTransformable3D.getScale());
		}
		super.eventStart();
	}

	@Override
	protected void applyTransformation() {
		mTransformable3D.setScale(new Vector3(mFromScale.x + (mToScale.x - mFromScale.x) * mInterpolatedTime,
				mFromScale.y + (mToScale.y - mFromScale.y) * mInterpolatedTime,
				mFromScale.z + (mToScale.z - mFromScale.z) * mInterpolatedTime));
	}
}
