/*
 * Builds each orbiting item's model, hangs it in the orbit holder and starts two endless linear
 * animations on it: one circling the TARDIS at the item's distance and tilt, one spinning it on
 * its own axis, both lasting 360 / speed seconds. Three parallel lists remember the items, their
 * objects and their animations, so that clearAll can pause and unregister the animations, detach
 * the objects, let each item clear itself, then empty the lists and restart the tilt sequence.
 */
package com.elrolia.wallpaper.tardis;

import android.view.animation.LinearInterpolator;

import com.elrolia.wallpaper.tardis.OrbitingItem.OrbitingItem;
import com.elrolia.wallpaper.tardis.animations.RotateAroundTardisAnimation3D;

import java.util.ArrayList;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.animation.Animation3D;
import rajawali.animation.RotateOnAxisAnimation;

/**
 * Holds the items orbiting the TARDIS. Each one circles in the orbit holder, one turn every 360 /
 * speed seconds, while it spins about its own axis at the same pace.
 */
public class OrbitingItemsContainer {
	private final Renderer renderer;
	private final Object3D orbitHolder;
	private final ArrayList<OrbitingItem> items = new ArrayList<OrbitingItem>();
	private final ArrayList<Object3D> objects = new ArrayList<Object3D>();
	private final ArrayList<Animation3D> animations = new ArrayList<Animation3D>();
	/**
	 * How many tilts getNextTiltValue has handed out since the last clearAll.
	 */
	private int tiltCount = 0;

	public OrbitingItemsContainer(Renderer renderer, Object3D orbitHolder) {
		this.renderer = renderer;
		this.orbitHolder = orbitHolder;
	}

	/**
	 * Items whose model fails to build are left out.
	 */
	public void addItem(OrbitingItem item) {
		final Object3D object = item.build(renderer);

		// Nothing is attached or animated and the lists stay unchanged, so clearAll never meets
		// this item.
		if (object == null) {
			return;
		}

		orbitHolder.addChild(object);
		items.add(item);
		objects.add(object);

		// A speed of 30 gives 360 / 30 = 12 s, so 12000 ms per orbit and per spin.
		final long orbitTime = (long) (360 / item.speed * 1000);

		startAnimation(new RotateAroundTardisAnimation3D(item.distance, item.tilt), object, orbitTime);
		startAnimation(new RotateOnAxisAnimation(item.rotateOnAxis, 0, 360), object, orbitTime);
	}

	private void startAnimation(Animation3D animation, Object3D object, long time) {
		animation.setTransformable3D(object);
		animation.setDurationMilliseconds(time);
		animation.setRepeatMode(Animation.RepeatMode.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		// Registered with the current scene, which is where clearAll unregisters it again.
		renderer.getCurrentScene().registerAnimation(animation);
		animation.play();
		animations.add(animation);
	}

	public void clearAll() {
		// Animations are stopped and unregistered before their objects are detached from the
		// holder.
		for (Animation3D animation : animations) {
			animation.pause();
			renderer.getCurrentScene().unregisterAnimation(animation);
		}

		for (Object3D object : objects) {
			orbitHolder.removeChild(object);
		}

		for (OrbitingItem item : items) {
			item.clear(renderer);
		}

		animations.clear();
		objects.clear();
		items.clear();
		// The next getNextTiltValue call starts again at 0.1.
		tiltCount = 0;
	}

	/**
	 * 0.1, -0.1, 0.2, -0.2, … so that successive items orbit on spread-out planes.
	 */
	public double getNextTiltValue() {
		// tiltCount / 2 is integer division, so counts 0 and 1 both give 0.1 * 1 (signs + and -),
		// counts 2 and 3 give 0.1 * 2, and so on.
		final double tilt = 0.1 * (tiltCount / 2 + 1) * (tiltCount % 2 == 0 ? 1 : -1);
		tiltCount++;
		return tilt;
	}
}
