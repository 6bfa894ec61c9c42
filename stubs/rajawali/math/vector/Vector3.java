// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.math.vector;

public class Vector3 {
	public enum Axis {
		X, Y, Z
	}

	public double x, y, z;

	public Vector3() {
	}

	public Vector3(double x, double y, double z) {
		setAll(x, y, z);
	}

	public Vector3 setAll(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 setAll(Vector3 other) {
		return setAll(other.x, other.y, other.z);
	}

	public Vector3 add(Vector3 other) {
		return setAll(x + other.x, y + other.y, z + other.z);
	}

	public Vector3 multiply(double value) {
		return setAll(x * value, y * value, z * value);
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	/**
	 * Makes this a unit vector and returns the length it had; a zero vector stays as it is.
	 */
	public double normalize() {
		double length = length();
		if (length != 0) {
			multiply(1 / length);
		}
		return length;
	}

	public static Vector3 getAxisVector(Axis axis) {
		switch (axis) {
		case X:
			return new Vector3(1, 0, 0);
		case Y:
			return new Vector3(0, 1, 0);
		default:
			return new Vector3(0, 0, 1);
		}
	}
}
