/*
 * Plays a chosen video either on the phone or on a TV reached through a UPnP service, with one
 * activity holding the player, the on-screen controls and the cast state. onCreate reads the
 * intent extras, binds the service, builds the controls through FileFlyVideoPlayHolder and its
 * listener, registers the accelerometer and creates the MediaPlayer; local playback then begins in
 * surfaceCreated. Two handlers share the fields: seekHandler runs self-rescheduling position polls
 * for the local player (message 1) and for the TV (message 2), while handler turns results posted
 * by the service into button icons, progress and flags. When casting, a sharp sideways swing of
 * the phone steps through the media list and sends the new item to the TV.
 */
package com.raltenex.haier.filefly.online.activity.local.videoPlay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.business.camera.ImageManager;
import com.raltenex.haier.filefly.business.camera.gallery.IImage;
import com.raltenex.haier.filefly.business.camera.gallery.IImageList;
import com.raltenex.haier.filefly.onlinevideo.activity.VideoOnlineActivity;
import com.raltenex.haier.filefly.onlinevideo.server.PushVideoservice;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.raltenex.utils.CustomToast;
import com.raltenex.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * Implements the MediaPlayer and SurfaceHolder callbacks itself, but createMediaPlayer also
 * installs its own anonymous prepared and completion listeners on the player.
 */
public class FileFlyOnlineVideoLocalPlayActivity  extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, android.view.SurfaceHolder.Callback{
	
