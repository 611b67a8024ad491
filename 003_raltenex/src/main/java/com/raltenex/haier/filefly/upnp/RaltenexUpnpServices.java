/*
 * Combines Cling's Android service with the Wi-Fi, renderer and server interfaces, and adds device
 * discovery, selection and a Handler.
 */
package com.raltenex.haier.filefly.upnp;

import android.os.Handler;

import com.raltenex.haier.Parcelable.DeviceDisplay;

import java.util.Collection;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.message.header.UDADeviceTypeHeader;

public interface RaltenexUpnpServices extends AndroidUpnpService,
		WifiService, MediaRenderService, MediaServerService{
	/**
	 * The polling thread calls this with MediaRenderer while nothing is selected.
	 */
	void searchDevice(UDADeviceTypeHeader udaServiceType);

	DeviceDisplay getSelectedDevice();

	void selectedDevice(DeviceDisplay selectedDevice);

	Collection<DeviceDisplay> getDeviceList();

	Handler getHandler();

	void setHandler(Handler mHandler);
}
