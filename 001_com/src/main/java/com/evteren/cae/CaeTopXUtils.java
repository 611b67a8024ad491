/*
 * Fetches channel lists from TopXEngine and reduces them to channel-id arrays: initTopXCidsByHost
 * unpacks a Host, requests the list with a fixed int array and maps each ChannelInfo to its id.
 * Null and empty lists become null at each step, so callers check only for null.
 */
package com.evteren.cae;

import com.evteren.cae.engine.TopXEngine;
import com.evteren.lib.net.EnumHostType;
import com.evteren.lib.net.Host;
import com.evteren.pip.data.ChannelInfo;

import java.util.ArrayList;

public class CaeTopXUtils {

	public static ArrayList<ChannelInfo> initTopXInfo(
			String host, int port,
			EnumHostType hostType, int... param) {
		ArrayList<ChannelInfo> result = TopXEngine.parserTopX(host, port,
				hostType, param);
		if ((result == null) || (result.size() <= 0)) {
			result = null;
		}
		return result;
	}

	public static String[] initTopXCids(ArrayList<ChannelInfo> channels) {
		String[] result; 
		// An empty list gives null, not a zero-length array.
		if ((channels == null) || (channels.size() <= 0)){
			result = null;
		} else {
			// Ids keep the list order; channels [A, B] give [A's id, B's id].
			result = new String[channels.size()];
			for (int i = 0; i < channels.size(); i++) {
				result[i] = channels.get(i).getmChannelID();
			}
		}
		return result;
	}

	/**
	 * host must be non-null; the result is null when the engine returns no channels.
	 */
	public static String[] initTopXCidsByHost(Host host) {

		String[] result ;
		String address = host.getAddress() ;
		int port = host.getPort();
		EnumHostType hostType = host.getEnumHostType();
		int[] topX = {4, 3, 1, 0, 32};
		ArrayList<ChannelInfo> channels = initTopXInfo(address,port,hostType,topX);
		if (channels != null){
			result = initTopXCids(channels);
		}else {
			result = null;
		}
		return result;
	}

}
