package com.raltenex.haier.constants;

import org.teleal.cling.model.types.ServiceId;

/**
 * Shared constants and mutable static state for sending media to renderers. The non-final fields
 * can be reassigned by any caller. The state shared with 003's code (the selected TV's address, the
 * renderer's extension services, keep-alive, image operation codes) is 003's FileFlyConstants',
 * inherited, so both apps' code and the one UPnP binder read and write the same fields.
 */
public class FileFlyConstants extends com.raltenex.haier.filefly.constants.FileFlyConstants {

	public static boolean isSiderBar = false;
	
	/**
	 * Result codes are compared by value, not combined as flags, so each must stay distinct.
	 */
	public static final int FAILED = 107374182;
	public static final int SUCCESS = 71582788;
	public static final int FINISHED = 89478485;

	/**
	 * Error codes run consecutively from 1073741840 to 1073741844. A new one should take the next
	 * free value.
	 */
	public static final int EXCEPTION_UPNP_SERVICE_NOT_FOUND = 1073741840;
	public static final int EXCEPTION_UPNP_ACTION_NOT_FOUND = 1073741841;
	public static final int EXCEPTION_UPNP_ACTION_CALL_FAILED = 1073741842;
	public static final int EXCEPTION_DEVICE_NOT_SELECTED = 1073741843;
	public static final int EXCEPTION_DEVICE_CONNECT_FAILD = 1073741844;

	public static final int  UPNP_SERVICE_BIND_SUCCESS = 0x20000001;
	public static final int  ON_MEDIA_FLY_EVENT = 0x10000001;

	public static final int  TRANSPORT_STATE = 0x20120626;
	public static final int  TRANSPORT_STATE_PLAY = 0x20120627;
	public static final int  TRANSPORT_STATE_PAUSE = 0x20120628;
	public static final int  TRANSPORT_STATE_STOPPED = 0x20120629;


	public static final int  AV_PLAY = 0x55000004;
	public static final int  AV_PAUSE = 0x55000005;
	public static final int  AV_STOP = 0x55000003;
	public static final int  AV_GETPOSITION_FAILD = 0x55000105;
	public static final int  AV_LOCAL_PLAY = 0x55000104;
	public static final int  IMAGE_OPERATION = 0x55000007;
	public static final int RETRY_COUNT = 2;
	public static long lastExecuteSuccessTime = 0;

	/**
	 * These equal the first two entries of SERVICEID_FILTER but are separate instances, so compare
	 * them with equals, not ==.
	 */
	public static final ServiceId SERVICE_RENDERINGCONTROL = new ServiceId("upnp-org","RenderingControl");
	public static final ServiceId SERVICE_AVTRANSPORT = new ServiceId("upnp-org","AVTransport");

	public static final int GET_PROGRESSBAR = 1112;
	public static final int GET_VOLUME = 0x55000010;
	public static final int SET_VOLUME = 0x55000011;
	public static final int SET_NEXT_URI = 0x55000012;
	public static final int SEEK = 0x55000013;
	public static final int MEDIA_INFO_FOR_SEEK = 0x55000008;
	public static final int SEEK_GAP = 950;
	public final static int NOTIFY_DEVICE_SELECTED_DIALOG = 0x75000003;

	public static final long KEEP_ALIVE_TIME = 3000;

	public static final String DEVICE_FILTER = "MediaRenderer";

	public static final String URL = "http://transaction.example/interface/service.jsp";
}
