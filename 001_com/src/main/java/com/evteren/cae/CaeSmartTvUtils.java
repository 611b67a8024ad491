/*
 * Forwards a country-id lookup with its host, port, host type and Object params to
 * SmartTvProtocolEngine and returns the engine's result unchanged.
 */
package com.evteren.cae;

import com.evteren.cae.engine.SmartTvProtocolEngine;
import com.evteren.lib.net.EnumHostType;
import com.evteren.pip.data.SmartTvCountryIdInfo;

public class CaeSmartTvUtils {
	public static SmartTvCountryIdInfo initAskLoaclIdByCountryId(String host,
			 int port, EnumHostType hostType, Object... param){		 
		return SmartTvProtocolEngine.askLoaclIdByCountryId(
				host, port, hostType, param);
	 }
}
