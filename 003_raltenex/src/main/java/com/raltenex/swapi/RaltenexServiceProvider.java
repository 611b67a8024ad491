/*
 * Builds one Wi-Fi UPnP service and shares it with the service client, the input service and the
 * player service it hands out. When given a context, the constructor creates a UpnpServiceImpl
 * whose router is an AndroidWifiSwitchableRouter subclass. That subclass's enable builds an inner
 * RouterImpl that passes each incoming datagram on only if UpnpUdpFilter accepts it. search,
 * connect and disconnect delegate to RaltenexServiceClient. The input and player services are
 * created on first request and the same instance is returned afterwards.
 */
package com.raltenex.swapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.raltenex.haier.tvrc.utils.upnp.RaltenexDeviceType;
import com.raltenex.upnp.UpnpUdpFilter;

import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.UpnpServiceImpl;
import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidWifiSwitchableRouter;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.model.message.header.UDADeviceTypeHeader;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.Router;
import org.teleal.cling.transport.RouterImpl;
import org.teleal.cling.transport.SwitchableRouterImpl;
import org.teleal.cling.transport.spi.InitializationException;

import skyworth.interfaces.IInputService;
import skyworth.interfaces.IPlayerService;
import skyworth.interfaces.IServiceProvider;

public class RaltenexServiceProvider implements IServiceProvider {

	private RaltenexServiceClient client;
	private UpnpService upnpService;

	// Remote control service
	private IInputService remoteCtrService = null;
	// file fly service
	private IPlayerService flileFlyService = null;

	public RaltenexServiceProvider(Context context) {

		// Without a context, neither the UPnP service nor the client is created, and both fields
		// stay null.
		if (context != null) {
			final WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			RaltenexDeviceType bdt = new RaltenexDeviceType("tvdevice");
			new UDADeviceTypeHeader(bdt);

			upnpService = new UpnpServiceImpl(
					createConfiguration(wifiManager), "tvdevice", "Skyworth",
					null, null) {

				// Overriding router creation makes the UPnP stack use the filtering router from
				// createRouter instead of its default one.
				@Override
				protected Router createRouter(ProtocolFactory protocolFactory,
						Registry registry) {
					AndroidWifiSwitchableRouter router = RaltenexServiceProvider.this.createRouter(
							getConfiguration(), protocolFactory, wifiManager,
							connectivityManager);
					return router;
				}

			};

			// The client shares this UPnP service, so discovery and connection use the same
			// filtered router.
			client = new RaltenexServiceClient("raltenex", upnpService, context);
		}
	}

	@Override
	public String getConnectedDevice() {
		return null;
	}

	@Override
	public void search(int ms, boolean connectedFirstly,
			IServiceListener l) {
		client.findSPs(ms, connectedFirstly, l);
	}

	@Override
	public void connect(String spId,int type) {
		client.connectSP(spId, type);
	}

	@Override
	public void disconnect() {
		client.disConnectSP();
	}

	@Override
	public IInputService getInputService() {
		// Built lazily on the shared UPnP service. Later calls return the same instance.
		if (remoteCtrService == null) {
			remoteCtrService = new RaltenexInputService(upnpService);
		}
		return remoteCtrService;
	}

	@Override
	public IPlayerService getPlayerService() {
		// The FileFlyService constructor adds a registry listener, so creating it once avoids
		// registering duplicate listeners.
		if (flileFlyService == null) {
			flileFlyService = new FileFlyService(upnpService);
		}
		return flileFlyService;
	}
	
	public ITvScreenService getTvScreenService() {
		return null;
	}
	
	
	private AndroidUpnpServiceConfiguration createConfiguration(
			WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	private AndroidWifiSwitchableRouter createRouter(
			UpnpServiceConfiguration configuration,
			ProtocolFactory protocolFactory, WifiManager wifiManager,
			ConnectivityManager connectivityManager) {
		return new AndroidWifiSwitchableRouter(configuration, protocolFactory,
				wifiManager, connectivityManager) {
			@Override
			public boolean enable() throws SwitchableRouterImpl.RouterLockAcquisitionException {
				// The write lock covers both the check and the creation, and the finally block
				// releases it even on an early return.
				lock(writeLock);
				try {

					// Returns false when a router already exists, so repeated enable calls keep
					// the current router.
					if (router != null)
						return false;
					// /////////自定义内容//////
					try {
						router = new RouterImpl(getConfiguration(),
								getProtocolFactory()) {

							@Override
							public void received(IncomingDatagramMessage msg) {
								// 数据包过滤方法 -start
								boolean isPass = UpnpUdpFilter.isPass(msg);
								if (isPass) {
									super.received(msg);
								}
								// 数据包过滤方法-- end
							}
						};

					} catch (InitializationException ex) {
						// On initialisation failure the router stays null, so a later enable call
						// can try again.
						handleStartFailure(ex);
						return false;
					}

				} finally {
					unlock(writeLock);
				}

				return true;
			}
		};
	}

}