	private FileFlyVideoPlayHolder videoPlayHolder;
	private IImageList mAllImages;
	public IImage video;
	private ImageManager.ImageListParam mParam;
	/**
	 * Index into mAllImages of the current item; moveToNextOrPrevious keeps it within 0..count-1.
	 */
	private int filePosition = 0;
	private boolean isThrowEventTrigger = false;
	/**
	 * True while output goes to the TV; both handlers, the sensor listener and the surface
	 * callbacks read it to choose between the TV path and the local path.
	 */
	public boolean isTvShow = false;
	private float sensorX = 0;
	private SensorManager sensorMgr;
	public String videoPath = "";
	private int currentPlayerPosition = 0;
	protected boolean isTVPlaying = false;
	/**
	 * Gates the TV position poll. An AV_GETPOSITION_FAILD result sets it false, and nothing in
	 * this class sets it back, so the poll stays off for the rest of the activity's life.
	 */
	private boolean isGetPositioinSuccess = true;
	/**
	 * TV duration and position from MEDIA_INFO_FOR_SEEK messages, in the units the service
	 * reports; the stopped-state check compares them to decide whether the video reached its end.
	 */
	private int totalDuration = 0;
	private int currentDuration = 0 ;
	SurfaceHolder holder;
	public MediaPlayer mPlayer;
	public RaltenexUpnpServices upnpService;
	public String oname;
	public AudioManager mAudioManager;
	private Display currDisplay ;
	private SurfaceView surfaceView;
	private int vWidth ;
	private int vHeight ;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinevideo_localplayer);
	    // Closes the progress dialog held by VideoOnlineActivity, if there is one.
	    if(VideoOnlineActivity.localpd !=null){
			VideoOnlineActivity.localpd.cancel();
		}
		mParam = allImages(true);
		mAllImages = ImageManager.makeImageList(getContentResolver(), mParam);
		getApplication().bindService(new Intent(this, RaltenexUpnpServiceImpl.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
		View rootLayout = LayoutInflater.from(this).inflate(
				R.layout.onlinecontroller_bar, null);
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
				RelativeLayout.TRUE); 
		layout.addView(rootLayout, layoutParams);
		// The controller bar is inflated into a RelativeLayout pinned to the bottom and added over
		// the content view, so it overlays the video.
		addContentView(layout, layoutParams);
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE) ;
		// The holder must find its views before the listener registers on them and before
		// translateButtonStatusAfterPress touches the transport button. The service binds
		// asynchronously, so upnpService may still be null after onCreate returns.
		videoPlayHolder = new FileFlyVideoPlayHolder(this);
		videoPlayHolder.findViews();
		FileFlyOnlineVideoLocalPlayListener  videoPlayListener = new FileFlyOnlineVideoLocalPlayListener(this ,videoPlayHolder);
		videoPlayListener.registerListeners();
		Intent intent = getIntent();
		// A missing isTvShow extra counts as true, so by default the activity starts in TV mode
		// with isTVPlaying set.
		isTvShow = intent.getBooleanExtra("isTvShow", true);
		videoPath = intent.getStringExtra("videoPath");
		oname = intent.getStringExtra("filmName");
		if(isTvShow){
		   isTVPlaying = true;	
		}
		// Passes the inverse of the mode, so the transport button shows the stopped-translating
		// background only when playing locally.
		translateButtonStatusAfterPress(!isTvShow);
	    initSensorMg();
	    createMediaPlayer();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls to MobclickAgent are paired in onResume and onPause so each
		// visit is counted.
		MobclickAgent.onPageStart("FileFlyOnlineVideoLocalPlayActivity"); // 统计页面
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FileFlyOnlineVideoLocalPlayActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Loads the item at the index into video; the caller must keep the index within 0..count-1.
	 */
	private void getSingleModel(int mCurrentPosition) {
		video = mAllImages.getImageAt(mCurrentPosition);
	}

	/**
	 * Builds the query for the media list: external storage, inclusion value 4 passed as is, sort
	 * code 2 because mSortAscending is false, limited to the bucketId query parameter of the
	 * intent's data URI when there is one. With storageAvailable false it returns an empty list
	 * parameter; onCreate always passes true.
	 */
	private ImageManager.ImageListParam allImages(boolean storageAvailable) {
		ImageManager.DataLocation mLocation = ImageManager.DataLocation.EXTERNAL;
		int mInclusion = 4;
		boolean mSortAscending = false;
		ImageManager.ImageListParam mParam;
		if (!storageAvailable) {
			mParam = ImageManager.getEmptyImageListParam();
		} else {
			Uri uri = getIntent().getData();
			mParam = ImageManager.getImageListParam(mLocation,
					mInclusion,
					mSortAscending ? 1 : 2,
					uri != null ? uri.getQueryParameter("bucketId") : null);

		}
		return mParam;
	}
	
	/**
	 * Shows the phone, arrow and PC images with the title; surfaceCreated calls it in TV mode.
	 */
	void visible(){
		videoPlayHolder.getImageview_phone().setVisibility(View.VISIBLE);
		videoPlayHolder.getImage_arrow().setVisibility(View.VISIBLE);
		videoPlayHolder.getImage_pc().setVisibility(View.VISIBLE);
		videoPlayHolder.getVideoName().setVisibility(View.VISIBLE);
		setMediaInfoText();
	}
	
	void inVisible(){
		videoPlayHolder.getImageview_phone().setVisibility(View.INVISIBLE);
		videoPlayHolder.getImage_arrow().setVisibility(View.INVISIBLE);
		videoPlayHolder.getImage_pc().setVisibility(View.INVISIBLE);
		videoPlayHolder.getVideoName().setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Unregisters the sensor, drops pending poll messages so neither loop touches the released
	 * player, and unbinds the service bound in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (sensorListener != null) {
			sensorMgr.unregisterListener(sensorListener);
		}
		seekHandler.removeMessages(1);
		seekHandler.removeMessages(2);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		getApplication().unbindService(this.serviceConnection);
		FileFlyConstants.KEEPALIVE = true;
	}
	/**
	 * Once bound, the service is given the handler below, so the play, pause, stop, position and
	 * volume results it posts arrive there.
	 */
	protected ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (RaltenexUpnpServices) service;
			upnpService.setHandler(handler);
		}

		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog pd = null;
		switch (id) {
		case 1112: // waiting for the device
			pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.fly_wait));
			pd.setIndeterminate(true);
			pd.setCancelable(true);
		}
		return pd;
	}

	/**
	 * Message 1 refreshes the local progress bar and time and reposts itself every 950 ms only
	 * while the player is playing, so after a pause localResume or the prepared listener must send
	 * it again. Message 2 asks the service for the TV position every 950 ms while in TV mode and
	 * position reads succeed; answers return through handler as MEDIA_INFO_FOR_SEEK. Message 3
	 * leaves TV mode and zeroes the display.
	 */
	private Handler seekHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(mPlayer!=null ){
				  currentPlayerPosition = mPlayer.getCurrentPosition() ;
				  videoPlayHolder.getSeekBar().setProgress(currentPlayerPosition);
				  if(mPlayer.isPlaying()){
					 // MediaPlayer positions are in milliseconds, and formatTime takes seconds,
					 // hence the division by 1000.
					 videoPlayHolder.getCurrentDuration().setText(formatTime(currentPlayerPosition/1000));
				  	 seekHandler.sendEmptyMessageDelayed(1, 950);
				  }
				}
				break;
			case 2:
				if(isTvShow && isGetPositioinSuccess){
				  if(upnpService != null){
				    upnpService.getPositionInfo();
				  }
				  seekHandler.sendEmptyMessageDelayed(2, 950);
				}
                break;
            case 3:
            	isTvShow = false ;
       	        videoPlayHolder.getSeekBar().setMax(0);
       	        videoPlayHolder.getSeekBar().setProgress(0);
    			videoPlayHolder.getTotalDuration().setText("/" + formatTime(0));
    			videoPlayHolder.getCurrentDuration().setText(formatTime(0));
    			videoPlayHolder.getPlay_btn().setBackgroundResource(
    			R.drawable.bg_change_image_play_buttom);
            	break;
            case FileFlyConstants.AV_LOCAL_PLAY: // sent by local_play()
            	videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
			  break;
			}
		}
	};

	/**
	 * dismissDialog throws if dialog 1112 was never shown, for example when a result arrives
	 * without fileFly having opened it, so that exception is ignored.
	 */
	private void dismissProcessBarWithExceotionCatch() {
		try {
			dismissDialog(1112);
		} catch (Exception ex) {
		}
	}

    /**
     * Receives results from the UPnP service. Play, pause and stop successes close the wait dialog
     * and set the play button icon and isTVPlaying; other results leave them as they are. Any
     * AV_PLAY result clears the swing latch so the next swing can move again.
     */
    private Handler handler = new Handler() {
    	@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
    		if(msg.what == FileFlyConstants.AV_PLAY){ // play on TV
                isThrowEventTrigger = false ;
                if(msg.arg1 == FileFlyConstants.SUCCESS ){
            			dismissProcessBarWithExceotionCatch();
            			videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
            			isTVPlaying = true ;
                	}  
    		}else if(msg.what == FileFlyConstants.AV_PAUSE ){ // pause on TV
            	if(msg.arg1 == FileFlyConstants.SUCCESS ){
        			dismissProcessBarWithExceotionCatch();
    			    videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
    			    isTVPlaying = false ;
            	 }
    		}else if(msg.what == FileFlyConstants.AV_STOP ){ // stop on TV
            	if(msg.arg1 == FileFlyConstants.SUCCESS ){
            			dismissProcessBarWithExceotionCatch();
            			videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
            			isTVPlaying = false ;
            	}
    		 }else if(msg.what == FileFlyConstants.GET_VOLUME){ // volume read
              }else if(msg.what == FileFlyConstants.MEDIA_INFO_FOR_SEEK ){ // position info received
            		dismissProcessBarWithExceotionCatch();
            		// Position info is applied only in TV mode. The seek bar takes arg1 as its
            		// maximum and arg2 as its progress, totalDuration keeps the first positive
            		// duration and currentDuration keeps the last positive position.
            		if(isTvShow){
            			videoPlayHolder.getSeekBar().setMax(msg.arg1);
                	    videoPlayHolder.getSeekBar().setProgress(msg.arg2);
                	    if(totalDuration == 0 && msg.arg1 > 0){
                	    	totalDuration = msg.arg1 ;
                	    }
                	   if(msg.arg2 > 0){
                	    	currentDuration =msg.arg2 ;
                	    }
            	         videoPlayHolder.getTotalDuration().setText("/" + formatTime(msg.arg1));
            	         videoPlayHolder.getCurrentDuration().setText(formatTime(msg.arg2));
            	    }
    		    }else if(msg.what == FileFlyConstants.SET_VOLUME ){ // volume set
				     if(msg.arg1 == FileFlyConstants.FAILED){
					    sendToastInfo(R.string.set_volume_error);
				    }
				      dismissProcessBarWithExceotionCatch();
			    }else if(msg.what == FileFlyConstants.SEEK ){ // seek on TV
				      dismissProcessBarWithExceotionCatch();
				 } else if(msg.what == FileFlyConstants.EXCEPTION_DEVICE_CONNECT_FAILD){ // connection failed
					executeWhenDeviceDismiss();
	    		 } else if(msg.what  == FileFlyConstants.AV_GETPOSITION_FAILD){ // position info failed
	    			// Clearing the flag ends the message 2 poll at its next run.
	    			isGetPositioinSuccess  = false ;
	    			executeWhenDeviceDismiss();
	    		}else if(msg.what == FileFlyConstants.TRANSPORT_STATE){ // TV left playback
	    			Log.e("andl", "电视返回退出了2222");
	    			if(msg.arg1 ==FileFlyConstants.TRANSPORT_STATE_PLAY){
						videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_buttom_2);
						isTVPlaying = true ;
			        }else if(msg.arg1 == FileFlyConstants.TRANSPORT_STATE_PAUSE){
							videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
							isTVPlaying = false ;
			        }else if(msg.arg1 ==FileFlyConstants.TRANSPORT_STATE_STOPPED ){
					    	if(isTVPlaying){
					    		Log.e("andl", "电视返回退出了0000000");
		    			       isTVPlaying = false ;
		    			       videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_buttom_2);
		    		        }else{
		    		        	Log.e("andl", "电视返回退出了");
		    		        }
					    	// A stop within 2 units of the known end counts as the video
					    	// finishing, so the player is released, TV polling stops and the
					    	// activity closes. For example, totalDuration 120 and currentDuration
					    	// 119 differ by 1 and finish, while 100 of 120 keeps the screen open.
					    	// While totalDuration is still 0 this never finishes.
					    	if(totalDuration >0 && Math.abs(totalDuration-currentDuration) <=2 && isTvShow){
					    		if (mPlayer != null) {
									mPlayer.reset();
									mPlayer.release();// 释放资源
									mPlayer = null;
								}
					    		seekHandler.removeMessages(2);
					    		reset();
					    		finish();
					    	}
			        }
	    		}
        	}
    	};
    	/**
    	 * Reads the accelerometer x-axis in m/s². Only readings beyond ±19, about twice gravity,
    	 * count, so only a sharp sideways swing triggers. A positive swing moves to the next item
    	 * and a negative one to the previous; outside TV mode it only asks the user to press the
    	 * transport button first.
    	 */
    	private SensorEventListener sensorListener = new SensorEventListener() {

    		@Override
    		public void onSensorChanged(SensorEvent event) {
    			// isThrowEventTrigger latches after one swing so a single motion moves only one
    			// item; it is cleared again when a play-on-TV result arrives or no device is
    			// selected.
    			if (!isThrowEventTrigger) {
    				sensorX = event.values[0];
    				if (sensorX > 19) {
    					if(isTvShow){
    					   isThrowEventTrigger = true;
    					   moveToNextOrPrevious(1);
    					}else{
    					   sendToastInfo(R.string.press_translate_bt_first);
    					}
    				} else if (sensorX < -19) {
    					if(isTvShow){
    					   isThrowEventTrigger = true;
    					   moveToNextOrPrevious(-1);
    					 }else{
    					    sendToastInfo(R.string.press_translate_bt_first);
    					}
    				}
    			}
    		}

    		@Override
    		public void onAccuracyChanged(Sensor sensor, int accuracy) {
    		}
    	};

    	/**
    	 * Moves by alpha items (+1 or -1 from the sensor) and clamps at the ends with a toast.
    	 * With 5 items at index 4, +1 gives 5, which is clamped back to 4 and shows last_media, so
    	 * the same item is sent again. An empty list returns after only resetting the controls. In
    	 * TV mode the item goes to the TV through fileFly; locally the player is reset to idle
    	 * before localPlay sets the new source.
    	 */
    	void moveToNextOrPrevious(int alpha) {
    		reset();
    		if(mAllImages.getCount() == 0 ){
    			return ;
    		}
    		
    		filePosition += alpha ;
    		if(filePosition <= -1){
    			filePosition = 0 ;
    			sendToastInfo(R.string.first_media);
    		}else if(filePosition >= mAllImages.getCount()){
    			filePosition = mAllImages.getCount() -1 ;
    			sendToastInfo(R.string.last_media);
    		}
    		
    		getSingleModel(filePosition);
    		videoPath = video.getDataPath();
    		 setMediaInfoText();
    		if(isTvShow){
    		       fileFly();
    	    }else{
 		           mPlayer.reset();
    		       localPlay();
    		       FileFlyConstants.KEEPALIVE = true ;
    	     }
    	}

	/**
	 * Back releases the player before finishing so playback does not continue; all other keys
	 * return false without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mPlayer !=null){
				  mPlayer.reset();
				  mPlayer.release();// 释放资源
				  mPlayer = null ;
			}
			finish();
			handled = true ;
		}
		return handled;
	}

	/**
	 * The parameter hides the field of the same name, so only the argument decides the background.
	 */
	void translateButtonStatusAfterPress(boolean isTvShow) {
		if (isTvShow) {
			videoPlayHolder.getTransport_btn().setBackgroundResource(
					R.drawable.bg_change_stopped_translating);
		} else {
			videoPlayHolder.getTransport_btn().setBackgroundResource(
					R.drawable.bg_change_translating);
		}
	}

	void sendToastInfo(int rString) {
		CustomToast.showToast(this, rString, 1000);
	}

    /**
     * SENSOR_DELAY_GAME gives frequent updates so a quick swing is caught. Without an
     * accelerometer only a toast is shown, and swings never move items.
     */
    private void initSensorMg() {
	    	sensorMgr =  (SensorManager) getSystemService(SENSOR_SERVICE);
			Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorMgr.registerListener(sensorListener, sensor,
						SensorManager.SENSOR_DELAY_GAME);
			} else {
				sendToastInfo(R.string.sensor_mode_not_supported);
			}
	}

	/**
	 * Sends the current video to the selected TV: shows wait dialog 1112 and builds DIDL-Lite
	 * metadata whose title is the film name or, failing that, the file name after the last slash
	 * (/sdcard/Movies/a.mp4 gives a.mp4). It then asks the service to play a URL on port 8081 of
	 * this phone's address. Without a selected device it only clears the swing latch. In both
	 * cases the local player is then stopped and reset.
	 */
	void fileFly() {
			if(!isTvShow){
			     // The message is queued on seekHandler, so the poll sees isTvShow as it stands
			     // when the message is handled, not at this point.
			     seekHandler.sendEmptyMessage(2);
				 FileFlyConstants.KEEPALIVE = true ;
			}
			if (upnpService != null&& upnpService.getSelectedDevice() != null) {
			  showDialog(1112);
			  if (upnpService != null && upnpService.getSelectedDevice() != null) {
	               String localIp = Tools.getLocalIpAddress();
	               String head = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/ \"xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"UNKNOWN\" parentID=\"UNKNOWN\" restricted=\"1\"><dc:title>";
	               String tail = "</dc:title><upnp:class>object.item</upnp:class></item></DIDL-Lite>";
	               String fileStr = null ;
	               if(oname != null){
	            	   fileStr = oname ;
	               }else{
	                   fileStr = videoPath.substring(videoPath.lastIndexOf("/") + 1);
	               } 
	               // the title is escaped so that it cannot break the DIDL-Lite metadata
	               upnpService.setonlineURIAndPlay("[OnlineVideo]http://"+ localIp + ":8081/sdcard/video.jsp",
	                          head.trim() + TextUtils.htmlEncode(fileStr.trim())+tail.trim());
	               if(PushVideoservice.isBreak == false ){
	            	   PushVideoservice.isok = true ;
	               }
	               PushVideoservice.isBreak = false ;
	               sendBroadCast();
	            }
		    } else {
			    isThrowEventTrigger = false ;
		    }
			localStop();	
	  }
    
	private void sendBroadCast() {
		Intent intent = new Intent("com.raltenex.filefly.onlinevideo.dialog");
		intent.putExtra("isShow", true);
		sendBroadcast(intent);
	}
	
	private void sendBroadCastsd() {
		Intent intent = new Intent("com.raltenex.filefly.onlinevideo.dialog");
		intent.putExtra("isfailed", true);
		sendBroadcast(intent);
	}

	private void executeWhenDeviceDismiss(){
			dismissProcessBarWithExceotionCatch() ;
			sendToastInfo(R.string.no_device_selected);
	}
	
    /**
     * Creates the single player reused for every local item. When preparation finishes, its
     * listener shows the duration, starts playback, seeks to the seek bar progress times 1000,
     * starts the message 1 poll and sets the pause icon. On completion it only resets the
     * controls.
     */
    private void createMediaPlayer(){
    	   mPlayer = new MediaPlayer() ;
    	   mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
    	     @Override
    	     public void onPrepared(MediaPlayer mp) {
    	    	 videoPlayHolder.getTotalDuration().setText("/"+formatTime(mPlayer.getDuration()/1000));
  			     videoPlayHolder.getSeekBar().setMax(mPlayer.getDuration());
   			     mPlayer.start();
   			     mPlayer.seekTo(videoPlayHolder.getSeekBar().getProgress()*1000);
   			     seekHandler.sendEmptyMessage(1);
  			     videoPlayHolder.getPlay_btn().setBackgroundResource(
   			     R.drawable.player_pause);
    	    }
    	  });
    	   mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      	     @Override
      	     public void onCompletion(MediaPlayer mp) {
        		 reset();
      	    }
      	  });
    }
    
   /**
    * Needs the player in its idle state, which createMediaPlayer, localStop and
    * moveToNextOrPrevious provide. Errors are only printed, which leaves nothing playing. Playback
    * starts in the prepared listener once prepareAsync finishes.
    */
   private void  localPlay(){
	   setMediaInfoText();
		try {
			mPlayer.setDataSource(videoPath);
			mPlayer.prepareAsync();// prepare
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a filmName extra it shows that name and reveals the previous, next and transport
	 * buttons; otherwise it needs video to have been set by getSingleModel.
	 */
	private void setMediaInfoText() {
			if(getIntent().getStringExtra("filmName") != null){
				videoPlayHolder.getVideoName().setText(getIntent().getStringExtra("filmName"));
				videoPlayHolder.getPrevious_btn().setVisibility(View.VISIBLE);
				videoPlayHolder.getNext_btn().setVisibility(View.VISIBLE);
				videoPlayHolder.getTransport_btn().setVisibility(View.VISIBLE);
			}else{
				videoPlayHolder.getVideoName().setText(video.getDisplayName());
			}
	 }
	
    void localPause(){
    	mPlayer.pause();
    	videoPlayHolder.getPlay_btn().setBackgroundResource(
     			R.drawable.bg_change_image_play_buttom);
    }
    
    /**
     * Restarts the message 1 poll, which stops rescheduling itself while the player is paused.
     */
    void localResume(){
      mPlayer.start();
      videoPlayHolder.getPlay_btn().setBackgroundResource(
  	  R.drawable.player_pause);
  	  seekHandler.sendEmptyMessage(1);
    }
    
    /**
     * Resets only the controls, not the player.
     */
    void reset(){
    	videoPlayHolder.getPlay_btn().setBackgroundResource(
    			R.drawable.bg_change_image_play_buttom);
    	videoPlayHolder.getCurrentDuration().setText(formatTime(0));
    	videoPlayHolder.getSeekBar().setProgress(0);
    }
    
   /**
    * Calling stop and then reset returns the player to idle, so setDataSource can be called again.
    */
   private void localStop(){
    	mPlayer.stop();
   	    mPlayer.reset();
   	    reset();
    	videoPlayHolder.getPlay_btn().setBackgroundResource(
    			R.drawable.bg_change_image_play_buttom);
    }
   
    /**
     * Takes seconds. For example, 3725 gives 1 hour, 62 % 60 = 2 minutes and 5 seconds, which
     * prints as 01:02:05. Hours are not capped, so 360000 gives 100:00:00.
     */
    String formatTime(int totalS) {
		int iHour = totalS / 60 / 60;// 总时
		int resS = totalS % 60;// 秒
		int iMinute = (totalS / 60) % 60;// 分
		return String.format("%02d:%02d:%02d", iHour, iMinute, resS);
	}
  
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mPlayer.setDisplay(holder);
		if(!isTvShow){
			localPlay();
		}else if(isTvShow  ){
			   seekHandler.sendEmptyMessage(2);
			   videoPlayHolder.getPlay_btn().setBackgroundResource(
			   R.drawable.player_pause);
			   visible();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	    // Stops TV polling; message 3 zeroes the progress display, only for local playback so the
	    // cast state is kept.
	    seekHandler.removeMessages(2);
		if (!isTvShow) {
			seekHandler.sendEmptyMessage(3);
		}

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer arg0, int arg1, int arg2) {
		
		
	}

	@Override
	public void onSeekComplete(MediaPlayer arg0) {
		
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		vWidth = mPlayer.getVideoWidth(); 
		vHeight = mPlayer.getVideoHeight();
		if (vWidth > currDisplay.getWidth() || vHeight > currDisplay.getHeight()) { 
			float wRatio = (float) vWidth / (float) currDisplay.getWidth(); 
			float hRatio = (float) vHeight / (float) currDisplay.getHeight();
			
			
			float ratio = Math.max(wRatio, hRatio); 

			vWidth = (int) Math.ceil((float) vWidth / ratio);
			vHeight = (int) Math.ceil((float) vHeight / ratio);
			surfaceView.setLayoutParams(new LinearLayout.LayoutParams(vWidth, vHeight)); 
			mPlayer.start();
		}
	}
	@Override
	public void onCompletion(MediaPlayer arg0) {
			reset();
	}

    /**
     * Posts AV_LOCAL_PLAY so that seekHandler sets the pause icon on the thread it belongs to.
     */
    public void local_play(){
    	seekHandler.sendEmptyMessage(FileFlyConstants.AV_LOCAL_PLAY);
    }
		
}
