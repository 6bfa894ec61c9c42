/*
 * Owns the list of seasonal events and drives them from the render loop. Each event is initialised
 * when it is registered. When a check has been scheduled, the next update() starts or ends every
 * event by its date window and its on/off preference. On every update() the events that are
 * running receive the frame time and any opacity change. A change to a preference that matches an
 * event's key schedules the next check.
 */
package com.elrolia.wallpaper.tardis.events;

import android.content.SharedPreferences;

import java.util.ArrayList;

public class EventManager {

    private final SharedPreferences preferences;
    private ArrayList<TardisEvent> events = new ArrayList<>();
    /**
     * Starts as true, so the first update() checks every registered event.
     */
    private boolean scheduledCheckForEvent = true;

    public EventManager(SharedPreferences sharedPreferences) {
        preferences = sharedPreferences;
    }

    public void registerEvent(TardisEvent event)
    {
        // init() runs before the event joins the list, so its date window is set before any check
        // reads it.
        event.init();
        events.add(event);
    }

    public void onTardisOpacityChanged(double opacity)
    {
        for (TardisEvent event: events) {
            if (event.hasStarted && !event.hasEnded) {
                event.onTardisOpacityChanged(opacity);
            }
        }
    }

    public void update(float dt)
    {
        // The date and preference checks run only when scheduled, not on every frame; a single
        // pass covers all the events.
        if (scheduledCheckForEvent) {
            for (TardisEvent event: events) {
                checkForEvent(event);
            }
            scheduledCheckForEvent = false;
        }

        for (TardisEvent event: events) {
            if (event.hasStarted && !event.hasEnded) {
                event.update(dt);
            }
        }
    }

    private void checkForEvent(TardisEvent event) {
        // Only run this event if its setting is enabled
        if (preferences.getBoolean(event.getPreferenceSetting(), true)) {

            // Start or end the event according to its dates
            if (event.shouldBeRunning() && !event.hasStarted) {
                event.start();
                // The flags are set here after the call, so they hold even when start() returned
                // early.
                event.hasStarted = true;
                event.hasEnded = false;
            } else if (event.shouldEnd() && event.hasStarted && !event.hasEnded) {
                event.end();
                event.hasStarted = false;
                event.hasEnded = true;
            }

        } else {

            // Setting has been turned off and the event has triggered
            if (!event.hasEnded && event.hasStarted) {
                event.end();
                event.hasStarted = false;
                event.hasEnded = true;
            }

        }
    }

    public void destroy()
    {
        for (TardisEvent event: events) {
            event.destroy();
        }
        // Each event's destroy() runs before the list is emptied.
        events.clear();
    }

    public void scheduleEventCheck()
    {
        scheduledCheckForEvent = true;
    }

    public boolean onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        for (TardisEvent event: events) {
            // Returns at the first match; the scheduled check then covers every event anyway.
            if (key.compareTo(event.getPreferenceSetting()) == 0) {
                scheduleEventCheck();
                return true;
            }
        }
        return false;
    }
}
