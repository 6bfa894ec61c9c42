// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali;

/**
 * What the GPU can do. There is no GPU here: the maximum texture size is that of a common device.
 */
public class Capabilities {
	private static Capabilities instance;

	private int mMaxTextureSize = 4096;

	public static Capabilities getInstance() {
		if (instance == null) {
			instance = new Capabilities();
		}
		return instance;
	}

	public int getMaxTextureSize() {
		return mMaxTextureSize;
	}
}
