package com.elrolia.wallpaper.tardis;

import java.util.ArrayList;

import rajawali.Object3D;
import rajawali.primitives.Plane;

/**
 * Snowflakes falling around the TARDIS inside a holder that the Renderer tilts with the
 * accelerometer. Each flake is a small plane textured from the atlas element "snow".
 */
public class SnowParticles {
	/**
	 * Flakes start in a box 10 wide, 4 deep and from TOP to BOTTOM high, and fall at 0.5 to 1.5
	 * units a second.
	 */
	protected static final float TOP = 5, BOTTOM = -6;

	private final Renderer renderer;
	private final Object3D holder;
	private final ArrayList<Object3D> flakes = new ArrayList<Object3D>();
	private final ArrayList<Double> speeds = new ArrayList<Double>();

	public SnowParticles(Renderer renderer, Object3D holder) {
		this.renderer = renderer;
		this.holder = holder;
	}

	/**
	 * Rebuilds the flakes from tardisSnow (on or off) and tardisSnowDensity (how many).
	 */
	public void add() {
		removeFlakes();

		if (!renderer.getPreferenceObject().getBoolean("tardisSnow", false)) {
			return;
		}

		final int count = Integer.parseInt(renderer.getPreferenceObject().getString("tardisSnowDensity", "50"));

		// One plane is remapped into the atlas; its clones share that mesh.
		Object3D flake = new Plane(0.08f, 0.08f, 1, 1);
		renderer.mTextureAtlas.remapObjectUvs(flake, "snow");
		flake.setMaterial(renderer.mTextureAtlas.getMaterial());
		flake.setBlendingEnabled(true);

		for (int i = 0; i < count; i++) {
			Object3D tmpFlake = flake.clone();
			tmpFlake.setPosition(Math.random() * 10 - 5, BOTTOM + Math.random() * (TOP - BOTTOM), Math.random() * 4 - 2);
			holder.addChild(tmpFlake);
			flakes.add(tmpFlake);
			speeds.add(0.5 + Math.random());
		}
	}

	/**
	 * Lets every flake fall for ms milliseconds; one that leaves the bottom starts again at the top.
	 */
	public void step(long ms) {
		for (int i = 0; i < flakes.size(); i++) {
			Object3D flake = flakes.get(i);
			flake.setY(flake.getY() - speeds.get(i) * ms / 1000);

			if (flake.getY() < BOTTOM) {
				flake.setY(flake.getY() + TOP - BOTTOM);
			}
		}
	}

	public void destroy() {
		removeFlakes();
		renderer.getCurrentScene().removeChild(holder);
	}

	private void removeFlakes() {
		for (Object3D flake : flakes) {
			holder.removeChild(flake);
		}
		flakes.clear();
		speeds.clear();
	}
}
