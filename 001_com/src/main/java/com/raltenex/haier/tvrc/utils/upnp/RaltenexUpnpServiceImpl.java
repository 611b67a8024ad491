/*
 * Runs an Android Service that owns a Cling UPnP stack. It opens the DAO, registers receivers for
 * wifi state, widget and search actions, and input requests, and publishes a local device backed
 * by MobileService. Wifi broadcasts update the static wifiConnected flag, and a worker thread then
 * either rebuilds the stack or shuts it down and tells WifiStatusChangeListener instances. Binding
 * hands out a RaltenexUpnpServiceBinder and starts a keepalive loop that lasts while that binder
 * is current. Commands go through executeAction against the selected device; repeated failures
 * remove that device from the registry.
 */
package com.raltenex.haier.tvrc.utils.upnp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.constants.Define;
import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.constants.TVRCConstant;
import com.raltenex.haier.filefly.httpServer.HttpServer;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceBinder;
import com.raltenex.haier.text.ui.activity.MobileNoPageInputActivity;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.TvDeviceRegistryListener;
import com.raltenex.haier.tvrc.ui.activity.main.NewRemoteControlMainActivity;
import com.raltenex.haier.tvrc.utils.db.TvrcDao;
import com.raltenex.haier.widget.AppWidgetPD;
import com.raltenex.haier.widget.MobileService;
import com.raltenex.utils.Tools;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidWifiSwitchableRouter;
import org.teleal.cling.binding.LocalServiceBindingException;
import org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.DefaultServiceManager;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.message.header.UDADeviceTypeHeader;
import org.teleal.cling.model.meta.Action;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.ModelDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteService;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.InvalidValueException;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.UDADeviceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.spi.UpnpStream;

public class RaltenexUpnpServiceImpl extends Service {
	/**
	 * Assigned as the last step of onCreate, so it stays null until the receivers, the UPnP stack
	 * and the notification manager are all in place.
	 */
	public static RaltenexUpnpServiceImpl service = null;

	private NotificationManager mNM;
	/**
	 * Parameter types used to find startForeground(int, Notification) by reflection in initNotify.
	 */
	private static final Class[] mStartForegroundSignature = new Class[] { int.class, Notification.class };
	private Method mStartForeground;
	private Method mStopForeground;

	private WifiManager wifiManager = null;
	private ConnectivityManager connectivityManager = null;

	public TvrcDao tvrcDao;
	/**
	 * Static and shared: written by WifiStatusReceiver, and read by the router overrides to decide
	 * whether traffic goes out at all.
	 */
	public static boolean wifiConnected = false;
	/**
	 * Gate for sendNotification; while it is false, every notification request is ignored.
	 */
	public static boolean isAppExit = false;

	/**
	 * Only meaningful while wifiConnected is false; it keeps the last reason recorded even after
	 * the connection returns.
	 */
	private int wifiDisConnectedReason; // wifi no connected reason: 1 network not connected, 2 wifi disabled

	public static final String ACTION_FOREGROUND = "com.raltenex.haier.tvrc.manager.ForegroundService.FOREGROUND";

	/**
	 * The same list instance is handed to each binder in onBind, and publishWifiStatusChangeEvent
	 * walks it under mLock.
	 */
	private List<WifiStatusChangeListener> wifiStatusListeners = new ArrayList<WifiStatusChangeListener>();

	private final Object mLock = new Object();

	/**
	 * The identity of this reference is the keepalive loop's run condition: replacing it in onBind
	 * or nulling it in onDestroy ends the earlier loop.
	 */
	private volatile RaltenexUpnpServiceBinder raltenexUpnp = null;
	private BroadcastReceiver wifiStausReceiver;

	/**
	 * Combined with wifiEnabled by AND to derive wifiConnected.
	 */
	private boolean networkConnected = false;

	private boolean wifiEnabled = false;

	/**
	 * Set true on reconnect and false on disconnect. myWidgetreceiver also sets it true after
	 * reporting a network error, so that error is shown once per disconnect.
	 */
	private boolean iswificonnect = false;

	private Timer searchDevTimer;

	private List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();

