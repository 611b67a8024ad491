/*
 * Returns the host part of a UPnP device's address, or null when the device is null or is not a
 * RemoteDevice.
 */
package com.raltenex;

import java.net.URL;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;

public class Utils {
    public static String getDeviceIp(Device d) {
        String device_ip = null;
        if (d == null) {
            device_ip = null;
        } else if (d instanceof RemoteDevice) {
           RemoteDevice rd = (RemoteDevice) d;
            URL baseurl;
            if ( rd.getDetails() != null && rd.getDetails().getBaseURL() != null) {
                baseurl = rd.getDetails().getBaseURL();
                device_ip = baseurl.getHost();
            } else {
                // When the details carry no base URL, the host of the descriptor URL is used
                // instead.
                baseurl = rd.getIdentity().getDescriptorURL();
                device_ip = baseurl.getHost();
            }
        }
        return device_ip;

    }
}
