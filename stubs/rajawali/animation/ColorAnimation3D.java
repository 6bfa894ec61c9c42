// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.animation;

import rajawali.Object3D;

/**
 * Blends the colour of the object's material from one ARGB colour to another, channel by channel.
 */
public class ColorAnimation3D extends Animation3D {
	protected final int mFromColor, mToColor;

	public ColorAnimation3D(int fromColor, int toColor) {
		mFromColor = fromColor;
		mToColor = toColor;
	}

	@Override
	protected void applyTransformation() {
		int color = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int from = (mFromColor >>> shift) & 0xff, to = (mToColor >>> shift) & 0xff;
			color |= ((int) Math.round(from + (to - from) * mInterpolatedTime) & 0xff) << shift;
		}
		((Object3D) mTransformable3D).getMaterial().setColor(color);
	}
}
