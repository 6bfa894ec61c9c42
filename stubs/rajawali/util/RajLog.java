// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.util;

import android.util.Log;

public class RajLog {
	public static void e(String message) {
		Log.e("Rajawali", message);
	}
}
