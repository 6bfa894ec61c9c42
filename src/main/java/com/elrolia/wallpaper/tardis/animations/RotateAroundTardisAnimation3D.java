/*
 * Moves its target around a circle of radius distance in the XZ plane, one full turn per animation
 * cycle. The height of 1 + tiltAmount * x tilts that circle.
 */
package com.elrolia.wallpaper.tardis.animations;

import rajawali.animation.Animation3D;

public class RotateAroundTardisAnimation3D extends Animation3D {
	
	protected double mDistance;
	protected final double timeToRadians = Math.PI * 2;
	protected double mTiltAmount;

	public RotateAroundTardisAnimation3D(double distance, double tiltAmount) {
		super();
		mDistance = distance;
		mTiltAmount = tiltAmount;
		// A negated distance starts the target half a turn around the circle, on the opposite
		// side.
		if (Math.random() > 0.5)
			mDistance *= -1;
		
	}

	@Override
	protected void applyTransformation() {
		
		double x = Math.cos(mInterpolatedTime * timeToRadians) * mDistance;
		double y = 1 + mTiltAmount * x;
		double z = Math.sin(mInterpolatedTime * timeToRadians) * mDistance;
		mTransformable3D.setPosition(x, y, z);
	}

}
