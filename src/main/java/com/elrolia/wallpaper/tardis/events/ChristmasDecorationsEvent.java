/*
 * Shows seasonal decorations around the object passed in as parent during a window that runs from
 * a start day in December to the last second of the following January. init() fills the static
 * START_TIME and END_TIME fields, which the shouldBeRunning and shouldEnd checks compare against
 * the current time. start() loads two OBJ models that share one texture: a lights model whose
 * rotation update() steps by 90 degrees, and a lit model that does not move. end() detaches both
 * models and queues their textures for removal, and onTardisOpacityChanged keeps both materials in
 * step with the opacity it is given.
 */
package com.elrolia.wallpaper.tardis.events;

import android.opengl.GLES20;

import com.elrolia.wallpaper.tardis.OpacityMaterial;
import com.elrolia.wallpaper.tardis.R;
import com.elrolia.wallpaper.tardis.Renderer;

import java.util.Calendar;

import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.Texture;
import rajawali.materials.textures.TextureManager;
import rajawali.math.vector.Vector3;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;
import rajawali.scene.RajawaliScene;

public class ChristmasDecorationsEvent extends TardisEvent {

    /**
     * Static, so every instance shares it and the last init() call sets it; before any init both
     * bounds are 0, which makes shouldBeRunningStatic false and shouldEndStatic true.
     */
    public static long START_TIME;
    public static long END_TIME;
    /**
     * Counts update() calls since the last rotation step and goes back to 0 at each step, so
     * between steps it runs from 0 to 4.
     */
    public int updateCount = 0;

    private int appendToTex;
    private Object3D TARDISDecorations;
    private Object3D TARDISDecorationsStatic;
    private OpacityMaterial decorationsMaterial;
    private OpacityMaterial decorationsStaticMaterial;

    public ChristmasDecorationsEvent(Object3D mainEventObject, RajawaliScene scene, Renderer renderer)
    {
        super(mainEventObject, scene, renderer);
        // Math.random() is in [0, 1), so the texture-name suffix is an integer from 0 to 9999.
        appendToTex = (int) (Math.random()*10000);
    }

    public static boolean shouldBeRunningStatic()
    {
        // Both comparisons are strict, so the exact start millisecond is outside the window and
        // END_TIME itself already counts as ended.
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

        // In January the season started in the previous year
        int doy = calendar.get(Calendar.DAY_OF_YEAR);
        int seasonStartYear = calendar.get(Calendar.YEAR);
        // Day-of-year values 1 to 31 are the January days; for example, day 20 of year Y gives a
        // window that starts in December of Y-1 and ends in January of Y, which includes today,
        // while day 340 gives a window that starts in December of Y.
        if (doy < 32) { seasonStartYear--; }

        // Set start date
        calendar.set(seasonStartYear, Calendar.DECEMBER, 1, 0, 0, 0);
        START_TIME = calendar.getTimeInMillis();

        // Set end date
        calendar.set(seasonStartYear + 1, Calendar.JANUARY, 31, 23, 59, 59);
        END_TIME = calendar.getTimeInMillis();
    }

