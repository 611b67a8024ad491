/*
 * Gives static entry points for remote-control requests to a host and port: every method passes
 * its host, port, host type and any varargs models straight to the matching RemoteControlEngine
 * method and returns the result. The class keeps no state, so calls may come in any order, and
 * only the region list method alters what the engine returns.
 */
package com.evteren.cae;

import com.evteren.cae.engine.RemoteControlEngine;
import com.evteren.lib.net.EnumHostType;
import com.evteren.pip.data.CloundRemateCFGInfo;
import com.evteren.pip.data.SSCReturnStatus;
import com.evteren.pip.data.SynCurrentRegionSTBInfo;
import com.evteren.pip.data.TvNetWorkRelativeInfo;
import com.evteren.pip.data.TvPlayFormInfo;

import java.util.ArrayList;

public class CaeCloundControlUtiles {

	/**
	 * Varargs models reach the engine as one int array; a call with no models passes an empty
	 * array, not null.
	 */
	public static boolean initPowerOnNotice(String host,
			int port, EnumHostType hostType, int... model) {
		return RemoteControlEngine.parserPowerOnNotice(host,
				port, hostType, model);
	}

	public static TvPlayFormInfo initTvPlayFormInfo(String host,
			int port, EnumHostType hostType) {
		return RemoteControlEngine.parserTvPlayFormInfo(host, port,
				hostType);
	}

	public static TvNetWorkRelativeInfo initTvNetWorkRelativeInfo(String host,
			int port, EnumHostType hostType) {
		return RemoteControlEngine.parserTvNetWorkRelativeInfo(host, port,
				hostType);
	}

	public static boolean initSetCloundRemoteCFGInfo(String host,
			int port, EnumHostType hostType, int... model) {
		return RemoteControlEngine.parserSetCloundRemoteCFGInfo(host,
				port, hostType, model);
	}

 	public static CloundRemateCFGInfo initGetCloundRemateCFGInfo(String host,
			int port, EnumHostType hostType) {
		return RemoteControlEngine.parserGetCloundRemateCFGInfo(host,
				port, hostType);
	}

	public static ArrayList<SynCurrentRegionSTBInfo> initSynCurrentRegionSTBInfo(String host,
			int port, EnumHostType hostType, int... model) {
		ArrayList<SynCurrentRegionSTBInfo> result = RemoteControlEngine.parserSynCurrentRegionSTBInfo(host,
				port, hostType, model);
		// Null and empty lists both become null, so callers test only for null; a list of 0
		// entries returns null while one of 3 entries returns unchanged.
		if ((result == null) || (result.size() <= 0)) {
			result = null;
		}
		return result;
	}

	public static boolean initSSCOnUserSelected(String host, int port,
			EnumHostType hostType,int... model) {
		return RemoteControlEngine.parserSSCOnUserSelected(host,
				port, hostType, model);
	}

	/**
	 * String models go through as a String array, and the engine's int array comes back unchanged,
	 * even if null.
	 */
	public static int[] initSSCLearn(String host, int port,
			EnumHostType hostType, String... model) {
		return RemoteControlEngine.parserSSCLearn(host,
				port, hostType, model);
	}

	/**
	 * Object varargs let one call carry values of different types; the engine gets them as an
	 * Object array.
	 */
	public static boolean initSSCShareStudyKeyMap(String host, int port,
			EnumHostType hostType,  Object... model) {
		return RemoteControlEngine.parserSSCShareStudyKeyMap(host,
				port, hostType, model);
	}

	public static boolean initSSCUserNeedHelp(String host, int port,
			EnumHostType hostType , String... model) {
		return RemoteControlEngine.parserSSCUserNeedHelp(host,
				port, hostType, model);
	}

	public static int initSSCOnTvRemote(String host, int port,
			EnumHostType hostType, int... model) {
		return RemoteControlEngine.parserSSCOnTvRemote(host,
				port, hostType, model);
	}

	public static SSCReturnStatus initSSCReturnStatus(String host,
			int port, EnumHostType hostType, int... model) {
		return RemoteControlEngine.parserSSCReturnStatus(host, port, hostType, model);
	}
}
