package com.raltenex.upnp;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.yiping.wifi.WifiService;

import java.util.Collection;

import org.teleal.cling.android.AndroidUpnpService;

/**
 * The binder interface of RaltenexUpnpServiceImpl: Cling's AndroidUpnpService plus WifiService and
 * the device list.
 */
public interface RaltenexUpnpServices extends AndroidUpnpService, WifiService{
	 Collection<DeviceDisplay> getDeviceList();
}
