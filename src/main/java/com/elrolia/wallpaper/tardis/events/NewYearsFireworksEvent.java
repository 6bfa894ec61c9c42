/*
 * Plays an animated fireworks sprite on a plane attached to parent, over the whole of one January
 * 1. init() picks today if today is that day and next year's otherwise. Each time the sprite's
 * animation loops, update() flips the plane's visibility and moves it to a new random spot, so
 * bursts appear every other cycle at changing places. end() detaches the plane, queues its texture
 * and material for removal, and destroys it.
 */
package com.elrolia.wallpaper.tardis.events;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;
import com.elrolia.wallpaper.tardis.animations.AnimatedImagePlane;

import java.util.Calendar;

import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.materials.MaterialManager;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.Texture;
import rajawali.math.vector.Vector3;
import rajawali.scene.RajawaliScene;

public class NewYearsFireworksEvent extends TardisEvent {

    public static long START_TIME;
    public static long END_TIME;

    // Random suffix keeps the texture name unique
    private String appendToTex = (int) (Math.random()*10000) +"";

    private AnimatedImagePlane mainEventObject = null;
    /**
     * Only the starting spot; update() replaces x and y each time the animation loops.
     */
    private Vector3 mainEventObjectInitialPosition = new Vector3(0.,7.,-5.);

    public NewYearsFireworksEvent(Object3D mainEventObject, RajawaliScene scene, Renderer renderer)
    {
        super(mainEventObject, scene, renderer);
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

    public void start()
    {
        if (hasStarted) { return; }

        Material mat = new Material();
        String id = "fireworkstexture"+appendToTex;

        mainEventObject = new AnimatedImagePlane(4.f, 4.f, 1, 1, 1, 2+6);
        // The sprite animation plays at 8 frames per second.
        mainEventObject.setFps(8.f);

        Texture fireworksTexture = new Texture(id, R.drawable.fireworks);
        fireworksTexture.setMipmap(false);
        fireworksTexture.enableOffset(true);
        try {
            mat.addTexture(fireworksTexture);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mat.setColorInfluence(0);

        mainEventObject.setMaterial(mat);
        mainEventObject.getPosition().setAll(mainEventObjectInitialPosition);
        mainEventObject.setTransparent(true);
        parent.addChild(mainEventObject);

        super.start();
    }

    public void init()
    {
        Calendar calendar = Calendar.getInstance();
        // Announce a new year is happening
        int yearOffset = 1;
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int year = calendar.get(Calendar.YEAR);

        // Day 1 is January 1, so an offset of 0 keeps the window on today. Any other day moves it to
        // next year's January 1; for example, day 200 gives the following January 1.
        if (day < 2) { yearOffset = 0; }

        // Set start date
        calendar = Calendar.getInstance();
        calendar.set(year + yearOffset, Calendar.JANUARY, 1, 0, 0, 0);
        START_TIME = calendar.getTimeInMillis();

        // Set end date
        calendar.set(year + yearOffset, Calendar.JANUARY, 1, 23, 59, 59);
        END_TIME = calendar.getTimeInMillis();
    }

    public void update(float deltaTime)
    {
        if (mainEventObject != null) {
            // hasJustReset marks a loop restart; flipping visibility there shows the fireworks on
            // alternate loops, each at a new spot with x in [-2, 2) and y in [0, 7).
            if (mainEventObject.hasJustReset) {
                mainEventObject.setVisible(!mainEventObject.isVisible());
                mainEventObjectInitialPosition.y = Math.random()*7;
                mainEventObjectInitialPosition.x = Math.random()*4 - 2;
                mainEventObject.getPosition().setAll(mainEventObjectInitialPosition);
            }
            // Animates after any repositioning, so the new loop starts at its new spot.
            mainEventObject.animate(deltaTime);
        }
    }

    public void end()
    {
        if (!hasStarted || hasEnded) {  return; }

        // start() sets mainEventObject before super.start(), so it is set whenever this line is
        // reached after a start.
        parent.removeChild(mainEventObject);

        // Only the first texture is released, and the material is queued for removal only when a
        // texture exists.
        if (mainEventObject.getMaterial().getTextureList().size() > 0) {
            renderer.getTextureManager().taskRemove(mainEventObject.getMaterial().getTextureList().get(0));
            MaterialManager.getInstance().taskRemove(mainEventObject.getMaterial());
        }

        mainEventObject.destroy();
        mainEventObject = null;

        super.end();
    }

    public void destroy()
    {
        end();
    }

    @Override
    public String getPreferenceSetting()
    {
        // ChristmasJournalEvent uses the same key, so one setting controls both events.
        return "tardisNewYear2021Special";
    }
}
