package com.evteren.cae;

import com.evteren.cae.engine.RemoteControlEngine;
import com.evteren.lib.net.EnumHostType;
import com.evteren.pip.data.CloundRemateCFGInfo;
import com.evteren.pip.data.SSCReturnStatus;
import com.evteren.pip.data.SynCurrentRegionSTBInfo;
import com.evteren.pip.data.TvNetWorkRelativeInfo;
import com.evteren.pip.data.TvPlayFormInfo;

import java.util.ArrayList;

/**
 * Static wrappers that pass host, port and byte order to RemoteControlEngine and return its parsed
 * result as is.
 */
public class CaeCloundControlUtiles {

	/**
	 * The model varargs reach the engine unchanged and may be empty; whatever the engine returns
	 * for bad input is returned here too.
	 */
	public static boolean initPowerOnNotice(String paramString,
			int paramInt, EnumHostType paramEnumHostType, int... model) {
		boolean result ;
		result=RemoteControlEngine.parserPowerOnNotice(paramString,
				paramInt, paramEnumHostType, model);
		return result ;
	}

	public static TvPlayFormInfo initTvPlayFormInfo(String paramString,
			int paramInt, EnumHostType paramEnumHostType) {
		TvPlayFormInfo result;
		result = RemoteControlEngine.parserTvPlayFormInfo(paramString, paramInt,
				paramEnumHostType);
		if (result == null) {
			result = null;
		}
		return result;
	}

	public static TvNetWorkRelativeInfo initTvNetWorkRelativeInfo(String paramString,
			int paramInt, EnumHostType paramEnumHostType) {
		TvNetWorkRelativeInfo result;
		result = RemoteControlEngine.parserTvNetWorkRelativeInfo(paramString, paramInt,
				paramEnumHostType);
		if (result == null) {
			result = null;
		}
		return result;
	}

	public static boolean initSetCloundRemoteCFGInfo(String paramString,
			int paramInt, EnumHostType paramEnumHostType, int... model) {
		boolean result;
		result = RemoteControlEngine.parserSetCloundRemoteCFGInfo(paramString,
				paramInt, paramEnumHostType, model);
		return result ;
	}

 	public static CloundRemateCFGInfo initGetCloundRemateCFGInfo(String paramString,
			int cid, EnumHostType paramEnumHostType) {
 		CloundRemateCFGInfo result ;
		result = RemoteControlEngine.parserGetCloundRemateCFGInfo(paramString,
				cid, paramEnumHostType);
		if (result == null) {
			result = null;
		}
		return result ;
	}

	/**
	 * An empty list is turned into null, so callers need to test only for null and never for size
	 * zero.
	 */
	public static ArrayList<SynCurrentRegionSTBInfo> initSynCurrentRegionSTBInfo(String paramString,
			int paramInt1, EnumHostType paramEnumHostType, int... model) {
		ArrayList<SynCurrentRegionSTBInfo> result = null;
		result = RemoteControlEngine.parserSynCurrentRegionSTBInfo(paramString,
				paramInt1, paramEnumHostType, model);
		// Null and empty results look the same to the caller.
		if ((result == null) || (result.size() <= 0)) {
			result = null;
		}
		return result;
	}

	public static boolean initSSCOnUserSelected(String paramString, int cid,
			EnumHostType paramEnumHostType,int... model) {
		boolean result;
		result = RemoteControlEngine.parserSSCOnUserSelected(paramString,
				cid, paramEnumHostType, model);
		return result;
	}

	/**
	 * The variants differ only in the varargs type: String here, Object for the key map share, int
	 * for the others.
	 */
	public static int[] initSSCLearn(String paramString, int paramInt,
			EnumHostType paramEnumHostType, String... model) {
		int[] result;
		result = RemoteControlEngine.parserSSCLearn(paramString,
				paramInt, paramEnumHostType, model);
		if (result == null) {
			result = null;
		}
		return result ;
	}

	public static boolean initSSCShareStudyKeyMap(String paramString, int paramInt,
			EnumHostType paramEnumHostType,  Object... model) {
		boolean result;
		result = RemoteControlEngine.parserSSCShareStudyKeyMap(paramString,
				paramInt, paramEnumHostType, model);
		return result;
	}

	public static boolean initSSCUserNeedHelp(String paramString, int paramInt,
			EnumHostType paramEnumHostType , String... model) {
		boolean result;
		result = RemoteControlEngine.parserSSCUserNeedHelp(paramString,
				paramInt, paramEnumHostType, model);
		return result;
	}

	/**
	 * This one returns the engine's int status directly, with -1 passed through.
	 */
	public static int initSSCOnTvRemote(String paramString, int paramInt,
			EnumHostType paramEnumHostType, int... model) {
		int result;
		result = RemoteControlEngine.parserSSCOnTvRemote(paramString,
				paramInt, paramEnumHostType, model);
		if (result == -1) {
			result = -1;
		}
		return result;
	}

	/**
	 * The arguments are named host and port here, but they are the same address, port and byte
	 * order as in the other wrappers.
	 */
	public static SSCReturnStatus initSSCReturnStatus(String host,
			int port, EnumHostType paramEnumHostType, int... model) {
		
		SSCReturnStatus ssc;
		ssc = RemoteControlEngine.parserSSCReturnStatus(host, port, paramEnumHostType, model);
		
		if (ssc == null) {
			ssc = null;
		}
		
		return ssc ;
	}
}
