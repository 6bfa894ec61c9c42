package com.elrolia.wallpaper.tardis.events;

import com.elrolia.wallpaper.tardis.Renderer;

import rajawali.Object3D;
import rajawali.scene.RajawaliScene;

/**
 * Base for timed scene events. Subclasses call super.start() last, so hasStarted is true only
 * after setup succeeded.
 */
public abstract class TardisEvent {

	/**
	 * Both flags are false before the first start(). start() sets them to (true, false), while
	 * end() and destroy() set them to (false, true).
	 */
	public boolean hasEnded = false;
	public boolean hasStarted = false;

	protected final Object3D parent;
	protected final RajawaliScene scene;
	protected final Renderer renderer;

	public TardisEvent (Object3D parent, RajawaliScene scene, Renderer renderer) {
		this.parent = parent;
		this.scene = scene;
		this.renderer = renderer;
	}

	/**
	 * Logic for determining whether this event should be active and running.
	 * @return    Whether this event should be running.
	 */
	public abstract boolean shouldBeRunning();

	/**
	 * Logic for determining whether this event should be ending.
	 * @return    Whether this event should be ending.
	 */
	public abstract boolean shouldEnd();

	/**
	 * Perform any initialization necessary, including start and end time set.
	 */
	public abstract void init();

	/**
	 * Start this event.
	 */
	public void start() {
		hasStarted = true;
		hasEnded = false;
	}

	/**
	 * Called while this event is running.
	 * @param offset An offset of time.
	 */
	public abstract void update(float offset);

	/**
	 * End this event, and free up any objects.
	 */
	public void end() {
		// Clearing hasStarted lets a later start() pass the subclasses' guard and rebuild.
		hasEnded = true;
		hasStarted = false;
	}

	/**
	 * Destroy this event, free up as many objects as possible.
	 */
	public void destroy() {
		// Only resets flags. The subclasses shown override it to call end() so that resources are
		// freed.
		hasEnded = true;
		hasStarted = false;
	}

	/**
	 * Event listener for when the opacity of the TARDIS changes.
	 * @param tardisOpacity The opacity of the TARDIS.
	 */
	public void onTardisOpacityChanged(double tardisOpacity) {

	}

	/**
	 * Get the Android SharedPreference setting name for this event.
	 * @return The Android SharedPreference setting name.
	 */
	public abstract String getPreferenceSetting();

}
