// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali;

public class Camera extends ATransformable3D {
	protected double mNearPlane = 1, mFarPlane = 120;

	public void setNearPlane(double nearPlane) {
		mNearPlane = nearPlane;
	}

	public void setFarPlane(double farPlane) {
		mFarPlane = farPlane;
	}
}
