/*
 * Wires the video screen's buttons and seek bar to the activity, sending each action either to
 * local playback or to a TV through the UPnP service. The activity's isTvShow flag picks the
 * route. registerListeners reads views from FileFlyVideoPlayHolder, so the holder's findViews must
 * run first. State lives in activity fields (isTvShow, isTVPlaying, mPlayer, upnpService,
 * mAudioManager) and in the static RaltenexUpnpServiceBinder.onSelectedDevice, which TV actions
 * check before calling the service. The transport button switches between the two routes.
 */
package com.raltenex.haier.filefly.online.activity.local.videoPlay;

import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceBinder;
import com.raltenex.utils.Tools;

import java.io.IOException;

public class FileFlyOnlineVideoLocalPlayListener implements SurfaceHolder.Callback {
	private FileFlyOnlineVideoLocalPlayActivity videoPlayActivity;
	private FileFlyVideoPlayHolder videoPlayHolder;
	public FileFlyOnlineVideoLocalPlayActivity localplaiactivity;
	/**
	 * Only stores the two references; nothing is attached to views until registerListeners is
	 * called.
	 */
	public FileFlyOnlineVideoLocalPlayListener(
			FileFlyOnlineVideoLocalPlayActivity videoPlayActivity,
			FileFlyVideoPlayHolder videoPlayHolder) {
		this.videoPlayActivity = videoPlayActivity;
		this.videoPlayHolder = videoPlayHolder;
		
	}
	private boolean canSeek = true;
	
