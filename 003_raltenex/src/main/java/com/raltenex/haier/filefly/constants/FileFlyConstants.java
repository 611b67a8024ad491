/*
 * Gathers process-wide constants and shared settings: integer message and result codes, UPnP
 * device and service filters built on the Cling ServiceId type, JSON request templates for the EPG
 * service, and a few layout and timing values. There are no methods; the static block fills
 * SERVICEID_FILTER and field initializers compute POSITION_TO_TRIGGER_PLAYER during class loading,
 * so both are ready on first access. Final fields are fixed, while the non-final statics act as
 * global mutable state that any class can read and reassign.
 */
package com.raltenex.haier.filefly.constants;

import java.util.ArrayList;

import org.teleal.cling.model.types.ServiceId;

public class FileFlyConstants {

	
	public static final long KEEP_ALIVE_TIME = 3000;
	
	public static final int GET_PROGRESSBAR = 1112;
	
	public static final int RETRY_COUNT = 2;
	
	public static final String ITEM_TEXT = "ItemText";
	
	public static final String FILEFLY_PACKAGE = "com.raltenex.filefly";
	
	/**
	 * These final int codes are compile-time constants usable as switch labels; every int code in
	 * this class is distinct, and a new code should keep them distinguishable.
	 */
	public static final int EXCEPTION_MSG                                   = 0x04000001;
	public static final int EXCEPTION_UPNP_SERVICE_NOT_FOUND 	            = 0x40000010;
	public static final int EXCEPTION_UPNP_ACTION_NOT_FOUND                 = 0x40000011;
	public static final int EXCEPTION_UPNP_ACTION_CALL_FAILED               = 0x40000012;
	public static final int EXCEPTION_DEVICE_NOT_SELECTED                   = 0x40000013;
	public static final int EXCEPTION_DEVICE_CONNECT_FAILD                  = 0x40000014;
	
	public static final int FINISHED               							= 0x05555555;
	public static final int FAILED               							= 0x06666666;
	public static final int SUCCESS               							= 0x04444444;
	
	public static final int ON_MEDIA_FLY_EVENT                 = 0x10000001;
	public static final int ON_TOUCH_EVENT                     = 0x10000004;
	public static final int UPNP_SERVICE_BIND_SUCCESS          = 0x20000001;
	
	public static final int ON_DEVICE_SELECTED                 = 0x75000001;
	public static final int ON_DEVICE_DESELECTED               = 0x75000002;
	
	public static final int NOTIFY_DEVICE_SELECTED_DIALOG		 = 0x75000003;
	
	/* AV control messages */
	public static final int GET_MEDIA_INFO                     = 0x55000002;
	public static final int AV_STOP                            = 0x55000003;
	public static final int AV_PLAY                            = 0x55000004;
	public static final int AV_PAUSE                           = 0x55000005;
	public static final int AV_SEEK                            = 0x55000006;
	public static final int IMAGE_OPERATION                    = 0x55000007;
	public static final int MEDIA_INFO_FOR_SEEK                = 0x55000008;
	public static final int GET_VOLUME                         = 0x55000010;
	public static final int SET_VOLUME                         = 0x55000011;
	public static final int SET_NEXT_URI                       = 0x55000012;
	public static final int SEEK                               = 0x55000013;
	public static final int AV_LOCAL_STOP                      = 0x55000103;
	public static final int AV_LOCAL_PLAY                      = 0x55000104;
	public static final int AV_GETPOSITION_FAILD               = 0x55000105;
	public static final int AV_GETPOSITION_SUCCESS             = 0x55000106;
	
	/**
	 * The transport state codes are consecutive: PLAY and PAUSE are TRANSPORT_STATE + 1 and + 2.
	 */
	public static final int TRANSPORT_STATE                    = 0x20120626;
	public static final int TRANSPORT_STATE_PLAY               = 0x20120627;
	public static final int TRANSPORT_STATE_PAUSE              = 0x20120628;
	
	public static final String DEVICE_FILTER      = "MediaRenderer";

	public static final String DEVICE_FILTER_HAERISOFT      = "HaierRenderingControlExtension";

	public static final String MANUFACTURER_FILTER = "Haier";
	
	public static final String MANUFACTURER_FILTER_neo = "RalteNex";
	
	public static final String MODELDESCRIPTION  = "RalteNex T12";
	
	/**
	 * A public, non-final, mutable list filled once by the static block below with six service
	 * IDs; any code can replace or extend it and every reader sees the change.
	 */
	public static ArrayList<ServiceId> SERVICEID_FILTER = new ArrayList<ServiceId>();
	
	static {
		SERVICEID_FILTER.add(new ServiceId("upnp-org", "RenderingControl"));
		SERVICEID_FILTER.add(new ServiceId("upnp-org", "AVTransport"));
		SERVICEID_FILTER.add(new ServiceId("raltenex-com", "RalteNexRenderingControlExtension"));
		SERVICEID_FILTER.add(new ServiceId("raltenex-com", "RalteNexConnectionManagerExtension"));
		SERVICEID_FILTER.add(new ServiceId("haier-com", "HaierRenderingControlExtension"));
		SERVICEID_FILTER.add(new ServiceId("haier-com", "HaierConnectionManagerExtension"));
	}
	
	public static boolean playActionEnable = false;
	
	public static boolean KEEPALIVE = true; 
	
	public static String IP_FILTER     = null;                        // 默认不过滤
	
