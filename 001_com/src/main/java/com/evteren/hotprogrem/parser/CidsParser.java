/*
 * Reads the three hottest programs from a Smart TV host and turns them into arrays of channel ids.
 * getLoaclCidsReal fetches a list of ChannelInfo and getLoaclCidsRealFromList takes one; both
 * require exactly three entries. For each entry they ask CaeSmartTvUtils to map its channel id and
 * name to a local id, keeping list order in a three-slot String array. getCountryCids passes
 * straight through to CaeTopXUtils.initTopXCidsByHost, and getLocalCids to getLoaclCidsReal. Every
 * method is static and keeps no state.
 */
package com.evteren.hotprogrem.parser;

import com.evteren.cae.CaeSmartTvUtils;
import com.evteren.cae.CaeTopXUtils;
import com.evteren.hotprogrem.changechannel.VDUtil;
import com.evteren.hotprogrem.utils.SLog;
import com.evteren.lib.net.Host;
import com.evteren.pip.data.ChannelInfo;
import com.evteren.pip.data.SmartTvCountryIdInfo;

import java.util.ArrayList;

/**
 * @ClassName: CidsParser
 * @Description: cid工具类
 */
public class CidsParser {
	/**
	 * 
	* @Title: getCountryCids
	* @Description: 从smarttv获取最热三个节目的countryCid
	* @param host
	* @return
	 */
	public static String[] getCountryCids(Host host){
		String[] topxCidsReal = getCountryCidsReal(host);
		if(topxCidsReal==null){
			topxCidsReal =null;
		}
		return topxCidsReal;
	}
	
	/**
	 * 
	* @Title: getLocalCids
	* @Description: 从depg对应的smarttv获取最热三个节目的LocalCid
	* @param host
	* @return
	 */
	public static String[] getLocalCids(Host host){
		String[] localCids = getLoaclCidsReal(host);
		if(localCids==null){
			localCids =null;
		}
		return localCids;
	}
	
	/**
	 * 
	* @Title: getProgramPsTime
	* @Description: 获取最热节目的查询时间
	* @return
	 */
	public static String getProgramPsTime(){
		//测试用的假时间
		return "2014-01-21 15:40:00";
	}
	
	
	/**
	 * 
	* @Title: getCountryCidsReal
	* @Description: 从smarttv获取最热三个节目的countryCid
	* @param host
	* @return
	 */
	private static String[] getCountryCidsReal(Host host){
		String[] strings = CaeTopXUtils.initTopXCidsByHost(host);
		if(strings == null){
			strings = null;
		}
		return strings;
	}
	
	
	
	
	/**
	 * @MethodName: getChannelInfo
	 * @Description: 获取最热三个节目的频道信息，不足三个时返回null
	 * @param host
	 * @return ArrayList<ChannelInfo>
	 */
	public static ArrayList<ChannelInfo> getChannelInfo(Host host){
		// This is the same top-X request as getLoaclCidsReal; any result that is not exactly three
		// entries, for example two, becomes null, so callers only ever see full lists.
		ArrayList<ChannelInfo> channelInfo = CaeTopXUtils.initTopXInfo(host.getAddress(), host.getPort(),host.getEnumHostType(), new int[] {4, 3, 1, 0, 32});
		if(channelInfo == null || channelInfo.size() != 3){
			channelInfo =null;
		}
		return channelInfo;
	}
	
	/**
	 * @methodName getLoaclCidsRealFromList
	 * @desciption get loaclCids from List<ChannelInfo>
	 * @param host
	 * @param list ArrayList<ChannelInfo>
	 * @return String[] loalCids
	 */
	public static String[] getLoaclCidsRealFromList(Host host,ArrayList<ChannelInfo> list){
		// The signal source is read before the list is checked, so a call with a bad list still
		// queries VDUtil.
		int tvsource = VDUtil.getTVSignalSource(host.getAddress());
		SLog.i("tvsource", "电视模式:"+tvsource);
		SmartTvCountryIdInfo smartTvCountryIdInfo  =null;
		// A -1 result falls back to source 0, the value getLoaclCidsReal always sends.
		if(tvsource == -1){
			tvsource=0;
		}
		String[] cids = {"","",""};
		if(list == null ||list.size() != 3){
			return null;
		}
		for (int i = 0; i < list.size(); i++) {
			ChannelInfo channelInfo	 = list.get(i);
			SLog.i("ChannelInfo", channelInfo.toString());
			// Channel ids must parse as a short (-32768 to 32767); otherwise Short.parseShort
			// throws NumberFormatException, which is not caught here and leaves the method.
			smartTvCountryIdInfo = CaeSmartTvUtils.initAskLoaclIdByCountryId(host.getAddress(), host.getPort(),host.getEnumHostType(),tvsource, Short.parseShort(channelInfo.getmChannelID()), channelInfo.getmChannelName());
			// A failed lookup leaves that slot as "", so the result always has three entries in
			// list order, e.g. {"12", "", "7"} when the second lookup returns null.
			if(smartTvCountryIdInfo != null){
				cids[i] = smartTvCountryIdInfo.getLocalId()+"";
			}
		}
		return cids;
	}
	
	/**
	 * 
	* @Title: getLoaclCidsReal
	* @Description: 从depg对应的smarttv获取最热三个节目的LocalCid
	* @param host
	* @return
	 */
	public static String[] getLoaclCidsReal(Host host){
		ArrayList<ChannelInfo> list = CaeTopXUtils.initTopXInfo(host.getAddress(), host.getPort(), host.getEnumHostType(), new int[] {4, 3, 1, 0, 32});
		SmartTvCountryIdInfo smartTvCountryIdInfo  =null;
		String[] cids = {"","",""};
		if(list == null ||list.size() != 3){
			return null;
		}
		for (int i = 0; i < list.size(); i++) {
			ChannelInfo channelInfo	 = list.get(i);
			SLog.i("AndroidTest", channelInfo.toString());
			// Unlike getLoaclCidsRealFromList, the source is fixed at 0 instead of being read from
			// VDUtil.
			smartTvCountryIdInfo = CaeSmartTvUtils.initAskLoaclIdByCountryId(host.getAddress(), host.getPort(), host.getEnumHostType(),0, Short.parseShort(channelInfo.getmChannelID()), channelInfo.getmChannelName());
			if(smartTvCountryIdInfo != null){
				cids[i] = smartTvCountryIdInfo.getLocalId()+"";
			}
		}
		return cids;
	}
	
	
}
