/*
 * Tracks whether Wi-Fi is enabled and a network is connected, folds both into the static
 * wifiConnected flag, and tells registered listeners the result. onCreate takes one snapshot
 * through initWifiStatus and then registers WifiStatusReceiver. The receiver updates the two flags
 * and the disconnect reason from broadcasts, and publishes only when the combined flag flips.
 * Clients add and remove listeners through the Binder returned by onBind, and each access to the
 * listener list holds mLock. createRouter builds a UPnP router that sends traffic only while
 * wifiConnected is true.
 */
package com.raltenex.haier.yiping.wifi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidWifiSwitchableRouter;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.spi.UpnpStream;

/**
 * 开启监听wifi状态，主要功能是接口服务注册类
 * 
 * >第一次启动获取wifi状态 >在syncExec触发
 * 
 */
public class WifiImpl extends Service {

	// 当前网络状态
	private boolean networkConnected;

	// WIFI开启状态
	private boolean wifiEnabled;

	// 0 未初始化 1 网络 2 wifi状态
	private int wifiDisConnectedReason;

	// wifi管理对象
	private WifiManager wifiManager = null;

	// 连接管理对象
	private ConnectivityManager connectivityManager = null;

	/**
	 * Filled only through the Binder. publishWifiStatusChangeEvent walks it under mLock, so an add
	 * or remove from another thread waits until the current round of callbacks ends.
	 */
	private List<WifiStatusChangeListener> wifiStatusListeners = new ArrayList<WifiStatusChangeListener>();
	private final Object mLock = new Object();

	private BroadcastReceiver wifiStausReceiver = new WifiStatusReceiver();
	protected Binder binder = new Binder();

	/**
	 * Static, so one value is shared by every instance and read by the router overrides; it is set
	 * true only when networkConnected and wifiEnabled are both true.
	 */
	public static boolean wifiConnected = false;

	@Override
	public void onCreate() {
		super.onCreate();

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// The managers must be assigned first, because initWifiStatus calls
		// wifiManager.isWifiEnabled.
		initWifiStatus();
		registerWifiMonitor();
	}

	@Override
	public void onDestroy() {
		if (wifiStausReceiver != null) {
			unregisterReceiver(wifiStausReceiver);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Sends the current state rather than a change. Listeners get onWifiConnected when
	 * wifiConnected is true; otherwise they get onWifiDisConnected with the last reason: 1 for
	 * network lost, 2 for Wi-Fi off, or 0 if none was recorded.
	 */
	public void publishWifiStatusChangeEvent() {
		synchronized (mLock) {
			for (WifiStatusChangeListener l : wifiStatusListeners) {
				if (wifiConnected)
					l.onWifiConnected();
				else {
					l.onWifiDisConnected(wifiDisConnectedReason);
				}
			}
		}
	}

	/**
	 * Handed to bound clients; its own listener callbacks are empty, and add and remove lock the
	 * outer mLock so they cannot interleave with a publish.
	 */
	protected class Binder extends android.os.Binder implements WifiService,
			WifiStatusChangeListener {

		@Override
		public void onWifiConnected() {
		}

		@Override
		public void onWifiDisConnected(final int reason) {
		}

		@Override
		public void addWifiStatusListener(
				WifiStatusChangeListener wifiStatusListener) {
			synchronized (mLock) {
				wifiStatusListeners.add(wifiStatusListener);
			}
		}

		@Override
		public void removeWifiStatusListener(
				WifiStatusChangeListener wifiStatusListener) {
			synchronized (mLock) {
				wifiStatusListeners.remove(wifiStatusListener);
			}
		}
	}

	protected AndroidUpnpServiceConfiguration createConfiguration(
			WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	protected AndroidWifiSwitchableRouter createRouter(
			UpnpServiceConfiguration configuration,
			ProtocolFactory protocolFactory, WifiManager wifiManager,
			ConnectivityManager connectivityManager) {
		// Each send and broadcast checks the static wifiConnected first. While it is false, the
		// message is dropped and listeners are told the disconnected state again instead.
		return new AndroidWifiSwitchableRouter(configuration, protocolFactory,
				wifiManager, connectivityManager) {

			@Override
			public synchronized void send(OutgoingDatagramMessage msg) {
				if (wifiConnected)
					super.send(msg);
				else
					publishWifiStatusChangeEvent();
			}

			@Override
			public synchronized StreamResponseMessage send(
					StreamRequestMessage msg) {
				if (wifiConnected)
					return super.send(msg);
				else
					publishWifiStatusChangeEvent();
				// A stream request made while disconnected yields null, so callers of this router
				// must handle a null response.
				return null;
			}

			@Override
			public synchronized void broadcast(byte[] bytes) {
				if (wifiConnected)
					super.broadcast(bytes);
				else
					publishWifiStatusChangeEvent();
			}

			@Override
			public void received(UpnpStream stream) {
				getConfiguration().getSyncProtocolExecutor().execute(stream);
			}

		};
	}

	public boolean isWifiConnected() {
		// 网络与WiFi都正常
		return wifiConnected;
	}

	public int getWifiDisConnectedReason() {
		return wifiDisConnectedReason;
	}

	/**
	 * 初始化网络与WIFI状态
	 */

	private void initWifiStatus() {

		// Counts any active network in the CONNECTED state, not only Wi-Fi.
		this.networkConnected = isNetworkConnected();

		this.wifiEnabled = wifiManager.isWifiEnabled();

		if (this.networkConnected && this.wifiEnabled) {
			wifiConnected = true;
		} else {
			wifiConnected = false;
			// Wi-Fi off wins over no network: with both false the reason is 2.
			if (!wifiEnabled) {
				this.wifiDisConnectedReason = 2;
			} else if (!this.networkConnected) {
				this.wifiDisConnectedReason = 1;
			}
		}
		publishWifiStatusChangeEvent();
	}

	/**
	 * 网络是否连接，并返回
	 */
	private boolean isNetworkConnected() {
		if (connectivityManager != null) {
			NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
			return ni != null && ni.getState() == NetworkInfo.State.CONNECTED;
		}
		return false;
	}

	private class WifiStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo networkInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Reacts only to a change in connectivity; a connected Wi-Fi network implies Wi-Fi
				// is on, so both flags are set together.
				if (networkConnected != networkInfo.isConnected()) {
					if (networkInfo.isConnected()) {
						networkConnected = true;
						wifiEnabled = true;
					} else {
						networkConnected = false;
						wifiDisConnectedReason = 1;
					}
				}
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN);
				// Intermediate states such as enabling, disabling or unknown return early and
				// leave the flags and wifiConnected untouched.
				if (wifiState == WifiManager.WIFI_STATE_ENABLED
						|| wifiState == WifiManager.WIFI_STATE_DISABLED) {

					if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
						if (!wifiEnabled) {
							wifiEnabled = true;
						}
					} else {
						if (wifiEnabled) {
							wifiEnabled = false;
							// Turning Wi-Fi off also clears networkConnected, so turning it back
							// on keeps wifiConnected false until a network-state broadcast reports
							// a connection.
							networkConnected = false;
							wifiDisConnectedReason = 2;

						}
					}
				} else {
					return;
				}
			}
			// Republishes only on a flip. For example, Wi-Fi enabled while networkConnected is
			// still false gives false, and if wifiConnected was already false nothing is sent.
			boolean temp = networkConnected && wifiEnabled;
			if (temp != wifiConnected) {
				wifiConnected = temp;
				publishWifiStatusChangeEvent();
			}

		}
	}

	private void registerWifiMonitor() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(wifiStausReceiver, intentFilter);
	}

}
