package com.elrolia.wallpaper.tardis;

import android.preference.PreferenceManager;

import rajawali.wallpaper.Wallpaper;

/**
 * The live wallpaper: each engine draws a new Renderer with the app's default settings.
 */
public class TardisWallpaperService extends Wallpaper {

	@Override
	public Engine onCreateEngine() {
		return new WallpaperEngine(PreferenceManager.getDefaultSharedPreferences(this), getBaseContext(), new Renderer(this), false);
	}
}
