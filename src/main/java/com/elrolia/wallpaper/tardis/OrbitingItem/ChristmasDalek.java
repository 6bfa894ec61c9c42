/*
 * Builds a multi-part dalek model whose first two children swivel back and forth about Y on
 * endless reversing animations. build parses the model, scales it to 0.18, points every child at
 * the shared atlas material and remaps each child's UVs. It then creates and registers two
 * animations in the current scene. clear resets and unregisters those animations, so it must be
 * called before the object is dropped. Subclasses swap in a different model and texture only
 * through getObjectRef and getTextureName.
 */
package com.elrolia.wallpaper.tardis.OrbitingItem;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.animation.Animation3D;
import rajawali.animation.IAnimationListener;
import rajawali.animation.RotateAnimation3D;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;

public class ChristmasDalek extends OrbitingItem {
	/**
	 * Kept as fields so clear can reach the animations started in build; they stay null if build
	 * failed or never ran.
	 */
	Animation3D topRotateAnimation, middleRotateAnimation;

	public ChristmasDalek(double speed, double distance, double tilt) {
		super(speed, distance, tilt);
		// Mutates the Vector3 the base constructor created for this instance, so the change never
		// leaks to other items.
		this.rotateOnAxis.setAll(0.5, 1, 0);
	}

	/**
	 * Rotation that picks a new random starting orientation each time a reverse pass completes, so
	 * the swivel does not repeat identically.
	 */
	private class CustomRotateAnimation3D extends RotateAnimation3D {

		public CustomRotateAnimation3D(double x, double y, double z) {
			super(x, y, z);
		}

		/**
		 * Resets mQuat to identity, then multiplies it by a Y-axis rotation of up to 90 degrees,
		 * positive or negative with equal odds; for example random values 0.7 then 0.4 give minus
		 * 36 degrees.
		 */
		protected void onReverseEnd() {
			mDelayCount = 0;
			mQuat.setAll(1, 0, 0, 0);
			if (Math.random() > 0.5) {
				mQuat.multiply(new Quaternion().fromAngleAxis(Vector3.getAxisVector(Vector3.Axis.Y),
						Math.random() * 90));
			} else {
				mQuat.multiply(new Quaternion().fromAngleAxis(Vector3.getAxisVector(Vector3.Axis.Y),
						-Math.random() * 90));
			}
		}

		@Override
		public void update(double time) {
			// Captures the reversing flag before super.update may flip it; onReverseEnd fires only
			// on a true-to-false change, which is when a reverse pass has just finished.
			boolean wasReversing = mIsReversing;

			super.update(time);

			if (wasReversing && (wasReversing != mIsReversing)) {
				onReverseEnd();
			}
		}
	}

	@Override
	public Object3D build(Renderer renderer) {
		Object3D newObject = null;
		try {
			final LoaderOBJ objParser = new LoaderOBJ(renderer, getObjectRef());
			objParser.parse();
			newObject = objParser.getParsedObject();
		} catch (final ParsingException e) {
			e.printStackTrace();
			return null;
		}

		// Scales only the root, and the children inherit that scale; the same material and a UV
		// remap are then applied to every child, because the parser produces one child per model
		// part.
		newObject.setScale(0.18);
		for (int i = 0; i < newObject.getNumChildren(); ++i) {
			newObject.getChildAt(i).setMaterial(renderer.mTextureAtlas.getMaterial());
			renderer.mTextureAtlas.remapObjectUvs(newObject.getChildAt(i), getTextureName());
		}
		// Child 1 swivels 90 degrees one way and child 0 minus 90 degrees the other way, so the
		// model needs at least two children or getChildAt will fail here.
		topRotateAnimation = new CustomRotateAnimation3D(0, 90, 0);
		topRotateAnimation.setTransformable3D(newObject.getChildAt(1));
		topRotateAnimation.setDurationMilliseconds(2000);
		topRotateAnimation.setDelayMilliseconds(1000);
		topRotateAnimation.registerListener(animationListener);
		topRotateAnimation.setRepeatMode(Animation.RepeatMode.REVERSE_INFINITE);
		renderer.getCurrentScene().registerAnimation(topRotateAnimation);
		topRotateAnimation.play();

		middleRotateAnimation = new CustomRotateAnimation3D(0, -90, 0);
		middleRotateAnimation.setTransformable3D(newObject.getChildAt(0));
		middleRotateAnimation.setDurationMilliseconds(2000);
		middleRotateAnimation.setDelayMilliseconds(1000);
		middleRotateAnimation.registerListener(animationListener);
		middleRotateAnimation.setRepeatMode(Animation.RepeatMode.REVERSE_INFINITE);
		renderer.getCurrentScene().registerAnimation(middleRotateAnimation);
		middleRotateAnimation.play();
		return newObject;
	}

	@Override
	public void clear(Renderer renderer) {
		// Null checks cover a failed or never-run build; reset happens before unregistering so the
		// animated children are returned to their start state.
		if (topRotateAnimation != null) {
			topRotateAnimation.reset();
			renderer.getCurrentScene().unregisterAnimation(topRotateAnimation);
		}
		if (middleRotateAnimation != null) {
			middleRotateAnimation.reset();
			renderer.getCurrentScene().unregisterAnimation(middleRotateAnimation);
		}
	}

	/**
	 * Subclasses override this to load a different model through the same build path.
	 */
	protected int getObjectRef() {
		return R.raw.christmas_dalek;
	}

	protected String getTextureName() {
		return "dalek_red";
	}

	/**
	 * Shared by both animations: on each repeat it picks a new delay of 0 to 4000 ms and a
	 * duration of 500 to 3000 ms, so a random value of 0.5 gives a 2000 ms delay and a 1750 ms
	 * swivel.
	 */
	IAnimationListener animationListener = new IAnimationListener() {
		@Override
		public void onAnimationRepeat(Animation animation) {
			animation.setDelayMilliseconds((long) (Math.random() * 4000f));
			animation.setDurationMilliseconds((long) (Math.random() * 2500f) + 500L);
		}
		@Override public void onAnimationEnd(Animation animation) {}
		@Override public void onAnimationStart(Animation animation) {}
		@Override public void onAnimationUpdate(Animation animation, double interpolatedTime) {}
	};
}
