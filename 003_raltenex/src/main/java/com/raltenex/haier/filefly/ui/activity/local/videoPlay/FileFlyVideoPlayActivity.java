/*
 * Plays videos from the external-storage media list, either locally through a MediaPlayer on the
 * activity's surface or on a remote renderer through the bound UPnP service. onCreate builds the
 * list and binds the service, adds the controller bar and reads the start index and the isTvShow
 * mode from the intent. It then registers the accelerometer and creates the player; surfaceCreated
 * starts either local playback or remote position polling. The handler turns service results into
 * button, seek-bar and dialog updates. The seekHandler runs the repeating progress ticks.
 * Accelerometer flicks and the previous/next controls move filePosition and then replay locally or
 * push the new file to the device.
 */
package com.raltenex.haier.filefly.ui.activity.local.videoPlay;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.business.camera.ImageManager;
import com.raltenex.haier.filefly.business.camera.gallery.IImage;
import com.raltenex.haier.filefly.business.camera.gallery.IImageList;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServices;

import java.io.IOException;

public class FileFlyVideoPlayActivity extends Activity implements MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,MediaPlayer.OnVideoSizeChangedListener,SurfaceHolder.Callback{
    
    /**
     * Index into mAllImages of the current video, clamped to 0..count-1 by onCreate and
     * moveToNextOrPrevious.
     */
    private int filePosition = 0;
    /**
     * Set when a flick starts a remote move; while set, onSensorChanged ignores all readings.
     */
    private boolean isThrowEventTrigger = false;
    /**
     * True while output goes to the remote device rather than the local player; it selects the
     * branch in surfaceCreated, fileFly, moveToNextOrPrevious and the flick listener.
     */
    public boolean isTvShow = false;
    /**
     * Last X-axis acceleration seen while the listener was armed.
     */
    private float sensorX = 0.0f;
    /**
     * Local playback position in milliseconds, refreshed on each message 1 tick.
     */
    private int currentPlayerPosition = 0;
    /**
     * Mirrors the remote play/pause state as reported by the service's AV_PLAY, AV_PAUSE, AV_STOP
     * and TRANSPORT_STATE messages.
     */
    protected boolean isTVPlaying = false;
    /**
     * Gates the remote polling loop; once AV_GETPOSITION_FAILD clears it, message 2 stops
     * rescheduling itself, and nothing shown sets it back.
     */
    private boolean isGetPositioinSuccess=true;
    public AudioManager mAudioManager;
    SurfaceHolder holder;
    private SurfaceView surfaceView;
    private IImageList mAllImages;
    public IImage video;
    private ImageManager.ImageListParam mParam;
    private SensorManager sensorMgr;
    private Display currDisplay;
    private int vWidth;
    private int vHeight;

    public MediaPlayer mPlayer;

    private FileFlyVideoPlayHolder videoPlayHolder;

    public RaltenexUpnpServices upnpService;

