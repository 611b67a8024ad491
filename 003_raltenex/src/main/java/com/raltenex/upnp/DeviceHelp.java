package com.raltenex.upnp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Device;

/**
 * The devices the service provider (com.raltenex.swapi) works with: the TV it is connected to for
 * keys, mouse and text, the TV's media renderer for the player, and the TVs found so far.
 */
public class DeviceHelp {
	/** The TV chosen by connect; the key, mouse and text actions go to its services. */
	public static Device onSelectedRemoteCrtDevice;
	/** The media renderer at the connected TV's address; the player actions go to it. */
	public static Device onSelectedMediaRenderDevice;
	/**
	 * The TVs found, by the name the host was told (the model description), and those connected
	 * by "name:IP". Filled by the registry's thread and read by the host's.
	 */
	public static Map<String, Device> remoteCtrdeviceMap = Collections
			.synchronizedMap(new HashMap<String, Device>());
}
