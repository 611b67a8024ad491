/*
 * Callback contract with three notifications about the chosen TV; removal and selection pass the
 * DeviceDisplay concerned, while the protocol answer carries no argument.
 */
package com.raltenex.haier.filefly.listener;

import com.raltenex.haier.Parcelable.DeviceDisplay;

/**
 * Told about changes to the chosen TV. FileFlyApplication keeps the registered listeners; the
 * FileFly main screen calls them when a device is removed or chosen, and when the chosen device has
 * answered with its supported protocols (stored on that DeviceDisplay).
 */
public interface DeviceSelectedListener {
	public void notifyDeviceRemove(DeviceDisplay deviceDisplay);

	public void notifyDeviceSelected(DeviceDisplay deviceDisplay);

	public void notifyGetsupportProtocolSuccess();
}
