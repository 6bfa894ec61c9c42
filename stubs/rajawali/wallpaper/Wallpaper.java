// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import rajawali.renderer.RajawaliRenderer;

/**
 * A live wallpaper whose engine hands its surface, touches and visibility to a renderer and,
 * while it is shown and has a surface, draws frames at the renderer's frame rate from the main
 * looper (there is no GL thread here). It keeps the last surface size: when it is shown again
 * while it has a surface, it calls the renderer's onSurfaceChanged with that size after
 * onVisibilityChanged(true), as a resumed GL surface does.
 */
public abstract class Wallpaper extends WallpaperService {
	protected class WallpaperEngine extends Engine {
		protected final RajawaliRenderer mRenderer;
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private boolean mVisible, mHidden, mHasSurface;
		private int mWidth, mHeight;

		private final Runnable mDrawFrame = new Runnable() {
			@Override
			public void run() {
				mRenderer.onDrawFrame(null);
				mHandler.postDelayed(this, (long) (1000 / mRenderer.getFrameRate()));
			}
		};

		public WallpaperEngine(SharedPreferences preferences, Context context, RajawaliRenderer renderer, boolean isTransparent) {
			mRenderer = renderer;
			renderer.setSharedPreferences(preferences);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mRenderer.onSurfaceCreated(null, null);
			mHasSurface = true;
			updateRendering();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mWidth = width;
			mHeight = height;
			mRenderer.onSurfaceChanged(null, width, height);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			mHasSurface = false;
			updateRendering();
			mRenderer.onSurfaceDestroyed();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			mRenderer.onTouchEvent(event);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			mRenderer.onVisibilityChanged(visible);
			if (visible && mHidden && mHasSurface) {
				mRenderer.onSurfaceChanged(null, mWidth, mHeight);
			}
			mHidden = !visible;
			updateRendering();
		}

		private void updateRendering() {
			mHandler.removeCallbacks(mDrawFrame);
			if (mVisible && mHasSurface) {
				mHandler.post(mDrawFrame);
			}
		}
	}
}
