/*
 * Shows a pop-up list of discovered devices, lets the user refresh it by pulling, and records the
 * chosen device as the active target. The list comes from the main activity's list when that
 * activity is alive, otherwise from getDisplayList, which merges the device saved in
 * SharedPreferences with the shared displayDeviceMap. Each refresh broadcasts a search intent,
 * waits ten seconds on a background thread, then reloads the list on the UI thread. The connection
 * flag those reloads check is set only by DeviceListUpdate. A row click stores the selection in
 * DeviceDisplayHelp statics, persists it, sets UPnP service IDs, broadcasts SELECT_DEVICE_ACTION
 * and finishes.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.constants.Define;
import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.constants.TVRCConstant;
import com.raltenex.haier.filefly.music.FileFlyMusicListActivity;
import com.raltenex.haier.filefly.ui.activity.FileFlyVideoListActivity;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.RollCall.RollCall;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.adapter.DeviceNameEditAdapter;
import com.raltenex.haier.tvrc.ui.activity.view.DilogDevicesListView;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.ServiceId;

/**
 * 显示电视设备列表
 */
public class DialogDevicesActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Current list shown by the adapter; each refresh or broadcast replaces it with a freshly
	 * built list rather than editing it in place.
	 */
	private List<DeviceDisplay> deviceList;
	/**
	 * Source page from the "type" extra; a click uses it to clear the matching list activity's
	 * isDialog flag.
	 */
	private int type;
	/**
	 * Adapter index of the row chosen earlier in this activity instance, or -1 after a click on a
	 * device that cannot be connected; it starts at 0.
	 */
	private int item_no = 0;

	private DilogDevicesListView device_listview;
	private DeviceNameEditAdapter adapter;
	private DeviceListUpdate update;
	private LinearLayout layout_down;
	// 网络连接标志
	private boolean connection;
	// 手指触碰下拉布局的坐标
	private float top, down, left, right;
	// 有服务连接的封装
	private RaltenexUpnpServiceImpl mRaltenexUpnpServiceImpl;

	/**
	 * Created on the main thread during construction, so messages run on the UI thread; 514 is the
	 * code the pull-to-refresh task posts when Wi-Fi is off, because a toast cannot be shown from
	 * the background thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 514:
				Toast.makeText(DialogDevicesActivity.this, "请连接网络", Toast.LENGTH_SHORT)
						.show();

				break;
			}
		};
	};
	/**
	 * Current dragged bottom and top edges of layout_down, reset to the original bounds on each
	 * ACTION_DOWN.
	 */
	float move_bottom = 0;
	float move_top = 0;
	/*
	 * 下拉布局的触碰监控事件
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener() {

		float move_y = 0;

		public boolean onTouch(View v, MotionEvent event) {
			// move_y keeps the DOWN event Y, relative to the view, across calls of the gesture.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				top = layout_down.getTop();
				down = layout_down.getBottom();
				left = layout_down.getLeft();
				right = layout_down.getRight();
				move_bottom = down;
				move_top = top;
				move_y = event.getY();

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Offset of the finger from its DOWN position, added to both edges so the view
				// moves without resizing.
				float tempMove = event.getY() - move_y;
				move_bottom = move_bottom + tempMove;
				move_top = move_top + tempMove;
				// 拉大本身控件
				if (move_bottom > down) {
					layout_down.layout((int) left, (int) move_top, (int) right,
							(int) move_bottom);
				} else {
					move_bottom = down;
					move_top = top;
					layout_down.layout((int) left, (int) move_top, (int) right,
							(int) move_bottom);
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// Releasing the finger snaps the view back and starts one full search cycle.
				layout_down.layout((int) left, (int) top, (int) right,
						(int) down);
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// 搜索前，先将设备列表变为离线
							if (NewRemoteControlMainActivity.remoteControlMainActivity != null) {
								// Marking every listed device DISCONNECTED before searching means
								// only devices that answer within the wait period show as online
								// afterward.
								deviceList = NewRemoteControlMainActivity.remoteControlMainActivity
										.getDisplayList();
							} else {
								deviceList = getDisplayList();
							}
							int count = deviceList.size();
							for (int i = 0; i < count; i++) {
								deviceList
										.get(i)
										.setStatus(
												DeviceDisplay.Status.DISCONNECTED,
												false);
							}
							Intent sendIntent = new Intent("com.android.device.search");
							sendBroadcast(sendIntent);
							// The ten-second sleep gives devices time to respond to the search
							// broadcast before the list is rebuilt in onPostExecute.
							Thread.sleep(1000 * 10);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (NewRemoteControlMainActivity.remoteControlMainActivity != null) {
							deviceList = NewRemoteControlMainActivity.remoteControlMainActivity
									.getDisplayList();
						} else {
							deviceList = getDisplayList();
						}
						adapter.addDevices(deviceList);
						// With an empty result, a connected network simply hides the list. Without
						// a network, the last selected device is shown from history so the user
						// still sees it.
						if (adapter.getCount() == 0) {
							if (connection) {
								device_listview.setVisibility(View.GONE);
							} else {
								if (DeviceDisplayHelp.historySelectedDevice != null) {
									deviceList
											.add(DeviceDisplayHelp.historySelectedDevice);
								}
								adapter = new DeviceNameEditAdapter(deviceList);
								device_listview.setAdapter(adapter);

							}
						} else {
							device_listview.setVisibility(View.VISIBLE);
						}

						device_listview.onRefreshComplete();

					}
				}.execute(new Void[] { null, null, null });

			}

			return true;
		}
	};

	/**
	 * Sets up the window so outside touches reach onTouchEvent, registers the refresh receiver
	 * (unregistered in onDestroy), and fills the list. It also installs the pull-to-refresh task
	 * and marks the dialog as showing for NewRemoteControlMainActivity.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 窗口外的触摸事件不拦截，并可收到外部触摸通知
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.devicesdialog_layout);
		// 注册广播接收器
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Define.REFRESH_VIEW_DEVLIST);
		update = new DeviceListUpdate();
		registerReceiver(update, intentFilter);

		device_listview = (DilogDevicesListView) findViewById(R.id.devices_listview);
		layout_down = (LinearLayout) findViewById(R.id.layout_down);
		layout_down.setOnTouchListener(onTouch);

		// 来源页面：1 音乐列表，2 视频列表
		type = getIntent().getIntExtra("type", 0);

		// 设置数据源
		if (NewRemoteControlMainActivity.remoteControlMainActivity != null) {
			deviceList = NewRemoteControlMainActivity.remoteControlMainActivity
					.getDisplayList();
		} else {
			deviceList = getDisplayList();
		}
		// layout_down, the pull area, is hidden when devices are already listed and shown when the
		// list is empty.
		if ((deviceList != null && deviceList.size() > 0)) {
			adapter = new DeviceNameEditAdapter(deviceList);
			device_listview.setAdapter(adapter);
			layout_down.setVisibility(View.GONE);
		} else {
			deviceList = new ArrayList<DeviceDisplay>();
			adapter = new DeviceNameEditAdapter(deviceList);
			device_listview.setAdapter(adapter);
			layout_down.setVisibility(View.VISIBLE);
		}
		device_listview.setOnItemClickListener(this);
		//如果列表只有一个而且没有连接电视
		if (deviceList != null && (deviceList.size() == 1)
				&& !deviceList.get(0).isConnected()) {
			layout_down.setVisibility(View.VISIBLE);
		}

		// 列表下拉刷新
		device_listview.setonRefreshListener(new DilogDevicesListView.OnRefreshListener() {
			public void onRefresh() {
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// The search broadcast is sent from a separate thread, so the Wi-Fi
							// check and the wait below run at once.
							new Thread() {
								public void run() {
									Intent sendIntent = new Intent("com.android.device.search");
									sendBroadcast(sendIntent);
								}
							}.start();
							// The Wi-Fi result is also stored on DeviceDisplayHelp and
							// DilogDevicesListView statics, so other code can read the latest
							// state.
							DeviceDisplayHelp.isConnectStatus = NewRemoteControlMainActivity
									.isWifiConnected(DialogDevicesActivity.this);
							DilogDevicesListView.isWifiConnectStatus = DeviceDisplayHelp.isConnectStatus;
							if (DilogDevicesListView.isWifiConnectStatus) {
								Thread.sleep(1000 * 10);
							} else {
								Message mes = new Message();
								mes.what = 514;
								handler.sendMessage(mes);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (NewRemoteControlMainActivity.remoteControlMainActivity != null) {
							deviceList = NewRemoteControlMainActivity.remoteControlMainActivity
									.getDisplayList();
						} else {
							deviceList = getDisplayList();
						}
						adapter.addDevices(deviceList);
						if (adapter.getCount() == 0) {
							// With a network but no devices, the device still selected is kept in
							// the list under syncObject, so the user does not lose the active
							// target.
							if (connection) {
								synchronized (DeviceDisplayHelp.syncObject) {
									// 当处于无网络时，保存此时已经连接的设备(重要！！)
									if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
										deviceList.add(DeviceDisplayHelp
												.getOnSelectedDevice());
									}
								}
							} else {
								if (DeviceDisplayHelp.historySelectedDevice != null) {
									deviceList
											.add(DeviceDisplayHelp.historySelectedDevice);
								}
							}
							adapter = new DeviceNameEditAdapter(deviceList);
							device_listview.setAdapter(adapter);
						} else {
							device_listview.setVisibility(View.VISIBLE);
						}

						device_listview.onRefreshComplete();

					}
				}.execute(new Void[] { null, null, null });

			}
		});

		// Reset to false in onDestroy; the two calls bracket the activity's lifetime.
		NewRemoteControlMainActivity.deviceSelectIsShowing = true;

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page statistics; onPageStart and onResume must be paired with the calls in
		// onPause.
		MobclickAgent.onPageStart("DialogDevicesActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DialogDevicesActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Connects the clicked row unless it is offline or already active. The adapter index is the
	 * list position minus one, and the same offset is stored in item_no and
	 * TVRCConstant.CONNETC_FLAG.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int posstion,
			long id) {
		if (adapter.isNull() || deviceList.size() == 0) {
			return;
		}
		DeviceDisplay deviceDisplay = adapter.getSelectDevice(posstion - 1);

		if (deviceDisplay == null
				|| deviceDisplay.getStatus() == DeviceDisplay.Status.DISCONNECTED) {
			return;
		}
		// 如果已经连接该设备，提示已连接标志，否则不变化
		synchronized (DeviceDisplayHelp.syncObject) {
			// Devices are matched by IP, so choosing the current target again only shows a toast
			// and keeps the dialog open.
			if (DeviceDisplayHelp.getOnSelectedDevice() != null
					&& DeviceDisplayHelp.getOnSelectedDevice().getIp()
							.equals(deviceDisplay.getIp())) {
				Toast.makeText(this, "电视已连接！", Toast.LENGTH_SHORT).show();
				return;
			} else if (deviceDisplay.getStatus() != null
					&& (deviceDisplay.isConnected() || deviceDisplay
							.getSourcetype() == 2)) {//不管连接或者未连接都可以连接

				// In both branches the control version comes from the newly selected file-fly
				// device.
				boolean isTVDev = deviceDisplay.isTvDev();
				// A TV device becomes the control target, and its file-fly counterpart is looked
				// up by the same IP. For any other device the roles are swapped, so both
				// selections refer to one physical host.
				if (isTVDev) {// 保存当前选中的电视
					DeviceDisplayHelp.setOnSelectedDevice(deviceDisplay);
					DeviceDisplayHelp
							.setOnFileFlySelectedDevice(DeviceDisplayHelp
									.getOnlineDevice(deviceDisplay.getIp(), true));
					//填写控制协议，供电视遥控显示UI
					if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
						TVControlHolder.controlerVersion = DeviceDisplayHelp
								.getOnFileFlySelectedDevice().choseVersion();
					} else {
						TVControlHolder.controlerVersion = "";
					}
				} else {// 保存当前选中的其它设备
					DeviceDisplayHelp.setOnFileFlySelectedDevice(deviceDisplay);
					DeviceDisplayHelp.setOnSelectedDevice(DeviceDisplayHelp
							.getOnlineDevice(deviceDisplay.getIp(), false));
					//填写控制协议，供电视遥控显示UI
					if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
						TVControlHolder.controlerVersion = DeviceDisplayHelp
								.getOnFileFlySelectedDevice().choseVersion();
					} else {
						TVControlHolder.controlerVersion = "";
					}
				}
				// History keeps the control target, which the no-network paths add back to the
				// list.
				DeviceDisplayHelp.historySelectedDevice = DeviceDisplayHelp
						.getOnSelectedDevice();

				// 将选中的设备标记为已连接并更新设备表
				if (isTVDev) {
					// The map key is the host of the device's descriptor URL. The entry is
					// replaced by the selected object marked CONNECTED, so later lists show it as
					// connected.
					String ip = DeviceDisplayHelp.getOnSelectedDevice()
							.getDevice().getIdentity().getDescriptorURL()
							.getHost();
					DeviceDisplayHelp.getOnSelectedDevice().setStatus(
							DeviceDisplay.Status.CONNECTED, true);
					DeviceDisplayHelp.displayDeviceMap.put(ip,
							DeviceDisplayHelp.getOnSelectedDevice());
				} else {
					String ip = DeviceDisplayHelp
							.getOnFileFlySelectedDevice().getDevice()
							.getIdentity().getDescriptorURL().getHost();
					DeviceDisplayHelp.getOnFileFlySelectedDevice().setStatus(
							DeviceDisplay.Status.CONNECTED, true);
					DeviceDisplayHelp.displayDeviceMap.put(ip,
							DeviceDisplayHelp.getOnFileFlySelectedDevice());
				}
				
				// Prefs still hold the previous selection here, because the new one is saved
				// further below. This check therefore looks at the device chosen last time.
				DeviceDisplay preSelectDevice = getPreSelectDevice();

				// 若用户下拉获取列表，发现上一个设备已无法找到，则去除保存的上一个设备
				if (preSelectDevice != null) {
					DeviceDisplay oldSelDev = DeviceDisplayHelp.displayDeviceMap
							.get(preSelectDevice.getIp());
					if (oldSelDev != null
							&& oldSelDev.getStatus() == DeviceDisplay.Status.DISCONNECTED) {
						DeviceDisplayHelp.displayDeviceMap.remove(oldSelDev
								.getIp());
					}
				}

			} else {
				// 离线的设备没用保存
				item_no = -1;
				DeviceDisplayHelp.setOnSelectedDevice(null);
				TVControlHolder.controlerVersion = "other";
				return;
			}

			// 音乐播放时
			if (type == 1) {
				FileFlyMusicListActivity.isDialog = false;
			} else if (type == 2) {// 视频列表页
				FileFlyVideoListActivity.isDialog = false;
			}

			// 选中恢复原样
			if (item_no > 0 && item_no != posstion - 1) { // 将之前选中的设置为默认值
				deviceList.get(item_no).setConnectFlag(
						getResources().getString(R.string.disconnected));
			}
			// 型号不包含801时，清除modeNumberezo标志
			if (!deviceDisplay.getModeNumber().contains("801")) {
				TVRCConstant.modeNumberezo = false;
			}
			// 保存挑选的设备id
			item_no = posstion - 1;
			// Both save methods write the same keys to the same "preDeviceIp" file, so when both
			// selections exist the file-fly device, written second, is what getPreSelectDevice
			// reads back.
			if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
				saveSelDevIntoSp();
				Tools.setServices(DeviceDisplayHelp.getOnSelectedDevice()
						.getDevice());
			}
			if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
				saveSelDevIntoSp_ff();
				setFileFlyServices(DeviceDisplayHelp.getOnFileFlySelectedDevice()
						.getDevice());
			}

			// 发送通知处理选中事件
			if (mRaltenexUpnpServiceImpl != null) {
				if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
					mRaltenexUpnpServiceImpl.sendNotification(DeviceDisplayHelp
							.getOnFileFlySelectedDevice().getNickname());
				}
			}

			TVRCConstant.CONNETC_FLAG = item_no;

			// Listeners learn of the new selection through this broadcast after all statics and
			// prefs are updated, and only then is the dialog closed.
			Intent intent = new Intent(Define.SELECT_DEVICE_ACTION);
			sendBroadcast(intent);
			finish();
		}
	}

	// 持续化上次选中的设备保存
	private void saveSelDevIntoSp() {
		try {
			synchronized (DeviceDisplayHelp.syncObject) {
				SharedPreferences preDeviceIps = getSharedPreferences(
						"preDeviceIp", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preDeviceIps.edit();
				editor.putString("preIp", DeviceDisplayHelp
						.getOnSelectedDevice().getIp());
				editor.putString("SerialNumber", DeviceDisplayHelp
						.getOnSelectedDevice().getSerialNumber());
				editor.putString("Nickname", DeviceDisplayHelp
						.getOnSelectedDevice().getNickname());
				editor.putString("DeviceName", DeviceDisplayHelp
						.getOnSelectedDevice().getDeviceName());
				editor.putInt("Port", DeviceDisplayHelp.getOnSelectedDevice()
						.getPort());
				editor.putLong("UpdateTime", DeviceDisplayHelp
						.getOnSelectedDevice().getUpdateTime());
				editor.putInt("Sourcetype", DeviceDisplayHelp
						.getOnSelectedDevice().getSourcetype());
				editor.putBoolean("isTVDev", DeviceDisplayHelp
						.getOnSelectedDevice().isTvDev());

				// commit writes synchronously, so the values are on disk before the activity
				// finishes.
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 持续化上次选中的设备保存
	private void saveSelDevIntoSp_ff() {
		try {
			synchronized (DeviceDisplayHelp.syncObject) {
				SharedPreferences preDeviceIps = getSharedPreferences(
						"preDeviceIp", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preDeviceIps.edit();
				editor.putString("preIp", DeviceDisplayHelp
						.getOnFileFlySelectedDevice().getIp());
				editor.putString(
						"SerialNumber",
						DeviceDisplayHelp.getOnFileFlySelectedDevice()
								.getSerialNumber());
				editor.putString("Nickname", DeviceDisplayHelp
						.getOnFileFlySelectedDevice().getNickname());
				editor.putString("DeviceName", DeviceDisplayHelp
						.getOnFileFlySelectedDevice().getDeviceName());
				editor.putInt("Port", DeviceDisplayHelp
						.getOnFileFlySelectedDevice().getPort());
				editor.putLong("UpdateTime", DeviceDisplayHelp
						.getOnFileFlySelectedDevice().getUpdateTime());
				editor.putInt("Sourcetype", DeviceDisplayHelp
						.getOnFileFlySelectedDevice().getSourcetype());
				editor.putBoolean("isTVDev", DeviceDisplayHelp
						.getOnFileFlySelectedDevice().isTvDev());

				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Value 4 is MotionEvent.ACTION_OUTSIDE, delivered because of FLAG_WATCH_OUTSIDE_TOUCH set in
	 * onCreate, so tapping outside the dialog closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (4 == event.getAction()) {
			finish();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 读取上次选中并保存的设备
	 */
	private DeviceDisplay getPreSelectDevice() {
		// An empty or missing "preIp" means nothing was saved, and null is returned. A restored
		// device is always DISCONNECTED and carries no RemoteDevice, and isTVDev is not read back.
		DeviceDisplay device = null;

		SharedPreferences preDeviceIps = getSharedPreferences("preDeviceIp",
				Context.MODE_PRIVATE);
		String ip = preDeviceIps.getString("preIp", "");
		if (!"".equals(ip)) {
			device = new DeviceDisplay();
			device.setIp(ip);
			device.setSerialNumber(preDeviceIps.getString("SerialNumber", ""));
			device.setNickname(preDeviceIps.getString("Nickname", ""));
			device.setDeviceName(preDeviceIps.getString("DeviceName", ""));
			device.setPort(preDeviceIps.getInt("Port", 0));
			device.setUpdateTime(preDeviceIps.getLong("UpdateTime", 0));
			device.setSourcetype(preDeviceIps.getInt("Sourcetype", 0));
			device.setStatus(DeviceDisplay.Status.DISCONNECTED, false);
		}

		return device;
	}

	/**
	 * 获取设备列表，保留上一次手动选中的设备
	 */
	public synchronized List<DeviceDisplay> getDisplayList() {
		// Puts the saved device first and then appends each map entry. A live entry with the saved
		// IP replaces the placeholder. Example: saved A, map yields B then A; the list goes [A
		// saved] → [A saved, B] → remove(0) → [B, A live].
		List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();

		boolean isExist = false;	//标识是否存在上次手动选择的设备
		String ip = null;	
		DeviceDisplay preSelectDevice = getPreSelectDevice();
		if(preSelectDevice != null){
			isExist = true;
			deviceList.add(preSelectDevice);
			ip = preSelectDevice.getIp();
		}

		Iterator<Map.Entry<String, DeviceDisplay>> iter = DeviceDisplayHelp.displayDeviceMap
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, DeviceDisplay> entry = iter.next();
			DeviceDisplay device = entry.getValue();
			if (!device.getIp().equals(ip) || !isExist) {
				deviceList.add(device);
			} else {//如果包含上次手动选择设备则替换
				deviceList.remove(0);
				deviceList.add(device);
			}
		}

		return deviceList;
	}

	/**
	 * Records the IDs of the control and mouse-input services found on the device, matching by
	 * substring of the service ID text; a device without them leaves the earlier values in
	 * TVRCConstant.
	 */
	private void setServices(RemoteDevice device) {
		RemoteService[] Services = device.getServices();
		for (int i = 0; i < Services.length; i++) {
			ServiceId id = Services[i].getServiceId();
			if (id.toString().contains("tvcontrol1")) {
				TVRCConstant.ServiceId_tvcontrol = id;
			} else if (id.toString().contains("TvMouseInput")) {
				TVRCConstant.ServiceId_TvMouseInput = id;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NewRemoteControlMainActivity.deviceSelectIsShowing = false;
		RollCall.clearRollCallList();
		unregisterReceiver(update);
	}

	/**
	 * 根据设备提供的服务设置文件飞屏使用的服务
	 * 
	 * @param device
	 */
	public static void setFileFlyServices(RemoteDevice device) {
		RemoteService[] Services = null;
		if (device.hasEmbeddedDevices()) {
			for (RemoteDevice d : device.getEmbeddedDevices()) {
				if (d.getType().getDisplayString().equals("MediaRenderer")) {
					Services = d.getServices();
					break;
				}
			}
		} else if (device.getType().getDisplayString()
				.equals("MediaRenderer") || device.getType().getDisplayString()
				.equals("tvdevice")) {
			FileFlyConstants.playActionEnable = true;
			System.out.println("-------------playActionEnable set to true!!!");
			Services = device.getServices();
		}

		if (Services != null) {
			ServiceId RalteNexRenderingControlExtensionId = null;
			ServiceId RalteNexConnectionManagerExtensionId = null;
			ServiceId HaierRenderingControlExtensionId = null;

			for (int i = 0; i < Services.length; i++) {
				ServiceId id = Services[i].getServiceId();
				// Services without an ID are skipped during classification.
				if (id == null) {
					continue;
				}
				if (id.toString().contains("RalteNexRenderingControlExtension")) {
					RalteNexRenderingControlExtensionId = id;
				} else if (id.toString().contains(
						"RalteNexConnectionManagerExtension")) {
					RalteNexConnectionManagerExtensionId = id;
				}
				else if (id.toString().contains(
						"HaierRenderingControlExtension")) {
					HaierRenderingControlExtensionId = id;
				}
			}
			// 服务优先级：BaBao扩展服务、Haier扩展服务、其它扩展服务
			if (RalteNexRenderingControlExtensionId != null
					&& RalteNexConnectionManagerExtensionId != null) {
				FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION = RalteNexRenderingControlExtensionId;
				FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION = RalteNexConnectionManagerExtensionId;
				FileFlyConstants.ServiceControlFlag = true;
				return;
			} else if (HaierRenderingControlExtensionId != null) {
				FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION_HAIER = HaierRenderingControlExtensionId;
				FileFlyConstants.ServiceControlFlag = false;
				return;
			}
			ServiceId id;
			// Fallback: any ID containing the generic names is taken, with the last match winning.
			// Example: only a RalteNex rendering ID present, without its manager, ends up here and
			// is stored as the generic rendering extension. Fields with no match keep their
			// previous static values.
			for (int i = 0; i < Services.length; i++) {
				id = Services[i].getServiceId();
				if (id.toString().contains("RenderingControlExtension")) {
					FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION = id;
				} else if (id.toString().contains(
						"ConnectionManagerExtension")) {
					FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION = id;
				}
			}
			if (FileFlyConstants.SERVICE_RENDERING_CONTROL_EXTENSION != null) {
				id = FileFlyConstants.SERCICE_CONNECTION_MANAGER_EXTENSION;
			}
		}
	}

	/**
	 * 设备列表刷新广播接收器
	 */
	class DeviceListUpdate extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (NewRemoteControlMainActivity.remoteControlMainActivity != null) {
				deviceList = NewRemoteControlMainActivity.remoteControlMainActivity
						.getDisplayList();
			} else {
				deviceList = getDisplayList();
			}
			// Size is taken before the history device may be appended, so the checks below reflect
			// only discovered and saved devices.
			final int size = deviceList.size();
			if (Define.REFRESH_VIEW_DEVLIST.equals(intent.getAction())) {
				// A missing extra counts as connected.
				boolean chakan = intent.getBooleanExtra("connectivity", true);
				connection = chakan;
				if (!chakan) {// 若无网络标识，设备列表加上本地缓存的设备
					if (DeviceDisplayHelp.historySelectedDevice != null) {
						deviceList.add(DeviceDisplayHelp.historySelectedDevice);
					}
					adapter = new DeviceNameEditAdapter(deviceList);
					device_listview.setAdapter(adapter);

				} else {
					// The pull area stays visible when the only entry is an unconnected device,
					// the same rule as in onCreate.
					if ((deviceList != null && size > 0)) {
						adapter.addDevices(deviceList);
						device_listview.setVisibility(View.VISIBLE);
						if (deviceList != null && (deviceList.size() == 1)
								&& !deviceList.get(0).isConnected()) {
							layout_down.setVisibility(View.VISIBLE);
						} else {
							layout_down.setVisibility(View.GONE);
						}
					} else {
						// With a network but no devices, the history device is shown if one
						// exists, and the pull area is always offered.
						if (DeviceDisplayHelp.historySelectedDevice != null) {
							if (DeviceDisplayHelp.historySelectedDevice != null) {
								deviceList
										.add(DeviceDisplayHelp.historySelectedDevice);
							}
							adapter = new DeviceNameEditAdapter(deviceList);
							device_listview.setAdapter(adapter);
							device_listview.setVisibility(View.VISIBLE);
						} else {
							device_listview.setVisibility(View.VISIBLE);
						}
						layout_down.setVisibility(View.VISIBLE);
					}

				}
			}

		}

	}
}
