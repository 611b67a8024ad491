/*
 * An Activity that shows the TV control layout, wires a TVControlHolder to it with this activity's
 * handler, and keeps a DeviceNameEditAdapter over the device list from DeviceDisplayHelp. A
 * broadcast receiver, registered in onCreate and removed in onDestroy, turns each
 * REFRESH_VIEW_DEVLIST broadcast into message 1 on the handler. onResume and onPause report page
 * views and time to Umeng analytics.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.constants.Define;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.adapter.DeviceNameEditAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TVControlActivity extends Activity{
	public static int MAXTOP = 0;
	public static int APPMAXTOP = 0;
	private DeviceNameEditAdapter adapter;
	private List<DeviceDisplay> deviceList;
	private UpdataDevice receiver;
	private TVControlHolder remoteControlMainHolder;	//TVCOntrolView 的辅助类
	/**
	 * Created as a field on the main thread, so messages run there; message 1 adds the freshly
	 * fetched list to the existing adapter, and any other message builds a new adapter.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {	//添加设备
				deviceList = DeviceDisplayHelp.getDeviceList();
				adapter.addDevices(deviceList);
			} else {
				deviceList = DeviceDisplayHelp.getDeviceList();
				if (null != deviceList && deviceList.size() > 0)
					adapter = new DeviceNameEditAdapter(deviceList);
				else {
					// A null or empty result is replaced by an empty list, so the adapter is never
					// given null.
					deviceList = new ArrayList<DeviceDisplay>();
					adapter = new DeviceNameEditAdapter(deviceList);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvcontrol_layout);
		IntentFilter intentFilter = new IntentFilter(Define.REFRESH_VIEW_DEVLIST);
		receiver = new UpdataDevice();
		registerReceiver(receiver, intentFilter);
		init_ui();
	}

	private void init_ui() {
		remoteControlMainHolder = new TVControlHolder(this, getWindow().getDecorView(), handler);
		remoteControlMainHolder.findView();
		remoteControlMainHolder.setListener();
		deviceList = DeviceDisplayHelp.getDeviceList();
		if ((deviceList != null) && (deviceList.size() > 0))
			adapter = new DeviceNameEditAdapter(deviceList);
		else {
			deviceList = new ArrayList<DeviceDisplay>();
			adapter = new DeviceNameEditAdapter(deviceList);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TVControlActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TVControlActivity"); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate so that it does not outlive the
		// activity.
		unregisterReceiver(receiver);
	}

	class UpdataDevice extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Define.REFRESH_VIEW_DEVLIST.equals(intent.getAction())) {
				handler.sendEmptyMessage(1);
			}
		}
	}
}
