/*
 * Integer message ids in the 40000 range, declared as request and response pairs. Each constant
 * ending in _RE or _R is exactly one above the id it pairs with. The class holds only constants
 * and no behaviour.
 */
package com.evteren.cae.messageids;

public class MessageIds {

	public static final int CMD_SSC_LEARN = 40000;

	/**
	 * Derived instead of written as a literal: 40000 + 1 = 40001. The literal pairs below keep the
	 * same +1 offset by hand.
	 */
	public static final int CMD_SSC_LEARN_RE = CMD_SSC_LEARN + 1;

	public static final int CMD_SSC_POWER_ON_NO_CONFIG_NOTICE = 40110;

	public static final int CMD_SSC_POWER_ON_NO_CONFIG_NOTICE_RE = 40111;

	public static final int CMD_SSC_RETURN_STATUS = 40024;

	/**
	 * This one ends in _R rather than _RE, but it keeps the same pairing: 40024 then 40025.
	 */
	public static final int CMD_SSC_RETURN_STATUS_R = 40025;

	public static final int CMD_GET_TV_PLATFORM_INFO = 40112;

	public static final int CMD_GET_TV_PLATFORM_INFO_RE = 40113;

	public static final int CMD_GET_TV_NETWORK_RELATIVE_INFO = 40114;

	public static final int CMD_GET_TV_NETWORK_RELATIVE_INFO_RE = 40115;

	public static final int CMD_SET_CLOUND_REMOTE_CFG_INFO = 40116;

	public static final int CMD_SET_CLOUND_REMOTE_CFG_INFO_RE = 40117;

	public static final int CMD_GET_CLOUND_REMOTE_CFG_INFO = 40118;

	public static final int CMD_GET_CLOUND_REMOTE_CFG_INFO_RE = 40119;

	public static final int CMD_SYN_CURRENT_REGION_STB_INFO = 40122;

	public static final int CMD_SYN_CURRENT_REGION_STB_INFO_RE = 40123;

	public static final int CMD_SSC_ON_USER_SELECTED = 40124;

	public static final int CMD_SSC_ON_USER_SELECTED_RE = 40125;

	public static final int CMD_SSC_SHARE_STUDY_KEYMAP = 40126;

	public static final int CMD_SSC_SHARE_STUDY_KEYMAP_RE = 40127;

	public static final int CMD_SSC_USER_NEED_HELP = 40128;

	public static final int CMD_SSC_USER_NEED_HELP_RE = 40129;
	
	/**
	 * Ids are not declared in numeric order, so this pair (40084/40085) sits between 40128 and
	 * 40012. Check the whole class for clashes before adding an id.
	 */
	public static final int CMD_SMART_TV_ASK_LOCAL_ID_BY_COUNTRY_ID = 40084;
	
	public static final int CMD_SMART_TV_ASK_LOCAL_ID_BY_COUNTRY_ID_RE = 40085;
	
	public static final int CMD_SSC_ON_TV_REMOTE =40012;
	
	public static final int CMD_SSC_ON_TV_REMOTE_RE =40013;

	public static final int CMD_CAE_APP_GET_AUDIO_RATE_S = 40160;

	/**
	 * Computes 40160 + 1 = 40161.
	 */
	public static final int CMD_CAE_APP_GET_AUDIO_RATE_S_RE = CMD_CAE_APP_GET_AUDIO_RATE_S + 1;

}
