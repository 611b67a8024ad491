/*
 * Android service that owns a Cling UPnP stack and tracks Wi-Fi state. Broadcast receivers keep
 * networkConnected and wifiEnabled current, and the static wifiConnected is true only when both
 * are. The router built here drops outgoing traffic and notifies listeners while that flag is
 * false. Each bind returns a new binder sharing this service's listener and device lists, plus a
 * thread that keeps renderer discovery and keepalives going.
 */
package com.raltenex.haier.filefly.upnp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.filefly.constants.FileFlyConstants;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidWifiSwitchableRouter;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.model.message.header.UDADeviceTypeHeader;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.spi.UpnpStream;

public class RaltenexUpnpServiceImpl extends Service {
	protected UpnpService upnpService;
	/**
	 * Static, so every instance and the router overrides share one value.
	 */
	public static boolean wifiConnected;
	private WifiManager wifiManager = null;
	private ConnectivityManager connectivityManager = null;
	/**
	 * Handed to every binder; publishWifiStatusChangeEvent iterates it while holding mLock.
	 */
	private List<WifiStatusChangeListener> wifiStatusListeners = new ArrayList<WifiStatusChangeListener>();
	private final Object mLock = new Object();
	/**
	 * Volatile because the polling thread reads it to decide whether its binder is still the
	 * current one.
	 */
	private volatile RaltenexUpnpServiceBinder raltenexUpnp = null;
	private List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();
	private BroadcastReceiver wifiStausReceiver = new WifiStatusReceiver();
	private boolean networkConnected;
	private boolean wifiEnabled;
	/**
	 * 1 means network disconnected, 2 means Wi-Fi disabled. It keeps its last value after
	 * reconnecting.
	 */
	private int wifiDisConnectedReason;

	@Override
	public void onCreate() {
		super.onCreate();
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		// Must follow the two getSystemService calls, since initWifiStatus reads both managers.
		initWifiStatus();
		registerWifiMonitor();
		upnpService = new UpnpServiceImpl(createConfiguration(wifiManager),
				"MediaRenderer",
				"Haier",
				FileFlyConstants.SERVICEID_FILTER, FileFlyConstants.IP_FILTER) {

			@Override
			protected Router createRouter(ProtocolFactory protocolFactory,
					Registry registry) {
				// Also registers the router's own connectivity receiver; onDestroy unregisters it
				// under the same emulator check.
				AndroidWifiSwitchableRouter router = RaltenexUpnpServiceImpl.this.createRouter(
						getConfiguration(), protocolFactory, wifiManager,
						connectivityManager);
				if (!ModelUtil.ANDROID_EMULATOR)
					RaltenexUpnpServiceImpl.this.registerReceiver(
							router.getBroadcastReceiver(), new IntentFilter(
									ConnectivityManager.CONNECTIVITY_ACTION));
				return router;
			}
		};
	}

