/*
 * Holds the SDK's process-wide configuration as public static fields that other code reads
 * directly and may overwrite before use. The path fields start empty and are filled only by
 * initialize. initialize must run after PrivatePreference.init so that the app's files folder is
 * known; before that the paths come out relative, such as "grammar/".
 */
package cn.gardario.preference;

import java.io.File;

/**
 * The SDK's settings for this app: a control project (the phone drives the TV's voice server over
 * the link on SOCKET_PORT), with wake-up, self-update and the new channel off.
 */
public class PreferenceDefaults {

	/** 电视端语音服务的端口 */
	public static final int SOCKET_PORT = 10090;

	/** The vendor that ServerOperator's socket server serves (the same as vendor). */
	public static final String SERVER_OPTION = "tvrc";

	/** The time (ms) that IpTester gives each address it checks. */
	public static final int IP_CHECK_OPTION = 500;

	/** 无识别结果时的协议 */
	public static final String DEFAULT_PROTOCAL = "{\"rc\":0,\"text\":\"\",\"service\":\"cn.gardario.error\",\"history\":\"cn.gardario.error\"}";

	// The SDK's hidden strings (app id, key and secret, the speech server and update addresses, the
	// recognizer's extra key), which it decodes with DeEncrypt: they are not decoded nor written
	// here in plain text, so these are left empty.
	public static int[] appId = {};

	public static int[] appKey = {};

	public static int[] appSecret = {};

	public static int[] serverUrl = {};

	public static int[] recognizerExtraKey = {};

	public static int[] updateDomain = {};

	/** VUI_TYPE_CONTROL 控制端, VUI_TYPE_SERVER 服务端 */
	public static String projectType = "VUI_TYPE_CONTROL";

	/** 厂商：控制端和服务端必须一致 */
	public static String vendor = "tvrc";

	/** 更新时的应用类型 */
	public static String type = "control";

	/** VUI_STATUS_FAKE runs the LAN session thread with each talk */
	public static String status = "VUI_STATUS_NORMAL";

	/** DEFAULT, ONLINE_ONLY, OFFLINE_ONLY or WIFI_ONLINE_ONLY */
	public static String netMode = "DEFAULT";

	public static String newChannelSwitch = "OFF";

	public static String wakeupSwitch = "OFF";

	public static String updateSwitch = "OFF";

	/** "1.0" writes the old protocols */
	public static String protocolVersion = "2.0";

	public static String defaultProtocal = DEFAULT_PROTOCAL;

	/** 连接超时 (ms) */
	public static int connectTimeout = 3000;

	/** 控制端未指定端口时连接的端口 */
	public static int scanPort = SOCKET_PORT;

	/** 连接失败后重试的次数 */
	public static int scanRetry = 2;

	/** 心跳间隔 (ms) */
	public static int heartbeatInterval = 5000;

	/** 控制端的本地端口，0为任意 */
	public static int clientPort = 0;

	/** 服务端未指定端口时监听的端口 */
	public static int serverPort = SOCKET_PORT;

	/** 唤醒的阈值 */
	public static int wakeupBenchmark = 50;

	/** 唤醒词，逗号分隔 */
	public static String wakeupCommands = "";

	public static String wakeupRecordingDir = "";

	public static String grammarDir = "";

	/**
	 * The extension without its dot; initialize joins it as "extra." + grammarExt, giving
	 * extra.dat.
	 */
	public static String grammarExt = "dat";

	public static String grammarResumeFile = "grammar_resume.txt";

	public static String defaultGrammarDir = "";

	public static String defaultGrammarFile = "default_grammar.dat";

	public static String extraGrammarFile = "";

	/** The asset of setting commands ("" for none) */
	public static String settingFile = "";

	/**
	 * Filled by initialize with the files folder plus "update/".
	 */
	public static String updateDir = "";

	/**
	 * Sets the folders in the app's files folder (PrivatePreference.init comes first) and the net
	 * mode back to DEFAULT.
	 */
	public static void initialize() {
		// With no context yet, base stays empty and every folder below becomes a relative path.
		String base = "";
		if (PrivatePreference.sContext != null) {
			base = PrivatePreference.sContext.getFilesDir().getAbsolutePath() + File.separator;
		}
		grammarDir = base + "grammar" + File.separator;
		// Default grammars share the grammar folder, so both fields point at the same folder
		// ending in "grammar/".
		defaultGrammarDir = grammarDir;
		// Derived from grammarExt at call time, so changing the extension later needs another
		// initialize.
		extraGrammarFile = grammarDir + "extra." + grammarExt;
		updateDir = base + "update" + File.separator;
		// netMode is reset here, so any mode set before initialize is lost.
		netMode = "DEFAULT";
	}
}
