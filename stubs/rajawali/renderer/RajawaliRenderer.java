// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.renderer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import rajawali.Camera;
import rajawali.materials.MaterialManager;
import rajawali.materials.textures.TextureManager;
import rajawali.scene.RajawaliScene;

/**
 * One scene and its camera. A surface builds the scene (initScene), each frame steps it by the
 * time since the last one, and a destroyed surface empties it. The wallpaper engine calls these
 * on the main thread in place of a GL thread.
 */
public class RajawaliRenderer {
	protected Context mContext;
	protected SharedPreferences preferences;
	protected double mFrameRate = 60;
	private final RajawaliScene mCurrentScene = new RajawaliScene();
	private final Camera mCurrentCamera = new Camera();
	private long mLastRender;

	public RajawaliRenderer(Context context) {
		mContext = context;
		TextureManager.getInstance().setContext(context);
	}

	public void setSharedPreferences(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public Context getContext() {
		return mContext;
	}

	public void setFrameRate(int frameRate) {
		mFrameRate = frameRate;
	}

	public double getFrameRate() {
		return mFrameRate;
	}

	public RajawaliScene getCurrentScene() {
		return mCurrentScene;
	}

	public Camera getCurrentCamera() {
		return mCurrentCamera;
	}

	public TextureManager getTextureManager() {
		return TextureManager.getInstance();
	}

	protected void initScene() {
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mLastRender = SystemClock.elapsedRealtime();
		initScene();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	public void onDrawFrame(GL10 glUnused) {
		long now = SystemClock.elapsedRealtime();
		mCurrentScene.render((now - mLastRender) / 1000.0);
		mLastRender = now;
	}

	public void onSurfaceDestroyed() {
		mCurrentScene.destroyScene();
		TextureManager.getInstance().reset();
		MaterialManager.getInstance().reset();
	}

	public void onTouchEvent(MotionEvent event) {
	}

	public void onVisibilityChanged(boolean visible) {
	}
}
