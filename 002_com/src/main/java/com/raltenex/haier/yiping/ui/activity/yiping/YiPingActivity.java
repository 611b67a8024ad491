/*
 * Full-screen landscape activity that plays the stream at the URL passed in its intent through the
 * native FFMpegAV player, with control bars over it. onCreate reads the intent extras, sizes the
 * video and touch views, registers the listener and builds a read thread and an audio thread
 * without starting them. When the view reports it was created, it posts a message to the static
 * handler, which starts both threads. The audio thread pulls decoded frames from the native side
 * into a shared buffer and writes them to an AudioTrack. onPause stops the audio thread and the
 * view. onStop, onDestroy and an incoming ringing call all kill the process.
 */
package com.raltenex.haier.yiping.ui.activity.yiping;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.yiping.R;
import com.raltenex.haier.yiping.business.DeviceDisplayHelp;
import com.raltenex.haier.yiping.constants.YiPingConstants;
import com.raltenex.remoteCtrl.SendPostBySocket;
import com.example.ffmpegav.AVParameter;
import com.example.ffmpegav.AVViewInterface;
import com.example.ffmpegav.FFMpegAV;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import org.teleal.cling.model.meta.Service;

public class YiPingActivity extends Activity {
	
	/**
	 * Size in bytes of the audio buffer handed to native code; each frame length it reports must
	 * fit below this.
	 */
	private final static int AVCODEC_MAX_AUDIO_FRAME_SIZE = 200000;
	/**
	 * Version tag placed in the rtsp URL built by generateScreenUrl.
	 */
	private final static String TV_VERSION = "VER1101";
	/**
	 * Read from the intent extras; passed to the listener and returned by getIp and getPort.
	 */
	private String upnp_port,upnp_ip;
	/**
	 * Pixel size of the default display, read in onCreate and used to size the video views.
	 */
	private int dw,dh;
	
	//gravity sensor
	YiPingListener screenTvListener;
	/**
	 * Toggled by the menu key to hide or show whichever control bar is active.
	 */
	private boolean isControllerShow = true;
	/**
	 * Set from whichever layout is visible when menu is pressed, so hide/show act on that layout.
	 */
	private boolean isGameMode = false;
	
	//audio
	private int 	iMinBufSize;
	/**
	 * Filled by native code; after each mpegPlayer.audioThread call the loop reads the byte count
	 * from element 0 of the array below.
	 */
	private byte[] 	mAudioFrameBuffer = new byte[AVCODEC_MAX_AUDIO_FRAME_SIZE];
	private int[] 	mAudioFrameBufferDataLength = new int[1];
	private AudioTrack mAudioTrack = null;
	
	
	/**
	 * The parseResult output fields; the authstring default is used in the rtsp URL until a reply
	 * overwrites it.
	 */
	private String 	resultcode_errorcode = "errorcode";
	private String 	resultcode_authstring = "authstring";
	private String 	resultcode_size;
	private FFMpegAV mpegPlayer = null;
	/**
	 * Created in the static initializer; any message it receives starts both worker threads.
	 */
	public static Handler  mHandler;
	/**
	 * Static, so the handler always starts the pair built by the most recent onCreate; each Thread
	 * object can be started only once.
	 */
	private static AVThread mAVThread;
	private static AudioThread mAudioThread;
	private String 	URL = null;
	/**
	 * Set in onCreate and read by the static helpers changeOritation and getActivityContext, which
	 * see null before the first onCreate.
	 */
	private static YiPingActivity sInstance;
	private ProgressDialog processDialog;
	private static final String TAG = "YiPingActivity";
	private PowerManager.WakeLock wakelock;
	
	public String ip;
    public static final int DIALOG_DEVICE_SELECTED = 0x00100002;
    public static final int GET_PROGRESSBAR = 1112;
	
