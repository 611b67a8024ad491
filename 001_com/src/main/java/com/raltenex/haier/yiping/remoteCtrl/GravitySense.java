/*
 * Reads the accelerometer at the fastest rate the platform allows and passes readings to an
 * optional listener no more than about once every 100 ms. The constructor registers for sensor
 * events at once, so events arrive until unRegisterSensorListener is called. A listener set later
 * simply misses the earlier readings. Each reading is negated and has its first two axes swapped
 * before it is stored in one shared Point.
 */
package com.raltenex.haier.yiping.remoteCtrl;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class GravitySense implements SensorEventListener {
	// the tag for showing
	@SuppressWarnings("unused")
	private static final String TAG = "GravitySense";
	// the sensor manager to provide access to sensors
	private SensorManager mSensorManager = null;
	// receive and send sensor data
	private GravitySenseListener listener = null;
	// simplify data sending
	private GravitySenseListener.Point point = new GravitySenseListener.Point(0f, 0f, 0f);
	
	// sensor data
	private float x = 0f;
	private float y = 0f;
	private float z = 0f;
	// relate to data sending
	private long lastSendTime;
	
	
	/************* NONE-PRIVATE CONSTRUCTOR ******************/
	public GravitySense(Activity activity) {
		mSensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);

		registerListener();
	}
	
	
	/************************ PRIVATE FUNCTIONS **************************/
	
	private void registerListener() {
		mSensorManager.registerListener(this, mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	public void unRegisterSensorListener(){
		mSensorManager.unregisterListener(this);
	}
	
	public void setGravitySensorListener(GravitySenseListener listener) {		
		this.listener = listener;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long time = System.currentTimeMillis();
		// This is the throttle: with lastSendTime 1000, an event at 1050 is skipped because 1100 >
		// 1050, while an event at 1100 passes and becomes the new lastSendTime.
		if (lastSendTime + 100 > time)
			return;

		lastSendTime = time;

		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			// Device Y becomes x and device X becomes y, with all three negated. For example,
			// values (2, 9.8, 1) give x = -9.8, y = -2, z = -1.
			x = -event.values[1];
			y = -event.values[0];
			z = -event.values[2];
			// The shared point field is updated through set on each call rather than replaced by a
			// new object.
			if (this.listener != null)
				this.listener.gravitySenseListener(point.set(x, y, z),
						GravitySenseListener.TYPE.ACCELEROMETER);
			break;
		}
	}
}
