/*
 * Port and command codes for a local TV service. Each reply code is its request code plus one.
 * notifyToChangeChannel sends CMD_UMW_CHANGE_CHANNEL and only accepts CMD_UMW_CHANGE_CHANNEL_RE
 * back.
 */
package com.evteren.hotprogrem.changechannel;

public final class CommandConstants {
	/* Uses for a local service */
	public final static int SERVICE_HOST_PORT_VD	= 29808;	/* Local service host */

	public static final int CMD_UMW_RESERVE_ADD=		1000002;	
	public static final int CMD_UMW_RESERVE_ADD_RE=		1000003;	
	public static final int CMD_UMW_RESERVE_DELETE=		1000004;	
	public static final int CMD_UMW_RESERVE_DELETE_RE=	1000005;	
	public static final int CMD_UMW_RESERVE_GET_APPOINTMENT_LIST=		1000006;	
	public static final int CMD_UMW_RESERVE_GET_APPOINTMENT_LIST_RE=	1000007;
	
	public static final int CMD_UMW_CHANGE_CHANNEL		= 1000010;	
	public static final int CMD_UMW_CHANGE_CHANNEL_RE	= 1000011;	

}