	private UpnpService upnpService;
	private myWidgetreceiver myreceiver;
	private BroadcastReceiver handleReceiver;
	/**
	 * Count of consecutive action failures across all commands; reset to 0 on any success.
	 */
	private int errorNo = 0;
	/**
	 * 作为搜索设备结果的监听
	 */
	public TvDeviceRegistryListener registerListener = new TvDeviceRegistryListener(this) {

		@Override
		protected ArrayAdapter<DeviceDisplay> getListAdapter() {
			// The service has no list view, so no adapter is supplied; only the DAO is given to
			// the listener.
			return null;
		}

		@Override
		protected TvrcDao getDBManager() {
			// Read at call time, so the DAO opened in onCreate is returned even though this
			// listener is built during field initialisation.
			return tvrcDao;
		}

		@Override
		protected ArrayAdapter<DeviceDisplay> getfileFlyListAdapter() {
			return null;
		}

	};

	@Override
	public void onCreate() {
		// Order matters: the DAO must be open before registerListener joins the registry, and both
		// system managers must exist before createRouter uses them.
		super.onCreate();

		tvrcDao = new TvrcDao(this);
		tvrcDao.open();

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Both wifi actions are sticky broadcasts, so the receiver gets the current state soon
		// after registration.
		registerWifiMonitor();

		initUpnpServices();

		registerHandleMonitor();

		HttpServer.startHttpServer(8081, "/sdcard");
		initNotify();
		service = this;
	}

	/**
	 * If startForeground cannot be found, both reflective handles are cleared.
	 */
	private void initNotify() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		try {
			mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			mStartForeground = mStopForeground = null;
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Legacy entry point; it forwards a non-null intent the same way onStartCommand does.
		if (intent != null && !intent.equals("")) {
			handleCommand(intent);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleCommand(intent);
		// START_STICKY lets the system recreate the service with a null intent, which
		// handleCommand ignores.
		return START_STICKY;
	}

	/**
	 * Only ACTION_FOREGROUND is acted on. It posts the FileFly-selected device's nickname, or the
	 * disconnected text when nothing is selected.
	 */
	private void handleCommand(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (ACTION_FOREGROUND.equals(action)) {
			if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
				sendNotification(DeviceDisplayHelp.getOnFileFlySelectedDevice().getNickname());
			} else {
				sendNotification(getResources().getString(R.string.disconnected));
			}
		}
	}

	// 显示通知
	public void sendNotification(CharSequence charcher) {
		if (isAppExit == true) {
			// 通知图标id
			int icon = R.drawable.app_icon;
			// Uses notification id 0, so each call replaces the previous notification and
			// cancelNotification removes it.
			Notification notification = new Notification(icon, charcher, 0L);

			// 指定通知的标题、内容和intent
			Intent intent = new Intent(this, NewRemoteControlMainActivity.class);
			// Tapping the notification opens NewRemoteControlMainActivity.
			PendingIntent piIntent = PendingIntent.getActivity(this, 0, intent, 0);
			notification.setLatestEventInfo(this, getText(R.string.app_name), charcher, piIntent);
			mNM.notify(0, notification);
		}
	}

	// 取消通知显示
	public void cancelNotification() {
		mNM.cancel(0);
	}

	/**
	 * Unregisters any earlier receiver first, because initUpnpServices (which calls this) runs
	 * again on every wifi reconnect; without that step each broadcast would be handled once per
	 * registration.
	 */
	private void registerWidgetReceiver() {
		if (myreceiver != null) {
			this.unregisterReceiver(myreceiver);
		}
		myreceiver = new myWidgetreceiver();
		IntentFilter itfFilter = new IntentFilter();
		itfFilter.addAction(AppWidgetPD.action_off);
		itfFilter.addAction(AppWidgetPD.action_ch_up);
		itfFilter.addAction(AppWidgetPD.action_ch_down);
		itfFilter.addAction(AppWidgetPD.action_vol_down);
		itfFilter.addAction(AppWidgetPD.action_vol_up);
		itfFilter.addAction("com.android.device.search");
		itfFilter.addAction(Define.DEVICE_RESEARCH_ACTION);
		itfFilter.addAction(Define.SELECT_DEVICE_ACTION);
		this.registerReceiver(myreceiver, itfFilter);
	}

