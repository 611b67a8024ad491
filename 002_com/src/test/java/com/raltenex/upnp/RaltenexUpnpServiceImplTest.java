/*
 * Starts RaltenexUpnpServiceImpl under Robolectric, binds to it and uses its registry and control
 * point to find a StandInTv by SSDP device-type search and invoke its VolumePlus action. The setup
 * starts the tv, points the SSDP system properties at the tv's loopback port, and marks Wi-Fi as
 * active and connected before the test creates the service. Discovery and the action result arrive
 * on other threads and are handed back through blocking queues with 10 s timeouts. The teardown
 * destroys the service, stops the tv and clears the properties.
 */
package com.raltenex.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.raltenex.haier.tvrc.utils.upnp.RaltenexDeviceType;
import com.raltenex.haier.yiping.constants.YiPingConstants;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.message.header.UDADeviceTypeHeader;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

import standin.tv.StandInTv;

/**
 * The mirroring app's UPnP service (the only one of the program's UPnP services that compiles so
 * far) finds the stand-in TV over SSDP and sends it a key as the program does: the TV's tvcontrol1
 * service by the program's own service id, the key's action, a control point callback.
 */
@RunWith(RobolectricTestRunner.class)
public class RaltenexUpnpServiceImplTest {
    private final StandInTv tv = new StandInTv(0, 0);
    /**
     * Stays null unless the test created the service; the teardown checks for this before
     * destroying it.
     */
    private ServiceController<RaltenexUpnpServiceImpl> controller;

    @Before
    public void startTheTvAndWifi() throws Exception {
        tv.start();
        System.setProperty("upnp.ssdp.address", "127.0.0.1");
        // Set before the service is built, so they are in place when it starts; the teardown
        // clears them so they do not carry into other tests.
        System.setProperty("upnp.ssdp.port", String.valueOf(tv.ssdpPort()));
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Both the Wi-Fi entry and the active network report a connected Wi-Fi connection.
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.destroy();
        }
        tv.stop();
        System.clearProperty("upnp.ssdp.address");
        System.clearProperty("upnp.ssdp.port");
    }

    @Test
    public void findsTheTvAndAKeyReachesIt() throws Exception {
        controller = Robolectric.buildService(RaltenexUpnpServiceImpl.class).create();
        // The binder returned by onBind is cast to RaltenexUpnpServices to reach the registry and
        // the control point.
        RaltenexUpnpServices upnp = (RaltenexUpnpServices) controller.get().onBind(new Intent());
        final BlockingQueue<RemoteDevice> found = new LinkedBlockingQueue<RemoteDevice>();
        // The listener is added before the search, so a reply that comes in quickly is not missed;
        // it runs off the test thread, hence the queue.
        upnp.getRegistry().addListener(new DefaultRegistryListener() {
            @Override
            public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
                found.add(device);
            }
        });

        // Searches only for devices of type tvdevice built through RaltenexDeviceType.
        upnp.getControlPoint().search(new UDADeviceTypeHeader(new RaltenexDeviceType("tvdevice")));
        // poll returns null after 10 s without a device, which the next assertion reports as no TV
        // found.
        RemoteDevice device = found.poll(10, TimeUnit.SECONDS);
        assertNotNull("no TV found", device);
        // The descriptor must come from the loopback address the tv answers on.
        assertEquals("127.0.0.1", device.getIdentity().getDescriptorURL().getHost());

        Service service = device.findService(YiPingConstants.serviceId);
        final BlockingQueue<String> result = new LinkedBlockingQueue<String>();
        // The call is asynchronous: success queues "success" and failure queues the default
        // message, so a failed call shows its reason in the assertion.
        upnp.getControlPoint().execute(new ActionCallback(new ActionInvocation(service.getAction("VolumePlus"))) {
            @Override
            public void success(ActionInvocation invocation) {
                result.add("success");
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                result.add(defaultMsg);
            }
        });
        assertEquals("success", result.poll(10, TimeUnit.SECONDS));
        // The tv must have recorded the same key the action named.
        assertEquals("VolumePlus", tv.lastKey());
    }
}
