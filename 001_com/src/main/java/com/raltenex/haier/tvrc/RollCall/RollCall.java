/*
 * Records each newly seen device in a shared static list and starts one RollCallTask for it with
 * the device's IP and port. A device already listed under both the same serial number and the same
 * IP starts nothing.
 */
package com.raltenex.haier.tvrc.RollCall;

import com.raltenex.haier.Parcelable.DeviceDisplay;

import java.util.ArrayList;
import java.util.List;

public class RollCall {
	
	public static List<DeviceDisplay> devList = new ArrayList<DeviceDisplay>();

	public static void rollCall(DeviceDisplay dev) {
		if(devList != null && devList.size() > 0) {
			for(DeviceDisplay item : devList) {
				if(item.getSerialNumber().equals(dev.getSerialNumber()) && item.getIp().equals(dev.getIp())) {
					return;
				}
			}
			devList.add(dev);
			RollCallTask rct = new RollCallTask(dev.getIp(), dev.getPort());
			rct.start();
		}else {
			devList.add(dev);
			RollCallTask rct = new RollCallTask(dev.getIp(), dev.getPort());
			rct.start();
		}
				
	}
	
	/**
	 * After this, a device seen again is treated as new and gets another task.
	 */
	public static void clearRollCallList() {
		devList.clear();
	}
}
