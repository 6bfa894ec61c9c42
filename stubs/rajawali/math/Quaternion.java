// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.math;

import rajawali.math.vector.Vector3;

public class Quaternion {
	public double w = 1, x, y, z;

	public Quaternion setAll(double w, double x, double y, double z) {
		this.w = w;
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Quaternion setAll(Quaternion other) {
		return setAll(other.w, other.x, other.y, other.z);
	}

	/**
	 * this = this × other.
	 */
	public Quaternion multiply(Quaternion o) {
		return setAll(w * o.w - x * o.x - y * o.y - z * o.z, w * o.x + x * o.w + y * o.z - z * o.y,
				w * o.y - x * o.z + y * o.w + z * o.x, w * o.z + x * o.y - y * o.x + z * o.w);
	}

	/**
	 * A turn of angle degrees about axis (any length).
	 */
	public Quaternion fromAngleAxis(Vector3 axis, double angle) {
		Vector3 unit = new Vector3().setAll(axis);
		unit.normalize();
		double half = Math.toRadians(angle) / 2;
		double sin = Math.sin(half);
		return setAll(Math.cos(half), unit.x * sin, unit.y * sin, unit.z * sin);
	}

	/**
	 * Degrees about Y, then X, then Z.
	 */
	public Quaternion fromEuler(double yaw, double pitch, double roll) {
		fromAngleAxis(Vector3.getAxisVector(Vector3.Axis.Y), yaw);
		multiply(new Quaternion().fromAngleAxis(Vector3.getAxisVector(Vector3.Axis.X), pitch));
		return multiply(new Quaternion().fromAngleAxis(Vector3.getAxisVector(Vector3.Axis.Z), roll));
	}

	/**
	 * Turns v by this rotation, in place.
	 */
	public Vector3 rotate(Vector3 v) {
		Quaternion p = new Quaternion().setAll(this).multiply(new Quaternion().setAll(0, v.x, v.y, v.z));
		p.multiply(new Quaternion().setAll(w, -x, -y, -z));
		return v.setAll(p.x, p.y, p.z);
	}
}
