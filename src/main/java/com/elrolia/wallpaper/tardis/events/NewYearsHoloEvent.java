/*
 * Shows a swaying hologram message and a two-part screwdriver model while the current time is
 * inside a window that init sets. start loads both OBJ models and gives the hologram its own
 * texture, which update makes flicker. It gives the screwdriver parts the renderer's shared atlas
 * material, then parents both models under one pivot that a reversing rotation animation sways.
 * end removes the pivot from the scene, queues the hologram texture and material for removal, and
 * unregisters the animation. The window bounds are static, so all instances share them.
 */
package com.elrolia.wallpaper.tardis.events;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import java.util.Calendar;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.animation.RotateOnAxisAnimation;
import rajawali.materials.Material;
import rajawali.materials.MaterialManager;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.Texture;
import rajawali.math.vector.Vector3;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;
import rajawali.scene.RajawaliScene;

public class NewYearsHoloEvent extends TardisEvent {

	/**
	 * Zero until init runs; with both at zero, shouldBeRunningStatic is false and shouldEndStatic
	 * is true.
	 */
	public static long START_TIME;
	public static long END_TIME;

	private Object3D holomessageObject;
	/**
	 * Random suffix from 0 to 9999 added to the hologram texture name, fixed for the life of this
	 * instance.
	 */
	private String appendToTex = "" + (int) (Math.random() * 10000);
	private Texture holoTexture;

	/**
	 * Counts update calls through a five-call flicker cycle.
	 */
	int holoFlickerCounter = 0;

	private Object3D secondaryEventObject;
	private RotateOnAxisAnimation holoSwayAnim;

	public NewYearsHoloEvent(Object3D parent, RajawaliScene scene, Renderer renderer) {
		super(parent, scene, renderer);
	}

	public static boolean shouldBeRunningStatic() {
		return System.currentTimeMillis() > NewYearsHoloEvent.START_TIME && 
				System.currentTimeMillis() < NewYearsHoloEvent.END_TIME;
	}

	public static boolean shouldEndStatic() {
		return System.currentTimeMillis() >= NewYearsHoloEvent.END_TIME;
	}

	@Override
	public boolean shouldBeRunning() { return NewYearsHoloEvent.shouldBeRunningStatic(); }

	@Override
	public boolean shouldEnd() { return NewYearsHoloEvent.shouldEndStatic(); }

	@Override
	public void start() {
		// A parse or texture failure returns before super.start, so hasStarted stays false and a
		// later start call begins again from scratch.
		if (hasStarted) return;

		Object3D screwdriver;
		Object3D screwdriverFront;
		Object3D screwdriverBack;

		try {
			holomessageObject = (new LoaderOBJ(renderer, R.raw.holomessage)).parse().getParsedObject();
			screwdriver = (new LoaderOBJ(renderer, R.raw.screwdriverten)).parse().getParsedObject();

			screwdriver.isContainer(true);

			screwdriver.setRotation(0, -90, 0);
			screwdriver.setPosition(0, 0, 0.15);

			screwdriverFront = screwdriver.getChildByName("front");
			// Shifts the front part 0.08 units along its parent's x axis.
			screwdriverFront.setPosition(-0.08, 0, 0);
			screwdriverBack = screwdriver.getChildByName("back");
		} catch (ParsingException e) {
			e.printStackTrace();
			return;
		}

		Material mat = new Material();
		mat.setColorInfluence(0f);
		holoTexture = new Texture("holoTexture"+(appendToTex), R.drawable.holomessage);
		// update moves this texture with setOffsetV, which relies on offsets being enabled here.
		holoTexture.enableOffset(true);

		try {
			mat.addTexture(holoTexture);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
			return;
		}

		holomessageObject.setMaterial(mat);
		holomessageObject.setTransparent(true);

		screwdriverFront.setMaterial(renderer.mTextureAtlas.getMaterial());
		renderer.mTextureAtlas.remapObjectUvs(screwdriverFront, "screwdriverten");

		screwdriverBack.setMaterial(renderer.mTextureAtlas.getMaterial());
		renderer.mTextureAtlas.remapObjectUvs(screwdriverBack, "screwdriverten");

		secondaryEventObject = new Object3D();
		secondaryEventObject.setPosition(0.5, -0.7f, 1.5);
		secondaryEventObject.setRotation(0, 10, 0);

		// Rotates the pivot between -10 and 60 about the (2, 6, 0) axis, taking 16 seconds each
		// way and then reversing without end.
		holoSwayAnim = new RotateOnAxisAnimation(new Vector3(2, 6, 0), -10, 60);
		holoSwayAnim.setDurationMilliseconds(16000);
		holoSwayAnim.setRepeatMode(Animation.RepeatMode.REVERSE_INFINITE);
		holoSwayAnim.setTransformable3D(secondaryEventObject);
		scene.registerAnimation(holoSwayAnim);
		holoSwayAnim.play();

		secondaryEventObject.addChild(screwdriver);

		secondaryEventObject.addChild(holomessageObject);

		scene.addChild(secondaryEventObject);

		super.start();
	}

	@Override
	public void init() {
		// The window is the first 20 hours of that day, in the default time zone.
		Calendar c = Calendar.getInstance();
		c.set(2021, Calendar.JANUARY, 1, 0, 0, 0);
		START_TIME = c.getTimeInMillis();
		c.set(2021, Calendar.JANUARY, 1, 20, 0, 0);
		END_TIME = c.getTimeInMillis();
	}

	@Override
	public void update(float deltaTime) {
		if (holoTexture != null) {
			// With the reset after 4, one cycle is counter values 0, 1 and 2 at offset 0.5, then 3
			// and 4 at offset 0. That is three shifted calls and two unshifted ones, counted per
			// call and independent of deltaTime. update does nothing until start has created the
			// texture.
			if (holoFlickerCounter <= 2) {
				holoTexture.setOffsetV(0.5f);
			} else {
				holoTexture.setOffsetV(0);
			}

			++holoFlickerCounter;

			if (holoFlickerCounter > 4) {
				holoFlickerCounter = 0;
			}
		}
	}

	@Override
	public void end() {
		// destroy only forwards here, so ending twice, or ending before a successful start, does
		// nothing.
		if (!hasStarted || hasEnded) return;

		scene.removeChild(secondaryEventObject);
		secondaryEventObject.removeChild(holomessageObject);
		secondaryEventObject.setVisible(false);
		secondaryEventObject = null;

		// Hands the texture and material to their managers' removal tasks rather than freeing them
		// directly here.
		if (holomessageObject.getMaterial().getTextureList().size() > 0) { // remove and destroy textures
			renderer.getTextureManager().taskRemove(holomessageObject.getMaterial().getTextureList().get(0));
			MaterialManager.getInstance().taskRemove(holomessageObject.getMaterial());
		}

		holomessageObject.destroy();
		holomessageObject = null;

		holoSwayAnim.reset();
		scene.unregisterAnimation(holoSwayAnim);
		holoSwayAnim = null;

		super.end();
	}

	@Override
	public void destroy() {
		end();
	}

	@Override
	public String getPreferenceSetting() {
		return "tardisNewYear2021Special";
	}
}
