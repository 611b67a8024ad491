/*
 * Turns accelerometer readings into calls on a GravitySenseListener. The constructor looks up the
 * SensorManager and registers this object at once at the fastest rate, so setGravitySensorListener
 * has to be called before the first reading arrives, and unRegisterSensorListener ends the feed.
 * Each reading is written into one shared Point and passed on with type ACCELEROMETER.
 */
package com.raltenex.remoteCtrl;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.raltenex.haier.yiping.remoteCtrl.GravitySenseListener;

public class GravitySense implements SensorEventListener {
    private SensorManager mSensorManager = null;
    private GravitySenseListener listener = null;
    /**
     * One Point is reused for every reading, so a listener that keeps this reference will see it
     * overwritten by the next event.
     */
    private GravitySenseListener.Point point = new GravitySenseListener.Point(0, 0, 0);

    public GravitySense(Activity activity) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        registerListener();
    }

    private void registerListener() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void unRegisterSensorListener() {
        mSensorManager.unregisterListener(this);
    }

    public void setGravitySensorListener(GravitySenseListener l) {
        listener = l;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // NULL is kept only for sensor types other than the accelerometer, and those events
        // produce no callback.
        GravitySenseListener.TYPE type = GravitySenseListener.TYPE.NULL;
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ACCELEROMETER :
            type = GravitySenseListener.TYPE.ACCELEROMETER;
            // x and y are swapped and negated to match the device orientation
            point.set(-event.values[1], -event.values[0], event.values[2]);
            listener.gravitySenseListener(point, type);
            break;
        }

    }

}