	private void initUpnpServices() {
		// The anonymous subclass swaps in the wifi-gated router built by createRouter, using this
		// service's managers.
		upnpService = new UpnpServiceImpl(createConfiguration(wifiManager)) {

			@Override
			protected Router createRouter(ProtocolFactory protocolFactory, Registry registry) {
				AndroidWifiSwitchableRouter router = RaltenexUpnpServiceImpl.this.createRouter(getConfiguration(),
						protocolFactory, RaltenexUpnpServiceImpl.this.wifiManager,
						RaltenexUpnpServiceImpl.this.connectivityManager);
				return router;
			}
		};

		try {
			// Clears local devices and then adds the freshly built one, so the registry holds
			// exactly one local device.
			upnpService.getRegistry().removeAllLocalDevices();
			upnpService.getRegistry().addDevice(createDevice());
			upnpService.getRegistry().addListener(registerListener);
			// Publishing the stack here is what lets myWidgetreceiver see it as available;
			// shutDownUpnp clears it again.
			RaltenexUpnpServiceBinder.upnpService = upnpService;

			// Kept inside the try: if createDevice throws, the widget receiver is not registered
			// on this pass.
			registerWidgetReceiver();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if (wifiStausReceiver != null) {
			unregisterReceiver(wifiStausReceiver);
		}
		if (myreceiver != null) {
			unregisterReceiver(myreceiver);
		}
		if (handleReceiver != null) {
			unregisterReceiver(handleReceiver);
		}

		stopSearchDevTimer();
		// Teardown order: receivers first so no new work arrives, then the search timer, the
		// foreground state and the UPnP stack.
		stopForeground(true);
		shutDownUpnp();
		raltenexUpnp = null;
		// Broadcasts SELECT_DEVICE_ACTION with extra "code" set to 1; this service's own widget
		// receiver is already unregistered, so only other receivers get it.
		Intent i = new Intent(Define.SELECT_DEVICE_ACTION);
		i.putExtra("code", 1);
		sendBroadcast(i);

	}

	private void shutDownUpnp() {
		// Cleared at once, before the background shutdown, so the widget receiver immediately
		// treats the stack as gone.
		RaltenexUpnpServiceBinder.upnpService = null;
		final UpnpService oldService = upnpService;
		// Shutdown runs on its own thread instead of the caller's.
		new Thread() {
			@Override
			public void run() {
				if (oldService != null) {
					try {
						// Listeners are detached before shutdown. The catch covers a listener
						// collection that does not allow clear.
						oldService.getRegistry().getListeners().clear();
					} catch (UnsupportedOperationException e) {
						e.printStackTrace();
					}
					oldService.shutdown();
					// Only clears the field if it still points at the stack being shut down, so a
					// stack built meanwhile by initUpnpServices is kept.
					if (upnpService == oldService) {
						upnpService = null;
					}
				}
			}
		}.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind creates a new binder around the current stack, which also ends any loop
		// started by an earlier bind.
		raltenexUpnp = new RaltenexUpnpServiceBinder(this.upnpService, wifiStatusListeners, deviceList);
		final RaltenexUpnpServiceBinder binder = raltenexUpnp;
		new Thread() {
			@Override
			public void run() {
				// The loop sleeps 3000 ms per pass. Starting at 1, time reaches 10 after nine
				// sleeps (about 27 s), a search fires if nothing is selected and time resets to 1,
				// so searches repeat about every 27 s. While a device is selected, time keeps
				// rising and the next multiple of 10 triggers the search.
				int time = 1;
				while (raltenexUpnp == binder) {
					if (FileFlyConstants.KEEPALIVE) {
						if (binder.getSelectedDevice() == null && time % 10 == 0) {
							MediaRenderType mediaType = new MediaRenderType("MediaRenderer");
							binder.searchDevice(new UDADeviceTypeHeader(mediaType));
							time = 1;
						}

						// ServiceControlFlag chooses which of the two binder keepalive calls runs
						// on every 3 s pass.
						if (FileFlyConstants.ServiceControlFlag) {
							binder.connectionAlive();
						} else {
							binder.connectionAliveHaier();
						}
					}

					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					time++;
				}
			}
		}.start();

		return raltenexUpnp;
	}

	/**
	 * Holds mLock while iterating. Listeners get onWifiConnected, or onWifiDisConnected with the
	 * stored reason, and this also fires on every message the router drops.
	 */
	public void publishWifiStatusChangeEvent() {
		synchronized (mLock) {
			for (WifiStatusChangeListener listener : wifiStatusListeners) {
				if (wifiConnected) {
					listener.onWifiConnected();
				} else {
					listener.onWifiDisConnected(wifiDisConnectedReason);
				}
			}
		}
	}

	/**
	 * Replaces any earlier wifi receiver before registering the new one.
	 */
	private void registerWifiMonitor() {

		if (wifiStausReceiver != null) {
			this.unregisterReceiver(wifiStausReceiver);
		}
		wifiStausReceiver = new WifiStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(wifiStausReceiver, intentFilter);
	}

	private class WifiStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				// Acts only when the connected state changes; a connected network also implies
				// wifi is enabled.
				if (networkConnected != networkInfo.isConnected()) {
					if (networkInfo.isConnected()) {
						networkConnected = true;
						wifiEnabled = true;
					} else {
						networkConnected = false;
						// network not connected
						wifiDisConnectedReason = 1;
					}
				}

			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int curWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

				// Intermediate states such as ENABLING, DISABLING and UNKNOWN are ignored.
				if (curWifiState == WifiManager.WIFI_STATE_ENABLED || curWifiState == WifiManager.WIFI_STATE_DISABLED) {

					if ((curWifiState == WifiManager.WIFI_STATE_ENABLED) != wifiEnabled) {
						if (curWifiState == WifiManager.WIFI_STATE_ENABLED) {
							wifiEnabled = true;
						} else {
							// Disabling wifi also forces networkConnected false, so the combined
							// flag drops at once.
							wifiEnabled = false;
							networkConnected = false;
							// wifi disabled
							wifiDisConnectedReason = 2;
						}
					}
				}

			}