	public void registerListeners() {
		// The surface holder is stored on the activity, and the activity rather than this listener
		// is registered as its callback, so the empty surface methods below receive nothing from
		// this registration.
		videoPlayActivity.holder = videoPlayHolder.getSurfaceView().getHolder();
		videoPlayActivity.holder.addCallback(videoPlayActivity);
		// Older Android versions need this type on a surface that a player pushes frames into;
		// newer versions set it on their own.
		videoPlayActivity.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		videoPlayHolder.getPlay_btn().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//播放本地
				if(videoPlayActivity.isTvShow == false)
				{	
					if(videoPlayActivity.mPlayer.isPlaying() == true)
					{
						videoPlayActivity.localPause();
						
					}
					else
					{
						videoPlayActivity.localResume();
						
					}	
					
				}
				//tv播放
				else 
				{
					// TV route with no device selected: only a toast is shown and no service call
					// is made.
					if(RaltenexUpnpServiceBinder.onSelectedDevice==null)
					{
						Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
					}
					else
					{
						
						// isTVPlaying picks pause or play; dialog 1112 is shown before the call
						// and is not dismissed in this handler.
						if(videoPlayActivity.isTVPlaying == true){
							
							videoPlayActivity.showDialog(1112);
                            
							videoPlayActivity.upnpService.pause();
							
						}
						else {
							videoPlayActivity.showDialog(1112);
							videoPlayActivity.upnpService.play();
							
						   }
					
					}
				}	
        }
		
		});
		
		videoPlayHolder.getVoice_down_btn().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(videoPlayActivity.isTvShow == false){
					// Locally, the volume moves one system step on the active stream, and
					// FLAG_SHOW_UI shows the system volume bar.
					videoPlayActivity.mAudioManager.adjustVolume(AudioManager.ADJUST_LOWER,  AudioManager.FLAG_SHOW_UI);
				}else{
					if(RaltenexUpnpServiceBinder.onSelectedDevice==null)
					{
						Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
					}
					else
					{
						videoPlayActivity.showDialog(1112);
						// On the TV, the volume moves by a relative step, -1 here and +1 in the up
						// handler, with dialog 1112 shown around the call.
						videoPlayActivity.upnpService.getAndSetVolume(-1);
						videoPlayActivity.dismissDialog(1112);
					}
				}
			}
		});
		videoPlayHolder.getVoice_up_btn().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(videoPlayActivity.isTvShow == false){
					videoPlayActivity.mAudioManager.adjustVolume(AudioManager.ADJUST_RAISE,  AudioManager.FLAG_SHOW_UI);
				}else{
					if(RaltenexUpnpServiceBinder.onSelectedDevice==null)
					{
						Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
					}
					else
					{
						videoPlayActivity.showDialog(1112);
						videoPlayActivity.upnpService.getAndSetVolume(1);
						videoPlayActivity.dismissDialog(1112);
					}
				}
			}
		});
		videoPlayHolder.getPrevious_btn().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Previous and next check for a selected device even in local mode; they pass -1
				// or +1 to moveToNextOrPrevious.
				if(RaltenexUpnpServiceBinder.onSelectedDevice==null)
				{
					Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
				}
				else
				{
					videoPlayActivity.moveToNextOrPrevious(-1);
				}
				
			}
		});
		videoPlayHolder.getNext_btn().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(RaltenexUpnpServiceBinder.onSelectedDevice==null)
				{
					Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
				}
				else
				{
					videoPlayActivity.moveToNextOrPrevious(1);
				}
				
			}
		});
		videoPlayHolder.getTransport_btn().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//执行播放控制（停止）
				if(videoPlayActivity.isTvShow){
					// stop() runs on its own thread so the service call does not block the UI
					// thread; the UI switches back to local mode without waiting for it.
					new Thread(new Runnable() {
					public void run() {
						videoPlayActivity.upnpService.stop();
					}}).start();
					videoPlayActivity.translateButtonStatusAfterPress(true);
					videoPlayActivity.isTvShow =false;
					videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);

					
					
					// The player is reset before it gets a new data source, and prepareAsync
					// returns before preparation finishes.
					try {
						videoPlayActivity.mPlayer.reset();
						videoPlayActivity.mPlayer.setDataSource(localplaiactivity.videoPath);
						System.out.println("@##@@#@#@@@##@@@");
						videoPlayActivity.mPlayer.prepareAsync();
						videoPlayActivity.local_play();
						
						
						
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					
					
					
					videoPlayActivity.inVisible();
				}else{
					//执行播放控制（推送到TV播放）
					if(videoPlayActivity.upnpService!=null&&videoPlayActivity.upnpService.getSelectedDevice()!=null)
					{
						//判断当前是否有设备被选中
						if(RaltenexUpnpServiceBinder.onSelectedDevice==null)
						{
							Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
						}
						else
						{
							// Local playback is reset before fileFly sends the file, and only then
							// are the button states and isTvShow switched to the TV route.
							videoPlayActivity.reset();
							videoPlayActivity.fileFly();
							videoPlayActivity.translateButtonStatusAfterPress(false);
							videoPlayActivity.isTvShow =true;
							
						}
					}else{
						videoPlayActivity.sendToastInfo(R.string.no_device_selected);
					}
				}	
			}
		});
		videoPlayHolder.getSeekBar().setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Only the release of a drag acts, so dragging the bar sends one seek rather than one
			// per progress change.
			public void onStopTrackingTouch(SeekBar seekBar) {
				System.out.println("video Seek begin...");
				if (videoPlayActivity.isTvShow) {
					System.out.println("########");
					videoPlayActivity.showDialog(1112);
					// Progress 0 is sent to the TV as formatTime(1L) instead of zero; any other
					// value, such as 5000, is formatted as it stands.
					if(seekBar.getProgress()==0){
						videoPlayActivity.upnpService.seek(Tools.formatTime(1L, false));
					}else{
						videoPlayActivity.upnpService.seek(Tools.formatTime(seekBar.getProgress(), false));
					}
					
				}else{
					System.out.println("###zaicibofang###");
					System.out.println("###暂停###");
					// Locally, the raw progress value goes straight to seekTo with no formatting.
					videoPlayActivity.mPlayer.seekTo(seekBar.getProgress());
					System.out.println("###开始播放###");
				}
				System.out.println("video Seek end.");
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override public void surfaceDestroyed(SurfaceHolder holder) { } 
	public static StringBuffer sb;
}
