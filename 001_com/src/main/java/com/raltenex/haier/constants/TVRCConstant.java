/*
 * Collects the settings for TV remote control. These are device and manufacturer filters, the UPnP
 * service ids that identify controllable TVs, the app's own key command codes, and separate IR key
 * codes. It also holds mutable static state such as the connect flag and timestamps. Any code can
 * change the non-final fields, and the service-id filter list is built once in the static block
 * when the class loads.
 */
package com.raltenex.haier.constants;

import java.util.ArrayList;

import org.teleal.cling.model.types.ServiceId;

public class TVRCConstant {
  
  public static final String DEVICE_FILTER = "tvdevice";
  
  public static final String GET_TV_LIVE_ADDR = "GetTVLiveAddr";
  
  public static final String FriendlyName_PC = "PC";
  
  /**
   * Filled by the static block below with four ids: the services tvcontrol1 and TvMouseInput,
   * under both the raltenex-com and haier-com namespaces.
   */
  public static ArrayList<ServiceId> SERVICEID_FILTER ;
  
  public static final String MANUFACTURER_FILTER = "Haier";

  public static final String MANUFACTURER_FILTER_neo = "RalteNex";

  public static boolean setDeviceName_neo = false;
  
  public static boolean modeNumberezo = true;

  /**
   * Starts at -1; nothing in this class changes it.
   */
  public static int CONNETC_FLAG = -1;

  public static String BB_NO = "";

  /**
   * Command codes run from 0 to 62, with some values skipped; BT_EPG is 42, not the next free
   * number after 29.
   */
  public static final int SHUT_DOWN = 0;

  public static final int SCREEN_MOVE = 1;

  public static final int SIGNAL_SOURCE = 2;

  public static final int QUITE = 3;

  public static final int PGM_PLUS = 4;

  public static final int PGM_MINUS = 5;

  public static final int VOL_PLUS = 6;

  public static final int VOL_MINUS = 7;

  public static final int UP = 8;

  public static final int DOWN = 9;

  public static final int OK = 10;

  public static final int LEFT = 11;

  public static final int RIGHT = 12;

  public static final int CONTROL_BACK = 14;


  public static final int BT_PREVIOUS = 16;


  public static final int BT_NEXT = 17;


  public static final int BT_PLAY = 18;


  public static final int BT_PAUSE = 19;


  public static final int BT_CHANNELRETURN = 20;


  public static final int BT_GREEN = 21;


  public static final int BT_RED = 22;


  public static final int BT_YELLOW = 23;


  public static final int BT_BLUE = 24;


  public static final int BT_MENU = 25;


  public static final int BT_EXIT = 26;


  public static final int BT_INFO = 27;


  public static final int BT_FORWARD = 28;


  public static final int BT_BACKWARD = 29;


  public static final int BT_EPG = 42;


  public static final int MVK_3DFORMAT = 35;

  public static final int TEST_INDEX = 31;


  public static final int BT_HOME = 51;


  public static final int BT_TOOL = 52;


  public static final int BT_PIP = 53;


  public static final int BT_PRTSCR = 54;


  public static final int FORWARD = 32;
  public static final int BACKWARD = 33;

  public static final int STOPTVLIVE = 34;
  public static final int BT_PAGE_UP = 60;
  public static final int BT_PAGE_DOWN = 61;

  public static final int BT_STREAM_MEDIA = 62;



     /**
      * The IR digit codes are shifted by one: digit d maps to d - 1 for 1 through 9, so IR_NUM_5
      * is 4, and digit 0 maps to 9.
      */
     public static final int IR_NUM_1 = 0x0 ;

     public static final int IR_NUM_2 = 0x1 ;

     public static final int IR_NUM_3 = 0x2 ;

     public static final int IR_NUM_4 = 0x3 ;

     public static final int IR_NUM_5 = 0x4 ;

     public static final int IR_NUM_6 = 0x5 ;

     public static final int IR_NUM_7 = 0x6 ;

     public static final int IR_NUM_8 = 0x7 ;

     public static final int IR_NUM_9 = 0x8 ;

     public static final int IR_NUM_0 = 0x9 ;

     public static final int IR_SHUT_DOWN = 0xb ;

     public static final int IR_PGM_PLUS = 25 ;

     public static final int IR_PGM_MINUS = 24 ;

     public static final int IR_VOL_MINUS = 26;

     public static final int IR_VOL_PLUS = 27;

     public static final int IR_UP = 100 ;

     public static final int IR_RIGHT = 103 ;

     public static final int IR_QUITE = 0xc ;

     public static final int IR_CONTROL_BACK = 105 ;

     public static final int IR_OK = 104 ;

     public static final int IR_BT_MENU = 28 ;

     public static final int IR_BT_INFO = 0x20 ;

     public static final int IR_LEFT = 101 ;

     public static final int IR_DOWN = 102 ;

     public static final int IR_BT_HOME = 171 ;

     /**
      * IR_PIP and IR_SET both equal 0x1c, which is 28, the same value as IR_BT_MENU, so these
      * three share one code.
      */
     public static final int IR_PIP = 0x1c ;

     public static final int IR_BT_TOOL = 139 ;

     public static final int IR_FN = 123 ;

     public static final int IR_SET = 0x1c ;





  /**
   * These four codes sit in a different range from the command and IR codes above.
   */
  public static final int PIP = 470 ;
  public static final int Tools = 473 ;


  public static final int Set = 249 ;
  public static final int FN = 464 ;

  /**
   * Both start as null and nothing in this class assigns them.
   */
  public static ServiceId ServiceId_tvcontrol = null;
  public static ServiceId ServiceId_TvMouseInput = null;
  static {
	  SERVICEID_FILTER = new ArrayList<ServiceId>();
	  SERVICEID_FILTER.add(new ServiceId("raltenex-com","tvcontrol1"));
	  SERVICEID_FILTER.add(new ServiceId("raltenex-com","TvMouseInput"));
      SERVICEID_FILTER.add(new ServiceId("haier-com","tvcontrol1"));
	  SERVICEID_FILTER.add(new ServiceId("haier-com","TvMouseInput"));	  
  }
  /**
   * Both timestamps start at 0 and are only changed by code outside this class.
   */
  public static long seq_start_time = 0;
  
  public static long lastExecuteSuccessTime = 0;
  
  

}
