/*
 * Merges Cling's AndroidUpnpService with the Wi-Fi, media-render and media-server operations into
 * one interface, and adds a Handler, the discovered device list, the current device selection and
 * a device search filtered by UDA device type.
 */
package com.raltenex.haier.tvrc.utils.upnp;

import android.os.Handler;

import com.raltenex.haier.Parcelable.DeviceDisplay;

import java.util.Collection;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.message.header.UDADeviceTypeHeader;

public interface RaltenexUpnpServices  extends AndroidUpnpService,WifiService,MediaRenderService,MediaServerService{
  
      public Handler getHandler();
      public Collection<DeviceDisplay> getDeviceList();
      public DeviceDisplay getSelectedDevice();
      public void selectedDevice(DeviceDisplay device);
      public void searchDevice(UDADeviceTypeHeader udaDeviceTypeHeader );
      public void setHandler(Handler handler);
 
}
