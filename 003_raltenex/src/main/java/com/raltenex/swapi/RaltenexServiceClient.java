/*
 * Finds UPnP devices of type "tvdevice" through the Cling registry, stores each one in
 * DeviceHelp.remoteCtrdeviceMap by name, and lets a caller select one. The constructor registers a
 * registry listener that adds found devices to that map and reports them through onNewSP. findSPs
 * sets that listener, removes all remote devices from the registry and sends a new search.
 * connectSP then selects a known device by name, or describes one built from an address carried in
 * the name.
 */
package com.raltenex.swapi;

import android.content.Context;

import com.raltenex.haier.tvrc.utils.upnp.RaltenexDeviceType;
import com.raltenex.upnp.DeviceHelp;
import com.raltenex.upnp.ManualDeviceRemoteDescriptor;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import org.teleal.cling.UpnpService;
import org.teleal.cling.binding.xml.DescriptorBindingException;
import org.teleal.cling.model.ValidationException;
import org.teleal.cling.model.message.header.UDADeviceTypeHeader;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.RemoteDeviceIdentity;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

import skyworth.interfaces.IServiceProvider;

public class RaltenexServiceClient {
	private IServiceProvider.IServiceListener scListener;
	private UpnpService upnpService;

	/**
	 * The listener is registered before any search, so devices answering a later findSPs reach the
	 * map. A null context skips starting the background service.
	 */
	public RaltenexServiceClient(String name,  UpnpService upnpService,final Context context) {
		this.upnpService = upnpService;
		upnpService.getRegistry().addListener(new TvDeviceRegistryListener());
		if(context != null)BackgroubService.startService(context);
	}

	/**
	 * 查找服务
	 * */
	protected void findSPs(int timeout, boolean connectFirst,
			IServiceProvider.IServiceListener listener) {
		// connectSP reports connections through this listener, so it must be set here before a
		// connection can be reported.
		scListener = listener;

		// 先去除设备列表
		upnpService.getRegistry().removeAllRemoteDevices();
	
		// 重新查询广播
		RaltenexDeviceType udaType = new RaltenexDeviceType("tvdevice");
			// Returns right after sending the search; devices answer later through
			// TvDeviceRegistryListener.
			upnpService.getControlPoint().search(
					new UDADeviceTypeHeader(udaType));
	}

	/**
	 * 断开连接
	 * */
	public void disConnectSP() {
		if(scListener != null)scListener.onDisconnected();
	}

	/**
	 * 连接服务
	 * 
	 * @param spName
	 *            在 onNewSP 回调的名称，或含 IP 地址的 "名称:IP" 形式
	 * @return boolean true为成功，否则为失败
	 * */
	public boolean connectSP(String spName, int timeout) {
		
	    boolean bRet=false;
	    // On a map hit, the device becomes the selected one at once and onConnected is reported,
	    // without contacting the device.
	    final Device connectDevice = DeviceHelp.remoteCtrdeviceMap.get(spName);
	    
		if (connectDevice != null) {
			bRet = true;
			DeviceHelp.onSelectedRemoteCrtDevice = connectDevice;
			if(scListener != null)scListener.onConnected(spName);
		} else {
			if(spName != null){
				// The name is split on ':' and only the second piece is used, as the host of the
				// descriptor URL on http port 49153 with path /TvDevice.xml. A name without ':'
				// makes the method return false.
				String[] vecStrings = spName.split(":");
				if(vecStrings.length>1){
				String ipString = vecStrings[1];
				try {
					// A random suffix from 0 to 999 gives the hand-built device an identifier
					// before its descriptor is read.
					UDN udn = new UDN("manualAddDevice:" + new Random().nextInt(1000));
					Integer maxAge = 1000;
					URL descriptorURL = new URL("http",ipString,49153,"/TvDevice.xml");
					InetSocketAddress mLocalAddress = new InetSocketAddress((InetAddress)null,0);
					RemoteDeviceIdentity rdIdentity = new RemoteDeviceIdentity(udn,maxAge,descriptorURL,null,mLocalAddress.getAddress());
					final RemoteDevice remoteDevice = new RemoteDevice(rdIdentity);
					
					try {
						ManualDeviceRemoteDescriptor descriptor = new ManualDeviceRemoteDescriptor(upnpService,remoteDevice);
						// Fetches and parses the descriptor. A null result or any exception leaves
						// bRet false.
						RemoteDevice retDevice = descriptor.describe();
						if(retDevice != null){
							// Stores the device under the full spName, so a later connectSP call
							// with the same string takes the map path.
							DeviceHelp.remoteCtrdeviceMap.put(spName,retDevice);
							DeviceHelp.onSelectedRemoteCrtDevice = retDevice;
							bRet = true;
							if(scListener != null)scListener.onConnected(spName);
						}
					} catch (DescriptorBindingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (ValidationException e) {
					System.out.println("Validation errors of device during discovery: " + ipString);
				}
			}
		}
		}
		
		return bRet;
	}

	public class TvDeviceRegistryListener extends DefaultRegistryListener {

    		@Override
    		public void remoteDeviceDiscoveryStarted(Registry registry,
    			RemoteDevice device) {
    		}

    		@Override
    		public void remoteDeviceDiscoveryFailed(Registry registry,
    			RemoteDevice device, Exception ex) {
                final RemoteDevice crtDevice = device;
                // Only "tvdevice" devices reach deviceRemoved, and its body is empty, so nothing
                // else changes.
                if ("tvdevice".equals(device.getType().getDisplayString())) {
			     deviceRemoved(crtDevice);
		      }
    		}

	   	   @Override
    		public void remoteDeviceAdded(Registry registry,final RemoteDevice device) { // 增加设备
    			deviceAdded(device, true);
    		}
	
    		@Override
    		public void remoteDeviceRemoved(Registry registry,final RemoteDevice device) { // 移除设备
    			// Removes the device from the registry; its entry in remoteCtrdeviceMap stays,
    			// because deviceRemoved does nothing.
    			if ("tvdevice".equals(device.getType().getDisplayString())) { 
    			      registry.removeDevice(device);
    				deviceRemoved(device);
    			}
    		}

    		/**
    		 * Keys the map by model description, so a second device with the same description
    		 * replaces the first. onNewSP receives that description, which connectSP accepts as
    		 * the name.
    		 */
    		public void deviceAdded(final Device device,boolean bGetAll) {
			if (device!=null && "tvdevice".equals(device.getType().getDisplayString())) { 
			     String devicename = device.getDetails().getModelDetails().getModelDescription();
			     DeviceHelp.remoteCtrdeviceMap.put(devicename,device);
			     if(scListener!=null) 
			     		scListener.onNewSP(devicename);
	               }
	        }

	        public void deviceRemoved(final Device device) {
	    }
	}
}