			// Acts only when the AND changes. For example, wifi enabled plus network connected
			// gives true against a stored false, so the stack is rebuilt; wifi disabled later
			// gives false with reason 2.
			if ((networkConnected & wifiEnabled) != wifiConnected) {
				wifiConnected = networkConnected & wifiEnabled;
				// Worker thread; run reads wifiConnected when it starts, so it follows the newest
				// value.
				new Thread() {

					// Shuts down the old stack, then rebuilds it via initUpnpServices (new
					// registry entry, listener and widget receiver), searches at once and
					// schedules the timer search.
					public void onWifiConnected() {
						Log.e("wblWifi", "isWifiConnected");

						iswificonnect = true;
						if (upnpService != null) {
							upnpService.shutdown();
						}
						initUpnpServices();
						upnpSearchDev();
						startSearchDevTimer();
					}

					// Stops searching, tears down the stack, clears selections, then broadcasts so
					// views drop the device list with connectivity false.
					public void onWifiDisConnected() {
						iswificonnect = false;
						stopSearchDevTimer();
						shutDownUpnp();
						DeviceDisplayHelp.clear();
						sendBroadcast(new Intent(Define.SELECT_DEVICE_ACTION));
						sendBroadcast(new Intent(Define.REFRESH_VIEW_DEVLIST).putExtra("connectivity", false));
					}

					@Override
					public void run() {
						if (wifiConnected) {
							onWifiConnected();
						} else {
							onWifiDisConnected();
						}
					}

				}.start();
				// Runs on the receiver thread right after the worker starts, so listeners may hear
				// of the change before the stack is rebuilt.
				publishWifiStatusChangeEvent();
			}
		}
	}

	public boolean isWifiConnected() {
		return wifiConnected;
	}

	public int getWifiDisConnectedReason() {
		return wifiDisConnectedReason;
	}

	/**
	 * Protected factory so a subclass can supply a different configuration.
	 */
	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	protected AndroidWifiSwitchableRouter createRouter(UpnpServiceConfiguration configuration,
	                                                   ProtocolFactory protocolFactory, WifiManager wifiManager, ConnectivityManager connectivityManager) {
		return new AndroidWifiSwitchableRouter(configuration, protocolFactory, wifiManager, connectivityManager) {

			// Every outgoing path checks wifiConnected. When it is false the message is dropped
			// and listeners are notified again; the stream variant then returns null.
			@Override
			public synchronized void send(OutgoingDatagramMessage msg) {
				if (wifiConnected) {
					super.send(msg);
				} else {
					publishWifiStatusChangeEvent();
				}
			}

			@Override
			public synchronized StreamResponseMessage send(StreamRequestMessage msg) {
				if (wifiConnected) {
					return super.send(msg);
				} else {
					publishWifiStatusChangeEvent();
					return null;
				}
			}

			@Override
			public synchronized void broadcast(byte[] bytes) {
				if (wifiConnected) {
					super.broadcast(bytes);
				} else {
					publishWifiStatusChangeEvent();
				}
			}

			@Override
			public void received(UpnpStream upnpStream) {
				// protocolExecutor control is always executed in the
				// UpnpStream thread.
				getConfiguration().getSyncProtocolExecutor().execute(upnpStream);
			}

		};
	}

	/**
	 * Derives the flags from current system state. When both checks fail, wifi disabled (reason 2)
	 * takes priority over network not connected (reason 1).
	 */
	private void initWifiStatus() {
		networkConnected = isNetworkConnected();
		wifiEnabled = wifiManager.isWifiEnabled();
		if (networkConnected && wifiEnabled) {
			wifiConnected = true;
		} else {
			wifiConnected = false;
			if (!wifiEnabled) {
				wifiDisConnectedReason = 2;
			} else if (!networkConnected) {
				wifiDisConnectedReason = 1;
			}
		}
		publishWifiStatusChangeEvent();
	}

	/**
	 * Checks the active network of any type, not only wifi; false when the manager or the active
	 * info is missing.
	 */
	private boolean isNetworkConnected() {
		if (connectivityManager != null) {
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前网络是否连接
	 * 
	 * @param context
	 * @return true表示网络已连接，false表示网络未连接
	 */
	public static boolean isConnect(Context context) {
		// Any exception, such as a missing system service, yields false.
		try {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				NetworkInfo info = conn.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 给设备发送控制命令
	 * 
	 * @param btValue
	 *            必须为预设值
	 */
	public void pressButton(String btValue) {
		// The service id comes from TVRCConstant.ServiceId_tvcontrol, which setHandWritingServices
		// may overwrite. btValue must match an action name on that service.
		this.executeAction(upnpService, TVRCConstant.ServiceId_tvcontrol, btValue, null);
	}

	void executeAction(UpnpService upnpService, ServiceId id, String actionName, Map<String, Object> inputs) {
		try {
			// If no device is selected this lookup throws, and the catch at the end prints it. A
			// missing service or action quietly does nothing.
			org.teleal.cling.model.meta.Service tvControlService = this.getOnSelectedDeviceService(id);
			if (tvControlService != null) {
				Action action = tvControlService.getAction(actionName);
				if (action != null) {
					ActionInvocation setTargetInvocation = new SetTargetActionInvocation(tvControlService, action,
							inputs);
					// Execution is asynchronous; success and failure run later on a Cling thread.
					upnpService.getControlPoint().execute(new ActionCallback(setTargetInvocation) {

						@Override
						public void success(ActionInvocation invocation) {

							DeviceDisplayHelp.getOnSelectedDevice().getDevice();
							long time = System.currentTimeMillis();
							// Records the time of the last successful command and resets the
							// failure count.
							TVRCConstant.lastExecuteSuccessTime = time;
							errorNo = 0;

						}

						@Override
						public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
							// 如果出错，判断出错次数，入出错超过三次，则断开连接
							synchronized (DeviceDisplayHelp.syncObject) {
								if (DeviceDisplayHelp.getOnSelectedDevice().isConnected()) {
									errorNo++;
									if (errorNo < 3) {
										executeAction(upnpService, id, actionName, inputs);
									} else {
										boolean result = upnpService.getRegistry().removeDevice(
												DeviceDisplayHelp.getOnSelectedDevice().getDevice().getIdentity()
														.getUdn());
										if (result && !DeviceDisplayHelp.getOnSelectedDevice().isConnected()) {
											// The counter is reset only if the removal succeeded
											// and left the device disconnected.
											errorNo = 0;
										}
									}
								}
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 根据ServiceId获取当前所选中的设备的特定服务
	 * 
	 * @param serviceId
	 *            必须为预设值
	 */
	public org.teleal.cling.model.meta.Service getOnSelectedDeviceService(ServiceId serviceId) {
		// findService returns null when the device has no service with that id, which
		// executeAction treats as nothing to do.
		Device dev = DeviceDisplayHelp.getOnSelectedDevice().getDevice();
		return dev.findService(serviceId);
	}

	/**
	 * Copies each input onto the invocation; an InvalidValueException stops the copying, and the
	 * invocation keeps whatever inputs were already set.
	 */
	class SetTargetActionInvocation extends ActionInvocation {

		SetTargetActionInvocation(org.teleal.cling.model.meta.Service tvControlService, Action action,
				Map<String, Object> inputs) {
			super(action);
			try {
				if (inputs != null) {
					Set<String> keys = inputs.keySet();
					for (String key : keys) {
						setInput(key, inputs.get(key));
					}
				}
			} catch (InvalidValueException ex) {
				ex.printStackTrace();
			}
		}
	}

	// 创建主控设备(Std:私有协议控制设备)
	private LocalDevice createDevice() throws ValidationException, LocalServiceBindingException, IOException {
		// The UDN comes from Cling's uniqueSystemIdentifier with a fixed salt, so it is stable for
		// this host; 60 is the advertisement max age in seconds.
		DeviceIdentity identity = new DeviceIdentity(UDN.uniqueSystemIdentifier("Haier TV Mobile Device"),
				60);

		// Device type, customize this if you want.
		DeviceType type = new UDADeviceType("MobileDevice", 1);

		// Device details, friendly name is brand and model.
		DeviceDetails details = new DeviceDetails(Build.BRAND + ":" + Build.MODEL, new ManufacturerDetails("ACME"),
				new ModelDetails("Mobile Device", "Haier TV Control Mobile", "v1"));

		// The binder reads the UPnP metadata from MobileService's annotations, and
		// DefaultServiceManager creates the MobileService instance.
		LocalService<MobileService> SwitchPowerService = new AnnotationLocalServiceBinder().read(MobileService.class);
		SwitchPowerService.setManager(new DefaultServiceManager(SwitchPowerService, MobileService.class));

		return new LocalDevice(identity, type, details, SwitchPowerService);
	}

	/**
	 * Handles widget, search and selection broadcasts while holding DeviceDisplayHelp.syncObject.
	 */
	public class myWidgetreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			synchronized (DeviceDisplayHelp.syncObject) {
				String action = intent.getAction();
				// 判断是否连接upnp服务 网络是否已打开
				if (RaltenexUpnpServiceBinder.upnpService == null && !isConnect(RaltenexUpnpServiceImpl.this)) {
					if (iswificonnect == false) {
						iswificonnect = true;
						sendNotification(getResources().getString(R.string.disconnected));
						Toast.makeText(RaltenexUpnpServiceImpl.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				} else if (AppWidgetPD.action_off.equals(action)) {
					if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
						// Each button branch sends only if a device is selected; the string is the
						// action name on the control service.
						pressButton("Power");
					}
				} else if (AppWidgetPD.action_vol_down.equals(action)) {
					DeviceDisplayHelp.vibrate(getApplicationContext());
					if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
						pressButton("VolumeMinus");
					}
				} else if (AppWidgetPD.action_vol_up.equals(action)) {
					DeviceDisplayHelp.vibrate(getApplicationContext());
					if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
						pressButton("VolumePlus");
					}
				} else if (AppWidgetPD.action_ch_down.equals(action)) {
					DeviceDisplayHelp.vibrate(getApplicationContext());
					if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
						pressButton("ChannelMinus");
					}
				} else if (AppWidgetPD.action_ch_up.equals(action)) {
					DeviceDisplayHelp.vibrate(getApplicationContext());
					if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
						pressButton("ChannelPlus");
					}
				} else if ("com.android.device.search".equals(action)) {
					// Searches the tvdevice type on the receiver thread and MediaRenderer on a
					// separate thread.
					RaltenexDeviceType tvDeviceType = new RaltenexDeviceType("tvdevice");
					if (upnpService != null && upnpService.getControlPoint() != null) {
						upnpService.getControlPoint().search(new UDADeviceTypeHeader(tvDeviceType));
						new Thread() {
							@Override
							public void run() {
								MediaRenderType tvDeviceType = new MediaRenderType("MediaRenderer");
								upnpService.getControlPoint().search(new UDADeviceTypeHeader(tvDeviceType));
							}
						}.start();
					}
				} else if (Define.DEVICE_RESEARCH_ACTION.equals(action)) {
					Log.e("wifi", "wifi连接上搜索设备");
					RaltenexDeviceType tvDeviceType = new RaltenexDeviceType("tvdevice");
					// Captured into a final local so the thread searches the stack that existed at
					// broadcast time even if the field is replaced.
					final UpnpService searchService = upnpService;
					if (searchService != null && searchService.getControlPoint() != null) {
						searchService.getControlPoint().search(new UDADeviceTypeHeader(tvDeviceType));
						new Thread() {
							@Override
							public void run() {
								MediaRenderType tvDeviceType = new MediaRenderType("MediaRenderer");
								searchService.getControlPoint().search(new UDADeviceTypeHeader(tvDeviceType));
							}
						}.start();
					}
				} else if (Define.SELECT_DEVICE_ACTION.equals(intent.getAction())) {
					if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
						// Shows only the text before the first colon: "Living Room:TV" becomes
						// "Living Room", and a nickname without a colon is shown whole.
						String[] nickName = DeviceDisplayHelp.getOnFileFlySelectedDevice().getNickname().split(":");
						sendNotification(nickName[0]);
					} else {
						sendNotification(getResources().getString(R.string.disconnected));
					}
				}
			}
		}

	}

	/**
	 * Replaces any earlier receiver, then listens only for the input action.
	 */
	private void registerHandleMonitor() {
		if (handleReceiver != null) {
			this.unregisterReceiver(handleReceiver);
		}
		handleReceiver = new HandleReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.raltenex.haier.tvrc.utils.device.INPUT_ACTION");
		registerReceiver(handleReceiver, intentFilter);
	}

	/**
	 * A non-empty "ip" extra selects that device, marks it connected, records its service ids and
	 * opens the input activity. Any exception, including missing extras, is caught and printed.
	 */
	private class HandleReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("com.raltenex.haier.tvrc.utils.device.INPUT_ACTION".equals(action)) {
					String ip = Tools.convertNullToEmptyString(intent.getExtras().getString("ip"));
					if ("".equals(ip)) {
						Toast.makeText(getApplicationContext(), "没有设定电视信息!", Toast.LENGTH_LONG).show();
					} else {
						DeviceDisplayHelp.setSelectedDeviceByIp(ip);

						synchronized (DeviceDisplayHelp.syncObject) {
							DeviceDisplayHelp.getOnSelectedDevice().setConnectFlag(
									getResources().getString(R.string.connected));
							// 获取服务
							setHandWritingServices(DeviceDisplayHelp.getOnSelectedDevice()
									.getDevice());

							if (DeviceDisplayHelp.getOnSelectedDevice() != null
									&& DeviceDisplayHelp.getOnSelectedDevice().getIp().equals(ip)) {
								// Looks at the top activity of the most recent task to decide
								// whether to launch the input screen.
								ComponentName cn = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
										.getRunningTasks(1).get(0).topActivity;
								PackageManager pm = getPackageManager();
								PackageInfo info;
								info = pm.getPackageInfo(cn.getPackageName(), 0);
								// The input activity is skipped only when the foreground package
								// is the one named in this check.
								if (!"com.raltenex.haier.yiping".equals(info.packageName)) {
									Intent i = new Intent();
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i.setClass(getApplicationContext(), MobileNoPageInputActivity.class);
									startActivity(i);
								}else {
									Log.e("RaltenexUpnpServiceImpl", "当前移屏启动，启动则不调用输入法");
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Delay 0 with no period, so the task runs once. The timer stays non-null until
	 * stopSearchDevTimer, so later calls do nothing before that.
	 */
	private void startSearchDevTimer() {
		if (searchDevTimer == null) {
			searchDevTimer = new Timer();
			searchDevTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					upnpSearchDev();
				}
			}, 0L);

		}
	}

	private void stopSearchDevTimer() {
		if (searchDevTimer != null) {
			searchDevTimer.cancel();
			searchDevTimer = null;
		}
	}

	/**
	 * Sends two searches on the current stack: the tvdevice type first, then MediaRenderer.
	 */
	private void upnpSearchDev() {
		if (upnpService.getControlPoint() != null) {
			RaltenexDeviceType tvDeviceType = new RaltenexDeviceType("tvdevice");
			upnpService.getControlPoint().search(new UDADeviceTypeHeader(tvDeviceType));
			MediaRenderType mediaType = new MediaRenderType("MediaRenderer");
			upnpService.getControlPoint().search(new UDADeviceTypeHeader(mediaType));
		}
	}

	/**
	 * Matches service ids by substring and stores them in static TVRCConstant fields used by later
	 * commands; with several matches, the last one wins.
	 */
	private void setHandWritingServices(RemoteDevice dev) {
		RemoteService[] rs = dev.getServices();
		for (int i = 0; i < rs.length; i++) {
			ServiceId id = rs[i].getServiceId();
			if (id.toString().contains("tvcontrol1"))
				TVRCConstant.ServiceId_tvcontrol = id;
			else if (id.toString().contains("TvMouseInput"))
				TVRCConstant.ServiceId_TvMouseInput = id;
		}
	}
}
