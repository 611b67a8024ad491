/*
 * Android Service that hosts a Cling UPnP stack and tracks wifi state. onCreate reads the starting
 * wifi and network state, registers a receiver for wifi broadcasts, and builds the UpnpService
 * with a router that drops outgoing traffic while the static wifiConnected flag is false. The
 * receiver folds NETWORK_STATE and WIFI_STATE broadcasts into networkConnected and wifiEnabled.
 * Whenever their conjunction flips, it updates wifiConnected and notifies the listeners added
 * through the Binder. Clients bind to get that Binder, which exposes the stack, listener
 * registration and the device list.
 */
package com.raltenex.upnp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.yiping.wifi.WifiStatusChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidWifiSwitchableRouter;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.ModelUtil;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.spi.UpnpStream;

public class RaltenexUpnpServiceImpl extends Service {
	protected UpnpService upnpService;
	protected  Binder binder = new Binder();
	private WifiManager wifiManager = null;
	private ConnectivityManager connectivityManager = null;
	private List<WifiStatusChangeListener>  wifiStatusListeners = new  ArrayList<WifiStatusChangeListener>();
	private final Object mLock = new Object();
	private List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();
	/**
	 * Static, so every instance and the router subclass read the same flag. The code sets it true
	 * only while networkConnected and wifiEnabled both hold.
	 */
	public static boolean wifiConnected;
	/**
	 * Set to 1 when the network disconnects while wifi stays on, and to 2 when wifi is disabled.
	 * It stays 0 if neither has happened.
	 */
	private int wifiDisConnectedReason;
	private boolean networkConnected;
	private boolean wifiEnabled;

	private BroadcastReceiver wifiStausReceiver = new WifiStatusReceiver();
	@Override
	public void onCreate() {
		super.onCreate();
		wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// initWifiStatus runs before any client can have bound, so its publish reaches an empty
		// listener list. What it does do is seed the flags that the receiver compares against.
		initWifiStatus();
		registerWifiMonitor();
		// Overrides createRouter so the stack uses this service's wifi-gated router. Outside the
		// emulator, that router's connectivity receiver is registered here, and onDestroy must
		// unregister it.
		upnpService = new UpnpServiceImpl(createConfiguration(wifiManager)) {
            @Override
            protected Router createRouter(ProtocolFactory protocolFactory,
                                          Registry registry) {
                AndroidWifiSwitchableRouter router = RaltenexUpnpServiceImpl.this.createRouter(
                        getConfiguration(),
                        protocolFactory,
                        wifiManager,
                        connectivityManager
                );
                if (!ModelUtil.ANDROID_EMULATOR) {
                    registerReceiver(
                            router.getBroadcastReceiver(),
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                    );
                }
                return router;
            }
        };

	}

