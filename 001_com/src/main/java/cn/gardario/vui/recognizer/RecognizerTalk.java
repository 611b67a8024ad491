package cn.gardario.vui.recognizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.gardario.common.DataTool;
import cn.gardario.common.DeviceTool;
import cn.gardario.common.FileHelper;
import cn.gardario.common.FileTool;
import cn.gardario.common.JsonTool;
import cn.gardario.common.download.DownloadCenter;
import cn.gardario.common.download.IDownloadListener;
import cn.gardario.common.logpush.UscLogPush;
import cn.gardario.common.net.Network;
import cn.gardario.common.update.UpdateCenter;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceDefaults;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.proguard.Base64Coder;
import cn.gardario.proguard.ClientConnection;
import cn.gardario.proguard.ClientSocket;
import cn.gardario.proguard.GrammarStruct;
import cn.gardario.proguard.IpScanner;
import cn.gardario.proguard.IpTester;
import cn.gardario.proguard.LanPvrThread;
import cn.gardario.proguard.Recognizer;
import cn.gardario.proguard.RecognizerCallback;
import cn.gardario.proguard.ServerSocketListener;
import cn.gardario.proguard.SocketClientListener;
import cn.gardario.proguard.SocketServer;
import cn.gardario.proguard.TalkCallback;
import cn.gardario.proguard.UpnpClient;
import cn.gardario.proguard.UpnpServer;
import cn.gardario.vui.control.IControl3Listener;
import cn.gardario.vui.control.IControlListener;
import cn.gardario.vui.control.IControlOperate;
import cn.gardario.vui.fullvoice.IFullVoiceListener;
import cn.gardario.vui.fullvoice.IFullVoiceOperate;
import cn.gardario.vui.grammar.IGrammarListener;
import cn.gardario.vui.grammar.IGrammarOperate;
import cn.gardario.vui.newchannel.INewChannelListener;
import cn.gardario.vui.newchannel.INewChannelOperate;
import cn.gardario.vui.server.IServer3Listener;
import cn.gardario.vui.server.IServerListener;
import cn.gardario.vui.server.IServerOperate;
import cn.gardario.vui.update.IUpdateListener;
import cn.gardario.vui.update.IUpdateOperate;
import cn.gardario.vui.util.ControlKey;
import cn.gardario.vui.util.DeviceInfo;
import cn.gardario.vui.util.OldData;
import cn.gardario.vui.util.TransferData;
import cn.gardario.vui.wakeup.IWakeupListener;
import cn.gardario.vui.wakeup.IWakeupOperate;
import cn.gardario.vui.wakeup.WakeUpRecognizer;
import cn.gardario.vui.wakeup.WakeUpRecognizerListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * This class provides recognizer api.
 */
public class RecognizerTalk {

	public static final String TAG = "RecognizerTalk";

	public static final String TYPE_COMMAND = "TYPE_COMMAND";

	public static final String TYPE_CONFIRM = "TYPE_CONFIRM";

	public static final String TYPE_CONTACT = "TYPE_CONTACT";

	public static final String TYPE_APP = "TYPE_APP";

	public static final String TYPE_FREETEXT = "TYPE_FREETEXT";

	public static final String OPERATE_SERVER = "OPERATE_SERVER";

	public static final String OPERATE_CONTROL = "OPERATE_CONTROL";

	public static final String OPERATE_GRAMMAR = "OPERATE_GRAMMAR";

	public static final String OPERATE_WAKEUP = "OPERATE_WAKEUP";

	public static final String OPERATE_FULLVOICE = "OPERATE_FULLVOICE";

	public static final String OPERATE_NEW_CHANNEL = "OPERATE_NEW_CHANNEL";

	public static final String OPERATE_UPDATE = "OPERATE_UPDATE";

	public static final String NET_MODE_DEFAULT = "DEFAULT";

	public static final String NET_MODE_OFFLINE_ONLY = "OFFLINE_ONLY";

	public static final String NET_MODE_ONLINE_ONLY = "ONLINE_ONLY";

	public static final String NET_MODE_WIFI_ONLINE_ONLY = "WIFI_ONLINE_ONLY";

	/**
	 * Connection result codes. RESULT_CONNECT_OK shares the value 0 with the "connected" branch of
	 * getErrorUtil.
	 */
	public static final int RESULT_CONNECT_OK = 0;

	public static final int RESULT_UNKNOWN_HOST = 1;

	public static final int RESULT_CONNECT_TIMEOUT = 2;

	/**
	 * Error codes from -101001 to -101010. getErrorUtil turns each of these into an ErrorUtil, and
	 * onTalkError sends them on.
	 */
	public static final int MSG_SERVER_PORT_OCCUPY = -101004;

	public static final int MSG_SERVER_LAUNCHER_FAILURE = -101005;

	public static final int MSG_SERVER_SOCKET_CONNECT_FAILURE = -101006;

	public static final int UPDATE_SERVER_PROTOCAL_ERROR = -101007;

	public static final int UPDATE_ERROR_NO_SERVER_FILE_URL = -101008;

	public static final int TALK_STATUS_ERROR_SINGLETALK = -101009;

	public static final int TALK_STATUS_ERROR_CLIENT_DISSCONNECT = -101010;

	public static final int TALK_STATUS_ERROR_INIT_CANT_READY = -101001;

	public static final int TALK_STATUS_ERROR_RECOGNIZER_NEED_NETWORK = -101002;

	public static final int TALK_STATUS_ERROR_RECOGNIZER_OFFLINE_NEED_NEON = -101003;

	public static final String TAG_CUSTOM = "Custom";

	/** 联系人 **/
	public static final String TAG_CONTACT = "Contact";

	/** 个性化的应用名称 **/
	public static final String TAG_APPS = "Apps";

	/** 歌曲 **/
	public static final String TAG_SONG = "Song";

	/** 歌手 **/
	public static final String TAG_SINGER = "Singer";

	/** 专辑 **/
	public static final String TAG_ALBUM = "Album";

	/** 系统控制设置 **/
	public static final String TAG_SETTING = "Setting";

	/** 场景识别的内容 **/
	public static final String TAG_SCENE = "Scene";

	/** 广播频道 **/
	public static final String TAG_CHANNEL = "Channel";

	/** 城市 **/
	public static final String TAG_CITY = "City";

	/** POI **/
	public static final String TAG_POI = "Poi";

	/** 视频 **/
	public static final String TAG_VIDEO = "Video";

	/** 控制命令 **/
	public static final String TAG_COMMAND = "Command";

	/**
	 * Status values for the new-channel link, separate from the error codes above.
	 */
	public static final int NEW_CHANNEL_CONNECT = 1;

	public static final int NEW_CHANNEL_DISCONNECT = 2;

	public static final int NEW_CHANNEL_ERROR = 3;

	/**
	 * "what" codes for messages posted to mHandler. The first is posted by onControlGrammar when
	 * the server returns no grammar. The third is the recording timeout that startTalk posts and
	 * that cancelTalk and stopTalk remove.
	 */
	private static final int MSG_CONTROL_SEND_GRAMMAR_MESSAGE_DELAY = 1;

	private static final int MSG_CONTROL_SEND_GRAMMAR_DATA_MESSAGE_DELAY = 2;

	private static final int MSG_RECORDING_MESSAGE_DELAY = 3;

	/**
	 * Asset name of the grammar description. A control build also uses it as the file name of its
	 * local copy of the server's grammar.
	 */
	private static final String FILENAME_GRAMMAR_MG = "grammar.mg";

	/**
	 * Keys in mParam, which is handed to the scanner, client, tester and server sockets. The
	 * server reads the same keys back from a client's params in the custom-data branch.
	 */
	private static final String TAG_SOCKET_UUID = "UUID";

	private static final String TAG_SOCKET_NAME = "NAME";

	/**
	 * Delay in milliseconds before the grammar request is retried when the server sent empty
	 * grammar text.
	 */
	private static final int TIME_CONTROL_SEND_GRAMMAR_MESSAGE_DELAY = 10000;

	/**
	 * Recording timeout in milliseconds; a value of zero or less means no timeout message is
	 * posted. It is static, so setRecordingTimeout and setVadEnable(false) affect every instance.
	 */
	private static int TIME_RECORDING_MESSAGE_DELAY = -1;

	/**
	 * Static result of checkCPUSupport. It defaults to true, so offline mode is allowed until a
	 * check says otherwise.
	 */
	private static boolean isCPUSupport = true;

	/**
	 * Grammar tag mapped to the path of its compiled model file. saveGrammarData keeps it in step
	 * with mGrammarDataCache and writes both to the resume file.
	 */
	private Map mGrammarDatFilePath = new HashMap();

	/**
	 * Grammar tag mapped to its last compiled items, in the "|item|item|" form made by
	 * transGrammarData. hasNewGrammarData compares new items against this text.
	 */
	private Map mGrammarDataCache = new HashMap();

	private Recognizer mRecognizer = null;

	/**
	 * Mode picked by the last startTalk, or "MODE_ONLINE" after putCustomText.
	 */
	String mRecognizerMode = "MODE_ONLINE";

	String mOnlineProtocal;

	String mOnlineResult;

	long mOnlineTime;

	String mOfflineProtocal;

	String mOfflineResult;

	long mOfflineTime;

	/**
	 * Together with mUseOfflineProtocal, decides whether onTalkResult() reports mOfflineResult,
	 * mOnlineResult or nothing. startTalk and putCustomText reset both flags.
	 */
	boolean mRecognizerOutput = false;

	boolean mUseOfflineProtocal = true;

	boolean vadEnable = true;

	boolean volumeEnable = false;

	GrammarStruct mGrammarStruct = null;

	WakeUpRecognizer mWakeUpRecognizer = null;

	/**
	 * True while wake-up listening runs. startTalk then defers the start, and stops wake-up unless
	 * mWakeUpIsStopping shows a stop is already under way.
	 */
	boolean mWakeUpIsStart = false;

	boolean mWakeUpIsStopping = false;

	String mUpdateUrl = "";

	IRecognizerTalkListener mTalkListener = null;

	IControlListener mControlListener = null;

	IServerListener mServerListener = null;

	IControl3Listener mControl3Listener = null;

	IServer3Listener mServer3Listener = null;

	IWakeupListener mWakeupListener = null;

	IGrammarListener mGrammarListener = null;

	private LanPvrThread mLanPVRThread = null;

	UpdateCenter mCommonUpdateCenter = null;

	DownloadCenter mCommonDownloadCenter = null;

	IUpdateListener mUpdateListener = null;

	IFullVoiceListener mFullVoiceListener = null;

	INewChannelListener mNewChannelListener = null;

	Context mContext = null;

	/**
	 * Value of the "history" field of the last protocol. It is passed to the recognizer and the
	 * LAN thread on the next request.
	 */
	private String mHistory = "";

	/**
	 * "service" value of the last protocol, used to route full-voice scene results.
	 */
	private String mSceneHistory = "";

	private String mRecognizerType = TYPE_COMMAND;

	boolean isCanceling = false;

	ClientSocket mClient = null;

	IpTester mIpTester = null;

	IpScanner mIPScanner = null;

	SocketServer mServer = null;

	ClientConnection mRcServer = null;

	UpnpClient mUpnpClient = null;

	UpnpServer mUpnpServer = null;

	boolean hasControlConnected = false;

	/**
	 * Set when startTalk had to stop wake-up first. The autoStart_* fields below keep the
	 * arguments needed to start once wake-up has stopped.
	 */
	boolean nendAutoStart = false;

	/**
	 * The three flags gate compileFixData5. initModel sets isLoadMode, and the user-data setters
	 * set isDataReady and clear isCompileFixData.
	 */
	private boolean isLoadMode = false;

	boolean isCompileFixData = false;

	boolean isDataReady = false;

	private String mGrammarData = "";

	private String mControlGrammarMG = "";

	private String mControlGrammarData = "";

	private String mControlGrammarMGFile = "";

	/**
	 * Socket parameters (UUID and NAME) shared with every socket helper. setName writes into it,
	 * so release() must not come before setName.
	 */
	private HashMap mParam = new HashMap();

	/**
	 * Non-null only while mBroadcastReceiver is registered. unregistReceiver uses it as the
	 * "registered" marker.
	 */
	private IntentFilter mFilter = null;

	/**
	 * Hosts allowed to drive the current talk session; isCanTalk lets the first host claim an
	 * empty set. Branches that end a session clear it so another host can take over.
	 */
	HashSet onTalkClient = new HashSet();

	private boolean mScenesupportSystemCommands = false;

	JSONObject eventObject = null;

	String autoStart_type;

	String autoStart_lat;

	String autoStart_lng;

	String autoStart_city;

	long mRecordingStart;

	/**
	 * The listener objects below each receive this instance and call back into its package-level
	 * methods, which is why many members here are not private.
	 */
	private BroadcastReceiver mBroadcastReceiver = new ConnectivityReceiver(this);

	private Handler mHandler = new TalkMessageHandler(this);

	private IFullVoiceOperate mFullVoiceOperate = new FullVoiceOperator(this);

	private IUpdateOperate mUpdateOperate = new UpdateOperator(this);

