/*
 * Base for the items placed around the scene. It stores fixed speed, distance and tilt values for
 * other code to read, a per-instance spin axis, and a build/clear pair: build returns the
 * renderable object or null, and clear releases anything build registered.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.Renderer;

import rajawali.Object3D;
import rajawali.math.vector.Vector3;

public abstract class OrbitingItem extends Object3D {
	public final double speed;
	public final double distance;
	public final double tilt;
	public Vector3 rotateOnAxis;

	public OrbitingItem(double speed, double distance, double tilt) {
		super();
		this.speed = speed;
		this.distance = distance;
		this.tilt = tilt;
		// Each instance gets its own default axis, which subclasses replace or mutate in their
		// constructors after this runs.
		rotateOnAxis = new Vector3(2, -9, -6);
	}

	public abstract Object3D build(Renderer renderer);
	public void clear(Renderer renderer) {}
}
