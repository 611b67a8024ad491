/*
 * Holds shared settings for the TV remote-control code: a list of UPnP service IDs built once when
 * the class loads, device and manufacturer filter strings, integer command codes and a few mutable
 * public static fields. The final fields are compile-time constants, while the non-final ones act
 * as global state that any class can read or change without synchronization.
 */
package com.raltenex.haier.tvrc.constants;

import java.util.ArrayList;

import org.teleal.cling.model.types.ServiceId;

public class TVRCConstant {
    /**
     * Filled only by the static block below, but public, mutable and an unsynchronized ArrayList,
     * so changes made by callers are seen program-wide.
     */
    public static ArrayList<ServiceId> SERVICEID_FILTER = new ArrayList<ServiceId>();

    static {
        // Cling's ServiceId takes namespace then id, so the four entries pair each of two
        // namespaces with the same two service ids.
        SERVICEID_FILTER.add(new ServiceId("raltenex-com", "tvcontrol1"));
        SERVICEID_FILTER.add(new ServiceId("raltenex-com", "TvMouseInput"));
        SERVICEID_FILTER.add(new ServiceId("haier-com", "tvcontrol1"));
        SERVICEID_FILTER.add(new ServiceId("haier-com", "TvMouseInput"));
    }

    /**
     * Final String and int constants are inlined into the classes that use them, so changing one
     * means recompiling those classes too.
     */
    public static final String DEVICE_FILTER = "tvdevice";
    public static final String MANUFACTURER_FILTER = "Haier";// 海尔过滤
    public static final String MANUFACTURER_FILTER_neo = "RalteNex";
    public static boolean setDeviceName_neo = false;// 默认是为海尔的电视
    public static boolean modeNumberezo = true;
    /**
     * Defaults are null and 0 until code assigns them; readers must handle those values.
     */
    public static String IP_FILTER = null;
    public static int PORT_FILTER = 0;
    public static int CONNETC_FLAG = -1;
    public static int MODE = 88;
    public static final String ENABLED = "Enabled";
    public static final String ABLED = "Abled";
    public static final String GET_TV_LIVE_ADDR = "GetTVLiveAddr";

    public static final String VISIBILITY = "Visibility";
    public static final String INVISIBILITY = "Invisibility";

    /**
     * Non-final, so unlike the finals these are read at run time; the two differ only in the
     * lowest bits, 0x...01 versus 0x...02.
     */
    public static int FUNCTION_MENU = 0x00100001;
    public static int SETTING_MENU = 0x00100002;

    public static final String MODELDESCRIPTION = "RalteNex T12";
    public static final int BIND_RECORD_END = 2;
    public static final int CHANNEL_RECORD_END = 1;
    public static final int SCREEN_MOVE = 1;
    /**
     * 窗口移动方向
     */
    public static final int UP = 8, DOWN = 9, LEFT = 11, RIGHT = 12;

    /**
     * 常用按钮功能
     */
    public static final int OK = 10;
    /**
     * 信号源
     */
    public static final int SIGNAL_SOURCE = 2;
    /**
     * 输入
     */
    public static final int CONTROL_INPUT = 13;
    /**
     * 音量加
     */
    public static final int VOL_PLUS = 6;
    /**
     * 音量减
     */
    public static final int VOL_MINUS = 7;
    /**
     * 退出
     */
    public static final int QUITE = 3;

    /**
     * 快进
     */
    public static final int FORWARD = 32;
    /**
     * 快退
     */
    public static final int BACKWARD = 33;
    /**
     * 停止播放
     */
    public static final int STOPTVLIVE = 34;
    /**
     * 3D视频格式
     */
    public static final int MVK_3DFORMAT = 35;
    public static final int TEST_INDEX = 31;

    /**
     * 基带节目+
     */
    public static final int PGM_PLUS = 4;
    /**
     * 基带节目-
     */
    public static final int PGM_MINUS = 5;
    /**
     * 关机
     */
    public static final int SHUT_DOWN = 0;
    /**
     * 返回
     */
    public static final int CONTROL_BACK = 14;
    /**
     * 更多
     */
    public static final int MORE_WIFI = 15;
    /**
     * 频道选择
     */
    public static final int CHANNEL_SELECT = 40;

    /**
     * 频道返回
     */
    public static final int RETSET_CHANNEL = 41;

    /**
     * These button codes leave gaps, for example 30 and 36 to 39, and are not listed in order
     * (BT_MENU is 25); picking an unused value keeps every command code distinct.
     */
    public static final int BT_PREVIOUS = 16;
    public static final int BT_NEXT = 17;
    public static final int BT_PLAY = 18;
    public static final int BT_PAUSE = 19;
    public static final int BT_CHANNELRETURN = 20;
    public static final int BT_GREEN = 21;
    public static final int BT_RED = 22;
    public static final int BT_YELLOW = 23;
    public static final int BT_BLUE = 24;
    public static final int BT_FORWARD = 28;
    public static final int BT_BACKWARD = 29;
    public static final int BT_EXIT = 26;
    public static final int BT_INFO = 27;
    public static final int BT_MENU = 25;
    public static final int BT_EPG = 42;
    public static final int BT_HOME = 51;
    public static final int BT_TASKMANAGER = 52;
    public static final int BT_PIP = 53;
    public static final int BT_PRTSCR = 54;
    public static final int BT_PAGE_UP = 60;
    public static final int BT_PAGE_DOWN = 61;
    public static final int BT_STREAM_MEDIA = 62;
    public static String BB_NO = "";

    public final static String seq_flag_start = "start";
    public final static String seq_flag_end = "end";
    public final static int seq_number = 51401;
    /**
     * Starts at 0 and is a mutable long, so reads and writes across threads are not guaranteed
     * atomic.
     */
    public static long seq_start_time = 0;

    public final static String FriendlyName_PC = "PC";

    /**
     * Both start null, so a reader must check them before use.
     */
    public static ServiceId ServiceId_tvcontrol = null;
    public static ServiceId ServiceId_TvMouseInput = null;
}
