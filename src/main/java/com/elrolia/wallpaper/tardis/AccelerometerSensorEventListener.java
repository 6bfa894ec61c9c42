/*
 * Turns accelerometer events into a throttled, filtered vector kept in mAccValues. onSensorChanged
 * acts only while tardisAccelerometer is true and only on accelerometer events. It drops events
 * that come within 100 ms of the last handled one. lowPassSensorFilter then updates running
 * gravity estimates and passes the results to setAccelerometerValues.
 */
package com.elrolia.wallpaper.tardis;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import rajawali.math.vector.Vector3;

public class AccelerometerSensorEventListener implements SensorEventListener
{
    public Vector3 mAccValues = new Vector3();
    /**
     * Running gravity estimates start at zero; only indices 0 and 1 are ever updated.
     */
    protected float[] mGravity = new float[3];
    protected final float ALPHA = 0.8f;
    protected final float ONE_MINUS_ALPHA = 0.2f;
    protected final int SENSITIVITY = 5;

    private long now;
    private long timeBetweenCalls;

    public long timeBetweenAccCalls = 1;
    /**
     * Starting at 1 makes the first event's interval huge, so that event always passes the 100 ms
     * check.
     */
    public long lastCallTime = 1;

    public boolean tardisAccelerometer = false;
    public boolean attached = false;

    public AccelerometerSensorEventListener() {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (tardisAccelerometer) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                now = System.currentTimeMillis();
                timeBetweenCalls = now - lastCallTime;

                // Ignore readings that arrive less than 100 ms after the last handled one
                if (timeBetweenCalls < 100) {
                    return;
                }

                timeBetweenAccCalls = timeBetweenCalls;
                lastCallTime = now;

                lowPassSensorFilter(event);

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    protected void lowPassSensorFilter(SensorEvent event) {
        try {
            mGravity[0] = ALPHA * mGravity[0] + ONE_MINUS_ALPHA * event.values[0];
            mGravity[1] = ALPHA * mGravity[1] + ONE_MINUS_ALPHA * event.values[1];
            // The axes are swapped: device y feeds the x argument. For example, from zero,
            // values[0]=10 gives mGravity[0]=2, so the y argument is 10-5*2=0.
            setAccelerometerValues(event.values[1] - SENSITIVITY * mGravity[1], event.values[0] - SENSITIVITY * mGravity[0], 0);
        } catch (Exception e) {}
    }

    public void setAccelerometerValues(float x, float y, float z) {
        this.mAccValues.setAll(-x, -y, -z);
    }
}