    /**
     * Receives the service's replies on the main thread once onServiceConnected has passed it to
     * setHandler, and mirrors them in the controls and the progress dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what==FileFlyConstants.AV_PLAY){
                // Re-arms the accelerometer listener. After a flick has moved to another file,
                // further flicks are ignored until the device answers the play.
                isThrowEventTrigger=false;
                if(msg.arg1==FileFlyConstants.SUCCESS){
                    dismissProcessBarWithExceotionCatch();
                    videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
                    isTVPlaying=true;
                }
            }else if(msg.what==FileFlyConstants.AV_PAUSE){
                if(msg.arg1==FileFlyConstants.SUCCESS){
                    dismissProcessBarWithExceotionCatch();
                    videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
                    isTVPlaying=false;
                }
            }else if(msg.what==FileFlyConstants.AV_STOP){
                if(msg.arg1==FileFlyConstants.SUCCESS){
                    dismissProcessBarWithExceotionCatch();
                    videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
                    isTVPlaying=false;
                }
            }else if(msg.what==FileFlyConstants.GET_VOLUME){
                // The reported volume is read here but not used further.
                int arg1 = msg.arg1;
            }else if(msg.what==FileFlyConstants.SET_VOLUME){
               if(msg.arg1==FileFlyConstants.FAILED){
                   sendToastInfo(R.string.set_volume_error);
               }
                dismissProcessBarWithExceotionCatch();
            }else if(msg.what==FileFlyConstants.MEDIA_INFO_FOR_SEEK){
                dismissProcessBarWithExceotionCatch();
                if(isTvShow){
                    videoPlayHolder.getSeekBar().setMax(msg.arg1);
                    videoPlayHolder.getSeekBar().setProgress(msg.arg2);
                    videoPlayHolder.getTotalDuration().setText("/"+formatTime(msg.arg1));
                    videoPlayHolder.getCurrentDuration().setText(formatTime(msg.arg2));
                }

            }else if(msg.what==FileFlyConstants.SEEK){
              dismissProcessBarWithExceotionCatch();
              if(msg.arg1==FileFlyConstants.FINISHED){
                  Log.e("ff", "seek finished...");
              }
            }else if(msg.what==FileFlyConstants.EXCEPTION_DEVICE_CONNECT_FAILD){
               executeWhenDeviceDismiss();
            }else if(msg.what==FileFlyConstants.AV_GETPOSITION_FAILD){
                isGetPositioinSuccess=false;
                executeWhenDeviceDismiss();
            }else if(msg.what==FileFlyConstants.TRANSPORT_STATE){
                if(msg.arg1==FileFlyConstants.TRANSPORT_STATE_PLAY){
                    videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_buttom_2);
                    isTVPlaying=true;
                }else if(msg.arg1==FileFlyConstants.TRANSPORT_STATE_PAUSE){
                    videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
                    isTVPlaying=false;
                }
            }
      }
    };
    /**
     * Drives the repeating UI ticks: 1 refreshes local progress, 2 polls the remote position, 3
     * clears the controls after the surface goes away, and AV_LOCAL_PLAY only swaps the icon.
     */
    private Handler seekHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Local tick: the seek bar is in milliseconds, matching setMax(getDuration()). The
            // label is in seconds, so 65000 ms shows 00:01:05. The tick reschedules itself every
            // 950 ms only while the player is playing, so pausing ends the loop and localResume
            // restarts it.
            if(msg.what==1){
                if(mPlayer!=null){
                    currentPlayerPosition = mPlayer.getCurrentPosition();
                    videoPlayHolder.getSeekBar().setProgress(currentPlayerPosition);
                    if (mPlayer.isPlaying()) {
                        videoPlayHolder.getCurrentDuration().setText(formatTime(currentPlayerPosition / 1000));
                        seekHandler.sendEmptyMessageDelayed(1, 950);
                    }
                }

            }else if(msg.what==2){
                if(isTvShow&&isGetPositioinSuccess){
                    upnpService.getPositionInfo();
                    seekHandler.sendEmptyMessageDelayed(2, 950);
                }

            }else if(msg.what==3){
                    isTvShow=false;
                    videoPlayHolder.getSeekBar().setMax(0);
                    videoPlayHolder.getSeekBar().setProgress(0);
                    videoPlayHolder.getTotalDuration().setText("/"+formatTime(0));
                    videoPlayHolder.getCurrentDuration().setText(formatTime(0));
                    videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
            }else if(msg.what==FileFlyConstants.AV_LOCAL_PLAY){
                Log.i("leiz", "video AV_LOCAL_PLAY");
                videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
            }
        }        
    };
    
    protected ServiceConnection serviceConnection = new ServiceConnection(){
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder returned by RaltenexUpnpServiceImpl must implement RaltenexUpnpServices.
            upnpService = (RaltenexUpnpServices)service;
            upnpService.setHandler(handler);

        }
        
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes fileFly take its no-device branch until the service
            // reconnects.
            upnpService=null;

        }
        
    };    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        // storageAvailable is always true here, so the list comes from external storage, sorted
        // descending (mSortAscending is false), optionally filtered by a bucketId query parameter
        // on the intent's data URI.
        mParam=allImages(true);
        mAllImages=ImageManager.makeImageList(getContentResolver(), mParam);

        // The binding is made on the application context so that onDestroy can unbind the same
        // connection there; upnpService stays null until onServiceConnected runs.
        getApplication().bindService(new Intent(this, RaltenexUpnpServiceImpl.class), serviceConnection, Context.BIND_AUTO_CREATE);
       
        View rootLayout = LayoutInflater.from(this).inflate(R.layout.controller_bar, null);
        RelativeLayout layout = new RelativeLayout(this);
        // One params object, anchored to the parent's bottom, serves both for the inflated bar
        // inside the wrapper and for the wrapper added over the content view.
        RelativeLayout.LayoutParams layoutParams=new  RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        layout.addView(rootLayout, layoutParams);
        this.addContentView(layout, layoutParams);
        
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
       
        // The view holder must find its views before the listener registers on them and before
        // translateButtonStatusAfterPress or getSingleModel touch the controls.
        videoPlayHolder =new FileFlyVideoPlayHolder(this);
        videoPlayHolder.findViews();
        FileFlyVideoPlayListener videoPlayListener= new FileFlyVideoPlayListener(this,videoPlayHolder);
        videoPlayListener.registerListeners();
        Intent intent=getIntent();
        filePosition=intent.getIntExtra("position", 0);
        isTvShow=intent.getBooleanExtra("isTvShow", false);
        if(isTvShow){
            isTVPlaying=true;
        }
        // Local start shows the stopped-translating button, remote start the translating one.
        translateButtonStatusAfterPress(!isTvShow);
        int count = mAllImages.getCount();
        // Clamps an out-of-range start index; for example, a position of 7 with 5 files becomes 4,
        // and -3 becomes 0. An empty list leaves the index unchanged.
        if(filePosition <= -1) {
            filePosition = 0;
        } else if (count > 0 && filePosition >= count) {
            filePosition = mAllImages.getCount() - 1;
        }
        getSingleModel(filePosition);

        
        initSensorMg();
        createMediaPlayer();

     
       
    }

    /**
     * Loads the file at position into video, which every later play, cast and title update reads.
     */
    private void getSingleModel(int position) {
        video=mAllImages.getImageAt(position);
        
    }

    private ImageManager.ImageListParam allImages(boolean storageAvailable) {
        boolean mSortAscending=false;
        // The inclusion value is passed through to ImageManager unchanged.
        int mInclusion=4;

        ImageManager.ImageListParam mParam = !storageAvailable
                ? ImageManager.getEmptyImageListParam()
                : ImageManager.getImageListParam(
                        ImageManager.DataLocation.EXTERNAL,
                        mInclusion,
                        mSortAscending ? 1 : 2,
                        getIntent().getData() != null ? getIntent().getData()
                        .getQueryParameter("bucketId") : null);
        
        return mParam;
    }

    //show the transfer indicator views
    void visible() {
        videoPlayHolder.getImageview_phone().setVisibility(View.VISIBLE);
        videoPlayHolder.getImage_arrow().setVisibility(View.VISIBLE);
        videoPlayHolder.getImage_pc().setVisibility(View.VISIBLE);
        videoPlayHolder.getVideoName().setVisibility(View.VISIBLE);
        setMediaInfoText();

    }
    //hide the transfer indicator views
    void inVisible() {
        videoPlayHolder.getImageview_phone().setVisibility(View.INVISIBLE);
        videoPlayHolder.getImage_arrow().setVisibility(View.INVISIBLE);
        videoPlayHolder.getImage_pc().setVisibility(View.INVISIBLE);
        videoPlayHolder.getVideoName().setVisibility(View.INVISIBLE);
    }

    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lsn != null) {
            sensorMgr.unregisterListener(lsn);
        }
        seekHandler.removeMessages(2);
        seekHandler.removeMessages(1);
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        getApplication().unbindService(serviceConnection);
        FileFlyConstants.KEEPALIVE = true;
    }
    
    /**
     * Builds the indeterminate, cancelable wait dialog for id 1112, shown by fileFly and dismissed
     * on service replies. Any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = null;
        switch (id) {
            case 1112:
                dialog = new ProgressDialog(this);
                dialog.setMessage(getResources().getString(R.string.wait));
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);
                break;
        }
        return dialog;
    }
    
    
    /**
     * Only Back is consumed. It releases the player and nulls it before finish, so onDestroy's
     * null check skips a second release. Other keys return false without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            Log.e("leiz", "FileFlyVideoPlayActivity::onKeyDown: KEYCODE_BACK");
            if(mPlayer!=null){
                mPlayer.reset();
                mPlayer.release();
                mPlayer=null;
            }
           
            finish();
            isConsumed = true;
            break;
        }

    }
        return isConsumed;
    }

    /**
     * true selects the local-playback look of the transport button, false the casting look.
     */
    void translateButtonStatusAfterPress(boolean localPlay) {
        if(localPlay){
            videoPlayHolder.getTransport_btn().setBackgroundResource(R.drawable.bg_change_stopped_translating);
        }else{
            videoPlayHolder.getTransport_btn().setBackgroundResource(R.drawable.bg_change_translating);
        }

    }

    
   /**
    * Flick detector on the accelerometer X axis: above 19 moves to the next file, below -19 to the
    * previous one, and values in between are ignored. In local mode a flick only shows a hint to
    * press the transport button.
    */
   private SensorEventListener lsn = new SensorEventListener(){
        @Override
        public void onSensorChanged(SensorEvent e) {
            // Single shot: only the TV branch sets the flag, and it is cleared once the remote
            // answers the play or no device is selected.
            if (isThrowEventTrigger == false) {
                float x = e.values[SensorManager.DATA_X];
                sensorX = x;
                if (x > 19) {
                    if(isTvShow){
                        isThrowEventTrigger = true;
                        moveToNextOrPrevious(1);
                    }else{
                        sendToastInfo(R.string.press_translate_bt_first);
                    }
                } else if (x < -19) {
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
        public void onAccuracyChanged(Sensor s, int accuracy) {
        }
    };
    
    void sendToastInfo(int rString) {
        Toast.makeText(this, rString, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * SENSOR_DELAY_GAME gives frequent updates so a short flick can cross the threshold. Devices
     * without an accelerometer get a toast, and flick navigation stays off.
     */
    private void initSensorMg(){
        //Registering sensor listening events
        sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            Toast.makeText(this, R.string.sensor_mode_not_supported, Toast.LENGTH_SHORT).show();
        }
    
    }
    
    /**
     * Returns the controls to the stopped look; it is used on completion, before switching files
     * and by localStop.
     */
    void reset() {
        videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
        videoPlayHolder.getCurrentDuration().setText(formatTime(0));
        videoPlayHolder.getSeekBar().setProgress(0);
    }
    
    /**
     * Sends the current file to the selected device. Coming from local mode, message 2 is posted
     * first, and it polls only if isTvShow is true by the time the message is handled. On success
     * the wait dialog shows and the local player is stopped and reset. Without a service or a
     * selected device, the flick flag is cleared so another flick can retry, and the user is told
     * no device is selected.
     */
    void fileFly() {
        if(!isTvShow){
            seekHandler.sendEmptyMessage(2);
            FileFlyConstants.KEEPALIVE = true;
        }
        if (upnpService != null && upnpService.getSelectedDevice() != null ) {
            showDialog(1112);
            upnpService.setAVTransportURIAndPlay(video.getDataPath(), video.getMimeType());
            localStop();
            visible();
        } else {
            isThrowEventTrigger = false;
            executeWhenDeviceDismiss();
        }

    }

    /**
     * Shared by the no-device path of fileFly and the handler's failure messages.
     */
    private void executeWhenDeviceDismiss() {
        dismissProcessBarWithExceotionCatch();
        sendToastInfo(R.string.no_device_selected);
    }

    
    /**
     * alpha is the step, +1 or -1. reset runs first, even when the list is empty. For example,
     * alpha -1 at index 0 gives -1, which clamps back to 0 with the first-media toast, so the same
     * file is played again.
     */
    void moveToNextOrPrevious(int alpha) {
        reset();
        if (mAllImages.getCount() == 0) {
            return;
        }

        filePosition = filePosition + alpha;
        if (filePosition <= -1) {
            filePosition = 0;
            sendToastInfo(R.string.first_media);
        } else if (filePosition >= mAllImages.getCount()) {
            filePosition = mAllImages.getCount() - 1;
            sendToastInfo(R.string.last_media);
        }
        getSingleModel(filePosition);
        setMediaInfoText();
        if(isTvShow){
            fileFly();
        }else{
            // setDataSource is only valid on an idle player, so reset must come before localPlay
            // loads the new path.
            mPlayer.reset();
            localPlay();
            FileFlyConstants.KEEPALIVE = true;
        }
    }
    /**
     * The anonymous listeners set here are the ones MediaPlayer calls, not the activity's own
     * onPrepared and onCompletion. On prepare, the seek-bar max is taken in milliseconds and the
     * label in seconds, and the tick loop starts.
     */
    private void createMediaPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoPlayHolder.getTotalDuration().setText("/"+formatTime(mPlayer.getDuration() / 1000));
                videoPlayHolder.getSeekBar().setMax(mPlayer.getDuration());
                seekHandler.sendEmptyMessage(1);

            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                FileFlyVideoPlayActivity.this.reset();
            }
        });
    }
    /**
     * Loads and starts the current video synchronously on the main thread. Any load failure is
     * only logged, and the button still switches to pause.
     */
    private void localPlay(){
        setMediaInfoText();
        try {
            mPlayer.setDataSource(video.getDataPath());
            mPlayer.prepare();
            mPlayer.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        seekHandler.sendEmptyMessage(1);
        videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
    }

    /**
     * A filmName extra marks single-film playback: it becomes the title and the previous, next and
     * transport controls are hidden. Otherwise the title is the file's display name.
     */
    private void setMediaInfoText() {
        if(getIntent().getStringExtra("filmName")!=null){
            videoPlayHolder.getVideoName().setText(getIntent().getStringExtra("filmName"));
            videoPlayHolder.getPrevious_btn().setVisibility(View.GONE);
            videoPlayHolder.getNext_btn().setVisibility(View.GONE);
            videoPlayHolder.getTransport_btn().setVisibility(View.GONE);
        }else{
            videoPlayHolder.getVideoName().setText(video.getDisplayName());
        }
    }
    void localPause(){
        mPlayer.pause();
        videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
    }
    void localResume(){
        mPlayer.start();
        videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
        seekHandler.sendEmptyMessage(1);
    }
    /**
     * stop then reset leaves the player idle, so a later localPlay can set a new data source.
     */
    private void localStop(){
        mPlayer.stop();
        mPlayer.reset();
        reset();
        videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
    }
    
    /**
     * dismissDialog throws if dialog 1112 was never shown, so callers can dismiss it
     * unconditionally on every reply.
     */
    private void dismissProcessBarWithExceotionCatch() {
        try {
            dismissDialog(1112);
        } catch (Exception ex) {
        }
    }
    
    /**
     * Takes whole seconds and returns HH:MM:SS; for example, 3725 gives H=1, M=2, S=5, so
     * "01:02:05". Hours are not wrapped, so 90000 gives "25:00:00".
     */
    String formatTime(int time){
        int H = 0;
        int M = 0;
        int S = 0;
        H = time / 60 / 60;
        M = time / 60 % 60;
        S = time % 60;
        
       return  String.format("%02d:%02d:%02d",H,M,S);
       
    }

    /**
     * The display must be attached before localPlay starts, or video would play without a surface.
     * In remote mode, polling starts and the indicators and pause icon are shown instead.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
        if(!isTvShow){
            localPlay();
        }else if(isTvShow){
            seekHandler.sendEmptyMessage(2);
            videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
            visible();
        }
        
        
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Ends polling first, then message 3 resets the controls, only for local playback so the
        // cast state is kept.
        seekHandler.removeMessages(2);
        if (!isTvShow) {
            seekHandler.sendEmptyMessage(3);
        }
        
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        vWidth=mPlayer.getVideoWidth();
        vHeight=mPlayer.getVideoHeight();

        //当挂在的视频大小比显示大小大时,缩小一定比例
        if(vWidth > currDisplay.getWidth() || vHeight > currDisplay.getHeight()){
                //如果video的宽或高超出了当前屏幕的大小,则要进行缩放
                float wRatio = (float)vWidth/(float)currDisplay.getWidth();
                float hRatio = (float)vHeight/(float)currDisplay.getHeight();
                
                float ratio = Math.max(wRatio, hRatio);
                
                vWidth = (int)Math.ceil((float)vWidth/ratio);
                vHeight =(int)Math.ceil((float)vHeight/ratio);
                
                //设置surfaceView的布局参数
                surfaceView.setLayoutParams(new LinearLayout.LayoutParams(vWidth, vHeight));
                
                //然后开始播放视频
                mPlayer.start();
        }
    }
    /**
     * Posts to seekHandler rather than changing the button directly, so the icon change runs on
     * the next pass of the main thread's queue.
     */
    public void local_play() {
        seekHandler.sendEmptyMessage(FileFlyConstants.AV_LOCAL_PLAY);
       
    }

    /**
     * Restores the stopped look when playback ends.
     */
    @Override
    public void onCompletion(MediaPlayer mp)
    {
      reset();
    }
}