	private IControlOperate mControlOperate = new ControlOperator(this);

	private IServerOperate mServerOperate = new ServerOperator(this);

	private IWakeupOperate mWakeupOperate = new WakeupOperator(this);

	private INewChannelOperate mNewChannelOperate = new NewChannelOperator(this);

	private IGrammarOperate mIGrammarOperate = new GrammarOperator(this);

	private RecognizerCallback mIRecognizerListener = new RecognizerCallbackAdapter(this);

	SocketClientListener mSocketClientListener = new SocketClientListenerAdapter(this);

	ServerSocketListener mSocketServerListener = new ServerEventAdapter(this);

	private WakeUpRecognizerListener mWakeUpRecognitionListener = new WakeUpListener(this);

	private cn.gardario.common.update.IUpdateListener mCommonUpdateListener = new UpdateListener(this);

	private IDownloadListener mCommonDownloadListener = new DownloadListenerAdapter(this);

	private TalkCallback mIPVRListener = new TalkCallbackAdapter(this);

	/**
	 * Cleared at the start of every startTalk so that errors from an earlier session do not carry
	 * over.
	 */
	ErrorUtil mUSCError;

	ErrorUtil mUSCFixError;

	boolean mWakeupInitDone;

	public RecognizerTalk(Context context) {
		// Preferences are set up first because PreferenceDefaults values are read by every init*
		// method and by start.
		mContext = context;
		PrivatePreference.init(mContext);
		PreferenceDefaults.initialize();
		UscLogPush.addEventLog("CubeId", UscLogPush.getUserId(mContext) + System.currentTimeMillis());
	}

	/**
	 * 数据解密
	 */
	private static String DeEncrypt(int data[]) {
		// Rebuilds a string from an int array, one char per element, computed as the bitwise
		// complement of the element minus twice its index. For example, the element at index 2
		// gives (~value) - 4. A null array gives an empty string.
		String result = "";
		if (data != null) {
			char[] array = new char[data.length];
			for (int i = 0; i < data.length; i++) {
				array[i] = (char) (~data[i] - i - i);
			}
			result = new String(array);
		}
		return result;
	}

	private void addSettingUserData(String operator, String operands,
			ArrayList<String> commands) {
		// Adds one setting command as a grammar named operator_operands, with tags MESSAGE and
		// Setting and a protocol built by getSettingProtocol. An empty or null command list adds
		// nothing.
		LogUtil.d(TAG, "addSettingUserData operator" + operator
				+ "; operands" + operands);
		if (commands != null && commands.size() > 0) {
			String protocal = getSettingProtocol(operator, operands);
			ArrayList<String> tags = new ArrayList<String>();
			tags.add("MESSAGE");
			tags.add("Setting");
			java.util.Map<String, ArrayList<String>> items = new HashMap<String, ArrayList<String>>();
			items.put("Setting", commands);
			mGrammarStruct.addGrammar(operator + "_" + operands, protocal, tags,
					items);
		} else {
			LogUtil.d(TAG, "addSettingUserData: command is null");
		}
	}

	/**
	 * Removes a pending recording timeout before cancelling, so the timeout message cannot fire
	 * for a session that has already ended.
	 */
	private void cancelTalk() {
		if (mHandler.hasMessages(MSG_RECORDING_MESSAGE_DELAY)) {
			mHandler.removeMessages(MSG_RECORDING_MESSAGE_DELAY);
		}

		if (mRecognizer != null) {
			mRecognizer.cancel();
		}
	}

	/**
	 * Cuts raw text at its last literal backslash-n pair, removes <tag> markers, then drops every
	 * char outside CJK, Latin letters, digits and the listed full-stop, question and exclamation
	 * marks. For example, "Hi <s>there</s>!" followed by the pair and "xyz" becomes "Hithere!".
	 * The space is dropped as well. A pair at index 0 is not cut.
	 */
	static String cleanMessage(String raw) {
		String clean = "";
		if (null != raw && !raw.equals("")) {
			int index = raw.lastIndexOf("\\n");
			if (index > 0) {
				clean = raw.substring(0, index);
			} else {
				clean = raw;
			}
			clean = clean.replaceAll("<[a-zA-Z0-9_/]*>", "").trim();
			clean = clean.replaceAll("([^\u4E00-\u9FA5a-zA-Z0-9\u3002\uFF1F\uFF01.?!])",
					"").trim();
		}
		return clean;
	}

	/**
	 * Compiles the grammar tags into model files, but only after a model load (isLoadMode), once
	 * data is ready, and not twice in a row. The flag is set before the loop, so a nested call in
	 * the middle of compiling returns at once.
	 */
	final void compileFixData5() {
		LogUtil.d(
				TAG,
				"compileFixData isLoadMode:" + isLoadMode + "; isDataReady: "
						+ isDataReady + "; isCompileFixData:"
						+ isCompileFixData);
		if (isLoadMode && !isCompileFixData && isDataReady) {
			LogUtil.d(TAG, "compileFixData5 start");

			if (mTalkListener != null) {
				mTalkListener.onUserDataCompile();
			}

			if (mGrammarListener != null) {
				mGrammarListener.onModelCompile();
			}

			isCompileFixData = true;

			if (mGrammarStruct != null) {
				ArrayList<String> tags = mGrammarStruct.getTags();
				for (int i = 0; i < tags.size(); i++) {
					// mGrammarStruct is checked again inside the loop because release() can set it
					// to null while compilation runs.
					if (mGrammarStruct == null) {
						break;
					}
					String tag = tags.get(i);
					LogUtil.d(TAG, "tag start:" + tag);
					String key = mGrammarStruct.getTagKey(tag);
					String data = mGrammarStruct.getTagContent(tag);
					// Default model path is grammarDir + tag + "." + grammarExt. A non-empty path
					// already stored for the tag overrides it.
					String file = PreferenceDefaults.grammarDir + tag + "."
							+ PreferenceDefaults.grammarExt;
					if (mGrammarDatFilePath != null
							&& mGrammarDatFilePath.containsKey(tag)) {
						file = (String) mGrammarDatFilePath.get(tag);
						if (file == null || file.equals("")) {
							file = PreferenceDefaults.grammarDir + tag + "."
									+ PreferenceDefaults.grammarExt;
						}
					}
					if (file == null) {
						file = "";
					}
					File dataFile = new File(file);

					// Skipped tags never compile. When the model file exists, a tag compiles only
					// if hasNewGrammarData finds an item not already in the cache.
					if (mGrammarStruct == null || mGrammarStruct.isSkipped(tag)) {
						continue;
					} else if (dataFile.exists()) {
						if (!hasNewGrammarData(tag, data)) {
							continue;
						}
					}

					if (mRecognizer != null) {
						if (null != data && !data.trim().equals("")) {
							LogUtil.d(TAG, "tag:" + tag);
							LogUtil.d(TAG, "path:" + file);
							mRecognizer.compileModel(key, data, file);
							LogUtil.d(TAG, "Recognizer compile done!");

							// The Custom tag is compiled but its items are not cached, so the next
							// call treats it as new and compiles it again.
							if (!TAG_CUSTOM.equals(tag)) {
								saveGrammarData(tag, file, transGrammarData(data));
							}
							// Reloads the new model into the recognizer and records its path.
							resetGrammarModel(tag, file);
						}
					}
				}

				LogUtil.d(TAG, "setUserData Finish");
				// Completion callbacks fire even when no tag was compiled, as long as
				// mGrammarStruct was not set to null during the loop.
				if (mGrammarListener != null) {
					mGrammarListener.onModelCompileDone();
				}
				if (mTalkListener != null) {
					mTalkListener.onUserDataCompileDone();
				}
				if (mTalkListener != null) {
					mTalkListener.onDataDone();
				}
			}
		}
	}

    /**
     * Returns the text after the colon on the first line of cpuinfo that starts with "Features".
     * For example, "Features : vfp edsp neon vfpv3" gives "vfp edsp neon vfpv3". If that line does
     * not split into exactly two parts, or the input is empty, the result is empty.
     */
    private String getCPUFeatures(String cpuinfo) {
        String neon = "";
        
        if(TextUtils.isEmpty(cpuinfo)) {
            return neon;
        }
        
        String[] lines = cpuinfo.split("\n");
        if(lines != null) {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if(line.startsWith("Features")) {
                    String[] feature = line.split(":");
                    if(feature != null && feature.length == 2) {
                        neon = feature[1].trim();
                    }
                    
                    break;
                }
            }
        }
        
