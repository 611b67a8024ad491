/*
 * Keeps one process-wide set of DeviceDisplay entries as a static list plus a map keyed by serial
 * number. Adding an entry or replacing the list puts every list entry into the map again, while
 * deleteDevice and clear remove entries from both.
 */
package com.raltenex.haier.filefly.upnp.model;

import com.raltenex.haier.Parcelable.DeviceDisplay;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceDisplayHelp {
	
	private static List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();
	public static Map<String, DeviceDisplay> deviceMap = new HashMap<String, DeviceDisplay>();
	
	/**
	 * Puts each list entry into the map under its serial number without clearing the map first, so
	 * entries from a replaced list stay until clear or deleteDevice removes them.
	 */
	private static void refershDevice(){
		if(deviceList != null){
			for(DeviceDisplay ddevice : deviceList )	deviceMap.put(ddevice.getSerialNumber() , ddevice);
		}
	}
	
	public static List<DeviceDisplay> getDeviceList() {
		return deviceList;
	}
	
	public static void clear(){
		deviceMap.clear();
		deviceList.clear();
	}

	public static void setDeviceList(List<DeviceDisplay> tvdeviceList) {
		deviceList = tvdeviceList;
		refershDevice();
	}
	
	public static void addDevice(DeviceDisplay ddevice){
		deviceList.add(ddevice);
		refershDevice();
	}
	
	public static void deleteDevice(DeviceDisplay ddevice){
		deviceList.remove(ddevice);
		deviceMap.remove(ddevice.getSerialNumber() );
	}
	
	/**
	 * Orders entries by comparing their toString text, so an entry showing "Den" sorts before one
	 * showing "Hall".
	 */
	static final Comparator<DeviceDisplay> DISPLAY_COMPARATOR =
        	     new Comparator<DeviceDisplay>() {
            	     public int compare(DeviceDisplay d1, DeviceDisplay d2) {
                		 return d1.toString().compareTo(d2.toString());
            	     }
        	     };
	
}