	@Override
	public void onDestroy() {
		// Mirrors the emulator check in onCreate, so only a receiver that was actually registered
		// is unregistered.
		if (!ModelUtil.ANDROID_EMULATOR) {
            unregisterReceiver(
                ((AndroidWifiSwitchableRouter) upnpService.getRouter())
                        .getBroadcastReceiver()
            );
        }
        upnpService.shutdown();
        if(wifiStausReceiver != null)
        	unregisterReceiver(wifiStausReceiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * onBind returns this Binder to every client. addWifiStatusListener and
	 * removeWifiStatusListener share mLock with publishWifiStatusChangeEvent, so the list is not
	 * changed while it is being iterated. getDeviceList returns the live list itself.
	 */
	protected class Binder extends android.os.Binder implements RaltenexUpnpServices {

		@Override
		public UpnpService get() {
			return upnpService;
		}

		@Override
		public UpnpServiceConfiguration getConfiguration() {
			return upnpService.getConfiguration();
		}

		@Override
		public Registry getRegistry() {
			return upnpService.getRegistry();
		}

		@Override
		public ControlPoint getControlPoint() {
			return upnpService.getControlPoint();
		}

		@Override
		public void addWifiStatusListener(WifiStatusChangeListener listener) {
			synchronized (mLock) {
				wifiStatusListeners.add(listener);
			}
		}

		@Override
		public void removeWifiStatusListener(WifiStatusChangeListener listener) {
			synchronized (mLock) {
				wifiStatusListeners.remove(listener);
			}
		}

		@Override
		public Collection<DeviceDisplay> getDeviceList() {
			return deviceList;
		}
	}

	private class WifiStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo ninfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
				// Only a change in connected state is acted on. A connection also marks wifi as
				// enabled, and a disconnection records reason 1.
				if(networkConnected != ninfo.isConnected()) {
					if(ninfo.isConnected()) {
						networkConnected = true;
						wifiEnabled = true;
					} else {
						networkConnected = false;
						wifiDisConnectedReason = 1;
					}
				}
			} else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
				// In-between states such as enabling or disabling are ignored, so only a settled
				// ENABLED or DISABLED updates the flags. Disabling also clears networkConnected
				// and records reason 2.
				if(state != WifiManager.WIFI_STATE_ENABLED && state != WifiManager.WIFI_STATE_DISABLED) {
					return;
				}
				if((state == WifiManager.WIFI_STATE_ENABLED) != wifiEnabled) {
					if(state == WifiManager.WIFI_STATE_ENABLED) {
						wifiEnabled = true;
					} else {
						wifiEnabled = false;
						networkConnected = false;
						wifiDisConnectedReason = 2;
					}
				}
			}
			// Listeners are told only when the combined state flips. For example, wifi becoming
			// enabled while the network is still connecting leaves the result false and sends no
			// event. The event comes once a NETWORK_STATE broadcast reports a connection and both
			// flags are true.
			if((networkConnected & wifiEnabled) != RaltenexUpnpServiceImpl.wifiConnected) {
				RaltenexUpnpServiceImpl.wifiConnected = networkConnected & wifiEnabled;
				publishWifiStatusChangeEvent();
			}
		}
	}

	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	// While wifi is down, outgoing traffic is dropped and listeners are notified instead
	protected AndroidWifiSwitchableRouter createRouter(
			UpnpServiceConfiguration configuration,
			ProtocolFactory protocolFactory,
			WifiManager wifiManager,
			ConnectivityManager connectivityManager) {
		return new AndroidWifiSwitchableRouter(configuration, protocolFactory, wifiManager, connectivityManager) {

			@Override
			public synchronized void send(OutgoingDatagramMessage msg) {
				if (RaltenexUpnpServiceImpl.wifiConnected)
					super.send(msg);
				else
					publishWifiStatusChangeEvent();
			}

			@Override
			public synchronized StreamResponseMessage send(StreamRequestMessage msg) {
				// While wifi is down, this returns null after notifying listeners, so callers get
				// no response message.
				StreamResponseMessage result = null;
				if (RaltenexUpnpServiceImpl.wifiConnected)
					result = super.send(msg);
				else
					publishWifiStatusChangeEvent();
				return result;
			}

			@Override
			public synchronized void broadcast(byte[] bytes) {
				if (RaltenexUpnpServiceImpl.wifiConnected)
					super.broadcast(bytes);
				else
					publishWifiStatusChangeEvent();
			}

			@Override
			public void received(final UpnpStream stream) {
				// Incoming streams run on the configuration's sync protocol executor and are not
				// gated by wifiConnected.
				getConfiguration().getSyncProtocolExecutor().execute(stream);
			}

		};
	}

	/**
	 * Called from the broadcast receiver and from router sends on other threads. Each listener
	 * receives onWifiConnected or onWifiDisConnected with the current reason, chosen from the
	 * static flag at call time. While wifi is down, every dropped send triggers another
	 * notification.
	 */
	public void publishWifiStatusChangeEvent() {
		synchronized (mLock) {
			for(WifiStatusChangeListener listener : wifiStatusListeners) {
				if(wifiConnected) {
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
	/**
	 * If wifi is off and the network is also down, the reason ends up as 2, because the
	 * wifiEnabled check comes first.
	 */
	private void initWifiStatus() {
		networkConnected = isNetworkConnected();
		wifiEnabled = wifiManager.isWifiEnabled();
		if(networkConnected && wifiEnabled) {
			wifiConnected = true;
		} else {
			wifiConnected = false;
			if(!wifiEnabled) {
				wifiDisConnectedReason = 2;
			} else if(!networkConnected) {
				wifiDisConnectedReason = 1;
			}
		}
		publishWifiStatusChangeEvent();
	}
	/**
	 * Any active connected network counts here, not only wifi. initWifiStatus checks wifiEnabled
	 * separately.
	 */
	private boolean isNetworkConnected() {
		if(connectivityManager != null) {
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if(activeNetwork != null && activeNetwork.getState() == NetworkInfo.State.CONNECTED ) {
				return true;
			}
		}
		return false;
	}
	public boolean isWifiConnected() {
		return RaltenexUpnpServiceImpl.wifiConnected;
	}
	public int getWifiDisConnectedReason() {
		return wifiDisConnectedReason;
	}

}
