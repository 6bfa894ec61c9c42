/*
 * Tracks the same December-to-January season as the decorations event but adds nothing to the
 * scene. Its only effect is clearing four boolean floating-item preferences: in end() when a
 * started season closes, and in init() when it runs outside the season while any of them is still
 * set.
 */
package com.elrolia.wallpaper.tardis.events;

import android.content.SharedPreferences;

import com.elrolia.wallpaper.tardis.Renderer;

import java.util.Calendar;

import rajawali.Object3D;
import rajawali.scene.RajawaliScene;

public class ChristmasPresentsEvent extends TardisEvent {

    public static long START_TIME;
    public static long END_TIME;

    private final SharedPreferences preferences;

    public ChristmasPresentsEvent(SharedPreferences sharedPreferences, Object3D mainEventObject, RajawaliScene scene, Renderer renderer)
    {
        super(mainEventObject, scene, renderer);

        preferences = sharedPreferences;
    }

    public static boolean shouldBeRunningStatic()
    {
        return System.currentTimeMillis() > START_TIME && System.currentTimeMillis() < END_TIME;
    }

    public static boolean shouldEndStatic()
    {
        return System.currentTimeMillis() >= END_TIME;
    }

    @Override
    public boolean shouldBeRunning()
    {
        return shouldBeRunningStatic();
    }

    @Override
    public boolean shouldEnd()
    {
        return shouldEndStatic();
    }

    @Override
    public void init()
    {
        Calendar calendar = Calendar.getInstance();
        int seasonStartYear = calendar.get(Calendar.YEAR);

        int doy = calendar.get(Calendar.DAY_OF_YEAR);
        // As in the decorations event, days 1 to 31 are January, so the season began the year
        // before.
        if (doy < 32) { seasonStartYear--; }

        // A fresh instance; the set calls below overwrite every field they name.
        calendar = Calendar.getInstance();
        calendar.set(seasonStartYear, Calendar.DECEMBER, 1, 0, 0, 0);
        START_TIME = calendar.getTimeInMillis();
        calendar.set(seasonStartYear + 1, Calendar.JANUARY, 31, 23, 59, 59);
        END_TIME = calendar.getTimeInMillis();

        // Remove presents in case end wasn't called
        if (!shouldBeRunning()) {
            // The flags are read first, so an editor is opened only when at least one flag is set.
            if (hasPresentsActive()) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("floating_items_present_blue", false);
                editor.putBoolean("floating_items_present_green", false);
                editor.putBoolean("floating_items_present_silver", false);
                editor.putBoolean("floating_items_christmas_dalek", false);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
            }
        }
    }

    private boolean hasPresentsActive() {
        // True if any of the four flags is set; keys that are absent count as false.
        return preferences.getBoolean("floating_items_present_blue", false) ||
        preferences.getBoolean("floating_items_present_green", false) ||
        preferences.getBoolean("floating_items_present_silver", false) ||
                preferences.getBoolean("floating_items_christmas_dalek", false);
    }

    public void start()
    {
        // Starting only marks the event as started; there is nothing to load.
        if (hasStarted) { return; }

        super.start();
    }

    public void update(float deltaTime)
    { }

    public void end()
    {
        if (!hasStarted || hasEnded) {  return; }

        // These are the same four keys that init() clears.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("floating_items_present_blue", false);
        editor.putBoolean("floating_items_present_green", false);
        editor.putBoolean("floating_items_present_silver", false);
        editor.putBoolean("floating_items_christmas_dalek", false);
        editor.apply();

        super.end();
    }

    public void destroy()
    {
        // Defers to the base class instead of calling end(), so the flags are not cleared here.
        super.destroy();
    }


    @Override
    public String getPreferenceSetting()
    {
        // EventManager reads this key with a default of true.
        return "tardisChristmasPresentsUNUSED";
    }
}