    public void start()
    {
        // A second call does nothing, so the models are never loaded or attached twice.
        if (hasStarted) { return; }

        // Setup main object using a model
        try {
            LoaderOBJ objParser = new LoaderOBJ(renderer, R.raw.christmaslights);
            objParser.parse();
            TARDISDecorations = objParser.getParsedObject();
        } catch (ParsingException e) {
            e.printStackTrace();
            // If parsing fails, start returns before super.start() and adds nothing to parent.
            return;
        }
        TARDISDecorations.setScale(new Vector3(1.,1.,1.));

        decorationsMaterial = new OpacityMaterial();
        // This one texture object is also added to the static material further down, so both
        // models sample the same image.
        Texture decorationsTexture = new Texture("tardisDecorations"+appendToTex, R.drawable.christmas_decoration);
        try {
            decorationsMaterial.addTexture(decorationsTexture);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        // Colour influence 0 means the texture alone sets the colour.
        decorationsMaterial.setColorInfluence(0);
        TARDISDecorations.setMaterial(decorationsMaterial);
        TARDISDecorations.setBlendingEnabled(true);
        // Standard alpha blending lets the texture's alpha and the opacity set in
        // onTardisOpacityChanged show through.
        TARDISDecorations.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Starts at -90 degrees; update() adds 90 at each step.
        TARDISDecorations.setRotY(-90.);

        // Static decorations model
        try {
            LoaderOBJ objParser = new LoaderOBJ(renderer, R.raw.christmaswraith);
            objParser.parse();
            TARDISDecorationsStatic = objParser.getParsedObject();
        } catch (ParsingException e) {
            e.printStackTrace();
            // If this parse fails, the lights model is already built but has not been added to
            // parent, and start returns without calling super.start().
            return;
        }
        TARDISDecorationsStatic.setScale(new Vector3(1.,1.,1.));

        decorationsStaticMaterial = new OpacityMaterial();

        try {
            decorationsStaticMaterial.addTexture(decorationsTexture);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }

        decorationsStaticMaterial.setColorInfluence(0);
        // Only this model gets lighting with a Lambert diffuse method; the rotating lights stay
        // unlit.
        decorationsStaticMaterial.enableLighting(true);

        DiffuseMethod.Lambert diffuseMethod = new DiffuseMethod.Lambert();
        decorationsStaticMaterial.setDiffuseMethod(diffuseMethod);

        TARDISDecorationsStatic.setMaterial(decorationsStaticMaterial);
        TARDISDecorationsStatic.setBlendingEnabled(true);
        TARDISDecorationsStatic.setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        TARDISDecorationsStatic.setRotY(0.);

        // Both models are attached only after both have loaded.
        parent.addChild(TARDISDecorations);
        parent.addChild(TARDISDecorationsStatic);

        super.start();
    }

    public void update(float deltaTime)
    {
        updateCount++;

        // Steps once every fifth call, whatever deltaTime is, so the stepping speed follows the
        // frame rate.
        if (updateCount == 5) {
            double rotY = TARDISDecorations.getRotY() + 90.;
            // Only an exact sum of 360 wraps: from 270 the next step gives 360, which becomes 0.
            if (rotY == 360.) { rotY = 0.; }
            TARDISDecorations.setRotY(rotY);
            updateCount = 0;
        }
    }

    public void onTardisOpacityChanged(double newOpacity)
    {
        // The null checks cover opacity changes that arrive before start() or after destroy().
        if (decorationsMaterial != null) { decorationsMaterial.setOpacity((float) newOpacity); }
        if (decorationsStaticMaterial != null) { decorationsStaticMaterial.setOpacity((float) newOpacity); }
    }

    public void end()
    {
        if (!hasStarted || hasEnded) {  return; }

        Material mat = null;
        if (TARDISDecorations != null) {
            parent.removeChild(TARDISDecorations);
            mat = TARDISDecorations.getMaterial();
            // Takes index 0 until the list is empty, removing each texture from the material and
            // queueing it with the TextureManager.
            while (mat.getTextureList().size() > 0) {
                ATexture t = mat.getTextureList().get(0);
                mat.removeTexture(t);
                TextureManager.getInstance().taskRemove(t);
            }
            // Clearing the reference makes a later end() skip this block.
            TARDISDecorations = null;
        }

        if (TARDISDecorationsStatic != null) {
            parent.removeChild(TARDISDecorationsStatic);
            mat = TARDISDecorationsStatic.getMaterial();
            while (mat.getTextureList().size() > 0) {
                ATexture t = mat.getTextureList().get(0);
                mat.removeTexture(t);
                TextureManager.getInstance().taskRemove(t);
            }
            TARDISDecorationsStatic = null;
        }

        super.end();
    }

    public void destroy()
    {
        end();

        // The materials are dropped only after end(), so any later onTardisOpacityChanged call
        // does nothing.
        decorationsMaterial = null;
        decorationsStaticMaterial = null;
    }


    @Override
    public String getPreferenceSetting()
    {
        // EventManager reads this key with a default of true, so the event runs unless the setting
        // is turned off.
        return "tardisDecemberSpecial";
    }
}