	/**
	 * Ensures surfaceView.start runs only on the first AVViewChanged for this activity instance.
	 */
	private boolean started = false;
	private AVViewInterface avview = new AVViewInterface() {
		
		@Override
		public void AVViewChanged() {
			// The view starts the player once it has its holder and its size.
			if (!started) {
				started = true;
				YiPingHolder.surfaceView.start();
			}
			if (processDialog != null) {
				processDialog.dismiss();
			}
		}

		@Override
		public void AVViewCreated() {
			// Message 0 makes the handler start the read and audio threads, so they only run once
			// the view exists.
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public String getURL() {
			return URL;
		}

		@Override
		public int getVideoWidth() {
			// Parses the width string from AVParameter; a non-numeric value throws
			// NumberFormatException here.
			return Integer.parseInt(AVParameter.getVideoWidth());
		}

		@Override
		public int getvideoHeight() {
			return Integer.parseInt(AVParameter.getVideoHeight());
		}
	};
	
	private native int nativeOpenAudio(byte[]   pAudioFrameBuffer, 
									   int[]    pAudioFrameBufferDataLength);
    static {
        // Loads the JNI library when the class loads, before any native method such as
        // nativeOpenAudio is called.
        System.loadLibrary("avjni");
		
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.i("liux", "mHandler");
				mAVThread.start();
				mAudioThread.start();
			}
		};
    }
    
    
    
	public void onCreate(Bundle savedInstanceState){
		Log.i(TAG,"onCreate");
		sInstance = YiPingActivity.this;
		// Window features must be requested before content is set, which setContentView does
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		
		// The extras must contain screenUrl; a missing value makes trim throw and the activity
		// fails to start.
		URL = getIntent().getExtras().getString("screenUrl").trim();
		upnp_ip = getIntent().getExtras().getString("upnp_ip");
		upnp_port = getIntent().getExtras().getString("upnp_port");
		ip = upnp_ip;
		Log.i("zhangya","URL is "+URL+";ip is "+upnp_ip+";port is "+upnp_port);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		Log.i("zhangya","******set orientation successfully");
		setContentView(R.layout.yiping_control_bar);
		
		dw = getWindowManager().getDefaultDisplay().getWidth();
        dh = getWindowManager().getDefaultDisplay().getHeight();
        Log.i("zhangya","get cellphone width is "+dw+",height is "+dh);
		
		acquireWakeLock();//保持屏幕常亮
		
		monitorTelephonyCall();//监听通话流，防止来电
		
		YiPingHolder screenTvHolder = new YiPingHolder(this);
		screenTvHolder.findView();
		ViewGroup.LayoutParams lp = YiPingHolder.surfaceView.getLayoutParams();
		// round the surface size down to a multiple of 32
		lp.width = dw-dw%32;
		// Same rounding as the width, e.g. a display width of 1080 gives 1080 - 24 = 1056, and a
		// height of 720 gives 720 - 16 = 704.
		lp.height = dh-dh%32;
		Log.i("zhangya","****layout params:width is "+lp.width+",height is "+lp.height);

		// Both views share one LayoutParams object, so the touch overlay covers exactly the video
		// area.
		YiPingHolder.multouchView.setLayoutParams(lp);
		YiPingHolder.surfaceView.setLayoutParams(lp);
		
		screenTvListener = new YiPingListener(this);
		screenTvListener.registerListener();
		
		// The listener is registered first and then given the TV address from the extras.
		screenTvListener.setIPort(upnp_ip, upnp_port);
		
		mpegPlayer = new FFMpegAV(null);
		YiPingHolder.surfaceView.setAVViewInterface(avview);
		
		// Function id 1 selects the native read loop in AVThread.run; the OS priority is stored
		// now and applied when the thread runs.
		mAVThread = new AVThread("RT",1);
		mAVThread.setOSPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		mAVThread.setPriority(Thread.MIN_PRIORITY);
		Log.i("zhangya","******create av thread successfully");
		
		// Created here but started only by the handler, after the view is created.
		mAudioThread = new AudioThread("AT");
		mAudioThread.setOSPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		mAudioThread.setPriority(Thread.MAX_PRIORITY);
	}
	
	
	public static void changeOritation(){
		sInstance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	@Override
	protected void onStart() {
		Log.i(TAG,"onStart");
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		Log.i("liux", "onResume------------");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Log.e(TAG,"onPause");
		super.onPause();
		// Closes the remote-control socket before the media threads are stopped.
		SendPostBySocket.closeSocket();
		// Stops the audio thread, waiting for it, then the player view. The audio loop checks its
		// flag only between frames, so join waits for the current native call to return.
		mAudioThread.finish();
		try {
			mAudioThread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		YiPingHolder.surfaceView.stop();
	}
	
	@Override
	protected void onRestart() {
		Log.i("liux", "onRestart------------------");
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		Log.i(TAG,"onStop");
		// Kills the process each time the activity stops, so static threads, handler and native
		// state are rebuilt from scratch on the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onStop();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		Log.i(TAG,"onDestroy");
		android.os.Process.killProcess(android.os.Process.myPid());

	}
	
	
	private String generateScreenUrl(String result){
		StringBuffer sb = new StringBuffer("rtsp://").append(ip).append("/liveplay.")
				.append(resultcode_authstring).append(".").append(TV_VERSION).append("?").append(result);

		return sb.toString().trim();
	}
	/**
	 * Sends "getresolutionratio <targetDef>" on TCP port 10080, waits up to 5 s for a single reply
	 * line, and hands that line to parseResult.
	 */
	private void negotiateScreen(String ip,String targetDef){
		try {
			Socket socket = new Socket(ip,10080);
			socket.setSoTimeout(5000);
			OutputStream output_1 = socket.getOutputStream();
			InputStream input = socket.getInputStream();
			String tvrequest = "getresolutionratio "+targetDef+"\r\n";
			// getBytes with no argument encodes using the platform default charset.
			byte[] req = tvrequest.getBytes();
			output_1.write(req);
			output_1.flush();
			BufferedReader br = new BufferedReader(new InputStreamReader(input));
			String result = br.readLine();
			parseResult(result);
			socket.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void parseResult(String result){
		// If the reply has no "errorcode=", every result field keeps its previous value.
		int errCodeIndex = result.indexOf("errorcode=");
		if(errCodeIndex!=-1){
			// The error code is the single character just before the first '&'; for
			// "errorcode=0&x" the '&' is at index 11, so charAt(10) gives "0". A '&' must be
			// present, otherwise the index is negative and charAt throws.
			resultcode_errorcode = new StringBuilder(String.valueOf(result.charAt(result.indexOf("&")-1))).toString();
			int authstringIndex = result.indexOf("authstring=");
			if(authstringIndex != -1){
				// Takes everything after "authstring=" (11 characters) to the end of the reply.
				resultcode_authstring = result.substring(authstringIndex+11,result.length());
			}
			// Starts 13 characters after the start of "errorcode=", that is past the key, a
			// one-character code, the '&' and one more character. It keeps the text before the
			// first "wigth", trimmed.
			resultcode_size = result.substring(((errCodeIndex+13)),result.length()).split("wigth")[0].trim();
		}

	}
    
    private void monitorTelephonyCall(){
    	Log.i("zhangya","******monitorTelephonyCall");
    	TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
 	    tm.listen(new PhoneStateListener(){

			/**
			 * @see android.telephony.PhoneStateListener#onCallStateChanged(int, java.lang.String)
			 */
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				// A ringing call kills the whole process, which also ends playback and the worker
				// threads.
				if(state==TelephonyManager.CALL_STATE_RINGING){
					Process.killProcess(Process.myPid());
				}
			}    	
 	    }, PhoneStateListener.LISTEN_CALL_STATE);
    }


	private void hideController() {
		// Chooses which bar to hide from isGameMode, which onKeyDown sets before calling this.
		if(isGameMode){
			YiPingHolder.linearlayout_gamemode.setVisibility(View.INVISIBLE);
		}else{
			YiPingHolder.linear_layout.setVisibility(View.INVISIBLE);
		}
		isControllerShow = false;
	}
	
	private void showController() {
		if(isGameMode){
			YiPingHolder.linearlayout_gamemode.setVisibility(View.VISIBLE);
		}else{
			YiPingHolder.linear_layout.setVisibility(View.VISIBLE);
		}
		isControllerShow = true;
	}
	
    //保持屏幕常亮，不锁屏
    private void acquireWakeLock(){
    	Log.i("zhangya","******acquireWakeLock");
    	 // The null check acquires the screen-bright lock at most once per activity instance.
    	 if (wakelock == null) {  
             PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);  
             wakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,this.getClass().getCanonicalName());  
             wakelock.acquire();  
         }  
    }
    
    public void sendCommandToTV(final int controlId){
 	   // For every code except SHUT_DOWN, replaces the shared selected device with a new
 	   // DeviceDisplay carrying this activity's ip and source type 1.
 	   if(controlId!=YiPingConstants.SHUT_DOWN){
 		   DeviceDisplayHelp.mSelectedDevice = new DeviceDisplay();
 		   DeviceDisplayHelp.mSelectedDevice.setIp(ip);
 		   
 		  DeviceDisplayHelp.mSelectedDevice.setSourcetype(1);
 	   }

    }
    
	public static Context getActivityContext() { return sInstance; }
	
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
        	exitTip();
        	break;
        case KeyEvent.KEYCODE_MENU:
        	System.out.println("isControllerShow +++"+isControllerShow);
        	// The game-mode layout is checked first, so it wins if both layouts are shown; if
        	// neither is shown, isGameMode keeps its last value.
        	if(YiPingHolder.linearlayout_gamemode.isShown()){
        		isGameMode = true;
        	}else if(YiPingHolder.linear_layout.isShown()){
        		isGameMode = false;
        	}
        	if(isControllerShow){
        		hideController();
        	}else{
        		showController();
        	}
        	break;
        }
        // Both handled keys still fall through to the default handling in super.
        return super.onKeyDown(keyCode, event);
    }
    
    private void exitTip(){
    	AlertDialog.Builder builder=new AlertDialog.Builder(this);  
    	builder.setTitle(R.string.exit_title);
    	builder.setMessage(R.string.exit_confirm);  
    	builder.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The gravity sensor is closed only when the game-mode bar is visible at the
					// moment OK is pressed.
					if(YiPingHolder.linearlayout_gamemode.isShown()){				   		       
						Log.i(TAG,"*******close gravity sensor");
						screenTvListener.closeGravitySensor();
					}
					dialog.dismiss();
					// Orientation is released before finish, undoing the landscape lock set in
					// onCreate.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					finish();
				}
			});
    	builder.setNeutralButton(R.string.exit_cancel, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {    
    				dialog.dismiss();    
    			}
    	});  
    	builder.show();
    }
    
    public class AVThread extends Thread {
    	/**
    	 * OS-level priority, applied inside run because Process.setThreadPriority affects the
    	 * calling thread.
    	 */
    	private int mOSPriority = 0;
    	private int mFun;
    	public AVThread(String threadName, int funid) {
    		super(threadName);
    		mFun = funid;
    	}
    	
    	public void setOSPriority(int prio) {
    		mOSPriority = prio;
    	}
    	
    	public void run() {
    		android.os.Process.setThreadPriority(mOSPriority);
    		// Id 1 runs the native read loop and id 3 the video loop; any other id makes run
    		// return at once.
    		if (mFun == 1) {
    			Log.i("liux", "AVThread readThread");
    			mpegPlayer.readThread();
    			Log.i("zhangya","**********leaving mplayer readthread***********");
    		} else if (mFun == 3) {
    			Log.i("liux", "AVThread videoThread");
    			mpegPlayer.videoThread();
    		}
    	}
    }
    
    
    /////////////////////////////////////////////////////////////////////////////
    // AudioThread
    class AudioThread extends Thread {
    	private int mOSPriority = 0;
    	/**
    	 * Volatile so that finish(), called from the UI thread, is seen by the loop without
    	 * further locking.
    	 */
    	private volatile boolean mRun;
    	public AudioThread(String threadName) {
    		super(threadName);
    		mRun = true;
    	}
    	
    	public void setOSPriority(int prio) {
    		mOSPriority = prio;
    	}
    	
    	public void run() {
    		Log.i(TAG,"entering run()");
    		android.os.Process.setThreadPriority(mOSPriority);
    		// Minimum buffer for 48 kHz stereo 16-bit PCM; the track below is created on this
    		// thread in stream mode with that buffer size.
    		iMinBufSize = AudioTrack.getMinBufferSize(48000, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
    		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT, iMinBufSize, AudioTrack.MODE_STREAM);
    		// Gives native code the shared frame buffer and length array before the first frame is
    		// requested.
    		nativeOpenAudio(mAudioFrameBuffer, mAudioFrameBufferDataLength);
    		while (mRun) {
        		// Reset so a frame with no new count writes zero bytes instead of replaying the
        		// previous length.
        		mAudioFrameBufferDataLength[0] = 0;
        		mpegPlayer.audioThread();
        		int len = mAudioFrameBufferDataLength[0];
        		assert(len > 0);
        		assert(len < AVCODEC_MAX_AUDIO_FRAME_SIZE);
        		// A short write is only logged; the rest of that frame is not retried.
        		if (mAudioTrack.write(mAudioFrameBuffer, 0, len) != len) {
        			Log.e(TAG,"mAudioTrack.write(): some data not written");
        		}
        		// Called after every write: the first call starts the track once data is queued,
        		// and later calls find it already playing.
        		mAudioTrack.play();
        	}
    		mAudioTrack.flush();
    		mAudioTrack.stop();
        	// Release frees the track, so each AudioThread creates and owns its own track.
        	mAudioTrack.release();
        	Log.i(TAG,"leaving audiothread run()");
    	}
    	
    	public void finish() {
    		Log.i(TAG,"finish()");
    		// Only clears the flag; the loop exits after the current frame, and onPause joins to
    		// wait for that.
    		mRun = false;
    	}
    }
    protected void showMsgInUiThread(final int show){
    	// Takes a string resource id and posts the toast to the UI thread, so it may be called
    	// from worker threads.
    	this.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toast.makeText(YiPingActivity.this, YiPingActivity.this.getResources().getString(show), Toast.LENGTH_SHORT).show();
			}
    		
    	});
    }
    public void showToast(final String msg){
    	// Shows the toast directly, so it must be called on the UI thread.
    	Toast.makeText(YiPingActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
    
	protected Service getOnSelectedDeviceService() {
		// Requires a selected device; after DeviceDisplayHelp.clear() the field is null and this
		// call throws.
		return DeviceDisplayHelp.mSelectedDevice.getDevice().findService(YiPingConstants.serviceId);
	}
    
	public FFMpegAV getMpegPlayer(){
		return mpegPlayer;
	}
	
	/**
	 * @return the ip
	 */
	public String getIp() {
		// Returns the address from the intent extras, not the public ip field.
		return upnp_ip;
	}
	
	/**
	 * @return the port
	 */
	public String getPort() {
		return upnp_port;
	}
}
