/*
 * Flies an animated Santa sprite across the scene on a plane attached to parent, over a two-day
 * window in the current year set by init(). start() builds the plane with its own texture and
 * material, and update() advances the animation and moves the plane along a velocity scaled by
 * deltaTime. Once the plane passes the left exit line it restarts on the right at a random height
 * and speed. end() queues the texture and material for removal and destroys the plane.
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

public class ChristmasSantaEvent extends TardisEvent {

    public static long START_TIME;
    public static long END_TIME;

    // Random suffix keeps the texture name unique
    private String appendToTex = (int) (Math.random()*10000) +"";

    private AnimatedImagePlane mainEventObject = null;
    /**
     * x = 25 is both where each pass starts and, negated, the exit line at -25; update() rewrites
     * y on every pass.
     */
    private Vector3 mainEventObjectInitialPosition = new Vector3(25.,5.,-5.);
    private Vector3 mainEventObjectInitialRotation = new Vector3(0.,0.,0.);
    private Vector3 mainEventObjectVelocity = new Vector3(-1.,0.,0.);
    /**
     * Scratch vector: the velocity is copied into it before scaling, so mainEventObjectVelocity
     * itself keeps its unscaled value.
     */
    private Vector3 tempVector3 = new Vector3();

    public ChristmasSantaEvent(Object3D mainEventObject, RajawaliScene scene, Renderer renderer)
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

    @Override
    public void init()
    {
        // Announce Santa visit for a full two days (Christmas Eve and Christmas day)
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // Set start date
        Calendar calendar = Calendar.getInstance();
        // Uses the current year, so in January the window lies ahead in the coming December.
        calendar.set(year, Calendar.DECEMBER, 24, 0, 0, 0);
        START_TIME = calendar.getTimeInMillis();

        // Set end date
        calendar.set(year, Calendar.DECEMBER, 25, 23, 59, 59);
        END_TIME = calendar.getTimeInMillis();
    }

    public void start()
    {
        if (hasStarted) { return; }

        Material mat = new Material();
        String id = "santatexture"+appendToTex;

        mainEventObject = new AnimatedImagePlane(4.f, 2.f, 1, 1, 1, 2+6);

        Texture santaTexture = new Texture(id, R.drawable.santa_3d_wallpaper);
        santaTexture.setMipmap(false);
        santaTexture.enableOffset(true);
        try {
            mat.addTexture(santaTexture);
        } catch (ATexture.TextureException e) {
            e.printStackTrace();
        }
        mat.setColorInfluence(0);
        mainEventObject.setMaterial(mat);
        mainEventObject.getPosition().setAll(mainEventObjectInitialPosition);
        mainEventObject.getRotation().setAll(mainEventObjectInitialRotation);
        // Marking the plane transparent lets the sprite's alpha show the background behind it.
        mainEventObject.setTransparent(true);
        parent.addChild(mainEventObject);
        super.start();
    }

    public void update(float deltaTime)
    {
        if (mainEventObject != null) {
            mainEventObject.animate(deltaTime);
            // For example, a velocity of (-1, 0, 0) and a deltaTime of 0.5 move the plane 0.5
            // units left.
            mainEventObject.getPosition().add(tempVector3.setAll(mainEventObjectVelocity).multiply(deltaTime));
            // Past x = -25 the plane goes back to x = 25 with y in [-2, 5), a horizontal speed in
            // (-2, -1] and an upward drift in [0, 0.5).
            if (mainEventObject.getPosition().x < -mainEventObjectInitialPosition.x) {
                mainEventObjectInitialPosition.y = Math.random()*7 - 2;
                mainEventObjectVelocity = new Vector3(-1 - Math.random(), Math.random()/2., 0);
                mainEventObject.getPosition().setAll(mainEventObjectInitialPosition);
            }
        }
    }

    public void end()
    {
        if (!hasStarted || hasEnded) {  return; }

        if (mainEventObject != null) {
            // Only the first texture is released, and the material is queued for removal only when
            // a texture exists.
            if (mainEventObject.getMaterial().getTextureList().size() > 0) {
                renderer.getTextureManager().taskRemove(mainEventObject.getMaterial().getTextureList().get(0));
                MaterialManager.getInstance().taskRemove(mainEventObject.getMaterial());
            }
            parent.removeChild(mainEventObject);
            // The plane is destroyed after it is detached, and then the reference is cleared so
            // later calls skip this block.
            mainEventObject.destroy();
            mainEventObject = null;
        }

        super.end();
    }

    public void destroy()
    {
        end();
    }

    @Override
    public String getPreferenceSetting()
    {
        // EventManager reads this key with a default of true.
        return "tardisChristmas2017Special";
    }
}
