/*
 * Keeps the currently selected DeviceDisplay in one static field shared across the app, plus a
 * comparator that orders devices by their toString text.
 */
package com.raltenex.haier.yiping.business;

import com.raltenex.haier.Parcelable.DeviceDisplay;

import java.util.Comparator;

public class DeviceDisplayHelp {
	
	public static DeviceDisplay mSelectedDevice;
	
	static final Comparator<DeviceDisplay> DISPLAY_COMPARATOR = new Comparator<DeviceDisplay>() {

		public int compare(DeviceDisplay lhs, DeviceDisplay rhs) {
			return lhs.toString().compareTo(rhs.toString());
		}

	};
	
	public static void clear(){
		mSelectedDevice=null;
	}

}