        return neon;
    }
	
	/**
	 * Runs cat on /proc/cpuinfo and gathers its output in 1024-byte reads. Any exception is
	 * printed and gives whatever text was read so far, often none.
	 */
	private static String getCPUinfo() {
		String result = "";
		String[] args = { "/system/bin/cat", "/proc/cpuinfo" };
		ProcessBuilder cmd = new ProcessBuilder(args);
		Process process = null;
		InputStream in = null;
		try {
			process = cmd.start();
			in = process.getInputStream();

			byte[] re = new byte[1024];
			while (in.read(re) != -1) {
				result = result + new String(re);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Maps each known error code to an ErrorUtil carrying a fixed message. The -1300xx codes are
	 * connection and scan errors that have no constant in this class. Any other code keeps its
	 * number with a generic message.
	 */
	final ErrorUtil getErrorUtil(int errorCode) {
		ErrorUtil error = null;

		if (-101001 == errorCode) {
			error = new ErrorUtil(-101001,
					"\u8bc6\u522b\u5f15\u64ce\u521d\u59cb\u5316\u5931\u8d25");
		} else if (-101002 == errorCode) {
			error = new ErrorUtil(
					-101002,
					"\u5f53\u524d\u8bed\u97f3\u8bc6\u522b\u9700\u8981\u7f51\u7edc\u652f\u6301\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
		} else if (-101003 == errorCode) {
			error = new ErrorUtil(
					-101003,
					"\u79bb\u7ebf\u8bed\u97f3\u8bc6\u522b\u4e0d\u80fd\u6b63\u5e38\u5de5\u4f5c\uff0c\u8be5\u8bbe\u5907CPU\u7f3a\u5c11\u6307\u4ee4\u96c6");
		} else if (-101004 == errorCode) {
			error = new ErrorUtil(
					-101004,
					"\u8bed\u97f3\u52a9\u624b\u542f\u52a8\u5931\u8d25\uff1a\u7aef\u53e3\u5360\u7528");
		} else if (-101005 == errorCode) {
			error = new ErrorUtil(
					-101005,
					"\u8bed\u97f3\u52a9\u624b\u542f\u52a8\u5931\u8d25\uff1a\u670d\u52a1\u5f02\u5e38");
		} else if (-101006 == errorCode) {
			error = new ErrorUtil(-101006,
					"\u8bed\u97f3\u52a9\u624b\u542f\u52a8\u5931\u8d25\uff1a\u8fde\u63a5\u5f02\u5e38");
		} else if (-101007 == errorCode) {
			error = new ErrorUtil(-101007,
					"\u81ea\u52a8\u66f4\u65b0\u670d\u52a1\u53cd\u9988\u5f02\u5e38");
		} else if (-101008 == errorCode) {
			error = new ErrorUtil(
					-101008,
					"\u6ca1\u6709\u6307\u5b9a\u66f4\u65b0\u6587\u4ef6\uff0c\u8bf7\u5148\u68c0\u6d4b\u66f4\u65b0");
		} else if (-101009 == errorCode) {
			error = new ErrorUtil(
					-101009,
					"\u53ea\u80fd\u5141\u8bb8\u4e00\u4e2a\u5ba2\u6237\u7aef\u4f7f\u7528\u8bed\u97f3");
		} else if (-101010 == errorCode) {
			error = new ErrorUtil(-101010,
					"\u5ba2\u6237\u7aef\u5f02\u5e38\u65ad\u5f00\u4e86");
		} else if (0 == errorCode) {
			error = new ErrorUtil(0,
					"\u8fde\u63a5\u6210\u529f");
		} else if (-130001 == errorCode) {
			error = new ErrorUtil(-130001,
					"\u8fde\u63a5\u5931\u8d25");
		} else if (-130002 == errorCode) {
			error = new ErrorUtil(-130002,
					"\u672a\u77e5\u7684\u4e3b\u673a\u8fde\u63a5");
		} else if (-130003 == errorCode) {
			error = new ErrorUtil(-130003,
					"\u8fde\u63a5\u8d85\u65f6");
		} else if (-130004 == errorCode) {
			error = new ErrorUtil(-130004,
					"\u670d\u52a1\u7aef\u5df2\u65ad\u5f00\u8fde\u63a5");
		} else if (-130005 == errorCode) {
			error = new ErrorUtil(-130005,
					"\u5ba2\u6237\u7aef\u548c\u670d\u52a1\u7aefVendor\u4e0d\u4e00\u81f4");
		} else if (-130006 == errorCode) {
			error = new ErrorUtil(-130006,
					"\u626b\u63cf\u5931\u8d25");
		} else if (-130007 == errorCode) {
			error = new ErrorUtil(-130007,
					"\u5ba2\u6237\u7aef\u5df2\u65ad\u5f00\u8fde\u63a5");
		} else {
			error = new ErrorUtil(errorCode, "\u672a\u77e5\u9519\u8bef");
		}
		return error;
	}

	/**
	 * Fills the service and message into the format string through DataTool.formatString.
	 */
	final String getOfflineErrorProtocal(String service, String message) {
		return DataTool.formatString(service, message);
	}

	private String getRecongnizerType() {
		return mRecognizerType;
	}

	/**
	 * Builds the JSON protocol for a setting command. Version "1.0" gives an array with a domain
	 * field; other versions give a single object with a service field. "{0}" is not a
	 * String.format token and stays in the output for later filling. For example, operator "OPEN"
	 * and operands "WIFI" fill the operator and operands fields.
	 */
	private String getSettingProtocol(String operator, String operands) {
		if ("1.0".equals(PreferenceDefaults.protocolVersion)) {
			return String
					.format("[{\"rc\":\"0\",\"id\":\"test_id\",\"message\":\"{0}\",\"domain\":\"SETTING\",\"hasAnswer\":false,\"semantic\":{\"intent\":{\"operator\":\"%1$s\",\"operands\":\"%2$s\"}},\"unsupportedText\":\"\u5f88\u62b1\u6b49\uff0c\u6682\u4e0d\u652f\u6301\u8bbe\u7f6e\u529f\u80fd.\",\"history\":\"SETTING\"}]",
							operator, operands);
		} else {
			return String
					.format("{\"rc\":0,\"text\":\"{0}\",\"service\":\"cn.gardario.setting\",\"code\":\"SETTING_EXEC\",\"semantic\":{\"intent\":{\"operator\":\"%1$s\",\"operands\":\"%2$s\"}},\"history\":\"cn.gardario.setting\"}",
							operator, operands);
		}
	}

	/**
	 * True when content has at least one letter, digit or CJK char and one of its lines is not yet
	 * in the tag's cache. For example, with cache "|a|b|", the content "a\nc" is new because "|c|"
	 * is absent, while "a;\r\nb" reduces to "a" and "b" and is not new. An empty cache always
	 * counts as new.
	 */
	private boolean hasNewGrammarData(String tag, String content) {
		if (content == null || content.equals("")) {
			return false;
		}

		String cleanContent = content.replaceAll("([^\u4E00-\u9FA5a-zA-Z0-9])",
				"").trim();
		if (cleanContent == null || cleanContent.equals("")) {
			return false;
		}

		// Semicolons and CRLF are normalized the same way as in transGrammarData, so each line
		// matches the cached "|item|" form.
		content = content.replaceAll(";", "");
		content = content.replaceAll("\r\n", "\n");
		String[] items = content.split("\n");
		String cache = (String) mGrammarDataCache.get(tag);
		if (cache == null || cache.equals("")) {
			return true;
		}
		for (int i = 0; i < items.length; i++) {
			if (!cache.contains("|" + items[i] + "|")) {
				return true;
			}
		}

		return false;
	}

	private void initControl() {
		LogUtil.d(TAG, "initControl");
		// Control builds only. This creates the LAN scanner, client socket and IP tester, all
		// sharing one listener and mParam, plus a UPnP client if none exists yet.
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType)) {
			LogUtil.d(TAG, "initControl");
			mIPScanner = new IpScanner(PreferenceDefaults.vendor);
			mIPScanner.setListener(mSocketClientListener);
			mClient = new ClientSocket(PreferenceDefaults.vendor);
			mIpTester = new IpTester(PreferenceDefaults.vendor);
			mClient.setTimeout(PreferenceDefaults.connectTimeout);
			mClient.setScanPort(PreferenceDefaults.scanPort);
			mClient.setScanRetry(PreferenceDefaults.scanRetry);
			mClient.setHeartbeat(PreferenceDefaults.heartbeatInterval);
			mClient.setPort(PreferenceDefaults.clientPort);
			mParam.put(TAG_SOCKET_UUID, DeviceTool.getDeviceId(mContext));
			mIPScanner.setParams(mParam);
			mClient.setParams(mParam);
			mIpTester.setParams(mParam);
			mIpTester.setListener(mSocketClientListener);
			if (mUpnpClient == null) {
				mUpnpClient = new UpnpClient(mContext,
						PreferenceDefaults.vendor);
				mUpnpClient.setListener(mSocketClientListener);
			}

			// Local copy of the server's grammar file. onControlGrammar writes it and
			// setGrammarData reads it.
			mControlGrammarMGFile = mContext.getFilesDir().getAbsolutePath()
					+ File.separator + "grammar" + File.separator
					+ FILENAME_GRAMMAR_MG;

			UscLogPush.addEventLog("projectType", "control");
		}
	}

	/**
	 * Collects the models for the recognizer: the default grammar file, the extra grammar file,
	 * and each tag's model file, each added only if it exists on disk. The grammar listener may
	 * replace a tag's path, or return null to leave that tag out. Setting isLoadMode at the end
	 * allows compileFixData5 to run.
	 */
	final void initModel() {
		LogUtil.d(TAG, "initModel");
		if (mGrammarStruct != null) {
			ArrayList<String> tags = mGrammarStruct.getTags();
			ArrayList<String> models = new ArrayList<String>();
			String defaultModel = PreferenceDefaults.defaultGrammarDir
					+ PreferenceDefaults.defaultGrammarFile;
			File file = new File(defaultModel);
			if (file.exists()) {
				models.add(defaultModel);
			}

			String extraModel = PreferenceDefaults.extraGrammarFile;
			file = new File(extraModel);
			if (file.exists()) {
				models.add(extraModel);
			}

			for (int i = 0; i < tags.size(); i++) {
				String tag = tags.get(i);
				String model = PreferenceDefaults.grammarDir + tag + "."
						+ PreferenceDefaults.grammarExt;
				if (mGrammarDatFilePath != null
						&& mGrammarDatFilePath.containsKey(tag)) {
					model = (String) mGrammarDatFilePath.get(tag);
					if (model == null || model.equals("")) {
						model = PreferenceDefaults.grammarDir + tag + "."
								+ PreferenceDefaults.grammarExt;
					}
				}

				if (mGrammarListener != null && mGrammarStruct != null) {
					model = mGrammarListener.onInitModel(tag, model,
							mGrammarStruct.isSkipped(tag));
				}

				if (model != null) {
					file = new File(model);
					if (file.exists()) {
						models.add(model);
						// Records the tag's model path with null data, so any cached items for the
						// tag are kept.
						saveGrammarData(tag, model, null);
					}
				}
			}

			if (mRecognizer != null) {
				mRecognizer.setModels(models);
			}

			isLoadMode = true;
		}
	}

	private void initRecognizer() {
		LogUtil.d(TAG, "initRecognizer");
		// The credentials and server URL are stored as int arrays in PreferenceDefaults and turned
		// into strings by DeEncrypt.
		mRecognizer = new Recognizer(mContext,
				DeEncrypt(PreferenceDefaults.appId),
				DeEncrypt(PreferenceDefaults.appKey),
				DeEncrypt(PreferenceDefaults.appSecret),
				DeEncrypt(PreferenceDefaults.serverUrl));
		mRecognizer.setListener(mIRecognizerListener);
		if (PreferenceDefaults.recognizerExtraKey != null) {
			mRecognizer
					.setExtraKey(DeEncrypt(PreferenceDefaults.recognizerExtraKey));
		}

		// Tags are passed only if mGrammarStruct exists. init() therefore reads the grammar before
		// it calls this method.
		if (mGrammarStruct != null) {
			ArrayList<String> tags = mGrammarStruct.getTags();
			mRecognizer.setGrammarTags(tags);
		}
	}

	private void initServer() {
		LogUtil.d(TAG, "initServer");
		// Server builds only. This sets up the socket server and the UPnP server. The UPnP server
		// receives mParam later, through setName.
		if ("VUI_TYPE_SERVER".equals(PreferenceDefaults.projectType)) {
			mServer = new SocketServer(PreferenceDefaults.vendor);
			mServer.setTimeout(PreferenceDefaults.connectTimeout);
			mServer.setPort(PreferenceDefaults.serverPort);
			mServer.setHeartbeat(PreferenceDefaults.heartbeatInterval);
			mUpnpServer = new UpnpServer(mContext, PreferenceDefaults.vendor);
			mParam.put(TAG_SOCKET_UUID, DeviceTool.getDeviceId(mContext));
			mServer.setParams(mParam);
			UscLogPush.addEventLog("projectType", "server");
		}
	}

	private void initUpdate() {
		LogUtil.d(TAG, "initUpdate");

		// Runs only when updates are switched on. The update center checks for updates, and the
		// download center saves the package to updateDir + "update.apk", the same path
		// installUpdateApk opens.
		if ("ON".equals(PreferenceDefaults.updateSwitch)) {
			mCommonUpdateCenter = new UpdateCenter();
			mCommonUpdateCenter.setListener(mCommonUpdateListener);
			if (PreferenceDefaults.updateDomain != null) {
				mCommonUpdateCenter
						.setDomain(PrivatePreference.DeEncrypt(PreferenceDefaults.updateDomain));
			}
			mCommonUpdateCenter.setVendor(PreferenceDefaults.vendor);
			mCommonUpdateCenter.setType(PreferenceDefaults.type);
			mCommonUpdateCenter.setPackage(PrivatePreference.PACKAGE);
			mCommonUpdateCenter.setVersion(PrivatePreference.VERSION);
			mCommonUpdateCenter.setUdid(PrivatePreference.IMEI);

			mCommonDownloadCenter = new DownloadCenter();
			mCommonDownloadCenter.setListener(mCommonDownloadListener);
			mCommonDownloadCenter.setFilePath(PreferenceDefaults.updateDir
					+ "update.apk");
		}
	}

	private void initWakeup() {
		LogUtil.d(TAG, "initWakeup");
		if ("ON".equals(PreferenceDefaults.wakeupSwitch)) {
			mWakeUpRecognizer = new WakeUpRecognizer(mContext);
			mWakeUpRecognizer.setListener(mWakeUpRecognitionListener);
			mWakeUpRecognizer.setBenchmark(PreferenceDefaults.wakeupBenchmark);
			if (PreferenceDefaults.wakeupCommands != null
					&& !PreferenceDefaults.wakeupCommands.equals("")) {
				// The wake-up commands are read as a comma-separated list, for example "a,b" gives
				// ["a", "b"].
				String[] commands = PreferenceDefaults.wakeupCommands.split(",");
				List commandList = Arrays.asList(commands);
				mWakeUpRecognizer.setCommandData(commandList);
			}
			if (PreferenceDefaults.wakeupRecordingDir != null
					&& !PreferenceDefaults.wakeupRecordingDir.equals("")) {
				mWakeUpRecognizer
						.setRecordingDataDir(PreferenceDefaults.wakeupRecordingDir);
			}

			// Engine start-up runs on its own thread, which is given this instance.
			new WakeUpInitThread(this).start();
		}
	}

	/**
	 * Keeps the default grammar file on disk in step with the asset of the same name. It copies
	 * when the file is absent or its available() size differs from the asset's, and deletes the
	 * file when the asset is absent. An existing file that cannot be opened is left as it is, and
	 * every exception is ignored.
	 */
	private void installDefaultGrammar() {
		LogUtil.d(TAG, "installDefaultGrammar");
		try {
			if (mContext != null) {
				InputStream assetsStream = null;
				try {
					assetsStream = mContext.getAssets().open(
							PreferenceDefaults.defaultGrammarFile);
				} catch (Exception e) {
				}
				String filePath = PreferenceDefaults.defaultGrammarDir
						+ PreferenceDefaults.defaultGrammarFile;
				File apkFile = new File(filePath);
				boolean needCopy = true;
				if (assetsStream != null) {
					if (apkFile.exists()) {
						InputStream fileStream = null;
						try {
							fileStream = new FileInputStream(apkFile);
						} catch (Exception e) {
						}

						if (fileStream != null) {
							if (fileStream.available() == assetsStream
									.available()) {
								needCopy = false;
							} else {
								needCopy = true;
								apkFile.delete();
							}
						} else {
							needCopy = false;
						}
					}

					if (needCopy) {
						FileTool.copyFile(assetsStream, apkFile);
					}
				} else {
					if (apkFile.exists()) {
						apkFile.delete();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the downloaded package with ACTION_VIEW. NEW_TASK is needed because mContext need not
	 * be an Activity.
	 */
	final void installUpdateApk() {
		if (mContext != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.parse("file://" + PreferenceDefaults.updateDir
							+ "update.apk"),
					"application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

    private boolean isCPUSupport(String neon) { 
        return TextUtils.isEmpty(neon) ? true : neon.contains(" neon ");
    }
	
	/**
	 * Single-talker lock. The first host to ask when the set is empty claims it, the same host
	 * keeps passing, and every other host is refused until the set is cleared. The check therefore
	 * has a side effect: it can claim the lock.
	 */
	private boolean isCanTalk(String host) {
		LogUtil.d(TAG, "onTalkClient size = " + onTalkClient.size());
		if (onTalkClient.size() == 0) {
			LogUtil.d(TAG, "isCanTalk is in");
			onTalkClient.add(host);
			return true;
		} else {
			if (onTalkClient.contains(host)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Converts a single Chinese numeral from one to ten into 1 to 10. Any other string, including
	 * compounds such as the numeral for eleven, gives 0.
	 */
	public static int numberCharCN2Arab(String numberChar) {
		String[] chars = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十" };
		if (chars[0].equals(numberChar)) {
			return 1;
		} else if (chars[1].equals(numberChar)) {
			return 2;
		} else if (chars[2].equals(numberChar)) {
			return 3;
		} else if (chars[3].equals(numberChar)) {
			return 4;
		} else if (chars[4].equals(numberChar)) {
			return 5;
		} else if (chars[5].equals(numberChar)) {
			return 6;
		} else if (chars[6].equals(numberChar)) {
			return 7;
		} else if (chars[7].equals(numberChar)) {
			return 8;
		} else if (chars[8].equals(numberChar)) {
			return 9;
		} else if (chars[9].equals(numberChar)) {
			return 10;
		}
		return 0;
	}

	/**
	 * Control side of the grammar exchange. Non-empty grammar text from the server is written to
	 * the local file, then the grammar data is requested. Empty text schedules another try 10
	 * seconds later.
	 */
	private void onControlGrammar(String content) {
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType) && (mClient != null)) {
			if (content != null && !content.equals("")) {
				mControlGrammarMG = content;
				FileHelper file = new FileHelper(mControlGrammarMGFile);
				try {
					file.writeToFile(mControlGrammarMG.getBytes("utf-8"), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sendClientSocketMessage(mClient, "PROTOCAL_GRAMMAR_DATA");
			} else {
				mHandler.sendEmptyMessageDelayed(
						MSG_CONTROL_SEND_GRAMMAR_MESSAGE_DELAY,
						TIME_CONTROL_SEND_GRAMMAR_MESSAGE_DELAY);
			}
		}
	}

	/**
	 * A null payload becomes empty, and setGrammarData then does nothing because it needs
	 * non-empty content.
	 */
	private void onControlGrammarData(String content) {
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType) && (mClient != null)) {
			mControlGrammarData = content == null ? "" : content;
			setGrammarData(mControlGrammarData);
		}
	}

	final void onTalkCancel() {
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType) && (mClient != null)) {
			sendClientSocketMessage(mClient, "PROTOCAL_CANCEL_TALK");
		}

		// Event logs are pushed when a session is cancelled, and also when a full-voice scene
		// result ends a session through onTalkProtocal.
		UscLogPush.pushEventLog(mContext);

		if (mTalkListener != null) {
			mTalkListener.onTalkCancel();
		}
	}

	final void onTalkError(ErrorUtil error) {
		LogUtil.d(TAG, "onTalkError error:" + error);
		// The running recognition is cancelled first, so no further results arrive after the error
		// is reported.
		cancelTalk();
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType)) {
			// The error goes to the server as "code;message", the format the
			// PROTOCAL_TALK_ERRORUTIL branch of praseDataFromServerSocket splits on ";". Here
			// error must not be null.
			String keyValue = String.valueOf(error.code) + ";" + error.message;
			sendClientSocketMessage(mClient, "PROTOCAL_TALK_ERRORUTIL", keyValue);
		}
		if (mTalkListener != null) {
			mTalkListener.onTalkError(error);
		}
	}

	final void onTalkProtocal(String result) {
		LogUtil.d(TAG, "onTalkProtocal:" + result);
		cancelTalk();
		String protocal = "";
		// The three sentinel results, or an empty result, are replaced by the configured default
		// protocol.
		if (result.equals("NO_RESULT")
				|| result.equals("UNRELIABLE_RESULT")
				|| result.equals("ERROR_RESULT")) {
			protocal = "";
		} else {
			protocal = result;
		}

		if (protocal == null || protocal.equals("")) {
			protocal = PreferenceDefaults.defaultProtocal;
		}

		// Reads the string value of "history" by hand. It finds the first quote after the key,
		// which opens the value, then the next quote. For example, "history":"music" gives music.
		// An empty value such as "history":"" fails the length check and gives UNKNOWN, as does a
		// missing key.
		int index = protocal.indexOf("\"history\"");
		if (index >= 0) {
			int start = protocal.indexOf("\"",
					index + "\"history\"".length());
			int end = protocal.indexOf("\"", start + "\"".length());
			if (end > start + "\"".length()) {
				mHistory = protocal.substring(start + "\"".length(), end);
			} else {
				mHistory = "UNKNOWN";
			}
		} else {
			mHistory = "UNKNOWN";
		}

		String responseId = "";

		// Same hand-made extraction for "responseId". The value goes only to the semantic log.
		index = protocal.indexOf("\"responseId\"");
		if (index >= 0) {
			int start = protocal.indexOf("\"",
					index + "\"responseId\"".length());
			int end = protocal.indexOf("\"", start + "\"".length());

			if (end > start + "\"".length()) {
				responseId = protocal.substring(start + "\"".length(), end);
			} else {
				responseId = "UNKNOWN"; // 默认为未知
			}

		} else {

			responseId = "UNKNOWN"; // 默认为未知

		}

		UscLogPush.addSematicLog("semanticsId", responseId);

		JSONObject protocalObj = JsonTool.parseToJSONObject(protocal);
		mSceneHistory = JsonTool.getJsonValue(protocalObj, "service", "");
		String content = JsonTool.getJsonValue(protocalObj, "text", "");

		// When scene commands were set together with system commands, results from the error, chat
		// or help services count as unknown scene input. They are wrapped as
		// DOMAIN_FULLVOICE_UNKNOWN with the recognized text.
		boolean sceneUnknown = mScenesupportSystemCommands
				&& (mSceneHistory.equals("cn.gardario.error")
						|| mSceneHistory.equals("cn.gardario.chat") || mSceneHistory
							.equals("cn.gardario.help"));
		// Scene results go to the full-voice listener instead of the talk listener, and they end
		// the session: onTalkCancel runs and the talk lock is released.
		if (mSceneHistory.equals("DOMAIN_FULLVOICE") || sceneUnknown) {
			if (sceneUnknown) {
				String fullProtocal = DataTool
						.formatString(
								"{\"service\":\"DOMAIN_FULLVOICE_UNKNOWN\",\"freetext\":\"{0}\",\"message\":\"{0}\"}",
								content);
				if (mFullVoiceListener != null) {
					mFullVoiceListener.onSceneProtocol(fullProtocal);
				}
			} else {
				if (mFullVoiceListener != null) {
					mFullVoiceListener.onSceneProtocol(protocal);
				}
			}
			onTalkCancel();
			onTalkClient.clear();
		} else {
			// A control build with a live client does not pass the protocol to the talk listener.
			if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType)
					&& (mClient != null)) {
			} else {
				if (mTalkListener != null) {
					mTalkListener.onTalkProtocal(protocal);
				}
			}
		}
	}

	final void onTalkRecordingStart() {
		LogUtil.d(TAG, "onTalkRecordingStart ");
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType)) {
			sendClientSocketMessage(mClient, "PROTOCAL_START_RECORDING");
		}
		
		if (mTalkListener != null) {
			mTalkListener.onTalkRecordingStart();
		}
	}

	final void onTalkRecordingStop() {
		LogUtil.d(TAG, "onTalkRecordingStop ");
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType)) {
			sendClientSocketMessage(mClient, "PROTOCAL_STOP_RECORDING");
		}
		
		if (mTalkListener != null) {
			mTalkListener.onTalkRecordingStop();
		}
	}

	/**
	 * Reports the result of the finished session only when mRecognizerOutput is set.
	 * mUseOfflineProtocal chooses the offline or online text. With no result it returns without
	 * notifying. A sentinel result is reported as an empty string.
	 */
	final void onTalkResult() {
		LogUtil.d(TAG, "onTalkResult: offline:" + mOfflineResult + "; online:"
				+ mOnlineResult + "; mRecognizerOutput:" + mRecognizerOutput
				+ "; mUseOfflineProtocal:" + mUseOfflineProtocal);

		String result = "";
		if (mRecognizerOutput) {
			if (mUseOfflineProtocal) {
				if (!TextUtils.isEmpty(mOfflineResult)) {
					result = mOfflineResult;
				}
			} else {
				if (!TextUtils.isEmpty(mOnlineResult)) {
					result = mOnlineResult;
				}
			}
		}

		if (result == null || result.equals("")) {
			return;
		}

		if (result.equals("NO_RESULT")
				|| result.equals("UNRELIABLE_RESULT")
				|| result.equals("ERROR_RESULT")) {
			result = "";
		}

		onTalkResult(result);
	}

	private void onTalkResult(String result) {
		LogUtil.d(TAG, "onTalkResult: result:" + result);
		// Control builds forward the text to the server before the local listener hears it.
		UscLogPush.setLogServiceEvent(mContext, "LogPushRecognizeResult", "");
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType)) {
			sendClientSocketMessage(mClient, "PROTOCAL_TALK_RESULT", result);
		}

		if (mTalkListener != null) {
			mTalkListener.onTalkResult(result);
		}
	}

	private void onTalkStart() {
		LogUtil.d(TAG, "onTalkStart ");
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType) && (mClient != null)) {
			sendClientSocketMessage(mClient, "PROTOCAL_START_TALK");
		}
		if (mTalkListener != null) {
			mTalkListener.onTalkStart();
		}
		// The volume flag is raised at talk start and lowered in onTalkStop.
		volumeEnable = true;
	}

	private void onTalkStop() {
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType) && (mClient != null)) {
			sendClientSocketMessage(mClient, "PROTOCAL_STOP_TALK");
		}
		if (mTalkListener != null) {
			mTalkListener.onTalkStop();
		}
		volumeEnable = false;
	}

	final void onVolumeUpdate(int volume) {
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType) && (mClient != null)) {
			String volumeStr = String.valueOf(volume);
			sendClientSocketMessage(mClient, "PROTOCAL_VOICE_VOLUME", volumeStr);
		}
		if (mTalkListener != null) {
			mTalkListener.onVolumeUpdate(volume);
		}
	}

	// receive data from server for control
	final String praseDataFromClientSocket(String originData) {
		// Handles a server message on the control side. The TransferData type picks the action,
		// and the data field is Base64 UTF-8 text. If decoding fails, result stays null and the
		// branches receive null. The type is returned to the caller.
		TransferData newData = new TransferData();
		newData.readString(originData);

		String protocal = newData.getType();
		String encodedData = newData.getData();
		String result = null;
		if (encodedData != null) {
			LogUtil.d(TAG, "praseDataFromClientSocket data " + encodedData);
			result = null;
			try {
				byte[] decodedByte = Base64Coder.decode(encodedData, 0);
				result = new String(decodedByte, "utf8");
				LogUtil.d(TAG, " praseDataFromClientSocket dncoder data "
						+ result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (protocal.equals("PROTOCAL_RECOGNIZE_TYPE")) {
			// The server's recognizer type is adopted, so later putCustomText(text) calls use it.
			mRecognizerType = result;
		} else if (protocal.equals("PROTOCAL_GRAMMAR_MG")) {
			onControlGrammar(result);
		} else if (protocal.equals("PROTOCAL_GRAMMAR_DATA")) {
			onControlGrammarData(result);
		} else if (protocal.equals("PROTOCAL_CUSTOMER_DATA")) {
			if (mControlListener != null) {
				mControlListener.onReceivedCustomDataFromServer(result);
			} else if (mControl3Listener != null) {
				mControl3Listener.onReceivedCustomDataFromServer(result);
			}
		}

		return protocal;
	}

	// receive data from control for server
	final String praseDataFromServerSocket(ClientConnection client, String data) {
		// Handles a control message on the server side. It first maps a legacy numeric operator to
		// a protocol name, then dispatches on that name. Talk-related types need the single-talker
		// lock for the sending host.
		String protocal;
		String message = "";
		ErrorUtil error = null;
		int volume = 0;
		String result = null;
		// here we add host filter
		String host = client.getSocket().getInetAddress().getHostAddress();

		// Replies such as the recognizer type and the grammar go to the client that sent the
		// latest message.
		mRcServer = client;

		String encodedData;
		OldData oldData = new OldData();
		oldData.readString(data);
		String oldProtocal = oldData.getmProtocal();
		TransferData newData = new TransferData();
		newData.readString(data);

		protocal = newData.getType();
		encodedData = newData.getData();

		if (encodedData != null) {
			LogUtil.d(TAG, "praseDataFromServerSocket data " + encodedData
					+ "type :" + protocal);
			result = null;
			try {
				byte[] decodedByte = Base64Coder.decode(encodedData, 0);
				result = new String(decodedByte, "utf8");
				LogUtil.d(TAG, " praseDataFromServerSocket dncoder data "
						+ result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		LogUtil.w(TAG, "praseDataFromServerSocket protocal " + oldProtocal
				+ "  length  : " + oldProtocal.length());
		// Legacy clients send a numeric operator. Every non-digit is removed before parsing, so
		// "op=15" gives 15 and maps to PROTOCAL_VOICE_VOLUME. Text without digits parses to -1,
		// and the type from TransferData is kept.
		if (!TextUtils.isEmpty(oldProtocal)) {
			// old clients send a numeric operator
			String operatorText = oldProtocal.replaceAll("\\D", "").trim();

			int operator = -1;
			try {
				operator = Integer.parseInt(operatorText);
			} catch (Exception e) {
			}

			switch (operator) {
			case 0: {
				// Legacy talk results carry JSON text. Only the "message" string value is kept,
				// using the same quote search as onTalkProtocal. Without it the result becomes
				// empty.
				int index = result == null ? -1 : result.indexOf("\"message\"");
				if (index >= 0) {
					int start = result.indexOf("\"",
							index + "\"message\"".length());
					int end = result.indexOf("\"", start + "\"".length());
					if (end > start + "\"".length()) {
						result = result.substring(start + "\"".length(), end);
					} else {
						result = "";
					}
				} else {
					result = "";
				}
				protocal = "PROTOCAL_TALK_RESULT";
				message = result;
				break;
			}
			case 1:
				protocal = "PROTOCAL_TALK_ERROR";
				break;
			case 2:
				protocal = "PROTOCAL_START_RECORDING";
				break;
			case 3:
				protocal = "PROTOCAL_START_TALK_OLD_VERSION";
				break;
			case 4:
				protocal = "PROTOCAL_STOP_TALK";
				break;
			case 5:
				protocal = "PROTOCAL_CANCEL_TALK";
				break;
			case 6:
				protocal = "PROTOCAL_TALK_VAD_STOP";
				break;
			case 7:
				protocal = "PROTOCAL_START_MACHINE";
				break;
			case 8:
				protocal = "PROTOCAL_STOP_MACHINE";
				break;
			case 9:
				protocal = "PROTOCAL_BACK_ACTION";
				break;
			case 10:
				protocal = "PROTOCAL_LETF_ACTION";
				break;
			case 11:
				protocal = "PROTOCAL_RIGHT_ACTION";
				break;
			case 12:
				protocal = "PROTOCAL_UP_ACTION";
				break;
			case 13:
				protocal = "PROTOCAL_DOWN_ACTION";
				break;
			case 14:
				protocal = "PROTOCAL_CENTER_ACTION";
				break;
			case 15:
				protocal = "PROTOCAL_VOICE_VOLUME";
				break;
			case 16:
				protocal = "PROTOCAL_RECOGNIZE_TYPE";
				break;
			default:
				break;
			}
		}
		// Each talk branch checks the protocol name before isCanTalk because of &&, so only a
		// matching message can claim the lock.
		if (protocal.equals("PROTOCAL_TALK_RESULT")
				&& isCanTalk(host)) {
			LogUtil.d(TAG, "PROTOCAL_TALK_RESULT");
			// Remote text is recognized locally, and the lock is released at once.
			putCustomText(result == null ? "" : result);
			onTalkClient.clear();
		} else if (protocal.equals("PROTOCAL_TALK_PROTOCAL")
				&& isCanTalk(host)) {
			LogUtil.d(TAG, "PROTOCAL_TALK_PROTOCAL");
			String protocalResult = result == null ? "" : result;
			// A ready protocol from the client is reported as a result, using its "text" field,
			// and then handled as a protocol.
			message = JsonTool.getJsonValue(JsonTool.parseToJSONObject(protocalResult), "text", "");
			onTalkResult(message);
			onTalkProtocal(protocalResult);
			onTalkClient.clear();
		} else if (protocal.equals("PROTOCAL_TALK_ERROR")
				&& isCanTalk(host)) {
			LogUtil.d(TAG, "PROTOCAL_TALK_ERROR");
			// A payload that does not parse as a number gives error code 0.
			int errorcode = 0;
			try {
				errorcode = Integer.parseInt(result);
			} catch (Exception e) {
			}
			error = new ErrorUtil(errorcode,
					"\u9065\u63a7\u5668\u672a\u77e5\u9519\u8bef");
			onTalkError(error);
			onTalkClient.clear();
		} else if (protocal.equals("PROTOCAL_TALK_ERRORUTIL")
				&& isCanTalk(host)) {
			LogUtil.d(TAG, "PROTOCAL_TALK_ERRORUTIL");
			// Payload "code;message", for example "-101002;no network", gives code -101002 with
			// that message. The object starts as the code-0 ErrorUtil. error is set only when the
			// code parses, or when there is no payload.
			ErrorUtil parsedError = getErrorUtil(0);
			if (result != null) {
				String[] valueArray = result.split(";");
				if (valueArray.length > 1) {
					parsedError.message = valueArray[1].trim();
				}
				if (valueArray.length > 0) {
					int errorCode = 0;
					try {
						errorCode = Integer.parseInt(valueArray[0].trim());
						parsedError.code = errorCode;
						error = parsedError;
					} catch (Exception e) {
					}
				} else {
					error = parsedError;
				}
			} else {
				error = parsedError;
			}
			onTalkError(error);
			onTalkClient.clear();
		} else if (protocal.equals("PROTOCAL_START_TALK_OLD_VERSION")) {
			LogUtil.d(TAG, "PROTOCAL_START_TALK_OLD_VERSION");
			UscLogPush.setLogServiceEvent(mContext, "LogPushMobileControl", "");
			if (isCanTalk(host)) {
				LogUtil.d(TAG, "PROTOCAL_START_TALK_OLD_VERSION");
				onTalkStart();
				onTalkRecordingStart();
			} else {
				// Another host already holds the talk lock. Only the newer server listener is told
				// which host was refused.
				LogUtil.d(TAG, "阻止另外一个说话");
				if (mServer3Listener != null) {
					mServer3Listener.onSingleTalk(host,
							"PROTOCAL_START_TALK_OLD_VERSION");
				}
			}
		} else if (protocal.equals("PROTOCAL_START_TALK")) {
			UscLogPush.setLogServiceEvent(mContext, "LogPushMobileControl", "");
			if (isCanTalk(host)) {
				LogUtil.d(TAG, "PROTOCAL_START_TALK");
				onTalkStart();
				onTalkRecordingStart();
			} else {
				LogUtil.d(TAG, "阻止另外一个说话");
				if (mServer3Listener != null) {
					mServer3Listener.onSingleTalk(host, "PROTOCAL_START_TALK");
				}
			}
		} else if (protocal.equals("PROTOCAL_START_RECORDING")
				&& isCanTalk(host)) {
		} else if (protocal.equals("PROTOCAL_STOP_RECORDING")) {
			LogUtil.d(TAG, "PROTOCAL_STOP_RECORDING");
			// The end of recording releases the lock for the next host.
			if (isCanTalk(host)) {
				onTalkRecordingStop();
				onTalkClient.clear();
			} else {
				if (mServer3Listener != null) {
					mServer3Listener.onSingleTalk(host,
							"PROTOCAL_STOP_RECORDING");
				}
			}
		} else if (protocal.equals("PROTOCAL_STOP_TALK")
				&& isCanTalk(host)) {
			LogUtil.d(TAG, "PROTOCAL_STOP_TALK");

			onTalkStop();

		} else if (protocal.equals("PROTOCAL_TALK_VAD_STOP")
				&& isCanTalk(host)) {
		} else if (protocal.equals("PROTOCAL_CANCEL_TALK")) {
			LogUtil.d(TAG, "PROTOCAL_CANCEL_TALK");
			if (isCanTalk(host)) {
				onTalkCancel();
				onTalkClient.clear();
			} else {
				if (mServer3Listener != null) {
					mServer3Listener.onSingleTalk(host, "PROTOCAL_CANCEL_TALK");
				}
			}
		} else if (protocal.equals("PROTOCAL_START_MACHINE")
				&& isCanTalk(host)) {
			LogUtil.d(TAG, "PROTOCAL_START_MACHINE");
			if (mServerListener != null) {
				mServerListener.onStartMachine();
			} else if (mServer3Listener != null) {
				mServer3Listener.onStartMachine();
			}
		} else if (protocal.equals("PROTOCAL_STOP_MACHINE")
				&& isCanTalk(host)) {
			LogUtil.d(TAG, "PROTOCAL_STOP_MACHINE");
			if (mServerListener != null) {
				mServerListener.onStopMachine();
			} else if (mServer3Listener != null) {
				mServer3Listener.onStopMachine();
			}
		} else if (protocal.equals("PROTOCAL_BACK_ACTION")) {
			if (mServerListener != null) {
				mServerListener.onControlDone(ControlKey.Back);
			} else if (mServer3Listener != null) {
				mServer3Listener.onControlDone(ControlKey.Back);
			}
		} else if (protocal.equals("PROTOCAL_LETF_ACTION")) {
			if (mServerListener != null) {
				mServerListener.onControlDone(ControlKey.Left);
			} else if (mServer3Listener != null) {
				mServer3Listener.onControlDone(ControlKey.Left);
			}
		} else if (protocal.equals("PROTOCAL_RIGHT_ACTION")) {
			if (mServerListener != null) {
				mServerListener.onControlDone(ControlKey.Right);
			} else if (mServer3Listener != null) {
				mServer3Listener.onControlDone(ControlKey.Right);
			}
		} else if (protocal.equals("PROTOCAL_UP_ACTION")) {
			if (mServerListener != null) {
				mServerListener.onControlDone(ControlKey.Up);
			} else if (mServer3Listener != null) {
				mServer3Listener.onControlDone(ControlKey.Up);
			}
		} else if (protocal.equals("PROTOCAL_DOWN_ACTION")) {
			if (mServerListener != null) {
				mServerListener.onControlDone(ControlKey.Down);
			} else if (mServer3Listener != null) {
				mServer3Listener.onControlDone(ControlKey.Down);
			}
		} else if (protocal.equals("PROTOCAL_CENTER_ACTION")) {
			if (mServerListener != null) {
				mServerListener.onControlDone(ControlKey.Center);
			} else if (mServer3Listener != null) {
				mServer3Listener.onControlDone(ControlKey.Center);
			}
		} else if (protocal.equals("PROTOCAL_VOICE_VOLUME")
				&& isCanTalk(host)) {
			LogUtil.d(TAG, "PROTOCAL_VOICE_VOLUME");
			try {
				// A volume that does not parse is reported as 0.
				volume = Integer.parseInt(result);
			} catch (Exception e) {
			}
			onVolumeUpdate(volume);
		} else if (protocal.equals("PROTOCAL_RECOGNIZE_TYPE")) {
			sendServerSocketMessage(mRcServer, "PROTOCAL_RECOGNIZE_TYPE",
					getRecongnizerType());
		} else if (protocal.equals("PROTOCAL_GRAMMAR_MG")) {
			if (mContext != null) {
				try {
					// The grammar asset is sent whole, sized by available(). An empty or absent
					// asset sends nothing, and the client keeps waiting.
					InputStream strm = mContext.getAssets().open(
							FILENAME_GRAMMAR_MG);
					if (strm.available() > 0) {
						byte[] grammar = new byte[strm.available()];
						strm.read(grammar);
						strm.close();

						sendServerSocketMessage(mRcServer,
								"PROTOCAL_GRAMMAR_MG",
								new String(grammar, "utf-8"));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (protocal.equals("PROTOCAL_GRAMMAR_DATA")) {

			// Sends the GRAMMAR_MAIN tag content. Without a grammar store, the last value sent is
			// sent again.
			if (mGrammarStruct != null) {
				mGrammarData = mGrammarStruct.getTagContent("GRAMMAR_MAIN");
			}
			sendServerSocketMessage(mRcServer, "PROTOCAL_GRAMMAR_DATA",
					mGrammarData);
		} else if (protocal.equals("PROTOCAL_CUSTOMER_DATA")) {
			if (mServerListener != null) {
				mServerListener.onReceivedCustomDataFromControl(result);
			} else if (mServer3Listener != null) {
				// The newer listener also gets the sender's UUID, name and host from the
				// connection params, with empty strings for missing entries.
				HashMap params = client.getParams();
				String uuid = "";
				String name = "";
				if (params != null && params.get(TAG_SOCKET_UUID) != null) {
					uuid = (String) params.get(TAG_SOCKET_UUID);
				}

				if (params != null && params.get(TAG_SOCKET_NAME) != null) {
					name = (String) params.get(TAG_SOCKET_NAME);
				}
				DeviceInfo device = new DeviceInfo();
				device.setUUID(uuid);
				device.setHost(client.getSocket().getInetAddress()
						.getHostAddress());
				device.setFriendlyName(name);
				mServer3Listener.onReceivedCustomDataFromControl(device, result);
			}
		} else if (protocal.equals("PROTOCAL_VOLUME_OP")) {

			result = result == null ? "" : result;
			// Payload "old###new", for example "0###35" gives muteOld "0" and volumeNew "35". A
			// missing part stays empty.
			String[] volumeArray = result.split("###");
			if (volumeArray != null) {
				String muteOld = "";
				String volumeNew = "";
				if (volumeArray.length > 0) {
					muteOld = volumeArray[0];
				}

				if (volumeArray.length > 1) {
					volumeNew = volumeArray[1];
				}

				if (mServerListener != null) {
					mServerListener.onVolumeDone(muteOld, volumeNew);
				} else if (mServer3Listener != null) {
					mServer3Listener.onVolumeDone(muteOld, volumeNew);
				}
			}

		} else if (protocal.equals("PROTOCAL_CHANNEL_OP")) {

			result = result == null ? "" : result;
			String[] channelArray = result.split("###");
			if (channelArray != null) {
				String channelOld = "";
				String channelNew = "";
				if (channelArray.length > 0) {
					channelOld = channelArray[0];
				}

				if (channelArray.length > 1) {
					channelNew = channelArray[1];
				}

				if (mServerListener != null) {
					mServerListener.onChannelDone(channelOld, channelNew);
				} else if (mServer3Listener != null) {
					mServer3Listener.onChannelDone(channelOld, channelNew);
				}
			}

		}
		return protocal;
	}

	/**
	 * Restores the tag maps from the resume file. Each line is "tag;path;data", and lines with
	 * fewer than three fields are skipped. transGrammarData removes ";" from data, so the
	 * separator cannot appear inside it. Each restored entry rewrites the file through
	 * saveGrammarData.
	 */
	private void readGrammarResume() {
		LogUtil.d(TAG, "readGrammarResume");
		try {
			FileHelper file = new FileHelper(PreferenceDefaults.grammarDir
					+ PreferenceDefaults.grammarResumeFile);
			if (file.checkFileExist()) {
				String content = file.getFileContent();
				if (content != null && !content.equals("")) {
					content = content.replaceAll("\r\n", "\n");
					String[] array = content.split("\n");
					if (array != null && array.length > 0) {
						for (String text : array) {
							if (text != null && !text.equals("")) {
								String[] item = text.split(";");
								if (item != null && item.length > 2) {
									saveGrammarData(item[0], item[1], item[2]);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void readGrammerData() {
		LogUtil.d(TAG, "readGrammerData");
		// Load order: asset grammar, then setting commands added on top, then the saved paths and
		// caches, then the default grammar file installed on disk.
		mGrammarStruct.clear();
		try {
			InputStream strm = mContext.getAssets().open(FILENAME_GRAMMAR_MG);
			mGrammarStruct.loadFromStream(strm);
		} catch (IOException e) {
			e.printStackTrace();
		}
		readSettingFromFile();
		readGrammarResume();
		installDefaultGrammar();
	}

	/**
	 * Reads the setting asset, one command group per line as "operator;operands;phrase1,phrase2".
	 * Lines without exactly three fields, and groups without a non-blank phrase, are skipped.
	 * Every exception is ignored.
	 */
	private void readSettingFromFile() {
		if (PreferenceDefaults.settingFile == null
				|| PreferenceDefaults.settingFile.equals("")) {
			return;
		}
		try {
			InputStream strm = mContext.getAssets().open(
					PreferenceDefaults.settingFile);
			if (strm != null) {
				byte[] settingData = new byte[strm.available()];
				strm.read(settingData);
				String data = new String(settingData, "utf-8");
				if (null != data && !data.equals("")) {
					data = data.replaceAll("\r\n", "\n");

					String[] dataItems = data.split("\n");
					String operator = "";
					String operands = "";
					String commands = "";
					if (null != dataItems && dataItems.length > 0) {
						for (int i = 0; i < dataItems.length; i++) {
							String dataItem = dataItems[i];
							if (dataItem != null && !dataItem.equals("")) {
								String[] items = dataItem.split(";");
								if (items != null && items.length == 3) {
									operator = items[0];
									operands = items[1];
									commands = items[2];

									operator = operator == null ? "" : operator
											.trim();
									operands = operands == null ? "" : operands
											.trim();
									commands = commands == null ? "" : commands
											.trim();

									if (!commands.equals("")) {
										String[] commandArray = commands
												.split(",");
										ArrayList<String> settingItems = new ArrayList<String>();
										if (null != commandArray
												&& commandArray.length > 0) {
											for (int j = 0; j < commandArray.length; j++) {
												String commandString = commandArray[j];
												commandString = commandString == null ? ""
														: commandString.trim();
												if (!commandString.equals("")) {
													settingItems
															.add(commandString);
												}

											}
										}
										addSettingUserData(operator, operands,
												settingItems);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void registReceiver() {
		mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mBroadcastReceiver, mFilter);
	}

	/**
	 * Notifies the grammar listener, reloads the model in the recognizer, then records the path
	 * with null data so the cached items are kept.
	 */
	final void resetGrammarModel(String key, String file) {
		LogUtil.d(TAG, "resetGrammarModel tag:" + key + "; path:" + file);
		if (mGrammarListener != null) {
			mGrammarListener.onResetModelStart(key);
		}

		if (mRecognizer != null) {
			mRecognizer.resetModel(key, file);
		}

		LogUtil.d(TAG, "Recognizer resetGrammarModel done");
		saveGrammarData(key, file, null);
		if (mGrammarListener != null) {
			mGrammarListener.onResetModelDone(key);
		}
	}

	/**
	 * Merges one entry into both maps and rewrites the resume file. An existing key is overwritten
	 * only by a non-empty value, so a null path or data keeps the earlier one, while a new key is
	 * stored even when empty. After release() both maps are null and the call does nothing.
	 */
	private void saveGrammarData(String key, String file, String data) {
		LogUtil.d(TAG, "saveGrammarData:key " + key + ",file " + file
				+ ",data " + data);
		if (mGrammarDatFilePath != null && mGrammarDataCache != null) {
			if (file == null) {
				file = "";
			}
			if (data == null) {
				data = "";
			}

			if (mGrammarDatFilePath.containsKey(key)) {
				if (!file.equals("")) {
					mGrammarDatFilePath.put(key, file);
				}
			} else {
				mGrammarDatFilePath.put(key, file);
			}

			if (mGrammarDataCache.containsKey(key)) {
				if (!data.equals("")) {
					mGrammarDataCache.put(key, data);
				}
			} else {
				mGrammarDataCache.put(key, data);
			}

			saveGrammarResume();
		}
	}

	private void saveGrammarResume() {
		LogUtil.d(TAG, "saveGrammarResume");
		try {
			LogUtil.d(TAG, "saveGrammarResume");
			FileHelper file = new FileHelper(PreferenceDefaults.grammarDir
					+ PreferenceDefaults.grammarResumeFile);
			StringBuffer buffer = new StringBuffer();
			// The lock is on the key set itself, so it excludes only code that locks the same
			// object.
			Set keySet = mGrammarDatFilePath.keySet();
			synchronized (keySet) {
				Iterator it = keySet.iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					String path = (String) mGrammarDatFilePath.get(key);
					String data = (String) mGrammarDataCache.get(key);
					if (path == null) {
						path = "";
					}
					if (data == null) {
						data = "";
					}
					buffer.append(key);
					buffer.append(";");
					buffer.append(path);
					buffer.append(";");
					buffer.append(data);
					buffer.append("\n");
				}
			}
			file.writeToFile(buffer.toString().getBytes("utf-8"), false);
			LogUtil.d(TAG, "saveGrammarResume done!");
		} catch (Exception e) {
		}
	}

	/**
	 * Control builds only. With the new channel on, messages go through mNewChannelListener, which
	 * must then be set. Otherwise they go to the socket client, and a null client drops the
	 * message.
	 */
	final void sendClientSocketMessage(ClientSocket client, String protocal) {
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType)) {
			TransferData data = new TransferData();
			data.setType(protocal);
			if (PreferenceDefaults.newChannelSwitch.equals("ON")) {
				LogUtil.i(TAG, "sendServerSocketMessag------------------type: "
						+ protocal);
				mNewChannelListener.onSetChannelData(data.toString());
			} else {
				if (client != null) {
					client.send(data.toString());
				}
			}
		}
	}

	final void sendClientSocketMessage(ClientSocket client, String protocal,
			String message) {
		// The text is sent as UTF-8 Base64 in the data field. A null message sends only the type.
		if (message != null) {
			if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType)) {
				String s = "";
				try {
					s = Base64Coder.encode(message.getBytes("utf8"), 0);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				TransferData data = new TransferData();
				data.setData(s);
				data.setType(protocal);
				if (PreferenceDefaults.newChannelSwitch.equals("ON")) {
					LogUtil.i(TAG,
							"sendServerSocketMessag------------------type: "
									+ protocal + " message:" + message);
					mNewChannelListener.onSetChannelData(data.toString());
				} else {
					if (client != null) {
						client.send(data.toString());
					}
				}
			}
		} else {
			sendClientSocketMessage(client, protocal);
		}
	}

	/**
	 * Server-side mirror of sendClientSocketMessage. It is active only in server builds and sends
	 * to the given connection or through the new channel.
	 */
	private void sendServerSocketMessage(ClientConnection client, String protocal) {
		if ("VUI_TYPE_SERVER".equals(PreferenceDefaults.projectType)) {

			TransferData data = new TransferData();
			data.setType(protocal);
			if (PreferenceDefaults.newChannelSwitch.equals("ON")) {
				LogUtil.i(TAG, "sendServerSocketMessag------------------type: "
								+ protocal);
				mNewChannelListener.onSetChannelData(data.toString());
			} else {
				if (client != null) {
					client.send(data.toString());
				}
			}
		}
	}

	final void sendServerSocketMessage(ClientConnection client,
			String protocal, String message) {
		LogUtil.i(TAG, "sendServerSocketMessage: type = " + protocal
				+ ";message = " + message);
		if (message != null) {
			if ("VUI_TYPE_SERVER".equals(PreferenceDefaults.projectType)) {
				String s = "";
				try {
					s = Base64Coder.encode(message.getBytes("utf8"), 0);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				TransferData data = new TransferData();
				data.setData(s);
				data.setType(protocal);
				if (PreferenceDefaults.newChannelSwitch.equals("ON")) {
					LogUtil.i(TAG,
							"sendServerSocketMessag------------------type: "
									+ protocal + " message:" + message);
					mNewChannelListener.onSetChannelData(data.toString());
				} else {
					if (client != null) {
						LogUtil.i(TAG, "sendMsg: host = "
								+ client.getSocket().getInetAddress()
										.getHostAddress() + ";type = "
								+ protocal + ";message = " + message);
						client.send(data.toString());
					}
				}
			}
		} else {
			sendServerSocketMessage(client, protocal);
		}
	}

	/**
	 * Replaces the custom grammar. Each key is "operator;operands" and each value is a
	 * ";"-separated list of phrases. For example, key "OPEN;TV" with value "open tv;tv on" adds
	 * grammar OPEN_TV with those two phrases. isAppend chooses whether the recognizer uses every
	 * tag or only "custom". Compilation starts at once.
	 */
	final void setCustomUserData2(boolean isAppend, HashMap dataList) {
		LogUtil.d(TAG, "setCustomUserData");
		if (dataList != null && dataList.size() != 0) {
			if (isAppend) {
				ArrayList<String> tags = mGrammarStruct.getTags();
				mRecognizer.setGrammarTags(tags);
			} else {
				ArrayList<String> tags = new ArrayList<String>();
				tags.add("custom");
				mRecognizer.setGrammarTags(tags);
			}
			mGrammarStruct.removeTag("custom");
			Iterator iterator = dataList.keySet().iterator();
			String key = "";
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				String value = (String) dataList.get(key);
				if (key != null) {
					String[] keys = key.split(";");

					if (keys.length > 0) {
						String operator = keys[0];
						String operands = "";
						if (keys.length > 1) {
							operands = keys[1];
						}

						ArrayList<String> tags = new ArrayList<String>();
						tags.add("MESSAGE");
						tags.add("Custom");
						String protocal = getSettingProtocol(operator, operands);
						Map<String, ArrayList<String>> items = new HashMap<String, ArrayList<String>>();
						ArrayList<String> dataItems = new ArrayList<String>();
						dataItems.addAll(Arrays.asList(value.split(";")));
						items.put("Custom", dataItems);
						mGrammarStruct.addGrammar(operator + "_" + operands,
								protocal, tags, items);
					} else {
						Log.e(TAG, "Key illegal:" + key);
					}
				} else {
					Log.e(TAG, "Key null,value" + value);
				}
			}
			// Marks the data ready and clears the compiled flag, so compileFixData5 runs again
			// whenever a model load has happened.
			isDataReady = true;
			isCompileFixData = false;
			compileFixData5();
		} else {
			LogUtil.e(TAG, "data empty!");
			return;
		}
	}

	/**
	 * Control side: reloads the grammar structure from the local copy of the server's grammar,
	 * then turns the server's data text into a tag map. Text like "<Song>", "a", "b", "</Song>"
	 * maps Song to [a, b]. Lines before the first tag, closing tags and the Setting block are
	 * ignored. The map then goes to setUserData.
	 */
	private void setGrammarData(String content) {
		File file = new File(mControlGrammarMGFile);
		if (file.exists() && content != null && !content.equals("")) {
			try {
				InputStream strm = new FileInputStream(file);
				mGrammarStruct.loadFromStream(strm);
				java.util.Map<String, List<String>> map = new HashMap<String, List<String>>();
				String key = "";
				content.replaceAll("\r\n", "\n");
				String[] dataItems = content.split("\n");
				if (null != dataItems) {
					for (int i = 0; i < dataItems.length; i++) {
						String dataItem = dataItems[i];
						if (dataItem != null) {
							dataItem = dataItem.trim();
							if (dataItem.startsWith("</")
									&& dataItem.endsWith(">")) {

							} else if (dataItem.startsWith("<")
									&& dataItem.endsWith(">")) {
								dataItem = dataItem.substring(
										dataItem.indexOf("<") + 1,
										dataItem.indexOf(">"));
								key = dataItem == null ? "" : dataItem.trim();
							} else {
								if (key != null && !key.equals("")
										&& !key.equals(TAG_SETTING)) {
									if (map.containsKey(key)) {
										List<String> items = map.get(key);
										items.add(dataItem);
									} else {
										List<String> items = new ArrayList<String>();
										items.add(dataItem);
										map.put(key, items);
									}
								}
							}
						}
					}
				}

				setUserData(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void setGrammarModel(ArrayList<String> tags) {
		if (mRecognizer != null) {
			mRecognizer.setGrammarTags(tags);
		}
	}

	/**
	 * Installs scene phrases as the "scene" grammar, with a DOMAIN_FULLVOICE template that carries
	 * the phrase and its operand. systemCommands keeps all tags active and makes onTalkProtocal
	 * treat error, chat and help results as unknown scene input. Without it only "scene" is
	 * active. An empty list changes nothing.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	final void setSceneCommands(String data, ArrayList dataList,
			boolean systemCommands) {
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				LogUtil.d(TAG, "setSceneCommands udid:" + data
						+ ";commands = " + (String) dataList.get(i));
			}
		}
		if ((dataList == null) || (dataList.size() == 0)) {
			LogUtil.e(TAG, "commands empty!");
			return;
		}
		mScenesupportSystemCommands = systemCommands;
		if (systemCommands) {
			ArrayList<String> tags = mGrammarStruct.getTags();
			mRecognizer.setGrammarTags(tags);
		} else {
			ArrayList<String> tags = new ArrayList<String>();
			tags.add("scene");
			mRecognizer.setGrammarTags(tags);
		}
		mGrammarStruct.removeTag("scene");
		ArrayList<String> tags = new ArrayList<String>();
		tags.add("MESSAGE");
		tags.add("Scene");
		Map<String, ArrayList<String>> items = new HashMap<String, ArrayList<String>>();
		items.put(TAG_SCENE, dataList);
		mGrammarStruct
				.addGrammar(
						"scene",
						data,
						"{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"{0}\",\"operator\":\"ACT_VOICE_CLICK\",\"operands\":\"{1}\"}",
						tags, items);

		isDataReady = true;
		isCompileFixData = false;
		compileFixData5();

		if (mFullVoiceListener != null) {
			mFullVoiceListener.onSceneCommandDone();
		}
	}

	final void setSceneFreeTexts() {
		LogUtil.d(TAG, "setSceneFreeText");
		// Later starts that use the stored type recognize free text. The full-voice listener is
		// told once the type is set.
		mRecognizerType = TYPE_FREETEXT;
		if (mFullVoiceListener != null) {
			mFullVoiceListener.onSceneFreeTextDone();
		}
	}

	/**
	 * Only one LAN thread runs: a running one is cancelled before a new one starts with the
	 * current history.
	 */
	private void startLanPvrThread() {
		if (mLanPVRThread != null) {
			mLanPVRThread.cancel();
		}

		mLanPVRThread = new LanPvrThread("Session",
				DeEncrypt(PreferenceDefaults.serverUrl),
				DeEncrypt(PreferenceDefaults.appKey),
				DeEncrypt(PreferenceDefaults.appSecret), PrivatePreference.IMEI,
				PrivatePreference.VERSION, mHistory, "", "");
		mLanPVRThread.setListener(mIPVRListener);
		mLanPVRThread.start();
	}

	/**
	 * Starts one recognition session. When wake-up is running, the request is stored and wake-up
	 * is stopped instead, and the start happens after wake-up stops. Otherwise the engine mode is
	 * chosen from netMode, network state and CPU support, per-session state is reset, and the
	 * engine starts.
	 */
	private void startTalk(String type, String gpsLatitude, String gpsLongitude, String city) {
		LogUtil.d(TAG, "startTalk type=" + type + ";lat="
				+ gpsLatitude + ";lng=" + gpsLongitude + ";city="
				+ city);

		// log push: control button
		UscLogPush.setLogServiceEvent(mContext, "LogPushControlButton", "");

		mUSCFixError = null;
		mUSCError = null;

		if (mWakeUpIsStart && (mWakeUpRecognizer != null)) {
			LogUtil.d(TAG, "Must stop wakeup, please waitting...");
			nendAutoStart = true;
			autoStart_type = type;
			autoStart_lat = gpsLatitude;
			autoStart_lng = gpsLongitude;
			autoStart_city = city;
			if (!mWakeUpIsStopping) {
				mWakeupOperate.stopWakeup();
			}
		} else {
			nendAutoStart = false;
			String start = "";
			if (type == null || type.equals("")) {
				type = TYPE_COMMAND;
			}
			if (null == mRecognizer) {
				initRecognizer();
			}
			String recognizerMode = mRecognizer.getRecognizerMode();

			boolean isNetConnected = Network.hasNetWorkConnect();
			String netType = Network.judgeCurrentNetTpe(mContext);

			LogUtil.d(TAG, "startTalk NetType= " + netType + " NetMode= "
					+ PreferenceDefaults.netMode);
			// DEFAULT: with a network the engine's own mode is used. Without one, MODE_MIX or
			// MODE_OFFLINE runs offline and other modes fail with the need-network error.
			// WIFI_ONLINE_ONLY applies the same rule, with Wi-Fi in place of any network.
			if (PreferenceDefaults.netMode.equals(NET_MODE_DEFAULT)) {
				if (isNetConnected) {
					start = recognizerMode;
				} else {
					if ("MODE_MIX".equals(recognizerMode)
							|| "MODE_OFFLINE".equals(recognizerMode)) {
						start = "MODE_OFFLINE";
					} else {
						onTalkError(getErrorUtil(TALK_STATUS_ERROR_RECOGNIZER_NEED_NETWORK));
						return;
					}
				}
			} else if (PreferenceDefaults.netMode
					.equals(NET_MODE_WIFI_ONLINE_ONLY)) {
				if (netType.equals("TYPE_WIFI")) {
					start = recognizerMode;
				} else {
					if ("MODE_MIX".equals(recognizerMode)
							|| "MODE_OFFLINE".equals(recognizerMode)) {
						start = "MODE_OFFLINE";
					} else {
						onTalkError(getErrorUtil(TALK_STATUS_ERROR_RECOGNIZER_NEED_NETWORK));
						return;
					}
				}
			} else if (PreferenceDefaults.netMode.equals(NET_MODE_ONLINE_ONLY)) {
				if (isNetConnected) {
					start = "MODE_ONLINE";
				} else {
					onTalkError(getErrorUtil(TALK_STATUS_ERROR_RECOGNIZER_NEED_NETWORK));
					return;
				}
			} else if (PreferenceDefaults.netMode
					.equals(NET_MODE_OFFLINE_ONLY)) {
				if ("MODE_MIX".equals(recognizerMode)
						|| "MODE_OFFLINE".equals(recognizerMode)) {
					start = "MODE_OFFLINE";
				} else {
					onTalkError(getErrorUtil(TALK_STATUS_ERROR_RECOGNIZER_NEED_NETWORK));
					return;
				}
			}

			// Without NEON support an offline start fails. A mixed or offline engine that would
			// start online is forced to MODE_ONLINE. For example, DEFAULT with no network and
			// MODE_MIX gives MODE_OFFLINE and then the NEON error.
			if (!isCPUSupport) {
				if (start.equals("MODE_OFFLINE")) {
					onTalkError(getErrorUtil(TALK_STATUS_ERROR_RECOGNIZER_OFFLINE_NEED_NEON));
					return;
				} else {
					if ("MODE_MIX".equals(recognizerMode)
							|| "MODE_OFFLINE".equals(recognizerMode)) {
						start = "MODE_ONLINE";
					}
				}
			}
			mRecognizer.setImei(PrivatePreference.IMEI);
			mRecognizer.setVersion(PrivatePreference.VERSION);
			mRecognizer.setHistory(mHistory);
			mRecognizer.setLocation(gpsLatitude, gpsLongitude);
			mRecognizer.setCity(city);
			mRecognizerMode = start;
			// Results from the previous session are cleared, so onTalkResult() sees only this
			// session's output.
			mUseOfflineProtocal = true;
			mRecognizerOutput = false;
			mOnlineProtocal = "";
			mOfflineProtocal = "";
			mOnlineResult = "";
			mOfflineResult = "";
			
			// The timeout message is posted before the engine starts. cancelTalk and stopTalk
			// remove it if the session ends first.
			if (TIME_RECORDING_MESSAGE_DELAY > 0) {
				mHandler.sendEmptyMessageDelayed(MSG_RECORDING_MESSAGE_DELAY,
						TIME_RECORDING_MESSAGE_DELAY);
			}
			mRecognizer.start(start, type);
			onTalkStart();
			if (PreferenceDefaults.status.equals("VUI_STATUS_FAKE")) {
				startLanPvrThread();
			}
		}
	}

	private void stopTalk() {
		if (mHandler.hasMessages(MSG_RECORDING_MESSAGE_DELAY)) {
			mHandler.removeMessages(MSG_RECORDING_MESSAGE_DELAY);
		}

		if (mRecognizer != null) {
			mRecognizer.stop();
		}
	}

	/**
	 * Turns newline-separated items into "|a|b|" form after removing ";" and CRLF. For example,
	 * "a;b\r\nc" becomes "|ab|c|". Null or empty input gives an empty string.
	 */
	private String transGrammarData(String data) {
		StringBuffer content = new StringBuffer();
		if (data != null && !data.equals("")) {
			data = data.replaceAll(";", "");
			data = data.replaceAll("\r\n", "\n");
			data = data.replaceAll("\n", "|");
			content.append("|");
			content.append(data);
			content.append("|");
		}
		return content.toString();
	}

	/**
	 * Wraps recognized text as a DOMAIN_LOCAL free-text protocol, filling both freetext and
	 * message. The "1.0" protocol version wraps it in an array.
	 */
	static String transOnlineResultToFreeText(String aString) {
		String freeText = "";
		if ("1.0".equals(PreferenceDefaults.protocolVersion)) {
			freeText = DataTool
					.formatString(
							"[{\"domain\":\"DOMAIN_LOCAL\",\"freetext\":\"{0}\",\"message\":\"{0}\"}]",
							aString);
		} else {
			freeText = DataTool.formatString(
					"{\"service\":\"DOMAIN_LOCAL\",\"freetext\":\"{0}\",\"message\":\"{0}\"}", aString);
		}
		return freeText;
	}

	private void unregistReceiver() {
		try {
			// An exception from unregistering is ignored. mFilter is cleared only after a
			// successful unregister.
			if (null != mFilter) {
				mContext.unregisterReceiver(mBroadcastReceiver);
				mFilter = null;
			}
		} catch (Exception e) {
		}
	}

	public void cancel() {
		// The flag is set before cancelling, so callbacks that arrive during the cancel can see
		// it.
		isCanceling = true;
		cancelTalk();
	}

	public void checkCPUSupport() {
		// Updates the static NEON flag that startTalk checks. Until it runs, offline mode counts
		// as supported.
		isCPUSupport = isCPUSupport(getCPUFeatures(getCPUinfo()));
	}

	/**
	 * 获取控制管理器
	 * 
	 */
	public Object getControlOperate() {
		// Returns the control operator only in control builds, otherwise null.
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType)) {
			return mControlOperate;
		} else {
			return null;
		}
	}

	/**
	 * 获取语法管理器
	 * 
	 */
	public Object getGrammarOperate() {
		return mIGrammarOperate;
	}

	public Object getNewChannelOperate() {
		LogUtil.i(TAG, "getNewChannelOperator.." + PreferenceDefaults.newChannelSwitch);
		if (PreferenceDefaults.newChannelSwitch.equals("ON")) {
			return mNewChannelOperate;
		} else {
			return null;
		}
	}

	/**
	 * 依据命令字获取控制管理器
	 * 
	 */
	public Object getOperate(String operate) {
		// Returns the operator for the name, or null for an unknown name, a feature switched off,
		// or a project type that does not match. The grammar and full-voice operators are always
		// available.
		if (OPERATE_SERVER.equals(operate)) {
			if ("VUI_TYPE_SERVER".equals(PreferenceDefaults.projectType)) {
				return mServerOperate;
			}
		} else if (OPERATE_CONTROL.equals(operate)) {
			if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType)) {
				return mControlOperate;
			}
		} else if (OPERATE_GRAMMAR.equals(operate)) {
			return mIGrammarOperate;
		} else if (OPERATE_WAKEUP.equals(operate)) {
			if ("ON".equals(PreferenceDefaults.wakeupSwitch)) {
				return mWakeupOperate;
			}
		} else if (OPERATE_NEW_CHANNEL.equals(operate)) {

			if (PreferenceDefaults.newChannelSwitch.equals("ON")) {
				return mNewChannelOperate;
			}
		} else if (OPERATE_UPDATE.equals(operate)) {
			if ("ON".equals(PreferenceDefaults.updateSwitch)) {
				return mUpdateOperate;
			}
		} else if (OPERATE_FULLVOICE.equals(operate)) {
			return mFullVoiceOperate;
		}
		return null;
	}

	/**
	 * 获取服务器管理器
	 * 
	 */
	public Object getServerOperate() {
		if ("VUI_TYPE_SERVER".equals(PreferenceDefaults.projectType)) {
			return mServerOperate;
		} else {
			return null;
		}
	}

	/**
	 * 获取应用的类型,VUI_TYPE_SERVER是服务端 VUI_TYPE_CONTROL是控制端
	 */
	public String getType() {
		return PreferenceDefaults.projectType;
	}

	/**
	 * 获取唤醒管理器
	 * 
	 */
	public Object getWakeupOperate() {
		if ("ON".equals(PreferenceDefaults.wakeupSwitch)) {
			return mWakeupOperate;
		} else {
			return null;
		}
	}

	/**
	 * 数字语音初始化
	 * 
	 */
	public void init() {
		// Order matters: the grammar must be loaded before initRecognizer passes its tags on, and
		// the receiver is registered last. initModel is not called here, so compilation stays
		// gated until it runs.
		LogUtil.d(TAG, "init start");
		mGrammarStruct = new GrammarStruct();
		// 从文件中读取语法
		readGrammerData();
		LogUtil.d(TAG, "init grammar done");
		initRecognizer();
		initControl();
		initServer();
		initWakeup();
		initUpdate();
		LogUtil.d(TAG, "init plugins done");
		registReceiver();
	}

	/**
	 * 输入文本，识别后返回相应协议
	 * 
	 * @param text
	 */
	public void putCustomText(String text) {
		// Uses the type from the last setRecognizerType, setSceneFreeTexts or server reply.
		putCustomText(mRecognizerType, text);
	}

	/**
	 * 输入文本，识别后返回相应协议
	 * 
	 * @param type
	 * @param text
	 */
	public void putCustomText(String type, String text) {
		// Text recognition needs a network. State is reset as in startTalk, but the mode is always
		// online and the city comes from the saved preference.
		LogUtil.d(TAG, "putCustomText type:" + type + ";text:" + text);
		boolean isNetConnected = Network.hasNetWorkConnect();
		if (mRecognizer == null) {
			onTalkError(getErrorUtil(TALK_STATUS_ERROR_INIT_CANT_READY));
		} else if (isNetConnected) {
			mRecognizerMode = "MODE_ONLINE";
			mUseOfflineProtocal = true;
			mRecognizerOutput = false;
			mOnlineProtocal = "";
			mOfflineProtocal = "";
			mOnlineResult = "";
			mOfflineResult = "";
			mRecognizerType = type;
			mRecognizer.setImei(PrivatePreference.IMEI);
			mRecognizer.setVersion(PrivatePreference.VERSION);
			mRecognizer.setHistory(mHistory);
			mRecognizer.setCity(PrivatePreference.getValue("default_city", ""));
			mRecognizer.putText(mRecognizerType, text);
			if (PreferenceDefaults.status.equals("VUI_STATUS_FAKE")) {
				startLanPvrThread();
			}
		} else {
			onTalkError(getErrorUtil(TALK_STATUS_ERROR_RECOGNIZER_NEED_NETWORK));
		}
	}

	public void release() {
		LogUtil.d(TAG, "release");

		// Maps and the grammar store are set to null, so methods that use them without a check
		// fail after release. saveGrammarData does check the maps.
		if (mGrammarDatFilePath != null) {
			mGrammarDatFilePath.clear();
			mGrammarDatFilePath = null;
		}
		if (mGrammarDataCache != null) {
			mGrammarDataCache.clear();
			mGrammarDataCache = null;
		}
		if (mParam != null) {
			mParam.clear();
			mParam = null;
		}
		if (mGrammarStruct != null) {
			mGrammarStruct.clear();
			mGrammarStruct = null;
		}

		if (mRecognizer != null) {
			mRecognizer.release();
			// The listener is removed after release so the engine holds no reference back to this
			// object.
			mRecognizer.setListener((RecognizerCallback) null);
			mRecognizer = null;
		}

		if (mWakeUpRecognizer != null) {
			mWakeUpRecognizer.release();
			mWakeUpRecognizer.setListener(null);
			mWakeUpRecognizer = null;
		}

		unregistReceiver();

		// Wake-up is marked stopped so a later startTalk does not wait for it.
		mWakeUpIsStart = false;

		UscLogPush.setLogServiceEvent(mContext, "LogPushAppExit", "");
	}

	public void resetSceneCommand() {
		LogUtil.d(TAG, "resetSceneCommand");
		// Drops the scene grammar and its system-command routing, and sets the recognizer's tags
		// to every remaining tag except "scene".
		mScenesupportSystemCommands = false;
		mGrammarStruct.removeTag("scene");
		ArrayList<String> tags = mGrammarStruct.getTags();
		tags.remove("scene");
		mRecognizer.setGrammarTags(tags);
	}

	public void setCurrentIndependentSession(String value) {
		// Needs init() first; there is no null check on the recognizer.
		mRecognizer.setIndependentSession(value);
	}

	/**
	 * 自定义数据
	 * 
	 * @param isAppend 是否附加，true表示附加，false表示覆盖
	 * @param dataList 自定义的数据
	 */
	public void setCustomUserData(boolean isAppend, HashMap dataList) {
		// Public entry point for setCustomUserData2; see that method for the key and value format.
		setCustomUserData2(isAppend, dataList);
	}

	/**
	 * 设置语言
	 * 
	 * @param language
	 */
	public void setLanguage(String language) {
		if (mRecognizer != null) {
			mRecognizer.setLanguage(language);
		}
	}

	/**
	 * 设置监听回调
	 * 
	 * 
	 * @param listener
	 */
	public void setListener(IRecognizerTalkListener listener) {
		// Receives every talk event. A null listener turns those notifications off.
		mTalkListener = listener;
	}

	/**
	 * 设置名字
	 * 
	 * @param string
	 */
	public void setName(String string) {
		// A null name becomes empty. This needs init() in a control or server build, because it
		// uses the scanner, tester and client, or the server and UPnP server, created there.
		if (string == null) {
			string = "";
		}

		mParam.put(TAG_SOCKET_NAME, string);
		if ("VUI_TYPE_CONTROL".equals(PreferenceDefaults.projectType)) {
			mIPScanner.setParams(mParam);
			mIpTester.setParams(mParam);
			mClient.setParams(mParam);
		} else if ("VUI_TYPE_SERVER".equals(PreferenceDefaults.projectType)) {
			mServer.setParams(mParam);
			mUpnpServer.setParams(mParam);
		}
	}

	public void setNetMode(String netmode) {
		PreferenceDefaults.netMode = netmode;
	}

	public void setNluEnable(boolean enable) {
		if (mRecognizer != null) {
			mRecognizer.setNluEnable(enable);
		}

	}

	/**
	 * 设置IMEI，版本号等信息
	 * 
	 * @param imei
	 * @param version
	 */
	public void setPhoneInfo(String imei, String version) {
		mRecognizer.setPhoneInfo(imei, version);
	}

	/**
	 * 设置识别类型
	 * 
	 * @param type
	 */
	public void setRecognizerType(String type) {
		mRecognizerType = type;
	}

	public void setRecordingDir(String filePath) {
		mRecognizer.setRecordingDir(filePath);
	}

    public void setRecordingTimeout(int timeout) {
        TIME_RECORDING_MESSAGE_DELAY = timeout;
    }
    
	/**
	 * 用户数据
	 * 
	 * @param dataList
	 */
	public void setUserData(java.util.Map dataList) {
		// Puts each non-null list into the grammar store, rebuilds the grammar text, and parses it
		// back into tag lists, as setGrammarData does, with punctuation removed from each item.
		// Contact, Apps and Song lists then go to the recognizer as net data under keys 1, 2 and
		// 3. Even an empty map marks the data ready and calls compileFixData5.
		LogUtil.d(TAG, "setUserData Start");
		if (dataList == null || dataList.size() <= 0) {
		} else {
			Map netMap = new HashMap();
			synchronized (dataList) {
				if (dataList.keySet() != null) {
					Iterator iterator = dataList.keySet().iterator();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						LogUtil.d(TAG, "set data:" + key);
						if (dataList.get(key) != null) {
							mGrammarStruct.setItems(key,
									(List<String>) dataList.get(key));
						}
					}
				}
			}
			String data = mGrammarStruct.getGrammarText();
			String cleanData = data.replaceAll("([^\u4E00-\u9FA5a-zA-Z0-9])", "").trim();
			Map dataMap = new HashMap();
			if (null != data && !cleanData.equals("")) {
				data = data.replaceAll(";", "");
				data = data.replaceAll("\r\n", "\n");

				String[] dataItems = data.split("\n");
				String key = "";
				if (null != dataItems) {
					for (int i = 0; i < dataItems.length; i++) {
						String dataItem = dataItems[i];
						if (dataItem != null) {
							dataItem = dataItem.trim();
							if (dataItem.startsWith("</")
									&& dataItem.endsWith(">")) {

							} else if (dataItem.startsWith("<")
									&& dataItem.endsWith(">")) {
								dataItem = dataItem.substring(
										dataItem.indexOf("<") + 1,
										dataItem.indexOf(">"));
								key = dataItem == null ? "" : dataItem.trim();
							} else {
								dataItem = dataItem.replaceAll("([^\u4E00-\u9FA5a-zA-Z0-9])", "");
								if (key != null && !key.equals("")) {
									if (dataMap.containsKey(key)) {
										List<String> items = (List<String>) dataMap
												.get(key);
										items.add(dataItem);
									} else {
										List<String> items = new ArrayList<String>();
										items.add(dataItem);
										dataMap.put(key, items);
									}
								}
							}
						}
					}
				}

			}

			if (dataMap.containsKey(TAG_CONTACT)) {// 联系人
				List<String> list = (List<String>) dataMap.get(TAG_CONTACT);
				// Lists of 1000 or more items are cut to their first 999. For example, 1200
				// contacts send 999.
				if (list.size() >= 1000) {
					list = list.subList(0, 999);
				}
				netMap.put(1, list);
			}

			if (dataMap.containsKey(TAG_APPS)) {// 应用程序
				List<String> list = (List<String>) dataMap.get(TAG_APPS);
				if (list.size() >= 1000) {
					list = list.subList(0, 999);
				}
				netMap.put(2, list);
			}

			if (dataMap.containsKey(TAG_SONG)) {// 歌曲
				List<String> list = (List<String>) dataMap.get(TAG_SONG);
				if (list.size() >= 1000) {
					list = list.subList(0, 999);
				}
				netMap.put(3, list);
			}

			LogUtil.d(TAG, "set net user data");
			mRecognizer.setNetUserData(netMap);
		}

		isDataReady = true;
		isCompileFixData = false;
		LogUtil.d(TAG, "compile fix user data");
		compileFixData5();
	}

	/**
	 * 设置VAD参数
	 * 
	 * @param headTimeout
	 * @param tailTimeout
	 */
	public void setVADTimeout(int headTimeout, int tailTimeout) {
		// Unlike most setters this one throws when init() has not run, instead of ignoring the
		// call.
		if (mRecognizer == null) {
			throw new RuntimeException("You must call init first!");
		}

		mRecognizer.setVADTimeout(headTimeout, tailTimeout);
	}

	/**
	 * 开启或关闭VAD端点检测
	 * 
	 * @param enable VAD是否启动
	 */
	public void setVadEnable(boolean enable) {
		// Disabling VAD also turns off the recording timeout; enabling it does not restore the
		// earlier timeout.
		if(!enable) {
		    TIME_RECORDING_MESSAGE_DELAY = -1;
		}
		vadEnable = enable;
	}

	/**
	 * 开始识别
	 */
	public void start() {
		// Starts with the current recognizer type and no location or city.
		startTalk(mRecognizerType, "", "", "");
	}

	/**
	 * 开始识别
	 * 
	 * @param type
	 */
	public void start(String type) {
		startTalk(type, "", "", "");
	}

	/**
	 * 开始识别
	 * 
	 * @param type
	 * @param latitude
	 * @param longitude
	 */
	public void start(String type, String latitude, String longitude) {
		startTalk(type, latitude, longitude, "");
	}

	/**
	 * 开始识别
	 * 
	 * @param type
	 * @param latitude
	 * @param longitude
	 * @param city
	 */
	public void start(String type, String latitude, String longitude,
			String city) {
		startTalk(type, latitude, longitude, city);
	}

	/**
	 * 停止识别
	 */
	public void stop() {
		// The engine is stopped before listeners hear the stop. This notifies and lowers the
		// volume flag even when no session was running.
		stopTalk();
		onTalkStop();
	}
}
