/*
 * Animates a 3D object's opacity by writing a value computed from interpolated time into its
 * material on each frame. setTransformable3D takes the object's material as an OpacityMaterial,
 * and applyTransformation passes getValue's result to it. The setters choose between a linear ramp
 * and a sine arch.
 */
package com.elrolia.wallpaper.tardis;

import rajawali.ATransformable3D;
import rajawali.Object3D;
import rajawali.animation.Animation3D;

public class FadeAnimation extends Animation3D {
	protected float mFrom;
	protected float mTo;
	protected float mDiff = -1f;
	protected boolean isSineValued = false;
    protected boolean isSelfInverted = false;
	protected OpacityMaterial opacityMaterial;

    public FadeAnimation(float from, float to) {
        mFrom = from;
        mTo = to;
        mDiff = to - from;
	}

    public void setSineValued(boolean value) {
        isSineValued = value;
    }

    public void setSelfInverted(boolean value) {
        isSelfInverted = value;
    }
	
	@Override
	public void setTransformable3D(ATransformable3D _3d) {
		super.setTransformable3D(_3d);
		
		// Any transformable that is not an Object3D throws here, before a material is stored.
		if(_3d instanceof Object3D) {
			opacityMaterial = (OpacityMaterial)((Object3D)mTransformable3D).getMaterial();
		} else {
			throw new RuntimeException("ColorAnimation3D requires the passed transformable3D to be an instance of BaseObject3D.");
		}
	}
	
	public double getValue(double interpolatedTime) {
        if (isSineValued) {
            //In case of Sine interpolatedTime from 0 to 1 is multiplied by 3.14159265f to complete half an arch
        if (isSelfInverted)
                return (1 - Math.sin(mDiff * (float) interpolatedTime * 3.14159265f) + mFrom);
            // With from 0 and to 1, time 0.5 gives sin(π/2) = 1 and time 1 gives about 0, so
            // opacity rises and falls back.
            return (Math.sin(mDiff * (float) interpolatedTime * 3.14159265f) + mFrom);
        }

        // Linear ramp: from 0.2 to 1 at time 0.5 gives 0.8 × 0.5 + 0.2 = 0.6.
        return (mDiff * (float) interpolatedTime + mFrom);
	}
	
	@Override
	protected void applyTransformation() {
		float opacity = (float) getValue(mInterpolatedTime);

		opacityMaterial.setOpacity(opacity);
	}

    public void hardReset() {
        reset();
        mIsReversing = false;
        mIsStarted = false;
        // Turns sine mode off but leaves isSelfInverted as it was.
        isSineValued = false;
    }
	
}
