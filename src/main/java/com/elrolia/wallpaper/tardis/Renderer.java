/*
 * Drives an Android live wallpaper scene on the Rajawali engine: a spinning, tilting TARDIS model
 * with a pulsing flare, a textured background plane, an optional vortex, meteorites, snow,
 * orbiting items and seasonal events run through an EventManager. initScene builds a shared
 * texture atlas, then builds the scene objects in dependency order, registers the fade, flare and
 * spin animations, and attaches the events. Each onDrawFrame smooths the accelerometer tilt, moves
 * the flare, meteorites and snow, and updates the events before the engine renders. Preference
 * changes are queued and applied only on the next onSurfaceChanged. Touches change spin speed,
 * zoom and position, and double taps run the dematerialize and materialize cycle with its sounds.
 */
package com.elrolia.wallpaper.tardis;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.elrolia.wallpaper.tardis.OrbitingItem.BlueDalek;
import com.elrolia.wallpaper.tardis.OrbitingItem.BowtieBlue;
import com.elrolia.wallpaper.tardis.OrbitingItem.BowtieRed;
import com.elrolia.wallpaper.tardis.OrbitingItem.ChristmasDalek;
import com.elrolia.wallpaper.tardis.OrbitingItem.Fez;
import com.elrolia.wallpaper.tardis.OrbitingItem.Glasses;
import com.elrolia.wallpaper.tardis.OrbitingItem.GoldDalek;
import com.elrolia.wallpaper.tardis.OrbitingItem.PresentBlue;
import com.elrolia.wallpaper.tardis.OrbitingItem.PresentGreen;
import com.elrolia.wallpaper.tardis.OrbitingItem.PresentSilver;
import com.elrolia.wallpaper.tardis.OrbitingItem.RedDalek;
import com.elrolia.wallpaper.tardis.OrbitingItem.ScrewdriverFour;
import com.elrolia.wallpaper.tardis.OrbitingItem.ScrewdriverTen;
import com.elrolia.wallpaper.tardis.OrbitingItem.ScrewdriverTwelve;
import com.elrolia.wallpaper.tardis.events.ChristmasDecorationsEvent;
import com.elrolia.wallpaper.tardis.events.ChristmasJournalEvent;
import com.elrolia.wallpaper.tardis.events.ChristmasPresentsEvent;
import com.elrolia.wallpaper.tardis.events.ChristmasSantaEvent;
import com.elrolia.wallpaper.tardis.events.EventManager;
import com.elrolia.wallpaper.tardis.events.NewYearsFireworksEvent;
import com.elrolia.wallpaper.tardis.events.NewYearsHoloEvent;
import com.elrolia.wallpaper.tardis.events.NewYearsPsychicPaperEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.Capabilities;
import rajawali.Object3D;
import rajawali.SerializedObject3D;
import rajawali.animation.Animation;
import rajawali.animation.Animation3D;
import rajawali.animation.IAnimationListener;
import rajawali.animation.RotateOnAxisAnimation;
import rajawali.animation.ScaleAnimation3D;
import rajawali.animation.TranslateAnimation3D;
import rajawali.lights.DirectionalLight;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.AlphaMapTexture;
import rajawali.materials.textures.Etc1Texture;
import rajawali.materials.textures.Texture;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;
import rajawali.primitives.Plane;
import rajawali.renderer.RajawaliRenderer;

/**
 * The class also listens to the preferences object it inherits, so once initScene registers it
 * every setting change reaches onSharedPreferenceChanged.
 */
