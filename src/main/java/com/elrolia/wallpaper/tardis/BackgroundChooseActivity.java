package com.elrolia.wallpaper.tardis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * The custom backgrounds the user picked, kept in the app's internal storage.
 */
public class BackgroundChooseActivity extends Activity {

	/**
	 * The background id in quality "hd" or "nonhd", saved as the file "background_<id>_<quality>.png";
	 * null when there is none.
	 */
	public static Bitmap loadFromInternalStorage(Context context, long id, String quality) {
		final File file = new File(context.getFilesDir(), "background_" + id + "_" + quality + ".png");

		if (!file.exists()) {
			return null;
		}

		return BitmapFactory.decodeFile(file.getPath());
	}
}
