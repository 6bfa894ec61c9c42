/*
 * Shows a spinning journal model in the scene for one day in a year fixed in the code, using the
 * static START_TIME and END_TIME fields that init() sets. start() loads the model, maps its UVs
 * into a shared TextureAtlas region, and registers an endless rotation animation with the scene,
 * which keeps it turning while update() does nothing. end() stops and unregisters that animation
 * before it removes the model.
 */
package com.elrolia.wallpaper.tardis.events;

import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;
import com.elrolia.wallpaper.tardis.TextureAtlas;

import java.util.Calendar;

import rajawali.Object3D;
import rajawali.animation.Animation;
import rajawali.animation.RotateOnAxisAnimation;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;
import rajawali.scene.RajawaliScene;

public class ChristmasJournalEvent extends TardisEvent {

    public static long START_TIME;
    public static long END_TIME;

    private Object3D journalObj;
    /**
     * The model's material comes from this atlas, so the event owns no texture of its own.
     */
    private final TextureAtlas textureAtlas;
    private RotateOnAxisAnimation journalSpinAnim;

    public ChristmasJournalEvent(TextureAtlas textureAtlas, Object3D mainEventObject, RajawaliScene scene, Renderer renderer)
    {
        super(mainEventObject, scene, renderer);

        this.textureAtlas = textureAtlas;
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
        // Both bounds fall on the same day of a fixed year, so once that day is over
        // shouldEndStatic stays true.
        calendar.set(2021, Calendar.JANUARY, 1, 0, 0, 0);
        START_TIME = calendar.getTimeInMillis();
        calendar.set(2021, Calendar.JANUARY, 1, 23, 59, 59);
        END_TIME = calendar.getTimeInMillis();
    }

    public void start()
    {
        if (hasStarted) { return; }

        // Setup main object using a model

        try {
            LoaderOBJ objParser = new LoaderOBJ(renderer, R.raw.journal);
            objParser.parse();
            journalObj = objParser.getParsedObject();
        } catch (ParsingException e) {
            e.printStackTrace();
            return;
        }

        journalObj.setRotation(0, 10, 10);
        journalObj.setPosition(0.135, -0.475, 5.5);
        journalObj.setScale(0.5);

        // The UVs are remapped into the atlas region named "journal" so that the atlas's shared
        // material can be used on the next line.
        textureAtlas.remapObjectUvs(journalObj, "journal");
        journalObj.setMaterial(textureAtlas.getMaterial());
        scene.addChild(journalObj);

        // One full turn around renderer.leftAxis every 16000 ms, repeating forever; the scene
        // drives it, which is why update() is empty.
        journalSpinAnim = new RotateOnAxisAnimation(renderer.leftAxis, 0, 360);
        journalSpinAnim.setDurationMilliseconds(16000);
        journalSpinAnim.setRepeatMode(Animation.RepeatMode.INFINITE);
        journalSpinAnim.setTransformable3D(journalObj);
        scene.registerAnimation(journalSpinAnim);
        journalSpinAnim.play();

        super.start();
    }

    public void update(float deltaTime)
    {

    }

    public void end()
    {
        if (!hasStarted || hasEnded) {  return; }

        // If the model never loaded, end returns here without calling super.end().
        if (journalObj == null) { return; }

        // The animation is reset and unregistered before the model is removed, so the scene stops
        // driving it first.
        journalSpinAnim.reset();
        scene.unregisterAnimation(journalSpinAnim);

        // No texture or material is queued for removal, unlike the other events, because the
        // material came from textureAtlas.
        scene.removeChild(journalObj);

        journalSpinAnim = null;
        journalObj = null;

        super.end();
    }

    public void destroy()
    {
        end();
    }


    @Override
    public String getPreferenceSetting()
    {
        // NewYearsFireworksEvent uses the same key, so one setting controls both events.
        return "tardisNewYear2021Special";
    }
}