public class Renderer extends RajawaliRenderer implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Starts true, so the first frame calls checkForEvents once; onDrawFrame then clears it, and
	 * nothing in this class sets it again.
	 */
	protected boolean scheduledCheckForEvents = true;

	private EventManager eventManager;

	/** TARDIS LIGHT **/
	private DirectionalLight light;

	/** TEXTURE ATLAS **/
	public TextureAtlas mTextureAtlas;

	/**
	 * Set only at the end of initScene. Until then onTouchEvent and onVisibilityChanged return at
	 * once, because they use objects that initScene builds.
	 */
	private boolean initialized_engine = false;

	/**
	 * True when the tardisBackground preference is "0". The fade animations then slide the TARDIS
	 * and the background along z, and each materialize start picks another random background.
	 */
	public boolean tardisRandomBackground = false;

	/**
	 * Length in milliseconds of one full spin at rest, set from the tardisSpeed123 choice.
	 * spinListener and the flare listener both ease a faster spin back toward it. It is static, so
	 * every Renderer shares it.
	 */
	public static int tardisNormalSpeed = 8000;

	/**
	 * True for distance option 1; vertical drags then change the zoom directly.
	 */
	public boolean tardisSlideDistance = false;

	/**
	 * TARDIS is the outer holder that is moved and tilted. Its only child is a holder that the
	 * zoom scales and that carries the flare marker. That holder contains TARDISObj, the mesh that
	 * spins and fades.
	 */
	protected Object3D TARDIS, TARDISObj;
	/**
	 * Base scale of the background plane before the zoom term is added: 1.8 for a portrait surface
	 * and 2.5 otherwise.
	 */
	protected double backgroundScale;
	/**
	 * flare is a holder turned to face the camera, and flareObj is the textured plane inside it.
	 * marker is an empty child of the zoom holder; while the flare shows, its world position is
	 * copied to flare. bgStar is a far-off copy of flareObj.
	 */
	protected Object3D flare, flareObj, marker, bgStar;

	/**
	 * Kept apart from the container so zoomTardis can expand this one item with the zoom; null
	 * whenever that item is not enabled.
	 */
	private ScrewdriverTen orbitingScrewdriverTen;
	private OrbitingItemsContainer orbitingItemsContainer;

	/**
	 * getInitialSettingsFromPreference overwrites this initial value. tardisWaitingToRematerialize
	 * is true while the TARDIS has faded out and waits for a double tap to come back.
	 */
	public boolean tardisTouchToRematerialize = true;
	public boolean tardisWaitingToRematerialize = false;
	public boolean tardisAccelerateOnDematerialize = false;

	protected Material meteorMaterial = null;
	protected SnowParticles snowParticle = null;
	protected Object3D snowParticleHolder = null;
	/**
	 * A random number from 0 to 9999 appended to every background and TARDIS texture name. The
	 * name comparisons that skip a reload include it too.
	 */
	protected String appendToTex = (int) (Math.random() * 10000) + "";
	/**
	 * The background id chosen last. A random pick excludes it when the list has more than one
	 * entry, and a forced reload reuses it.
	 */
	protected String lastBackground = "1";
	protected Object3D background = null;

	protected Object3D rootMeteoriteHolder = null;
	protected Object3D rootMeteorite = null;
	protected Object3D[] meteorites;
	/**
	 * The translation currently moving TARDIS. tardisGoToPosition unregisters it before starting a
	 * new one, so only one move runs at a time.
	 */
	protected Animation3D tardisMovement;
	protected Animation3D spin = null;
	/**
	 * Easing used by tardisGoToPosition. It changes only while touch-follow is enabled.
	 */
	protected Interpolator movementInterpolator = new AccelerateDecelerateInterpolator();
	/**
	 * dematerialize fades TARDISObj from 1 to 0 and materialize fades it from 0 to 1;
	 * flareAnimFade pulses the flare plane's opacity.
	 */
	protected FadeAnimation materialize, dematerialize, flareAnimFade;
	protected Animation3D flareAnimZoom;
	/**
	 * Length of each fade in milliseconds: 7640, or 15280 when the full-length option doubles it.
	 * FLARE_TIME is one half of a flare pulse, and sound index 3 doubles it.
	 */
	protected int MATERIALIZE_TIME = 7640;
	protected int FLARE_TIME = 955;
	/**
	 * Spin direction. changeTardisSpinningDuration flips it when a swipe slows the spin past
	 * TARDISMINSPEED.
	 */
	protected boolean spinRight = true;

	/**
	 * Zoom level, clamped by zoomTardis to the range -0.3 to 1; 0.66 is the default distance.
	 */
	protected double tardisZoom = 0.66;
	protected boolean tardisSlide = true;
	protected boolean tardisAccelerometer = true;
	protected boolean tardisDematerialize = true;
	protected boolean tardisMaterializeFullLength = false;
	protected boolean tardisTouchFollow = false;
	protected boolean tardisMaterializeTwoFingerTap = false;
	private Plane vortex;
	private VortexMaterial vortexMaterial;
	private boolean vortexEnabled;
	/**
	 * onRotationChanged sets both: landscape for 90 and 270 degree rotations, reverseOrientation
	 * for 180 and 270. onDrawFrame uses them to map the accelerometer axes to tilt.
	 */
	protected boolean landscape = false;
	protected boolean reverseOrientation = false;

	protected boolean dontActOnPreferenceChanged = false;

	protected MediaPlayer mediaPlayer = null;
	/**
	 * playerPausedSeek is the playback position saved by pausePlayback, or -1.
	 * playerCurrentlyPlaying is the sound index (1 to 3) in use, or -1. currentVolume is the 0 to
	 * 100 level that the fade timers step.
	 */
	protected int playerPausedSeek = -1, playerCurrentlyPlaying = -1, currentVolume = 100;
	/**
	 * Meteorite speed in world units per millisecond, set by setMeteoritesSpeed.
	 */
	protected float tardisMetSpeed = 0.002f;
	/**
	 * Set in initScene when either screen side exceeds 900 pixels. It is used only to seed the
	 * tardisHD preference when that preference is missing.
	 */
	protected boolean hdScreen = false;
	protected int dayOfYear = 0;
	protected int hourOfDay = 0;

	/**
	 * Limits on one spin revolution in milliseconds: 1500 is the fastest allowed, and 20000 is the
	 * slowest before the direction flips.
	 */
	protected int TARDISMAXSPEED = 1500, TARDISMINSPEED = 20000;

	protected boolean tardisDecemberSpecial = false;

	/**
	 * Either 1 or -1; onDrawFrame multiplies them into the accelerometer x and y values.
	 */
	protected int tardisSensorInvertX = 1, tardisSensorInvertY = 1;

	/**
	 * Preference keys changed while they could not yet be applied, kept in order of their latest
	 * change with each key at most once. onSurfaceChanged drains them.
	 */
	protected ArrayList<String> waitingPreferences = new ArrayList<String>();
	protected boolean applyWaitingPreferences = false;

	public Renderer(Context context) {
		super(context);
	}

	/**
	 * Order matters here. The background and TARDIS must exist before the flare, whose marker
	 * hangs on the TARDIS zoom holder. The animations need TARDISObj and flareObj. The events
	 * receive the background, mesh, flare and flare zoom animation, so they come after all of
	 * those. The zoom and start position are applied last, and then input handling is enabled.
	 */
	@Override
	public void initScene() {
		// One ETC1 texture whose ten mip levels come from separate raw resources. Named regions of
		// it are registered below and later looked up by name.
		Etc1Texture atlasTexture = new Etc1Texture("atlas", new int[] {
				R.raw.atlas_mip_0, R.raw.atlas_mip_1, R.raw.atlas_mip_2, R.raw.atlas_mip_3, R.raw.atlas_mip_4, R.raw.atlas_mip_5, R.raw.atlas_mip_6,
			R.raw.atlas_mip_7, R.raw.atlas_mip_8, R.raw.atlas_mip_9
		});

		atlasTexture.setFilterType(ATexture.FilterType.LINEAR);
		mTextureAtlas = new TextureAtlas(atlasTexture);

		// Each element gives a name and four numbers for a region of the atlas. Code that reads
		// the atlas, such as remapObjectUvs, finds regions by these names, so renaming an entry
		// breaks those lookups.
		mTextureAtlas.setElement("dalek_blue", 256, 256, 256, 256);
		mTextureAtlas.setElement("dalek_gold", 512, 256, 256, 256);
		mTextureAtlas.setElement("dalek_red", 768, 0, 256, 256);

		mTextureAtlas.setElement("screwdriver12", 320, 160, 64, 64);
		mTextureAtlas.setElement("clouds", 256, 96, 64, 64);
		mTextureAtlas.setElement("snow", 432, 96, 16, 16);
		mTextureAtlas.setElement("screwdriverten", 320, 96, 64, 64);
		mTextureAtlas.setElement("screwdriverfour", 448, 64, 64, 64);

		mTextureAtlas.setElement("presentsilver", 128, 256, 128, 128);
		mTextureAtlas.setElement("presentgreen", 128, 384, 128, 128);
		mTextureAtlas.setElement("presentblue", 0, 384, 128, 128);

		mTextureAtlas.setElement("meteorite", 768, 256, 256, 256);
		mTextureAtlas.setElement("journal", 512, 0, 256, 256);
		mTextureAtlas.setElement("glassestex", 256, 160, 64, 64);
		mTextureAtlas.setElement("feztex", 448, 0, 64, 64);
		mTextureAtlas.setElement("bowtietex", 352, 0, 96, 96);
		mTextureAtlas.setElement("bowtiebluetex", 256, 0, 96, 96);
		mTextureAtlas.setElement("blue_flare", 0, 0, 256, 256);

		// From here on changes reach onSharedPreferenceChanged, which only queues them until the
		// next onSurfaceChanged.
		preferences.registerOnSharedPreferenceChangeListener(this);

		// Gives the first frame a real start time. Without it the first delta would be the whole
		// uptime, although onDrawFrame also caps the delta at 1000 ms.
		if (lastFrameTime == 0) {
			lastFrameTime = SystemClock.elapsedRealtime();
		}

		// Watches the device angle. On a jump of more than 45 degrees it starts a countdown in
		// deviceOrientationFlipped, which onDrawFrame uses to look for a rotation change.
		mOrientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_UI) {
			// Starts as ORIENTATION_UNKNOWN (-1), so the first known reading, for example 90,
			// differs by 91 and also starts the countdown.
			protected int deviceOrientation = ORIENTATION_UNKNOWN;

			@Override
			public void onOrientationChanged(int orientation) {
				// The difference ignores wrap-around. The upper bound of 325 keeps a crossing of
				// 0, such as 350 to 10 (difference 340), from counting as a flip. An unknown
				// orientation is ignored.
				int orientationDistance = Math.abs(deviceOrientation - orientation);

				if (orientation != ORIENTATION_UNKNOWN && orientationDistance > 45 && orientationDistance < 325) {
					// A countdown of 200 frames. onDrawFrame calls onRotationChanged at each
					// multiple of 20 until one call reports a change, but it does so only on
					// frames where the accelerometer branch runs.
					deviceOrientationFlipped = 200;
				}

				deviceOrientation = orientation;
			}
		};

		if (mOrientationListener.canDetectOrientation()) {
			mOrientationListener.enable();
		}

		// Both axes are built with length 6; normalizing gives the spin animations unit vectors.
		leftAxis.normalize();
		rightAxis.normalize();

		setFPS();

		// Settings are read before the sensor is attached and before the objects below use the
		// speed and position values.
		getInitialSettingsFromPreference();

		if (tardisAccelerometer) {
			attachAccSensor();
		}

		// Builds the light from a direction, reads back the resulting orientation, clears any
		// look-at target and then applies that saved orientation again.
		light = new DirectionalLight(-1.0, 0, -1.0);
		light.setOrientation();

		Quaternion tmpQuat = new Quaternion();
		light.getOrientation(tmpQuat);
		light.setLookAt(null);
		light.setOrientation(tmpQuat);

		// loadTARDIStexture later sets the power to 2.0 or 1.5, depending on the exterior.
		light.setPower(2.0f);

		getCurrentScene().addLight(light);

		// The camera sits at z 7 with a 1.33 to 55 depth range, which reaches the background plane
		// at z -45.
		getCurrentCamera().setPosition(0, 0, 7);
		getCurrentCamera().setNearPlane(1.33f);
		getCurrentCamera().setFarPlane(55);

		displayMetrics = getContext().getResources().getDisplayMetrics();

		// Only a first guess for the tardisHD preference. loadAndAddBackground turns it off before
		// saving it when the maximum texture size is below 1024.
		if (displayMetrics.widthPixels > 900 || displayMetrics.heightPixels > 900) {
			hdScreen = true;
		}

		// Created once and kept across rebuilds, because loadAndAddMeteorites locks on it.
		if (rootMeteoriteHolder == null) {
			rootMeteoriteHolder = new Object3D();
			getCurrentScene().addChild(rootMeteoriteHolder);
		}

		// loadAndAddFlare attaches its marker to the TARDIS zoom holder, so loadAndAddTARDIS must
		// run before it.
		loadAndAddBackground(false);
		loadAndAddVortex();
		loadAndAddTARDIS();

		loadAndAddFlare();
		loadAndAddMeteorites();
		// Sets tardisNormalSpeed before registerAnimations builds the spin with it.
		setTARDISNormalSpeed();

		registerAnimations();
		playInitialAnimations();

		loadAndAddSnow();

		// Each event is given the scene and this renderer along with the objects it works on, so
		// the events are registered only after those objects exist.
		eventManager = new EventManager(preferences);

		/**
		 * REGISTER EVENTS
		 */

		// Register christmas_santa event
		eventManager.registerEvent(new ChristmasSantaEvent(background, getCurrentScene(), this));

		// Register new_years_fireworks event
		eventManager.registerEvent(new NewYearsFireworksEvent(background, getCurrentScene(), this));

		// Register christmas_decorations event
		eventManager.registerEvent(new ChristmasDecorationsEvent(TARDISObj, getCurrentScene(), this));

		// Register christmas_presents event
		eventManager.registerEvent(new ChristmasPresentsEvent(preferences, null, getCurrentScene(), this));

		// Register christmas_journal event
		eventManager.registerEvent(new ChristmasJournalEvent(mTextureAtlas, null, getCurrentScene(), this));

		// Register new_years_holo event
		eventManager.registerEvent(new NewYearsHoloEvent(null, getCurrentScene(), this));

		// Register new_years_psychic_paper event
		eventManager.registerEvent(new NewYearsPsychicPaperEvent(flare, flareObj, flareAnimZoom, null, getCurrentScene(), this));

		// zoomTardisChanged sets the scales and the flare depth; resetTardisInitialPosition then
		// animates TARDIS to the configured start point.
		zoomTardisChanged();
		resetTardisInitialPosition();
		initialized_engine = true;
		debugStuff();
	}

	/**
	 * Rebuilds the orbiting items from the floating_items preferences. The container is cleared,
	 * then each enabled item is added in this fixed order. getNextTiltValue is called once per
	 * added item, so an item's tilt depends on which items before it are enabled.
	 * orbitingScrewdriverTen is cleared first so zoomTardis stops driving an item that is no
	 * longer in the container.
	 */
	private void loadOrbitingItems() {
		/** REMOVE SCREWDRIVERTEN IF IT WAS ASSIGNED **/
		orbitingScrewdriverTen = null;

		/** CLEAR ALL **/
		orbitingItemsContainer.clearAll();

		/** LOAD ITEMS FROM OPTIONS **/
		/** ADD BOWTIE **/
		if (preferences.getBoolean("floating_items_bowtie", false)) {
			orbitingItemsContainer.addItem(new BowtieRed(30, 3, orbitingItemsContainer.getNextTiltValue()));
		}

		/** ADD BOWTIEBLUE **/
		if (preferences.getBoolean("floating_items_bowtie_blue", false)) {
			orbitingItemsContainer.addItem(new BowtieBlue(45, 3, orbitingItemsContainer.getNextTiltValue()));
		}

		/** ADD FEZ **/
		if (preferences.getBoolean("floating_items_fez", false)) {
			orbitingItemsContainer.addItem(new Fez(30, 3, orbitingItemsContainer.getNextTiltValue()));
		}

		/** ADD GLASSES **/
		if (preferences.getBoolean("floating_items_glasses", false)) {
			orbitingItemsContainer.addItem(new Glasses(30, 3, orbitingItemsContainer.getNextTiltValue()));
		}

		/** ADD SCREWDRIVER TEN **/
		if (preferences.getBoolean("floating_items_screwdriverten", false)) {
			orbitingScrewdriverTen = new ScrewdriverTen(30, 3, orbitingItemsContainer.getNextTiltValue());
			orbitingItemsContainer.addItem(orbitingScrewdriverTen);
		}

		/** ADD SCEWDRIVERFOUR **/
		if (preferences.getBoolean("floating_items_screwdriverfour", false)) {
			orbitingItemsContainer.addItem(new ScrewdriverFour(30, 3, orbitingItemsContainer.getNextTiltValue()));
		}

		/** ADD SCREWDRIVERTWELVE **/
		if (preferences.getBoolean("floating_items_screwdrivertwelve", false)) {
			orbitingItemsContainer.addItem(new ScrewdriverTwelve(30, 3, orbitingItemsContainer.getNextTiltValue()));
		}

		/** ADD BLUEPRESENT **/
		if (preferences.getBoolean("floating_items_present_blue", false)) {
			orbitingItemsContainer.addItem(new PresentBlue(30, 3, orbitingItemsContainer.getNextTiltValue()));
		}

		/** ADD GREENPRESENT **/
		if (preferences.getBoolean("floating_items_present_green", false)) {
			orbitingItemsContainer.addItem(new PresentGreen(30, 3, orbitingItemsContainer.getNextTiltValue()));

		}

		/** ADD SILVERPRESENT **/
		if (preferences.getBoolean("floating_items_present_silver", false)) {
			orbitingItemsContainer.addItem(new PresentSilver(30, 3, orbitingItemsContainer.getNextTiltValue()));
		}

		/** ADD CHRISTMAS DALEK **/
		if (preferences.getBoolean("floating_items_christmas_dalek", false)) {
			orbitingItemsContainer.addItem(new ChristmasDalek(70, 2, orbitingItemsContainer.getNextTiltValue()));
		}

		/** ADD RED DALEK **/
		if (preferences.getBoolean("floating_items_red_dalek", false)) {
			orbitingItemsContainer.addItem(new RedDalek(70, 2, orbitingItemsContainer.getNextTiltValue()));
		}

		/** ADD BLUE DALEK **/
		if (preferences.getBoolean("floating_items_blue_dalek", false)) {
			orbitingItemsContainer.addItem(new BlueDalek(70, 2, orbitingItemsContainer.getNextTiltValue()));
		}

		/** ADD GOLD DALEK **/
		if (preferences.getBoolean("floating_items_gold_dalek", false)) {
			orbitingItemsContainer.addItem(new GoldDalek(70, 2, orbitingItemsContainer.getNextTiltValue()));
		}
	}

	private double getTardisDecorationsZoomFactor() {
		return 0D;
	}

	/**
	 * Maps tardisDistance onto tardisZoom and reapplies it. Option 1 keeps the current zoom and
	 * turns on drag zoom. Options 2, 3, 4 and 5 give -0.3, 0.3, 0.66 and 1, and any other number
	 * gives 0.66. A non-numeric value makes Integer.parseInt throw.
	 */
	protected void zoomTardisChanged() {
		tardisSlideDistance = false;

		switch (Integer.parseInt(preferences.getString("tardisDistance", "4"))) {
		case 1:
			tardisSlideDistance = true;
			break;
		case 2:
			tardisZoom = -0.3;
			break;
		case 3:
			tardisZoom = 0.3;
			break;
		case 5:
			tardisZoom = 1;
			break;
		case 4:
		default:
			tardisZoom = 0.66;
			break;
		}

		zoomTardis(0);
	}

	/**
	 * Adds diffValue to tardisZoom, clamps it to -0.3..1, and scales the zoom holder, the
	 * background and the flare from it. This happens only when TARDIS, its holder and the
	 * background exist. At 0.66 the holder scale is 0.5 + 0.66 * 0.75 = 0.995. The portrait
	 * background scale is 1.8 + 0.033 = 1.833. The flare value is 0.995 * 1.07 * 0.5 + 0.5 ≈
	 * 1.032, used both as the flare plane's z and as the holder's scale.
	 */
	protected void zoomTardis(double diffValue) {
		if (TARDIS != null && TARDIS.getChildAt(0) != null && background != null) {
			tardisZoom += diffValue;

			if (tardisZoom > 1) {
				tardisZoom = 1;
			} else if (tardisZoom < -0.3) {
				tardisZoom = -0.3;
			}

			double tmpScale = 0.5 + tardisZoom * 0.75;

			TARDIS.getChildAt(0).setScale(tmpScale);
			background.setScale(backgroundScale + tardisZoom * 0.05);

			tmpScale *= 1.07;

			tmpScale = tmpScale * 0.5 + 0.5;

			flareObj.setZ(tmpScale);
			flare.setScale(tmpScale);
		}

		if (orbitingScrewdriverTen != null) {
			// (tardisZoom + 0.3) / 1.3 turns the zoom range -0.3..1 into 0..1; for example, 0.66
			// gives about 0.74.
			orbitingScrewdriverTen.expandScrewdriver((tardisZoom + 0.3) / 1.3);
		}
	}

	/**
	 * Places TARDIS on a circle of radius maxAmplitude around (0, -1), at an angle of progress *
	 * 30 radians. At progress 0 it sits maxAmplitude above that centre.
	 */
	protected void setTardisTwistMovement(double progress, double maxAmplitude) {
		TARDIS.setX(Math.sin(progress * 30) * maxAmplitude);
		TARDIS.setY(Math.cos(progress * 30) * maxAmplitude - 1);
	}

	/**
	 * Hides TARDIS and adds a half-size copy of the flare plane at z -40, turned toward the
	 * camera.
	 */
	protected void loadBGStar() {
		TARDIS.setVisible(false);

		bgStar = flareObj.clone();
		bgStar.setScale(0.5);
		bgStar.setLookAt(getCurrentCamera().getPosition());
		bgStar.setZ(-40);

		getCurrentScene().addChild(bgStar);
	}

	private SensorManager mSensorManager = null;

	/**
	 * Registers the first accelerometer at UI rate; the attached flag makes repeated calls do
	 * nothing. With no accelerometer the flag stays false, so each later call looks again.
	 */
	protected void attachAccSensor() {
		if (accelerometerSensorListener.attached) {
			return;
		}

		if (mSensorManager == null) {
			mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		}

		if (mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0) {
			mSensorManager.registerListener(accelerometerSensorListener, mSensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0),
					SensorManager.SENSOR_DELAY_UI);
			accelerometerSensorListener.attached = true;
		}
	}

	/**
	 * Unregisters only when the listener is attached and a SensorManager exists, so a call made
	 * before attachAccSensor does nothing.
	 */
	protected void detachAccSensor() {
		if (!accelerometerSensorListener.attached) {
			return;
		}

		if (mSensorManager != null) {
			mSensorManager.unregisterListener(accelerometerSensorListener);
			accelerometerSensorListener.attached = false;
		}
	}

	/**
	 * Replaces any snow system with a new one on a fresh holder. Each frame, onDrawFrame tilts the
	 * holder by half the TARDIS tilt and steps the particles.
	 */
	protected void loadAndAddSnow() {
		if (snowParticle != null) {
			snowParticle.destroy();
		}

		snowParticleHolder = new Object3D();
		getCurrentScene().addChild(snowParticleHolder);

		snowParticle = new SnowParticles(this, snowParticleHolder);
		snowParticle.add();
	}

	public SharedPreferences getPreferenceObject() {
		return preferences;
	}

	public AccelerometerSensorEventListener accelerometerSensorListener = new AccelerometerSensorEventListener();

	/**
	 * Reads every startup setting into fields. changeMaterializeSpeed runs before the fade
	 * animations exist, so it only sets MATERIALIZE_TIME, which registerAnimations then uses.
	 * parseInitialPosition uses the zoom and orientation current at this moment. The interpolator
	 * is read only with touch-follow on; otherwise the default easing stays.
	 */
	public void getInitialSettingsFromPreference() {
		tardisSlide = preferences.getBoolean("tardisSlide", true);
		tardisAccelerometer = preferences.getBoolean("tardisAccelerometer", true);
		accelerometerSensorListener.tardisAccelerometer = tardisAccelerometer;
		tardisDematerialize = preferences.getBoolean("tardisDematerialize", true);
		tardisTouchToRematerialize = preferences.getBoolean("tardisMaterializeTapToRematerialize", false);
		changeMaterializeSpeed(preferences.getBoolean("tardisMaterializeFullLength", false));
		tardisAccelerateOnDematerialize = preferences.getBoolean("tardisMaterializeAccelerate", false);
		parseInitialPosition(preferences.getString("tardisHorizontalPosition", "3"), preferences.getString("tardisVerticalPosition", "3"));
		tardisTouchFollow = preferences.getBoolean("tardisTouchFollow", false);
		if (tardisTouchFollow) {
			setMovementInterpolatorFromOptions(preferences.getString("tardisInterpolator", "4"));
		}
		setTardisSensorInvert();
		tardisMaterializeTwoFingerTap = preferences.getBoolean("tardisMaterializeTwoFingerTap", false);
		tardisDecemberSpecial = preferences.getBoolean("tardisDecemberSpecial", false);
	}

	private void setTardisSensorInvert() {
		// INVERT X
		if (preferences.getBoolean("tardisSensorInvertX", false)) {
			tardisSensorInvertX = -1;
		} else {
			tardisSensorInvertX = 1;
		}
		// INVERT Y
		if (preferences.getBoolean("tardisSensorInvertY", false)) {
			tardisSensorInvertY = -1;
		} else {
			tardisSensorInvertY = 1;
		}
	}

	/**
	 * Turns the 1 to 5 position choices into screen fractions, 0 to 1 across and 0.1 to 0.9 down,
	 * with 3 or any other number meaning the centre. It then converts them into world coordinates
	 * for the start point.
	 */
	private void parseInitialPosition(String initialHorizontal, String initialVertical) {
		double tmpHorizontal, tmpVertical;
		switch (Integer.parseInt(initialHorizontal)) {
		case 1:
			tmpHorizontal = 0.0;
			break;
		case 2:
			tmpHorizontal = 0.25;
			break;
		case 4:
			tmpHorizontal = 0.75;
			break;
		case 5:
			tmpHorizontal = 1.0;
			break;
		case 3:
		default:
			tmpHorizontal = 0.5;
		}

		switch (Integer.parseInt(initialVertical)) {
		case 1:
			tmpVertical = 0.1;
			break;
		case 2:
			tmpVertical = 0.25;
			break;
		case 4:
			tmpVertical = 0.75;
			break;
		case 5:
			tmpVertical = 0.9;
			break;
		case 3:
		default:
			tmpVertical = 0.5;
		}

		initialHorizontalPosition = getTardisPosition(tmpHorizontal, true);
		initialVerticalPosition = getTardisPosition(tmpVertical, false);
	}

	/**
	 * Converts a screen fraction, 0 at the left or top, into a world x or y. Travel spans 3 by 5
	 * units in portrait and 7 by 4 in landscape, narrowed as the zoom grows. In portrait at zoom
	 * 0.66, input 1.0 across gives 3 * 0.5 * 0.776 ≈ 1.16, and input 0.1 down gives -5 * -0.4 *
	 * 0.627 - 1 ≈ 0.25. The centre, 0.5, gives x 0 and y -1, which is the resting height of
	 * TARDIS.
	 */
	private double getTardisPosition(double input, boolean horizontal) {
		int travelDistanceHorizontal, travelDistanceVertical;

		if (!landscape) {
			travelDistanceHorizontal = 3;
			travelDistanceVertical = 5;
		} else {
			travelDistanceHorizontal = 7;
			travelDistanceVertical = 4;
		}

		if (horizontal) {
			double tmpRange = 0.7 + (0.3 * (1 - ((tardisZoom + 0.31) / 1.3)));
			return travelDistanceHorizontal * (input - 0.5) * tmpRange;
		} else {
			double tmpRange = 0.5 + (0.5 * (1 - ((tardisZoom + 0.31) / 1.3)));
			return -travelDistanceVertical * (input - 0.5) * tmpRange - 1;
		}
	}

	/**
	 * Moves TARDIS to the stored start point over 3000 ms without recomputing it.
	 */
	private void resetTardisInitialPosition() {
		tardisGoToPosition(initialHorizontalPosition, initialVerticalPosition);
	}

	/**
	 * Choices 1 to 5 give linear, accelerate, decelerate, accelerate-decelerate and bounce easing;
	 * any other number gives accelerate-decelerate.
	 */
	private void setMovementInterpolatorFromOptions(String interpolator) {
		switch (Integer.parseInt(interpolator)) {
		case 3:
			movementInterpolator = new DecelerateInterpolator();
			break;
		case 2:
			movementInterpolator = new AccelerateInterpolator();
			break;
		case 1:
			movementInterpolator = new LinearInterpolator();
			break;
		case 5:
			movementInterpolator = new BounceInterpolator();
			break;
		case 4:
		default:
			movementInterpolator = new AccelerateDecelerateInterpolator();
			break;
		}
	}

	/**
	 * Start point in world units, written by parseInitialPosition.
	 */
	protected double initialHorizontalPosition = 0, initialVerticalPosition = 0;

	private void tardisGoToPosition(double horizontalPosition, double verticalPosition) {
		tardisGoToPosition(horizontalPosition, verticalPosition, 3000);
	}

	/**
	 * Translates TARDIS to the given x and y, with z 0, using movementInterpolator. The old move
	 * is dropped before the null check, so a call made while TARDIS is null still cancels it.
	 */
	private void tardisGoToPosition(double horizontalPosition, double verticalPosition, long time) {
		// UNREGISTER PREVIOUS ANIMATION
		if (tardisMovement != null) {
			getCurrentScene().unregisterAnimation(tardisMovement);
			tardisMovement = null;
		}

		if (TARDIS == null) {
			return;
		}

		TranslateAnimation3D tmpAnimation = new TranslateAnimation3D(new Vector3(horizontalPosition, verticalPosition, 0));
		tmpAnimation.setTransformable3D(TARDIS);
		tmpAnimation.setDurationMilliseconds(time);
		tmpAnimation.setRepeatMode(Animation.RepeatMode.NONE);
		tmpAnimation.setInterpolator(movementInterpolator);
		getCurrentScene().registerAnimation(tmpAnimation);
		tmpAnimation.play();
		tardisMovement = tmpAnimation;
	}

	public void setFPS() {
		setFrameRate(Integer.parseInt(preferences.getString("tardisFPS", "30")));
	}

	/**
	 * Maps tardisSpeed123 choices 1 to 5 to spin lengths of 1600, 4000, 8000, 12000 and 19900 ms,
	 * just inside the 1500 and 20000 limits. The default string "8000" matches no case, so it also
	 * lands on 8000.
	 */
	public void setTARDISNormalSpeed() {
		switch (Integer.parseInt(preferences.getString("tardisSpeed123", "8000"))) {
		case 1:
			tardisNormalSpeed = TARDISMAXSPEED + 100;
			break;
		case 2:
			tardisNormalSpeed = 4000;
			break;
		case 4:
			tardisNormalSpeed = 12000;
			break;
		case 5:
			tardisNormalSpeed = TARDISMINSPEED - 100;
			break;
		case 3:
		default:
			tardisNormalSpeed = 8000;
			break;
		}
	}

	/**
	 * Runs the double-tap action. When the TARDIS is present it stops any sound, plays the chosen
	 * sound and starts the fade-out. When it is waiting to return, the short mode resumes the
	 * paused sound with a fade-in, while the full-length mode starts a new sound. That new sound
	 * is index 2, because tardisWaitingToRematerialize is still true at this point; materialize
	 * then starts and clears the flag.
	 */
	public void onObjectPicked(Object3D object) {
		if (!tardisWaitingToRematerialize) {
			stopAllSounds();

			playMaterializationSound(Integer.parseInt(preferences.getString("tardisDematerializeSoundFile", "1")));
			dematerialize.play();
		} else {
			if (!tardisMaterializeFullLength) {
				resumePlayback(true);
			} else {
				stopAllSounds();
				playMaterializationSound(Integer.parseInt(preferences.getString("tardisDematerializeSoundFile", "1")));
			}
			materialize.play();
		}
	}

	/**
	 * Chooses a background id and puts its texture on the background plane. It returns early when
	 * the plane exists without a material, when reading the plane throws, or when the plane
	 * already holds a texture of the wanted name. Any other existing texture is first removed from
	 * the material and from the texture manager. In random mode, forceReload true reuses
	 * lastBackground. After the plane check, forceReload is reused to mean the plane is already in
	 * the scene and must not be set up or added again.
	 */
	protected void loadAndAddBackground(boolean forceReload) {
		try {
			if (background != null) {
				if (background.getMaterial() == null) {
					return;
				}
			}
		} catch (Exception e) {
			return;
		}
		// Written only the first time: the screen-size guess, turned off when the GPU cannot hold
		// textures of 1024 pixels.
		if (!preferences.contains("tardisHD")) {
			dontActOnPreferenceChanged = true;
			if (Capabilities.getInstance().getMaxTextureSize() < 1024) {
				hdScreen = false;
			}
			preferences.edit().putBoolean("tardisHD", hdScreen).commit();
		}

		final boolean isHD = preferences.getBoolean("tardisHD", false);
		String background = preferences.getString("tardisBackground", "1");

		if (background.equals("0")) {
			tardisRandomBackground = true;

			if (!forceReload) {
				// Random mode draws from a list of ids separated by ';'; doubled separators are
				// collapsed first.
				final String rb = preferences.getString("randomBackground", "1;2;3;4;5;6;7").replaceAll(";;", ";");

				ArrayList<String> tmpArr = new ArrayList<String>();
				tmpArr.addAll(Arrays.asList(rb.split(";")));

				// With several ids, the one shown last is removed first, so for the list 1;2;3
				// after 2 the pick is 1 or 3. floor(random * size) is always below size, so the
				// index stays in range. A single id is always used, and with no entries at all the
				// last background is kept.
				if (tmpArr.size() > 1) {
					tmpArr.remove(lastBackground);

					int index = (int) Math.floor(Math.random() * tmpArr.size());
					background = tmpArr.get((index == tmpArr.size()) ? 0 : index);
				} else if (tmpArr.size() > 0) {
					background = tmpArr.get(0);
				} else {
					background = lastBackground;
				}

				lastBackground = background;
			} else {
				background = lastBackground;
			}
		} else {
			tardisRandomBackground = false;
		}

		// An id with nothing left after removing C falls back to background 1.
		if (background.replace("C", "").equals("")) {
			background = "1";
		}

		// For example, id 3 in HD with suffix 417 gives the name bgtex3hd417.
		String textureName = "bgtex" + background;

		if (isHD) {
			textureName += "hd";
		}

		textureName += appendToTex;

		Material backgroundMaterial;
		// On the first call, or for a plane without a material, this builds a new 32 by 32 plane
		// at the portrait base scale with a fresh material.
		if (this.background == null || this.background.getMaterial() == null) {
			this.background = new Plane(32, 32, 1, 1);
			this.backgroundScale = 1.8;
			this.background.setScale(backgroundScale);
			backgroundMaterial = new Material();
			forceReload = false;
		} else {
			backgroundMaterial = this.background.getMaterial();

			// Only the first texture is compared with the wanted name. A match ends the call with
			// nothing changed; otherwise that texture is removed and the next one becomes first.
			while (backgroundMaterial.getTextureList().size() > 0) {
				ATexture tmpTexture = backgroundMaterial.getTextureList().get(0);

				if (tmpTexture != null) {
					if (tmpTexture.getTextureName().trim().equals(textureName.trim())) {
						return;
					}
				}

				backgroundMaterial.removeTexture(tmpTexture);
				getTextureManager().removeTexture(tmpTexture);
			}

			forceReload = true;
		}

		Texture tmpTex;
		if (background.equals("1")) {
			if (isHD) {
				tmpTex = new Texture(textureName, R.drawable.bg1hd);
			} else {
				tmpTex = new Texture(textureName, R.drawable.bg1);
			}
		} else if (background.equals("2")) {
			if (isHD) {
				tmpTex = new Texture(textureName, R.drawable.bg2hd);
			} else {
				tmpTex = new Texture(textureName, R.drawable.bg2);
			}
		} else if (background.equals("3")) {
			if (isHD) {
				tmpTex = new Texture(textureName, R.drawable.bg3hd);
			} else {
				tmpTex = new Texture(textureName, R.drawable.bg3);
			}
		} else if (background.equals("4")) {
			if (isHD) {
				tmpTex = new Texture(textureName, R.drawable.bg4hd);
			} else {
				tmpTex = new Texture(textureName, R.drawable.bg4);
			}
		} else if (background.equals("5")) {
			if (isHD) {
				tmpTex = new Texture(textureName, R.drawable.bg5hd);
			} else {
				tmpTex = new Texture(textureName, R.drawable.bg5);
			}
		} else if (background.equals("6")) {
			if (isHD) {
				tmpTex = new Texture(textureName, R.drawable.bg6hd);
			} else {
				tmpTex = new Texture(textureName, R.drawable.bg6);
			}
		} else if (background.equals("7")) {
			if (isHD) {
				tmpTex = new Texture(textureName, R.drawable.bg7hd);
			} else {
				tmpTex = new Texture(textureName, R.drawable.bg7);
			}
		} else {
			// Ids outside 1 to 7 are custom images. The number left after removing C is the key
			// passed to loadFromInternalStorage together with "hd" or "nonhd". A non-numeric key
			// makes parseLong throw, and a null bitmap falls back to background 1.
			Bitmap usedBitmap;
			if (isHD) {
				usedBitmap = BackgroundChooseActivity.loadFromInternalStorage(getContext(), Long.parseLong(background.replace("C", "")), "hd");
			} else {
				usedBitmap = BackgroundChooseActivity.loadFromInternalStorage(getContext(), Long.parseLong(background.replace("C", "")), "nonhd");
			}

			if (usedBitmap != null) {
				tmpTex = new Texture(textureName, usedBitmap);
			} else {
				// DEFAULT BACKGROUND IF THE CUSTOM ONE IS NOT FOUND
				if (isHD) {
					tmpTex = new Texture(textureName, R.drawable.bg1hd);
				} else {
					tmpTex = new Texture(textureName, R.drawable.bg1);
				}
			}
		}

		tmpTex.setMipmap(true);

		try {
			backgroundMaterial.addTexture(tmpTex);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}

		// Only a new plane is configured and added to the scene: no colour influence, so the
		// texture shows as it is, placed at z -45 and turned 180 degrees about y.
		if (!forceReload) {
			backgroundMaterial.setColorInfluence(0.0f);
			this.background.setMaterial(backgroundMaterial);
			this.background.setPosition(0, 0, -45);
			this.background.setRotation(0, 180, 0);

			getCurrentScene().addChild(this.background);
		}
	}

	/**
	 * The vortex plane and its cloud texture are always built but stay hidden until dematerialize
	 * starts, so turning tardisMaterializeVortex on later needs no rebuild. Alpha blending lets
	 * the material's alpha fade the plane in and out.
	 */
	protected void loadAndAddVortex() {
		vortexEnabled = preferences.getBoolean("tardisMaterializeVortex", false);

		vortex = new Plane(-1f, 1f, 1, 1);
		vortex.setScale(1);

		vortexMaterial = new VortexMaterial();
		try {
			vortexMaterial.addTexture(new Texture("vortex", R.drawable.clouds));
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}

		vortex.setBlendingEnabled(true);
		vortex.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		vortex.setMaterial(vortexMaterial);
		vortex.setVisible(false);
		getCurrentScene().addChild(vortex);
	}

	/**
	 * Builds the flare: a 2 by 2 blended plane with an alpha-map texture from the atlas region
	 * blue_flare, inside a holder that faces the camera and stays hidden until a fade starts.
	 * marker is added to TARDIS.getChildAt(0), so TARDIS must already exist. Raised 1.75 on that
	 * holder, the marker follows the zoom and tilt and gives the flare its position.
	 */
	protected void loadAndAddFlare() {
		final OpacityMaterial flareMat = new OpacityMaterial();

		flare = new Object3D();

		try {
			flareObj = new Plane(2.0f, 2.0f, 1, 1);

			AlphaMapTexture flareTex;

			flareTex = new AlphaMapTexture("blue_flare", mTextureAtlas.getCompressedTexture());
			flareTex.setFilterType(ATexture.FilterType.NEAREST);
			flareMat.addTexture(flareTex);

			flareMat.setColorInfluence(0.0f);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}

		// Without the remap the plane would sample the whole atlas instead of the blue_flare
		// region.
		mTextureAtlas.remapObjectUvs(flareObj, "blue_flare");

		flareObj.setMaterial(flareMat);
		flareObj.setPosition(0, 0, 1.07);
		flareObj.setRotation(0, 180, 0);
		flareObj.setBlendingEnabled(true);
		flareObj.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		getCurrentScene().addChild(flare);

		flare.setVisible(false);
		flare.addChild(flareObj);
		flare.setLookAt(getCurrentCamera().getPosition());

		marker = new Object3D();
		TARDIS.getChildAt(0).addChild(marker);

		marker.setY(1.75);
	}

	/**
	 * Applies the queued preference changes now that the surface has a size;
	 * applyWaitingPreferences makes onSharedPreferenceChanged act on them instead of queueing. The
	 * sensor is then reattached if enabled, the background base scale is picked from the surface
	 * shape, and the zoom and orientation are recomputed.
	 */
	@Override
	public void onSurfaceChanged(GL10 unused, final int width, final int height) {
		super.onSurfaceChanged(unused, width, height);

		applyWaitingPreferences = true;

		while (waitingPreferences.size() > 0) {
			onSharedPreferenceChanged(preferences, waitingPreferences.remove(0));
		}

		applyWaitingPreferences = false;

		if (tardisAccelerometer) {
			attachAccSensor();
		}

		// This is integer division: 1080 / 1920 is 0, which gives the portrait scale 1.8, while
		// 1920 / 1080 and a square surface both give 1, which gives 2.5.
		if (width / height < 1) {
			backgroundScale = 1.8;
		} else {
			backgroundScale = 2.5;
		}

		zoomTardisChanged();
		onRotationChanged();
	}

	private int lastRot = -1;

	/**
	 * Reads the display rotation, sets landscape and reverseOrientation from it, and moves TARDIS
	 * back to its start point. It returns true when the rotation differs from the last value seen,
	 * which lets the countdown in onDrawFrame stop.
	 */
	protected boolean onRotationChanged() {
		int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

		if (rotation == -1) {
			return true;
		}

		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			landscape = false;
		} else {
			landscape = true;
		}

		// ROTATION_180 and ROTATION_270 are the only rotation values above 1.
		if (rotation > 1) {
			reverseOrientation = true;
		} else {
			reverseOrientation = false;
		}

		resetTardisInitialPosition();

		if (lastRot == rotation) {
			return false;
		} else {
			lastRot = rotation;
			return true;
		}
	}

	/**
	 * Puts the texture for the tardisExterior choice and the HD flag on the mesh material. If the
	 * first texture already has the matching name, the call returns. Otherwise textures are
	 * recycled and removed from the manager and the material until none remain, and the new one is
	 * added. Exteriors 1 to 5 use light power 2.0; 6 and any other number use the 13 texture with
	 * power 1.5.
	 */
	protected void loadTARDIStexture() {
		if (TARDISObj == null || TARDISObj.getMaterial() == null) {
			return;
		}

		final Material meshMaterial = TARDISObj.getMaterial();
		final int tmpExterior = Integer.parseInt(preferences.getString("tardisExterior", "1"));
		final boolean tmpHD = preferences.getBoolean("tardisHD", false);

		while (meshMaterial.getTextureList().size() > 0) {
			ATexture tmpTexture = meshMaterial.getTextureList().get(0);

			if (tmpTexture != null) {
				/**
				 * TARDIS 13 0
				 * 
				 * TARDIS 10 1
				 * 
				 * TARDIS 11 2
				 * 
				 * TARDIS 11b 3
				 * 
				 * TARDIS Halloween 4
				 * 
				 * TARDIS BadWolf 5
				 */

				if (tmpExterior == 1 && (tmpTexture.getTextureName().equals("tardisTexHD" + appendToTex) && tmpHD || tmpTexture.getTextureName().equals("tardisTex" + appendToTex) && !tmpHD)) {
					return;
				} else if (tmpExterior == 2 && (tmpTexture.getTextureName().equals("tardisTex11HD" + appendToTex) && tmpHD || tmpTexture.getTextureName().equals("tardisTex11" + appendToTex) && !tmpHD)) {
					return;
				} else if (tmpExterior == 3 && (tmpTexture.getTextureName().equals("tardisTex11bHD" + appendToTex) && tmpHD || tmpTexture.getTextureName().equals("tardisTex11b" + appendToTex) && !tmpHD)) {
					return;
				} else if (tmpExterior == 4 && (tmpTexture.getTextureName().equals("tardisTexHalloweenHD" + appendToTex) && tmpHD || tmpTexture.getTextureName().equals("tardisTex11Halloween" + appendToTex) && !tmpHD)) {
					return;
				} else if (tmpExterior == 5 && (tmpTexture.getTextureName().equals("tardisTexBadWolfHD" + appendToTex) && tmpHD || tmpTexture.getTextureName().equals("tardisTexBadWolf" + appendToTex) && !tmpHD)) {
					return;
				} else if (tmpExterior == 6 && (tmpTexture.getTextureName().equals("tardisTex13HD" + appendToTex) && tmpHD || tmpTexture.getTextureName().equals("tardisTex13" + appendToTex) && !tmpHD)) {
					return;
				}
			}

			tmpTexture.shouldRecycle(true);
			getTextureManager().removeTexture(tmpTexture);
			meshMaterial.removeTexture(tmpTexture);
		}

		try {
			int tmpExteriorPreference = Integer.parseInt(preferences.getString("tardisExterior", "1"));

			// The power is reset to 2.0 first, so a 1.5 left by an earlier exterior does not carry
			// over.
			light.setPower(2.0f);

			// TARDIS 13 0
			if (preferences.getBoolean("tardisHD", false)) {
				if (tmpExteriorPreference == 1) {
					meshMaterial.addTexture(new Texture("tardisTexHD" + appendToTex, R.drawable.tardistexhd));
				} else if (tmpExteriorPreference == 2) {
					meshMaterial.addTexture(new Texture("tardisTex11HD" + appendToTex, R.drawable.tardistex11hd));
				} else if (tmpExteriorPreference == 3) {
					meshMaterial.addTexture(new Texture("tardisTex11bHD" + appendToTex, R.drawable.tardistex11bhd));
				} else if (tmpExteriorPreference == 5) {
					meshMaterial.addTexture(new Texture("tardisTexBadWolfHD" + appendToTex, R.drawable.tardistexbwhd));
				} else if (tmpExteriorPreference == 4) {
					meshMaterial.addTexture(new Texture("tardisTexHalloweenHD" + appendToTex, R.drawable.tardistexhalloweenhd));
				} else {
					meshMaterial.addTexture(new Texture("tardisTex13HD" + appendToTex, R.drawable.tardistex13hd));

					light.setPower(1.5f);
				}
			} else {
				if (tmpExteriorPreference == 1) {
					meshMaterial.addTexture(new Texture("tardisTex" + appendToTex, R.drawable.tardistex));
				} else if (tmpExteriorPreference == 2) {
					meshMaterial.addTexture(new Texture("tardisTex11" + appendToTex, R.drawable.tardistex11));
				} else if (tmpExteriorPreference == 3) {
					meshMaterial.addTexture(new Texture("tardisTex11b" + appendToTex, R.drawable.tardistex11b));
				} else if (tmpExteriorPreference == 5) {
					meshMaterial.addTexture(new Texture("tardisTexBadWolf" + appendToTex, R.drawable.tardistexbw));
				} else if (tmpExteriorPreference == 4) {
					meshMaterial.addTexture(new Texture("tardisTex11Halloween" + appendToTex, R.drawable.tardistexhalloween));
				} else {
					meshMaterial.addTexture(new Texture("tardisTex13" + appendToTex, R.drawable.tardistex13));

					light.setPower(1.5f);
				}
			}
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the mesh as a serialized SerializedObject3D from a raw resource. It builds TARDIS at y
	 * -1, a holder at y 1 inside it, and TARDISObj at y -1 inside that holder. The mesh origin
	 * therefore lies one unit below the holder that the zoom scales. If reading fails, the error
	 * is printed and TARDIS stays null.
	 */
	protected void loadAndAddTARDIS() {
		try {
			ObjectInputStream tmpStream = new ObjectInputStream(mContext.getResources().openRawResource(R.raw.tardis));
			TARDISObj = new Object3D((SerializedObject3D) tmpStream.readObject());
			tmpStream.close();

			final OpacityMaterial tardisMat = new OpacityMaterial();
			tardisMat.enableLighting(true);
			tardisMat.setDiffuseMethod(new DiffuseMethod.Lambert());
			tardisMat.setColorInfluence(0.0f);

			TARDISObj.setBlendingEnabled(true);
			TARDISObj.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			TARDISObj.setMaterial(tardisMat);

			// Needs the material set just above; loadTARDIStexture returns at once when the mesh
			// has none.
			loadTARDIStexture();

			TARDISObj.setRotY(65);

			final Object3D orbitHolder = new Object3D();

			// The container gets the zoom holder before any items are loaded into it.
			orbitingItemsContainer = new OrbitingItemsContainer(this, orbitHolder);
			loadOrbitingItems();

			TARDISObj.setPosition(0, -1, 0);

			orbitHolder.setPosition(0, 1, 0);
			orbitHolder.addChild(TARDISObj);

			TARDIS = new Object3D();
			TARDIS.setPosition(0, -1, 0);

			TARDIS.addChild(orbitHolder);

			getCurrentScene().addChild(TARDIS);
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Euclidean distance; for example, (0,0,0) to (3,4,0) gives 5.
	 */
	protected double distanceTo(Vector3 initial, Vector3 end) {
		return Math.sqrt(Math.pow(initial.x - end.x, 2) + Math.pow(initial.y - end.y, 2) + Math.pow(initial.z - end.z, 2));
	}

	/**
	 * Rebuilds the meteorite field while holding the holder's lock. The old clones and root are
	 * removed. With tardisMeteorites on, the OBJ mesh is parsed once into a root, and a number of
	 * clones set by tardisMeteoritesDensity123 are added and rendered as a batch. A parse error
	 * leaves the field empty. Clones start at x -35..-15 and y -5..5 with a random rotation. The
	 * root sits at (20, 0, -20) turned -45 degrees about y.
	 */
	protected void loadAndAddMeteorites() {
		synchronized (rootMeteoriteHolder) {
			if (rootMeteorite != null) {
				for (int i = 0; i < meteorites.length; i++) {
					rootMeteorite.removeChild(meteorites[i]);
					meteorites[i] = null;
				}

				rootMeteoriteHolder.removeChild(rootMeteorite);

				rootMeteorite = null;
				meteorites = null;
			}

			if (!preferences.getBoolean("tardisMeteorites", false)) {
				return;
			}

			// The density value is the clone count, so "25" gives 25 clones; a non-numeric value
			// throws.
			final int tmpMeteoriteCount = Integer.parseInt(preferences.getString("tardisMeteoritesDensity123", "25"));

			setMeteoritesSpeed();

			try {
				final LoaderOBJ objParser = new LoaderOBJ(this, R.raw.meteor);

				objParser.parse();

				rootMeteorite = objParser.getParsedObject();
			} catch (ParsingException e) {
				e.printStackTrace();
				return;
			}

			meteorites = new Object3D[tmpMeteoriteCount];

			meteorMaterial = mTextureAtlas.getMaterial();
			mTextureAtlas.remapObjectUvs(rootMeteorite, "meteorite");
			rootMeteorite.setPosition(20, 0, -20);
			rootMeteorite.setMaterial(meteorMaterial);
			rootMeteorite.setRenderChildrenAsBatch(true);

			rootMeteoriteHolder.addChild(rootMeteorite);

			for (int i = 0; i < meteorites.length; i++) {
				meteorites[i] = rootMeteorite.clone();

				meteorites[i].setPosition(-35 + (float) (Math.random() * 20), -5 + (float) (Math.random() * 10), getMeteoriteInitialPositionZ());
				meteorites[i].setRotation((float) Math.random() * 360, (float) Math.random() * 360, (float) Math.random() * 360);

				rootMeteorite.addChild(meteorites[i]);
			}

			rootMeteorite.setRotY(-45);
		}
	}

	/**
	 * Choices 1 to 5 run from the fastest, 0.005, to the slowest, 0.0005 units per ms; any other
	 * number gives 0.002.
	 */
	protected void setMeteoritesSpeed() {
		switch (Integer.parseInt(preferences.getString("tardisMeteoritesSpeed123", "3"))) {
		case 1:
			tardisMetSpeed = 0.005f;
			break;
		case 2:
			tardisMetSpeed = 0.003f;
			break;
		case 4:
			tardisMetSpeed = 0.001f;
			break;
		case 5:
			tardisMetSpeed = 0.0005f;
			break;
		case 3:
		default:
			tardisMetSpeed = 0.002f;
			break;
		}
	}

	/**
	 * Half the time z falls in -5..-0.5, otherwise in 3..3.5.
	 */
	protected float getMeteoriteInitialPositionZ() {
		if (Math.random() < 0.5) {
			return -5 + (float) (Math.random() * 4.5);
		} else {
			return 3.5f - (float) (Math.random() * 0.5);
		}
	}

	/**
	 * Builds the spin if enabled, both fades and the two flare pulses, and registers each with the
	 * scene. The fade listeners drive the whole dematerialize and materialize cycle: the flare,
	 * hiding and showing, the random background slide, the vortex twist and zoom, the sound, and
	 * the automatic or tap-driven return.
	 */
	protected void registerAnimations() {
		if (preferences.getBoolean("tardisSpinning", true)) {
			registerSpinAnimation(spinRight);
		}

		// A one-element array, so both listeners, which can only capture final locals, share the
		// zoom stored when dematerialize starts.
		final double[] tardisZoomPreAnimation = new double[] { 0 };

		dematerialize = new FadeAnimation(1, 0);
		dematerialize.setTransformable3D(TARDISObj);
		dematerialize.setDurationMilliseconds(MATERIALIZE_TIME);
		dematerialize.setRepeatMode(Animation.RepeatMode.NONE);

		dematerialize.registerListener(new IAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				dematerialize.reset();
				flareAnimFade.hardReset();
				flareAnimZoom.reset();

				if (!vortexEnabled) {
					TARDIS.setVisible(false);
				}

				// Without touch-to-rematerialize the TARDIS returns at once. In full-length mode
				// the flag is set true only around the sound call, so playMaterializationSound
				// picks index 2. With touch-to-rematerialize, the short sound is faded out and its
				// position is kept for resumePlayback.
				if (!tardisTouchToRematerialize) {
					if (tardisMaterializeFullLength) {
						stopAllSounds();
						tardisWaitingToRematerialize = true;
						playMaterializationSound(Integer.parseInt(preferences.getString("tardisDematerializeSoundFile", "1")));
						tardisWaitingToRematerialize = false;
					}

					materialize.play();
				} else {
					if (!tardisMaterializeFullLength) {
						pausePlayback(true);
					}

					tardisWaitingToRematerialize = true;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				dematerialize.setSineValued(vortexEnabled);

				flareAnimFade.play();
				flareAnimZoom.play();
				// The flare is shown and moved to the marker at once; onDrawFrame keeps moving it
				// while it is visible.
				flare.setVisible(true);
				flare.setPosition(marker.getWorldPosition());

				// With the vortex on, the zoom before the cycle is stored and TARDIS moves over
				// 1000 ms to (0, -1), the centre of the twist circle.
				if (vortexEnabled) {
					vortex.setVisible(true);
					vortexMaterial.setAnimation(0f);
					vortexMaterial.setAlpha(0f);

					tardisZoomPreAnimation[0] = tardisZoom;
					tardisGoToPosition(0, -1, 1000);
				}
			}

			@Override
			public void onAnimationUpdate(Animation animation, double interpolatedTime) {
				// interpolatedTime runs from 0 to 1. In random mode TARDIS drifts from z 0 to -0.5
				// and the background from -45 to -42.
				if (tardisRandomBackground) {
					TARDIS.setZ(-(interpolatedTime / 2));
					Renderer.this.background.setZ((interpolatedTime * 3) - 45);
				}

				if (eventManager != null) {
					eventManager.onTardisOpacityChanged(dematerialize.getValue(interpolatedTime));
				}

				if (vortexEnabled) {
					// The alpha is 2 * t, so it reaches 1 halfway through.
					vortexMaterial.setAlpha((float) interpolatedTime * 2f);

					// The twist is applied only once the move to the centre has ended, so the two
					// do not both set the position.
					if (Renderer.this.tardisMovement != null && !Renderer.this.tardisMovement.isEnded()) {

					} else {
						setTardisTwistMovement(interpolatedTime, interpolatedTime);
					}

					// The zoom is recomputed each frame from the stored value instead of
					// accumulating. With a stored 0.66 it is 0.16 at t 0.5, and from t ≈ 0.96 on
					// it is clamped at -0.3.
					tardisZoom = tardisZoomPreAnimation[0];
					zoomTardis(-interpolatedTime);
				}
			}
		});

		getCurrentScene().registerAnimation(dematerialize);

		materialize = new FadeAnimation(0, 1);
		materialize.setTransformable3D(TARDISObj);
		materialize.setDurationMilliseconds(MATERIALIZE_TIME);
		materialize.setRepeatMode(Animation.RepeatMode.NONE);

		materialize.registerListener(new IAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// On end the flare is hidden. If the vortex is showing, it is hidden too and
				// TARDIS goes back to its start point.
				materialize.reset();

				flareAnimFade.hardReset();
				flareAnimZoom.reset();
				flare.setVisible(false);

				if (vortexEnabled && vortex.isVisible()) {
					vortex.setVisible(false);
					resetTardisInitialPosition();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				materialize.setSineValued(vortexEnabled);
				materialize.setSelfInverted(vortexEnabled);

				// Random mode loads the next background at the start, while the TARDIS is still
				// invisible.
				if (tardisRandomBackground) {
					loadAndAddBackground(false);
				}

				// Clearing the wait here means double taps are ignored until the fade ends, since
				// doubleTapHandle also checks materialize.isPlaying().
				tardisWaitingToRematerialize = false;
				TARDIS.setVisible(true);

				flareAnimFade.play();
				flareAnimZoom.play();
			}

			@Override
			public void onAnimationUpdate(Animation animation, double interpolatedTime) {
				// Mirrors the dematerialize slide: TARDIS goes from z -0.5 back to 0, and the
				// background from -42 back to -45.
				if (tardisRandomBackground) {
					TARDIS.setZ((interpolatedTime / 2) - 0.5);
					Renderer.this.background.setZ((-(interpolatedTime * 3) + 3) - 45);
				}

				if (eventManager != null) {
					eventManager.onTardisOpacityChanged(materialize.getValue(interpolatedTime));
				}

				// The alpha 2 - 2t falls from 2 to 0 and reaches 1 halfway; it is set even when
				// the vortex plane is hidden.
				vortexMaterial.setAlpha(2f - (float) interpolatedTime * 2f);

				// The zoom rises from the stored value minus 1 back to the stored value, and the
				// twist radius shrinks from 1 to 0, which leaves TARDIS at (0, -1).
				if (vortexEnabled) {
					tardisZoom = tardisZoomPreAnimation[0];

					zoomTardis(-(1 - interpolatedTime));
					setTardisTwistMovement(interpolatedTime + 1, 1 - interpolatedTime);
				}
			}
		});

		getCurrentScene().registerAnimation(materialize);

		// The flare opacity pulses 0 → 1 → 0 without end, each half taking FLARE_TIME ms with
		// deceleration.
		flareAnimFade = new FadeAnimation(0, 1);
		flareAnimFade.setTransformable3D(flareObj);
		flareAnimFade.setDurationMilliseconds(FLARE_TIME);
		flareAnimFade.setRepeatMode(Animation.RepeatMode.REVERSE_INFINITE);
		flareAnimFade.setInterpolator(new DecelerateInterpolator());
		getCurrentScene().registerAnimation(flareAnimFade);

		// The zoom pulse then scales the plane between this 0.7 and 1.
		flareObj.setScale(0.7);

		flareAnimZoom = new ScaleAnimation3D(new Vector3(1, 1, 1));
		flareAnimZoom.setTransformable3D(flareObj);
		flareAnimZoom.setDurationMilliseconds(FLARE_TIME);
		flareAnimZoom.setRepeatMode(Animation.RepeatMode.REVERSE_INFINITE);
		flareAnimZoom.setInterpolator(new DecelerateInterpolator());

		// The flare listener uses each pulse repeat as a timer for spin acceleration.
		flareAnimZoom.registerListener(flareAnimationListener);

		getCurrentScene().registerAnimation(flareAnimZoom);
	}

	/**
	 * On each repeat of the flare zoom pulse, when tardisMaterializeAccelerate is on and a spin
	 * exists, the revolution gets 1200 ms shorter during dematerialize. Otherwise it gets 1200 ms
	 * longer until it comes within 1200 ms of tardisNormalSpeed. With a normal speed of 8000 this
	 * gives 6800, 5600 and so on down to the 1500 floor, then 2700, 3900 up to 7500. The sign of
	 * value follows spinRight, so both directions speed up alike.
	 */
	protected final IAnimationListener flareAnimationListener = new IAnimationListener() {

		public int value = 1200;

		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

			if (tardisAccelerateOnDematerialize && spin != null) {
				if (!spinRight) {
					value = -1200;
				} else {
					value = 1200;
				}

				if (dematerialize.isPlaying()) {
					changeTardisSpinningDuration(value);
				} else if (spin.getDurationMilliseconds() + 1200L < tardisNormalSpeed) {
					changeTardisSpinningDuration(-value);
				}

			}

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationUpdate(Animation animation, double interpolatedTime) {

		}
	};

	/**
	 * Full-length mode doubles 7640 to 15280 ms and records the mode that the sound choices depend
	 * on.
	 */
	protected void changeMaterializeSpeed(boolean normal) {
		int time = 7640;

		if (normal) {
			time *= 2;
		}

		tardisMaterializeFullLength = normal;

		changeMaterializeTime(time);
	}

	/**
	 * Before registerAnimations the fades do not exist yet; when they are built they read
	 * MATERIALIZE_TIME.
	 */
	protected void changeMaterializeTime(int time) {
		MATERIALIZE_TIME = time;

		if (dematerialize != null && materialize != null) {
			dematerialize.setDurationMilliseconds(MATERIALIZE_TIME);
			materialize.setDurationMilliseconds(MATERIALIZE_TIME);
		}
	}

	/**
	 * Stops and releases the player, ignoring any exception from either step, then drops the
	 * reference so the next sound creates a new player.
	 */
	protected void stopAllSounds() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (Exception e) {

			}

			try {
				mediaPlayer.release();
			} catch (Exception e) {

			}

			mediaPlayer = null;
		}
	}

	/**
	 * Plays one of three sounds. It returns false and leaves the player alone when sounds are off.
	 * Index 0 picks at random: ceil(random * 3) gives 1 to 3, and a draw of exactly 0 lands in the
	 * default case. Full-length mode overrides the index with 2 while waiting to return and 1
	 * otherwise. Index 3 doubles the flare pulse time. The index is stored for resumePlayback, and
	 * completion clears the resume state.
	 */
	protected boolean playMaterializationSound(int index) {
		if (!preferences.getBoolean("tardisDematerializeSound", false)) {
			return false;
		}

		stopAllSounds();

		if (index == 0) {
			index = (int) Math.ceil(Math.random() * 3);
		}

		if (tardisMaterializeFullLength) {
			if (tardisWaitingToRematerialize) {
				index = 2;
			} else {
				index = 1;
			}
		}

		switch (index) {
		case 2:
			flareAnimFade.setDurationMilliseconds(FLARE_TIME);
			flareAnimZoom.setDurationMilliseconds(FLARE_TIME);
			mediaPlayer = MediaPlayer.create(mContext, R.raw.tardis_landing3);
			break;
		case 3:
			flareAnimFade.setDurationMilliseconds(FLARE_TIME * 2);
			flareAnimZoom.setDurationMilliseconds(FLARE_TIME * 2);
			mediaPlayer = MediaPlayer.create(mContext, R.raw.tardis_landing2);
			break;
		case 1:
		default:
			flareAnimFade.setDurationMilliseconds(FLARE_TIME);
			flareAnimZoom.setDurationMilliseconds(FLARE_TIME);
			mediaPlayer = MediaPlayer.create(mContext, R.raw.tardis_landing1);
			break;
		}

		playerCurrentlyPlaying = index;

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				playerPausedSeek = -1;
				playerCurrentlyPlaying = -1;
			}
		});

		mediaPlayer.start();
		return true;
	}

	/**
	 * Spin axes along +y and -y; initScene normalizes them.
	 */
	protected final Vector3 rightAxis = new Vector3(0, 6, 0);
	public final Vector3 leftAxis = new Vector3(0, -6, 0);

	/**
	 * Replaces any spin with a fresh, endless, linear 360-degree rotation of TARDISObj lasting
	 * tardisNormalSpeed, around rightAxis or leftAxis as spinRight says. With tardisSpinning off,
	 * spin becomes null.
	 */
	protected void registerSpinAnimation(boolean right) {
		if (spin != null) {
			spin.pause();
			getCurrentScene().unregisterAnimation(spin);
		}

		if (!preferences.getBoolean("tardisSpinning", true)) {
			spin = null;
			return;
		}

		if (spinRight) {
			spin = new RotateOnAxisAnimation(rightAxis, 0, 360);
		} else {
			spin = new RotateOnAxisAnimation(leftAxis, 0, 360);
		}

		spin.setDurationMilliseconds(tardisNormalSpeed);
		spin.setRepeatMode(Animation.RepeatMode.INFINITE);
		spin.setInterpolator(new LinearInterpolator());
		spin.setTransformable3D(TARDISObj);
		spin.registerListener(spinListener);

		getCurrentScene().registerAnimation(spin);

		spin.play();
	}

	/**
	 * After each full revolution, a spin shorter than tardisNormalSpeed gets 1000 ms longer. From
	 * 1500 with a normal speed of 8000 it goes 2500, 3500 and so on to 7500, then 8500, where it
	 * stops up to 999 ms past the target.
	 */
	protected final IAnimationListener spinListener = new IAnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			if (spin.getDurationMilliseconds() < tardisNormalSpeed) {
				spin.setDurationMilliseconds(spin.getDurationMilliseconds() + 1000);
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationUpdate(Animation animation, double interpolatedTime) {

		}
	};

	protected void playInitialAnimations() {
		if (spin != null) {
			spin.play();
		}
	}

	/**
	 * Changes the revolution length by diff ms; values inside ±200 are ignored. For a right spin a
	 * positive diff shortens the revolution, while for a left spin it lengthens it. A spin slowed
	 * past TARDISMINSPEED flips direction and restarts at 19900 ms, and no spin is shorter than
	 * TARDISMAXSPEED. For a right spin at 8000: diff 3000 gives 5000, diff -13000 gives 21000 and
	 * flips to a left spin at 19900, and diff 7000 clamps at 1500. spin must be non-null on entry.
	 */
	protected void changeTardisSpinningDuration(double diff) {
		double duration = spin.getDurationMilliseconds();

		if (diff < 200 && diff > -200) {
			return;
		}

		if (TARDISObj == null) {
			return;
		}

		duration = (spinRight ? (duration - diff) : (duration + diff));
		spin.reset();

		if (duration > TARDISMINSPEED) {
			spinRight = !spinRight;
		}

		registerSpinAnimation(spinRight);

		if (spin == null) {
			return;
		}

		if (duration > TARDISMINSPEED) {
			spin.setDurationMilliseconds(TARDISMINSPEED - 100);
		} else if (duration > TARDISMAXSPEED) {
			spin.setDurationMilliseconds((long) duration);
		} else {
			spin.setDurationMilliseconds(TARDISMAXSPEED);
		}

		spin.play();
	}

	/**
	 * lastTouchX and lastTouchStart are the x and time of the last finger down. The Move pair is
	 * the previous drag point, -1 at the start of a gesture. lastTouchUpX is the x of the previous
	 * finger lift, and lastTouchEnd is when the last eligible tap ended. doubleTapTimeout is in
	 * ms.
	 */
	protected double lastTouchX = -1, lastTouchXMove = -1, lastTouchYMove = -1, lastTouchUpX = -1, lastTouchY = 0, lastTouchStart = 0, lastTouchEnd = 0,
			doubleTapTimeout = 300;

	/**
	 * Routes touches. Drags zoom in distance mode 1. A finger lift turns a horizontal swipe into a
	 * spin change, checks for a double tap and, with touch-follow on, moves TARDIS to the touch
	 * point. Lifting one of two fingers can trigger the two-finger tap.
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {
		if (!initialized_engine) {
			return;
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			lastTouchStart = SystemClock.elapsedRealtime();

			lastTouchXMove = -1;
			lastTouchYMove = -1;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (tardisMaterializeTwoFingerTap && event.getPointerCount() == 2) {
				doubleTapHandle(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only moves that are more vertical than horizontal change the zoom, by the vertical
			// distance as a share of screen height: dragging up 540 px on a 1080 px screen adds
			// 0.5. This is disabled while the vortex shows, because the fades set the zoom then.
			if (tardisSlideDistance && !vortex.isVisible()) {
				if (lastTouchYMove != -1) {
					double yDiff = lastTouchYMove - event.getY();

					if (Math.abs(lastTouchXMove - event.getX()) < Math.abs(yDiff)) {
						zoomTardis(yDiff / displayMetrics.heightPixels);
					}
				}

				lastTouchXMove = event.getX();
				lastTouchYMove = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tardisSlide && spin != null) {
				// tDiff is negative (start minus now), so the result is -2 times the swipe speed
				// in pixels per second. A 300 px rightward swipe in 200 ms gives -3000, which
				// slows a right spin from 8000 to 11000; the same swipe leftward speeds it up to
				// 5000.
				double xDiff = event.getX() - lastTouchX;
				double tDiff = lastTouchStart - SystemClock.elapsedRealtime();

				changeTardisSpinningDuration(xDiff * 2000F / tDiff);
			}

			// Called on every lift; doubleTapHandle decides whether this lift completes a double
			// tap.
			doubleTapHandle(event);

			if (tardisTouchFollow && !vortex.isVisible()) {
				tardisGoToPosition(getTardisPosition(event.getX() / (double) displayMetrics.widthPixels, true), getTardisPosition(event.getY() / (double) displayMetrics.heightPixels, false));
			}

			// Saved after doubleTapHandle, so the next tap is compared with this lift.
			lastTouchUpX = event.getX();
			break;
		}
	}

	/**
	 * Acts only while TARDIS waits to return, or when no fade is playing and TARDIS is visible. In
	 * two-finger mode, an event with two pointers counts. Otherwise a lift counts as the second
	 * tap when it comes within 300 ms of the last eligible tap, and both its down x and its up x
	 * lie within 25 px of that tap's lift x. The tap time is recorded whether or not the tap
	 * triggers. A NullPointerException, for example from fades cleared by onSurfaceDestroyed, ends
	 * the call without an error.
	 */
	protected void doubleTapHandle(MotionEvent event) {
		try {
			if (tardisWaitingToRematerialize || (!dematerialize.isPlaying() && !materialize.isPlaying() && TARDIS.isVisible())) {
				boolean isDoubleTap = false;

				if (tardisMaterializeTwoFingerTap) {
					if (event.getPointerCount() == 2) {
						isDoubleTap = true;
					}
				} else {
					long now = SystemClock.elapsedRealtime();
					if (now - lastTouchEnd < doubleTapTimeout && Math.abs(lastTouchX - lastTouchUpX) < 25 && Math.abs(lastTouchUpX - event.getX()) < 25) {
						isDoubleTap = true;
					}
				}

				if (tardisDematerialize && isDoubleTap) {
					onObjectPicked(TARDIS);
				}

				lastTouchEnd = SystemClock.elapsedRealtime();
			}
		} catch (NullPointerException e) {
			return;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
	}

	protected DisplayMetrics displayMetrics = null;

	/**
	 * Hook that onDrawFrame runs once while scheduledCheckForEvents is set; it does nothing here.
	 */
	protected void checkForEvents() {
	}

	protected long currentFrameTime = 0, currentFrameTimeDelta = 0, lastFrameTime = 0;

	/**
	 * Scale factors between TARDIS rotations and the values used in the smoothing: x by 1, z by
	 * 0.7.
	 */
	protected double xAccuracy = 1, zAccuracy = 0.7f;

	/**
	 * -1 when idle, otherwise the frames left in the countdown started by the orientation
	 * listener. It is static, so every Renderer shares it.
	 */
	public static int deviceOrientationFlipped = -1;

	protected OrientationEventListener mOrientationListener = null;

	protected double interpTime;
	private double tmpTardisSensorRotX;
	private double tmpTardisSensorRotZ;

	/**
	 * Each frame: the time delta capped at 1000 ms, the vortex animation, the one-time event
	 * check, accelerometer tilt, flare tracking and event updates, then meteorites and snow, and
	 * finally the engine draws. A NullPointerException in the middle block, for example from
	 * objects not yet built or already released, skips the rest of that block for the frame.
	 */
	@Override
	public void onDrawFrame(GL10 glUnused) {
		currentFrameTime = SystemClock.elapsedRealtime();
		currentFrameTimeDelta = Math.min(currentFrameTime - lastFrameTime, 1000);
		lastFrameTime = currentFrameTime;

		if (vortexEnabled && vortex.isVisible()) {
			vortexMaterial.animate(currentFrameTimeDelta);
		}

		try {
			// RUN CHECK FOR EVENTS
			if (scheduledCheckForEvents) {
				checkForEvents();
				scheduledCheckForEvents = false;
			}

			if (tardisAccelerometer && accelerometerSensorListener.timeBetweenAccCalls != 0) {
				// Ratio of frame time to sensor interval, capped at 1, used as the step toward the
				// newest reading; a 33 ms frame with readings every 66 ms moves halfway.
				interpTime = (double) currentFrameTimeDelta / accelerometerSensorListener.timeBetweenAccCalls;

				if (interpTime > 1) {
					interpTime = 1;
				}

				// Tilt is worked on in sensor space: the x rotation plus 60 (plus 30 when x is
				// inverted), and the z rotation times 0.7. For example, with rotX 0, a reading of
				// 70 and the halfway step, 60 moves to 65, which maps back to rotX 5. The x target
				// is reading - 60, or -reading - 30 when x is inverted.
				tmpTardisSensorRotX = TARDIS.getRotX() * xAccuracy + 60;
				tmpTardisSensorRotZ = TARDIS.getRotZ() * zAccuracy;

				if (tardisSensorInvertX == -1) {
					tmpTardisSensorRotX -= 30;
				}

				if (deviceOrientationFlipped > 0) {
					deviceOrientationFlipped--;

					if (deviceOrientationFlipped % 20 == 0) {
						if (onRotationChanged()) {
							deviceOrientationFlipped = 0;
						}
					}
				}

				// The invert factors are multiplied in for this frame only and divided out below,
				// leaving the listener's values as they were.
				accelerometerSensorListener.mAccValues.x *= tardisSensorInvertX;
				accelerometerSensorListener.mAccValues.y *= tardisSensorInvertY;

				// Portrait uses x for the x tilt and y for the z tilt. Landscape uses y for the x
				// tilt and -x for the z tilt. A reversed rotation negates both.
				if (!landscape) {
					if (!reverseOrientation) {
						tmpTardisSensorRotX += interpTime * (accelerometerSensorListener.mAccValues.x - tmpTardisSensorRotX);
						tmpTardisSensorRotZ += interpTime * (accelerometerSensorListener.mAccValues.y - tmpTardisSensorRotZ);
					} else {
						tmpTardisSensorRotX += interpTime * (-accelerometerSensorListener.mAccValues.x - tmpTardisSensorRotX);
						tmpTardisSensorRotZ += interpTime * (-accelerometerSensorListener.mAccValues.y - tmpTardisSensorRotZ);
					}
				} else {
					if (!reverseOrientation) {
						tmpTardisSensorRotX += interpTime * (accelerometerSensorListener.mAccValues.y - tmpTardisSensorRotX);
						tmpTardisSensorRotZ += interpTime * (-accelerometerSensorListener.mAccValues.x - tmpTardisSensorRotZ);
					} else {
						tmpTardisSensorRotX += interpTime * (-accelerometerSensorListener.mAccValues.y - tmpTardisSensorRotX);
						tmpTardisSensorRotZ += interpTime * (accelerometerSensorListener.mAccValues.x - tmpTardisSensorRotZ);
					}
				}

				accelerometerSensorListener.mAccValues.x /= tardisSensorInvertX;
				accelerometerSensorListener.mAccValues.y /= tardisSensorInvertY;

				tmpTardisSensorRotX = tmpTardisSensorRotX / xAccuracy - 60;

				if (tardisSensorInvertX == -1) {
					tmpTardisSensorRotX += 30;
				}

				// Z is divided by 0.7 to turn it back into a rotation; the snow holder gets half
				// of each tilt.
				TARDIS.setRotation(tmpTardisSensorRotX, 0, tmpTardisSensorRotZ / zAccuracy);

				snowParticleHolder.setRotation(tmpTardisSensorRotX / 2, 0, (tmpTardisSensorRotZ / zAccuracy) / 2);
			}

			// Keeps the flare on the marker while TARDIS moves, tilts and zooms.
			if (flare.isVisible()) {
				flare.setPosition(marker.getWorldPosition());
			}

			eventManager.update(currentFrameTimeDelta / 1000f);
		} catch (NullPointerException e) {
		}

		/** UPDATES THE METEORITE MOVEMENT **/
		if (meteorites != null && currentFrameTimeDelta < 300) { // NO MOVEMENT
																	// UPDATE
																	// ON
																	// PAUSED
																	// APP
			int tmpMeteoriteCount = meteorites.length;
			for (int tmpCount = 0; tmpCount < tmpMeteoriteCount; tmpCount++) {
				// Per-frame spin grows with the index: 1 degree for the first meteorite, up to
				// just under 17 for the last (with 25, 1 + 24/25 * 16 ≈ 16.4).
				meteorites[tmpCount].setRotX(meteorites[tmpCount].getRotX() + 1 + ((float) tmpCount / tmpMeteoriteCount * 16f));
				// tardisMetSpeed is in world units per millisecond. At the default of 0.002 and a
				// 33 ms frame, the first meteorite moves 0.066 along x and the later ones up to twice
				// that. One that passes x -35 respawns at x -15 with a new y in [-5, 5) and a new z.
				meteorites[tmpCount].setX(meteorites[tmpCount].getX() - tardisMetSpeed * (float) currentFrameTimeDelta * (1f + ((float) tmpCount / tmpMeteoriteCount)));

				if (meteorites[tmpCount].getX() < -35) {
					meteorites[tmpCount].setPosition(-15, -5 + (float) (Math.random() * 10), getMeteoriteInitialPositionZ());
				}
			}
		}

		/** UPDATE SNOW **/
		if (snowParticle != null) {
			snowParticle.step(currentFrameTimeDelta);
		}

		// The engine draws after all the updates, so this frame shows them.
		super.onDrawFrame(glUnused);
	}

	/**
	 * Applies one changed setting by key. Until onSurfaceChanged sets applyWaitingPreferences,
	 * keys are only queued. Keys that match nothing above it go to eventManager, and
	 * tardisMaterializeVortex is handled only when eventManager returns false for it. Any other
	 * key is ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		/** APPLY ONLY AFTER THE SURFACE HAS BEEN RESIZED **/
		if (!applyWaitingPreferences) {
			/** SCHEDULE THE PREFERENCE UPDATE **/
			// CLEAR SAME PREFERENCES THAT COULD HAVE BEEN SET
			waitingPreferences.remove(key);
			// Removing the key first moves a re-changed key to the end, so the queue keeps one
			// entry per key.
			waitingPreferences.add(key);
			return;
		}

		if (key.compareTo("tardisFPS") == 0) {
			setFPS();
		} else if (key.compareTo("tardisDematerialize") == 0) {
			tardisDematerialize = preferences.getBoolean("tardisDematerialize", true);
		} else if (key.compareTo("tardisSpinning") == 0) {
			// Rebuilds the spin, or clears it if spinning was turned off.
			registerSpinAnimation(spinRight);
		} else if (key.compareTo("tardisSpeed123") == 0) {
			setTARDISNormalSpeed();
			registerSpinAnimation(spinRight);
		} else if (key.compareTo("tardisSlide") == 0) {
			tardisSlide = preferences.getBoolean("tardisSlide", true);
		} else if (key.compareTo("tardisAccelerometer") == 0) {
			tardisAccelerometer = preferences.getBoolean("tardisAccelerometer", true);
			accelerometerSensorListener.tardisAccelerometer = tardisAccelerometer;

			if (!tardisAccelerometer) {
				detachAccSensor();
				// With the sensor off the tilt is cleared at once, because onDrawFrame no longer
				// updates it.
				TARDIS.setRotation(0, 0, 0);
			} else {
				attachAccSensor();
			}
		} else if (key.compareTo("tardisMeteorites") == 0 || key.compareTo("tardisMeteoritesDensity123") == 0) {
			// Both the on/off setting and the density need a full rebuild.
			loadAndAddMeteorites();
		} else if (key.compareTo("tardisMeteoritesSpeed123") == 0) {
			setMeteoritesSpeed();
		} else if (key.compareTo("tardisBackground") == 0) {
			loadAndAddBackground(false);
		} else if (key.compareTo("tardisHD") == 0) {
			// HD is refused when the maximum texture size is below 1024: the user is told, and the
			// preference is set back to false, which reports a further tardisHD change. Otherwise
			// the background is reloaded with forceReload, which keeps the current id in random
			// mode, and the TARDIS texture is swapped.
			if (Capabilities.getInstance().getMaxTextureSize() < 1024 && preferences.getBoolean("tardisHD", false)) {
				// This runs on the GL thread, which has no Looper, so the toast is shown from the main one.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getContext(), "HD Textures not supported for your device.", Toast.LENGTH_LONG).show();
					}
				});

				SharedPreferences.Editor prefsEditor = preferences.edit();
				prefsEditor.putBoolean("tardisHD", false);
				prefsEditor.apply();
				return;
			} else {
				loadAndAddBackground(true);
				loadTARDIStexture();
			}
		} else if (key.compareTo("tardisSnow") == 0 || key.compareTo("tardisSnowDensity") == 0) {
			snowParticle.add();
		} else if (key.compareTo("tardisExterior") == 0) {
			loadTARDIStexture();
		} else if (key.compareTo("tardisDistance") == 0) {
			zoomTardisChanged();
		} else if (key.compareTo("tardisMaterializeTapToRematerialize") == 0) {
			tardisTouchToRematerialize = preferences.getBoolean("tardisMaterializeTapToRematerialize", false);
		} else if (key.compareTo("tardisMaterializeFullLength") == 0) {
			changeMaterializeSpeed(preferences.getBoolean("tardisMaterializeFullLength", false));
		} else if (key.compareTo("tardisMaterializeAccelerate") == 0) {
			tardisAccelerateOnDematerialize = preferences.getBoolean("tardisMaterializeAccelerate", false);
		} else if (key.compareTo("tardisVerticalPosition") == 0 || key.compareTo("tardisHorizontalPosition") == 0) {
			// Recomputes the start point from both choices, then moves TARDIS there.
			parseInitialPosition(preferences.getString("tardisHorizontalPosition", "3"), preferences.getString("tardisVerticalPosition", "3"));
			resetTardisInitialPosition();
		} else if (key.compareTo("tardisTouchFollow") == 0 || key.compareTo("tardisInterpolator") == 0) {
			// Turning touch-follow off cancels any running move and returns TARDIS to its start
			// point.
			tardisTouchFollow = preferences.getBoolean("tardisTouchFollow", false);

			if (tardisTouchFollow) {
				setMovementInterpolatorFromOptions(preferences.getString("tardisInterpolator", "4"));
			} else {
				if (tardisMovement != null) {
					getCurrentScene().unregisterAnimation(tardisMovement);
					tardisMovement = null;
				}

				resetTardisInitialPosition();
			}
		} else if (key.compareTo("tardisSensorInvertX") == 0 || key.compareTo("tardisSensorInvertY") == 0) {
			setTardisSensorInvert();
		} else if (key.compareTo("tardisMaterializeTwoFingerTap") == 0) {
			tardisMaterializeTwoFingerTap = preferences.getBoolean("tardisMaterializeTwoFingerTap", false);
		} else if (key.compareTo("floating_items_bowtie") == 0 || key.compareTo("floating_items_bowtie_blue") == 0 || key.compareTo("floating_items_fez") == 0 || key.compareTo("floating_items_glasses") == 0 || key.compareTo("floating_items_screwdriverten") == 0 || key.compareTo("floating_items_screwdriverfour") == 0 || key.compareTo("floating_items_screwdrivertwelve") == 0 || key.compareTo("floating_items_present_blue") == 0 || key.compareTo("floating_items_present_green") == 0 || key.compareTo("floating_items_present_silver") == 0 || key.compareTo("floating_items_christmas_dalek") == 0 || key.compareTo("floating_items_blue_dalek") == 0 || key.compareTo("floating_items_red_dalek") == 0 || key.compareTo("floating_items_gold_dalek") == 0) {
			// Any orbiting-item key rebuilds the whole set, which also reassigns the tilts.
			loadOrbitingItems();
		} else if (eventManager.onSharedPreferenceChanged(sharedPreferences, key)) {
			// EVENT HANDLED
		} else if (key.equals("tardisMaterializeVortex")) {
			// Turning the vortex off hides the plane and reapplies the distance zoom. Turning it
			// on takes effect at the next dematerialize.
			vortexEnabled = preferences.getBoolean(key, false);

			if (!vortexEnabled) {
				vortex.setVisible(false);
				zoomTardisChanged();
			}
		}
	}

	/**
	 * Releases things in order: the preference listener, the sensor, the orientation listener,
	 * each animation, the events, the engine teardown, the snow, and finally the object
	 * references. After this, code that uses these fields depends on null checks or on the
	 * NullPointerException catches in onDrawFrame and doubleTapHandle.
	 */
	@Override
	public void onSurfaceDestroyed() {
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		detachAccSensor();

		// The orientation listener is disabled and dropped only when it can detect orientation,
		// matching the enable in initScene.
		if (mOrientationListener != null && mOrientationListener.canDetectOrientation()) {
			mOrientationListener.disable();
			mOrientationListener = null;
		}

		if (dematerialize != null) {
			getCurrentScene().unregisterAnimation(dematerialize);
			dematerialize = null;
		}

		if (materialize != null) {
			getCurrentScene().unregisterAnimation(materialize);
			materialize = null;
		}

		if (flareAnimFade != null) {
			getCurrentScene().unregisterAnimation(flareAnimFade);
			flareAnimFade = null;
		}

		if (flareAnimZoom != null) {
			getCurrentScene().unregisterAnimation(flareAnimZoom);
			flareAnimZoom = null;
		}

		if (spin != null) {
			getCurrentScene().unregisterAnimation(spin);
			spin = null;
		}

		if (tardisMovement != null) {
			getCurrentScene().unregisterAnimation(tardisMovement);
			tardisMovement = null;
		}

		if (eventManager != null) {
			eventManager.destroy();
		}

		super.onSurfaceDestroyed();

		if (snowParticle != null) {
			snowParticle.destroy();
			snowParticle = null;
		}

		TARDIS = null;
		TARDISObj = null;
		flare = null;
		meteorites = null;
		meteorMaterial = null;
		flareObj = null;
		rootMeteorite = null;
		rootMeteoriteHolder = null;
		background = null;
		marker = null;
	}

	/**
	 * When shown, this resumes a paused sound unless TARDIS is waiting, in which case the tap
	 * resumes it. It also reattaches the sensor and asks the events to check again. When hidden,
	 * it stops the sound at once, keeping its position, and detaches the sensor.
	 */
	@Override
	public void onVisibilityChanged(boolean visible) {
		if (!initialized_engine) {
			return;
		}

		if (visible) {
			if (!tardisWaitingToRematerialize) {
				resumePlayback(false);
			}

			if (tardisAccelerometer) {
				attachAccSensor();
			}

			eventManager.scheduleEventCheck();
		} else {
			pausePlayback(false);

			if (tardisAccelerometer) {
				detachAccSensor();
			}
		}

		super.onVisibilityChanged(visible);
	}

	/**
	 * Saves the position of a playing sound for resumePlayback. Without a fade, the player is
	 * stopped and released at once; playerCurrentlyPlaying is kept because the completion listener
	 * does not run. With a fade, a daemon Timer lowers the volume by 1 every 10 ms, about 1 s from
	 * 100 to 0, then stops the sound and cancels itself; a player error stops it early as well. An
	 * IllegalStateException clears the resume state.
	 */
	private void pausePlayback(boolean fadeOut) {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					playerPausedSeek = mediaPlayer.getCurrentPosition();

					if (!fadeOut) {
						stopAllSounds();
					} else {
						currentVolume = 100;

						final Timer timer = new Timer(true);
						final TimerTask timerTask = new TimerTask() {
							@Override
							public void run() {
								currentVolume--;

								if (currentVolume < 0) {
									currentVolume = 0;
								}

								if (currentVolume > 100) {
									currentVolume = 100;
								}

								final float result = currentVolume / 100f;

								try {
									if (mediaPlayer != null) {
										if (mediaPlayer.isPlaying()) {
											mediaPlayer.setVolume(result, result);
										}
									}
								} catch (Exception e) {
									stopAllSounds();
									timer.cancel();
									timer.purge();
								}

								if (currentVolume == 0) {
									stopAllSounds();
									timer.cancel();
									timer.purge();
								}
							}
						};

						timer.schedule(timerTask, 10, 10);
					}
				}
			}
		} catch (IllegalStateException e) {
			playerPausedSeek = -1;
			playerCurrentlyPlaying = -1;
		}
	}

	/**
	 * Replays the saved sound index, seeks to the saved position and clears it, so one pause
	 * allows one resume. With a fade-in, the volume climbs from 0 by 1 every 10 ms to 100, about 1
	 * s. If the replay throws, the call returns without seeking.
	 */
	private void resumePlayback(boolean fadeIn) {
		if (playerPausedSeek != -1 && playerCurrentlyPlaying != -1) {

			try {
				playMaterializationSound(playerCurrentlyPlaying);
			} catch (Exception e) {
				return;
			}

			if (mediaPlayer == null) {
				return;
			}

			try {
				mediaPlayer.seekTo(playerPausedSeek);
			} catch (IllegalStateException e) {
			}

			playerPausedSeek = -1;

			if (fadeIn) {
				currentVolume = 0;

				final Timer timer = new Timer(true);
				final TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						currentVolume++;

						if (currentVolume < 0) {
							currentVolume = 0;
						}

						if (currentVolume > 100) {
							currentVolume = 100;
						}

						final float result = currentVolume / 100f;

						try {
							if (mediaPlayer != null) {
								if (mediaPlayer.isPlaying()) {
									mediaPlayer.setVolume(result, result);
								}
							}
						} catch (Exception e) {
							timer.cancel();
							timer.purge();
						}

						if (currentVolume == 100) {
							timer.cancel();
							timer.purge();
						}
					}
				};

				timer.schedule(timerTask, 10, 10);
			}
		}
	}

	private void debugStuff() {

	}
}
