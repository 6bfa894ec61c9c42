/*
 * Shows a textured plane that drifts side to side, and recolors a flare supplied by the caller,
 * while the current time is inside a window that init sets. start builds the plane with a freshly
 * named texture and registers a reversing color animation on the flare object. It then shows the
 * flare and plays that animation and the zoom animation. update slides the plane a fixed step per
 * call. end stops the color animation, hides the flare, resets its color influence, and removes
 * the plane and its textures. The static bounds are shared by all instances and stay zero until
 * init runs.
 */
package com.elrolia.wallpaper.tardis.events;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import java.util.Calendar;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.animation.Animation3D;
import rajawali.animation.ColorAnimation3D;
import rajawali.materials.Material;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.Texture;
import rajawali.materials.textures.TextureManager;
import rajawali.primitives.Plane;
import rajawali.scene.RajawaliScene;

public class NewYearsPsychicPaperEvent extends TardisEvent {

	public static long START_TIME;
	public static long END_TIME;

	private Plane nyPsychicPaper;
	private ColorAnimation3D nyAnim;
	private boolean nyDirection = true;

	/**
	 * The flare objects and zoom animation come from the constructor; this class only changes
	 * their visibility and color influence and plays the zoom, and never destroys them.
	 */
	private final Object3D flare;
	private final Object3D flareObj;
	private final Animation3D flareAnimZoom;

	public NewYearsPsychicPaperEvent(Object3D flare, Object3D flareObj,
			Animation3D flareAnimZoom, Object3D parent, RajawaliScene scene,
			Renderer renderer) {
		super(parent, scene, renderer);
		this.flare = flare;
		this.flareObj = flareObj;
		this.flareAnimZoom = flareAnimZoom;
	}

	public static boolean shouldBeRunningStatic() {
		return System.currentTimeMillis() > NewYearsPsychicPaperEvent.START_TIME && 
				System.currentTimeMillis() < NewYearsPsychicPaperEvent.END_TIME;
	}
	public static boolean shouldEndStatic() {
		return System.currentTimeMillis() >= NewYearsPsychicPaperEvent.END_TIME;
	}

	@Override
	public boolean shouldBeRunning() { return shouldBeRunningStatic(); }

	@Override
	public boolean shouldEnd() { return shouldEndStatic(); }

	@Override
	public void start() {
		// A failed texture add returns before super.start, leaving hasStarted false so start can
		// run again.
		if (hasStarted) return;

		nyPsychicPaper = new Plane(1, 1, 1, 1);
		Material mat = new Material();
		// A random number from 0 to 999 is appended, so the texture name can differ between
		// starts.
		String textureName = "newyears"+(int)Math.floor(Math.random() * 1000);
		try {
			mat.addTexture(new Texture(textureName, R.drawable.ppny));
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
			return;
		}
		mat.setColorInfluence(0f);
		nyPsychicPaper.setMaterial(mat);
		nyPsychicPaper.setPosition(0.3f, -0.6f, 5.0f);
		nyPsychicPaper.setScaleY(0.6f);
		// The width is 0.408 / 0.6 = 0.68 of the height.
		nyPsychicPaper.setScaleX(0.408f);
		nyPsychicPaper.setLookAt(0, -0.6f, -5.5);
		scene.addChild(nyPsychicPaper);
		// Lets the material color that nyAnim changes affect the flare; end sets it back to 0.
		flareObj.getMaterial().setColorInfluence(1);
		nyAnim = new ColorAnimation3D(0xcc5500, 0xffff99ff);
		nyAnim.setTransformable3D(flareObj);
		nyAnim.setDurationMilliseconds(8000);
		nyAnim.setRepeatMode(Animation.RepeatMode.REVERSE_INFINITE);
		scene.registerAnimation(nyAnim);

		flare.setVisible(true);
		nyAnim.play();
		flareAnimZoom.play();

		super.start();
	}

	@Override
	public void init() {
		Calendar c = Calendar.getInstance();
		c.set(2019, Calendar.JANUARY, 1, 0, 0, 0);
		START_TIME = c.getTimeInMillis();
		c.set(2019, Calendar.JANUARY, 1, 20, 0, 0);
		END_TIME = c.getTimeInMillis();
	}

	@Override
	public void update(float offset) {
		// x is read once, so both checks below use the position from before this call's move. The
		// step is 0.0005 per call whatever offset is. Starting at 0.3 with nyDirection true, the
		// first call only flips it to false. The plane then walks left until x is at most -0.2,
		// then right until x is at least 0.2, so each full sweep of 0.4 takes 800 calls.
		double x = nyPsychicPaper.getX();
		if (nyDirection == false && x > -0.2f)
			nyPsychicPaper.setX(x - 0.0005f);
		else
			nyDirection = true;

		if (nyDirection == true && x < 0.2f)
			nyPsychicPaper.setX(x + 0.0005f);
		else
			nyDirection = false;
	}

	@Override
	public void end() {
		if (!hasStarted || hasEnded) return;

		if (nyAnim != null) {
			nyAnim.reset();
			nyAnim.pause();
			scene.unregisterAnimation(nyAnim);
			nyAnim = null;
		}

		flare.setVisible(false);
		flareObj.getMaterial().setColorInfluence(0);

		if (nyPsychicPaper != null) {

			Material mat = nyPsychicPaper.getMaterial();
			// Each texture is detached before its removal is queued, so the list shrinks and the
			// loop stops once it is empty.
			while (mat.getTextureList().size() > 0) {
				ATexture tex = mat.getTextureList().get(0);
				mat.removeTexture(tex);
				TextureManager.getInstance().taskRemove(tex);
			}

			scene.removeChild(nyPsychicPaper);
			nyPsychicPaper = null;
		}

		super.end();
	}

	@Override
	public void destroy() {
		end();
	}

	@Override
	public String getPreferenceSetting() {
		return "tardisNewYear2019PsychicPaperSpecial";
	}
}
