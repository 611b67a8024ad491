/*
 * Android service that hosts VLBinder: onCreate loads the UAPI_jni native library and only prints
 * any failure, and onBind builds a VLBinder with the service as its context.
 */
package com.telteren.speech.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class VLService extends Service {

	private VLBinder vlBinder;

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind creates a fresh binder, which starts its own asset copy and engine start
		// thread.
		vlBinder = new VLBinder(this);
		return vlBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("System.out.println","vlService.onCreate()...");
		  try {
	            System.out.println("begin initLibrary");
	            System.loadLibrary("UAPI_jni");
	            System.out.println("end initLibrary");
	        } catch (Throwable e1) {
	            e1.printStackTrace();
	        }
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return 3;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("System.out.println","vlService.onDestroy()...");
	}

	
}
