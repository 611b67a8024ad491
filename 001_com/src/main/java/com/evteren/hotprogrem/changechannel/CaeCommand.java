/*
 * Port and request/reply command pair that VDUtil.getTVSignalSource uses to ask for the current
 * signal source.
 */
package com.evteren.hotprogrem.changechannel;

public class CaeCommand {
	public final static int HOST_PORT_7888	= 7888;	/* Local service host */

	public final static int CMD_VD_REQ_CURRENT_SIG_SOURCE		= 0x9C50;
	public final static int CMD_VD_REQ_CURRENT_SIG_SOURCE_RE	= 0x9C51;
}