	@Override
	public void onDestroy() {
		if (!ModelUtil.ANDROID_EMULATOR)
			this.unregisterReceiver(((AndroidWifiSwitchableRouter) upnpService
					.getRouter()).getBroadcastReceiver());

		// Ends the polling loop, whose condition compares this field to its own binder, after the
		// current sleep.
		raltenexUpnp = null;
		upnpService.shutdown();
		if (wifiStausReceiver != null)
			this.unregisterReceiver(wifiStausReceiver);

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind creates a new binder and starts another polling thread; the previous thread stops.
		raltenexUpnp = new RaltenexUpnpServiceBinder(upnpService, wifiStatusListeners,
				deviceList);
		// The thread compares by identity, so a later bind or onDestroy stops it.
		final RaltenexUpnpServiceBinder binder = raltenexUpnp;
		new Thread() {

			@Override
			public void run() {
				// Search runs when i reaches 10, then i resets to 1 and is incremented to 2.
				// Searches therefore repeat every 9 passes, about 27 seconds, while no device is
				// selected. If a device stays selected, i keeps growing and the next search waits
				// for the next multiple of 10.
				int i = 1;
				while (raltenexUpnp == binder) {
					// Sleep and counting continue even when keepalive is off.
					if (FileFlyConstants.KEEPALIVE) {
						if (binder.getSelectedDevice() == null && i % 10 == 0) {
							MediaRenderType mediaRenderType = new MediaRenderType(
									"MediaRenderer");
							binder.searchDevice(new UDADeviceTypeHeader(
									mediaRenderType));
							i = 1;
							Log.i("leiz",
									"raltenexUpnp.getSelectedDevice() == null: searchDevice again");
						}
						if (FileFlyConstants.ServiceControlFlag) {
							binder.connectionAlive();
						} else {
							binder.connectionAliveHaier();
						}
					}
					try {
						// An interrupt is only logged; the loop exits solely when raltenexUpnp
						// changes.
						sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					i++;
				}
			};
		}.start();
		return raltenexUpnp;
	}

	/**
	 * Called from the receiver and from router sends. Listener callbacks run on the caller's
	 * thread while mLock is held.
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

	private void registerWifiMonitor() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(wifiStausReceiver, filter);
	}

	protected AndroidUpnpServiceConfiguration createConfiguration(
			WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	protected AndroidWifiSwitchableRouter createRouter(
			UpnpServiceConfiguration configuration,
			ProtocolFactory protocolFactory, WifiManager wifiManager,
			ConnectivityManager connectivityManager) {
		// Subclass that sends and broadcasts only while wifiConnected is true.
		return new AndroidWifiSwitchableRouter(configuration, protocolFactory,
				wifiManager, connectivityManager) {
			@Override
			public synchronized void send(OutgoingDatagramMessage msg) {
				// While disconnected, the datagram is dropped and listeners are told the
				// disconnect reason.
				if (wifiConnected)
					super.send(msg);
				else {
					Log.e("leiz",
							"send OutgoingDatagramMessage: wifiConnected==false");
					publishWifiStatusChangeEvent();
				}
			}

			@Override
			public synchronized StreamResponseMessage send(
					StreamRequestMessage incomingRequest) {
				// While disconnected, this returns null without notifying listeners.
				if (wifiConnected)
					return super.send(incomingRequest);
				else
					Log.i("leiz",
							"send StreamRequestMessage: publishWifiStatusChangeEvent: wifiConnected==false");
				return null;
			}

			@Override
			public synchronized void broadcast(byte[] bytes) {
				if (wifiConnected)
					super.broadcast(bytes);
				else {
					Log.i("leiz", "broadcast: publishWifiStatusChangeEvent");
					publishWifiStatusChangeEvent();
				}
			}

			@Override
			public void received(UpnpStream upnpStream) {
				// Runs the incoming stream on the synchronous protocol executor
				getConfiguration().getSyncProtocolExecutor().execute(
						upnpStream);
			}
		};
	}

	/**
	 * Reads state from the system at creation. If Wi-Fi is disabled and the network is down,
	 * reason 2 is chosen over 1.
	 */
	private void initWifiStatus() {
		networkConnected = isNetworkConnected() ? true : false;
		wifiEnabled = wifiManager.isWifiEnabled() ? true : false;
		if (networkConnected && wifiEnabled)
			wifiConnected = true;
		else {
			wifiConnected = false;
			// reason 2: wifi disabled, reason 1: network disconnected
			if (!wifiEnabled)
				wifiDisConnectedReason = 2;
			else if (!networkConnected)
				wifiDisConnectedReason = 1;

		}
		publishWifiStatusChangeEvent();
	}

	/**
	 * Uses whatever network is active, not only Wi-Fi; a missing manager or missing active network
	 * gives false.
	 */
	private boolean isNetworkConnected() {
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null
					&& networkInfo.getState() == NetworkInfo.State.CONNECTED)
				return true;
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
				// Acts only on a change. Connecting also implies Wi-Fi is enabled.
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
				int wifiStatus = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN);
				// Ignores the transitional and unknown states.
				if (wifiStatus != WifiManager.WIFI_STATE_DISABLED
						&& wifiStatus != WifiManager.WIFI_STATE_ENABLED)
					return;
				if ((wifiStatus == WifiManager.WIFI_STATE_ENABLED) != wifiEnabled) {
					if (wifiStatus == WifiManager.WIFI_STATE_ENABLED) {
						wifiEnabled = true;

					} else {
						wifiEnabled = false;
						// Disabling Wi-Fi also marks the network as down.
						networkConnected = false;
						wifiDisConnectedReason = 2;
					}
				}
			}
			// Example: disabling Wi-Fi while connected flips wifiConnected from true to false and
			// publishes reason 2. Re-enabling alone publishes nothing, because networkConnected
			// stays false until a connected network state arrives.
			if ((networkConnected && wifiEnabled) != wifiConnected) {
				wifiConnected = (networkConnected && wifiEnabled) ? true : false;
				Log.i("leiz",
						"onReceive: publishWifiStatusChangeEvent: wifiConnected=="
								+ wifiConnected);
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

}