	public static int PORT_FILTER            = 0;
	
	public static String URN_FILTER    = "urn:raltenex-com:service:tvcontrol:1";
	
	public static final ServiceId SERVICE_CONNECTIONMANAGER  = new ServiceId("upnp-org", "ConnectionManager");
	
    public static final ServiceId SERVICE_RENDERINGCONTROL   = new ServiceId("upnp-org", "RenderingControl");
    
    public static final ServiceId SERVICE_AVTRANSPORT        = new ServiceId("upnp-org", "AVTransport");
    
    public static final ServiceId SERVICE_CONTENTDIRECTORY   = new ServiceId("upnp-org", "ContentDirectory");
    
    /**
     * These extension service IDs start as null, unlike the final IDs above, so readers must allow
     * for null until a value is assigned.
     */
    public static ServiceId SERVICE_RENDERING_CONTROL_EXTENSION      = null;
       
    public static ServiceId SERCICE_CONNECTION_MANAGER_EXTENSION     = null;




	public static boolean ServiceControlFlag = false;
	public static ServiceId SERVICE_RENDERING_CONTROL_EXTENSION_HAIER = null;
	//EPG
	public static final String DETAILINFOBYGROUPIDPREFIX   = "{\"ns\":\"DynEpg\",\"nm\":\"GetPgrpList\",\"op\":1,\"bd\":{\"id\":\"";
	public static final String DETAILINFOBYGROUPIDSUFFIX   = "\", \"tp\":2 ,\"pgi\":0, \"pgn\":100}}";
	
	/**
	 * A search request joins, in order: REQUESTJSONPREFIX, a page index, REQUESTJSONPREFIXPAGE, a
	 * keyword, REQUESTJSONMID, a typ list, REQUESTJSONSUBFFIX1, a pts list and
	 * REQUESTJSONSUBFFIX2. Page 0, keyword abc, typ 1 and pts 2 give
	 * ..."pgi":0,"pgn":20,"kwd":["abc"],"typ":[1],"pts":[2]}}.
	 */
	public static final String REQUESTJSONPREFIX = "{\"ns\":\"DynEpg\",\"nm\":\"GetSearch\",\"op\":1,\"bd\":{\"pgi\":";
	public static final String REQUESTJSONPREFIXPAGE = ",\"pgn\":20,\"kwd\":[\"";
	public static final String REQUESTJSONMID = "\"],\"typ\":[";
	public static final String REQUESTJSONSUBFFIX1 = "],\"pts\":[";
	public static final String REQUESTJSONSUBFFIX2 = "]}}";
	
	/**
	 * These three complete requests are identical except for typ (3, 6 and 15); each uses pgi 0
	 * and pgn 20.
	 */
	public static final String STARINFOJSON					= "{\"ns\":\"DynEpg\",\"nm\":\"GetKeyword\",\"op\":1,\"bd\":{\"pgi\":0,\"pgn\":20,\"typ\":3,\"fid\":0,\"ord\":1}}";
	public static final String CHANNELINFOJSON				= "{\"ns\":\"DynEpg\",\"nm\":\"GetKeyword\",\"op\":1,\"bd\":{\"pgi\":0,\"pgn\":20,\"typ\":6,\"fid\":0,\"ord\":1}}";
	public static final String PORTALINFOJSON				= "{\"ns\":\"DynEpg\",\"nm\":\"GetKeyword\",\"op\":1,\"bd\":{\"pgi\":0,\"pgn\":20,\"typ\":15,\"fid\":0,\"ord\":1}}";
	/**
	 * Unlike the keyword requests, this uses nm GetRec with pgn 40 and a fixed pts list.
	 */
	public static final String RECOMMENDJSON				= "{\"ns\":\"DynEpg\",\"nm\":\"GetRec\", \"op\":1,\"bd\":{\"pgi\":0, \"pgn\":40, \"pts\": [70] }}";
	public static final String URL = "http://transaction.example/interface/service.jsp";
	public static final String SEARCHURL = "http://dsearch.example/interface/service.jsp";
	
	public static final String seq_flag_start = "start";
	public static final String seq_flag_end = "end";
	
	public static final int seq_number =51701;
	
	public static final String BBNUMBER = "105075";
	/**
	 * BB_NO is a mutable int starting at 0, separate from the BBNUMBER string; nothing here keeps
	 * the two in step.
	 */
	public static int BB_NO;
	
	
	public static String siteIDArray = null;
	
    public static final int SEEK_GAP = 950;
	
	/**
	 * SHOW_STYLE 0为视频图标风格
	 * SHOW_STYLE 1为视频详细内容风格
	 */
	public static int SCREEN_HEIGHT = 427;
	/**
	 * Computed once at class initialization as 427 - 130 = 297; assigning SCREEN_HEIGHT later does
	 * not update it, so it must be reassigned alongside.
	 */
	public static int POSITION_TO_TRIGGER_PLAYER = SCREEN_HEIGHT - 130;
	public static int SHOW_STYLE = 0;
	
	public static long seq_start_time = 0;
	/* image operation type */
	public static int IMAGE_LARGE = 0x21000001;
	public static int IMAGE_NARROW = 0x21000002;
	public static int IMAGE_ROTATE_LEFT = 0x21000003;
	public static int IMAGE_ROTATE_RIGHT = 0x21000004;
	
	/**
	 * Also non-final, so a change at run time applies to the whole process.
	 */
	public static int REFRESH_INTERVAL = 5000;
}
