// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.animation;

public interface IAnimationListener {
	void onAnimationEnd(Animation animation);

	void onAnimationRepeat(Animation animation);

	void onAnimationStart(Animation animation);

	void onAnimationUpdate(Animation animation, double interpolatedTime);
}
