// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.scene;

import java.util.ArrayList;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.lights.DirectionalLight;

/**
 * The objects, lights and animations of a scene. Each frame steps the registered animations and
 * readies the materials of the visible objects; nothing is drawn.
 */
public class RajawaliScene {
	protected final ArrayList<Object3D> mChildren = new ArrayList<Object3D>();
	protected final ArrayList<DirectionalLight> mLights = new ArrayList<DirectionalLight>();
	protected final ArrayList<Animation> mAnimations = new ArrayList<Animation>();

	public void addChild(Object3D child) {
		mChildren.add(child);
	}

	public boolean removeChild(Object3D child) {
		return mChildren.remove(child);
	}

	public ArrayList<Object3D> getChildrenCopy() {
		return new ArrayList<Object3D>(mChildren);
	}

	public void addLight(DirectionalLight light) {
		mLights.add(light);
	}

	public boolean registerAnimation(Animation animation) {
		return !mAnimations.contains(animation) && mAnimations.add(animation);
	}

	public boolean unregisterAnimation(Animation animation) {
		return mAnimations.remove(animation);
	}

	public ArrayList<Animation> getAnimationsCopy() {
		return new ArrayList<Animation>(mAnimations);
	}

	/**
	 * One frame of deltaTime seconds. An animation unregistered by another's listener during the
	 * frame is not stepped.
	 */
	public void render(double deltaTime) {
		for (Animation animation : getAnimationsCopy()) {
			if (mAnimations.contains(animation)) {
				animation.update(deltaTime);
			}
		}
		for (Object3D child : getChildrenCopy()) {
			prepare(child);
		}
	}

	private void prepare(Object3D object) {
		if (!object.isVisible()) {
			return;
		}
		if (object.getMaterial() != null) {
			object.getMaterial().useProgram();
		}
		for (int i = 0; i < object.getNumChildren(); i++) {
			prepare(object.getChildAt(i));
		}
	}

	public void destroyScene() {
		mChildren.clear();
		mLights.clear();
		mAnimations.clear();
	}
}
