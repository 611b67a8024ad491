/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

import org.teleal.cling.DefaultUpnpServiceConfiguration;

/** The configuration for a UPnP service on a phone's Wi-Fi. */
public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {
    protected final WifiManager wifiManager;

    public AndroidUpnpServiceConfiguration(WifiManager wifiManager) {
        // Only stores the manager; Cling's Android configuration also overrides several of the
        // default settings.
        this.wifiManager = wifiManager;
    }
}
