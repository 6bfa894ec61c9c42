// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.animation;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

/**
 * A timed animation, stepped by its scene with each frame's time while it is playing. The delay
 * runs once before the first start; reset() makes the next play start again from the beginning.
 */
public abstract class Animation {
	public enum RepeatMode {
		NONE, INFINITE, REVERSE_INFINITE
	}

	protected enum State {
		IDLE, PLAYING, PAUSED, ENDED
	}

	protected final ArrayList<IAnimationListener> mAnimationListeners = new ArrayList<IAnimationListener>();
	protected long mDuration, mDelay;
	/** Seconds. */
	protected double mElapsedTime, mDelayCount;
	protected double mInterpolatedTime;
	protected Interpolator mInterpolator = new LinearInterpolator();
	protected RepeatMode mRepeatMode = RepeatMode.NONE;
	protected boolean mIsReversing, mIsStarted;
	protected State mState = State.IDLE;

	public void setDurationMilliseconds(long duration) {
		mDuration = duration;
	}

	public long getDurationMilliseconds() {
		return mDuration;
	}

	public void setDelayMilliseconds(long delay) {
		mDelay = delay;
	}

	public void setRepeatMode(RepeatMode repeatMode) {
		mRepeatMode = repeatMode;
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void registerListener(IAnimationListener listener) {
		mAnimationListeners.add(listener);
	}

	public void play() {
		mState = State.PLAYING;
	}

	public void pause() {
		mState = State.PAUSED;
	}

	public void reset() {
		mState = State.IDLE;
		mElapsedTime = 0;
		mDelayCount = 0;
		mIsStarted = false;
	}

	public boolean isPlaying() {
		return mState == State.PLAYING;
	}

	public boolean isEnded() {
		return mState == State.ENDED;
	}

	/**
	 * Advances a playing animation by deltaTime seconds.
	 */
	public void update(double deltaTime) {
		if (mState != State.PLAYING) {
			return;
		}

		if (mDelayCount < mDelay / 1000.0) {
			mDelayCount += deltaTime;
			return;
		}

		if (!mIsStarted) {
			mIsStarted = true;
			eventStart();
		}

		mElapsedTime += deltaTime;
		double duration = mDuration / 1000.0;
		double time = mInterpolator.getInterpolation((float) (duration > 0 ? Math.min(1, mElapsedTime / duration) : 1));
		mInterpolatedTime = mIsReversing ? 1 - time : time;

		applyTransformation();

		for (IAnimationListener listener : new ArrayList<IAnimationListener>(mAnimationListeners)) {
			listener.onAnimationUpdate(this, mInterpolatedTime);
		}

		if (mElapsedTime < duration || mState != State.PLAYING) {
			return;
		}

		if (mRepeatMode == RepeatMode.NONE) {
			mState = State.ENDED;
			for (IAnimationListener listener : new ArrayList<IAnimationListener>(mAnimationListeners)) {
				listener.onAnimationEnd(this);
			}
		} else {
			if (mRepeatMode == RepeatMode.REVERSE_INFINITE) {
				mIsReversing = !mIsReversing;
			}
			mElapsedTime = duration > 0 ? mElapsedTime % duration : 0;
			for (IAnimationListener listener : new ArrayList<IAnimationListener>(mAnimationListeners)) {
				listener.onAnimationRepeat(this);
			}
		}
	}

	protected void eventStart() {
		for (IAnimationListener listener : new ArrayList<IAnimationListener>(mAnimationListeners)) {
			listener.onAnimationStart(this);
		}
	}

	protected abstract void applyTransformation();
}
