// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.lights;

import rajawali.ATransformable3D;

/**
 * A light shining along a direction, with a power.
 */
public class DirectionalLight extends ATransformable3D {
	protected float mPower = 0.5f;

	public DirectionalLight(double xDir, double yDir, double zDir) {
		setLookAt(xDir, yDir, zDir);
	}

	public void setPower(float power) {
		mPower = power;
	}

	public float getPower() {
		return mPower;
	}
}
