/*
 * While the service exists, listens for the screen turning on and then broadcasts
 * Define.DEVICE_RESEARCH_ACTION so that device search runs again. The receiver is registered in
 * onCreate and removed in onDestroy, so it lives exactly as long as the service; binding returns
 * null.
 */
package com.raltenex.haier.tvrc.utils.upnp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.raltenex.haier.constants.Define;

/**
 * 亮屏监听服务：屏幕点亮后通知 UPnP 服务重新搜索设备（亮屏广播只能动态注册）
 */
public class ScreenBroadcastService extends Service {

	private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				sendBroadcast(new Intent(Define.DEVICE_RESEARCH_ACTION));
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
