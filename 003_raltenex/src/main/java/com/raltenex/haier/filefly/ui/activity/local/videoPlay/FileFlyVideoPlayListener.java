/*
 * Wires the controls of the video play screen to either local playback on the activity's
 * MediaPlayer or remote playback through the activity's UPnP service. Each click handler checks
 * the activity's isTvShow flag to choose the target. Remote actions also require the static
 * selected device in RaltenexUpnpServiceBinder and show a toast otherwise. registerListeners must
 * run after the holder's findViews, since it reads every view through the holder's getters.
 */
package com.raltenex.haier.filefly.ui.activity.local.videoPlay;

import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.tools.Tools;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceBinder;

import java.io.IOException;

public class FileFlyVideoPlayListener implements SurfaceHolder.Callback{

	private FileFlyVideoPlayActivity videoPlayActivity;
	private FileFlyVideoPlayHolder videoPlayHolder;
	
	private boolean canSeek = true;
	
	public FileFlyVideoPlayListener(FileFlyVideoPlayActivity videoPlayActivity 
			,FileFlyVideoPlayHolder videoPlayHolder) {
		this.videoPlayActivity = videoPlayActivity;
		this.videoPlayHolder = videoPlayHolder;
	}
	
	//注册监听事件
	public void registerListeners() {
		//视频画面回调
		videoPlayActivity.holder = videoPlayHolder.getSurfaceView().getHolder();  
		// The activity, not this listener, is added as the surface callback, so surface creation
		// and destruction are handled there.
		videoPlayActivity.holder.addCallback(videoPlayActivity);  
		videoPlayActivity.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
		
		//播放按钮点击监听
		videoPlayHolder.getPlay_btn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Local mode toggles by asking the player whether it is playing; remote mode uses
				// the activity's isTVPlaying flag instead, after opening dialog 1112.
				if (!videoPlayActivity.isTvShow) {
					if (videoPlayActivity.mPlayer.isPlaying()) {
						videoPlayActivity.localPause();
					} else {
						videoPlayActivity.localResume();
					}
				} else {
					if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
						Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
					} else if (videoPlayActivity.isTVPlaying) {
						videoPlayActivity.showDialog(1112);
						videoPlayActivity.upnpService.pause();
					} else {
						videoPlayActivity.showDialog(1112);
						videoPlayActivity.upnpService.play();
					}
				}
			}
			
		});
		
		//降低音量按钮点击监听
		videoPlayHolder.getVoice_down_btn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!videoPlayActivity.isTvShow) {
					videoPlayActivity.mAudioManager.adjustVolume(AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_SHOW_UI);
				} else {
					if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
						Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
					}  else {
						// Dialog 1112 is shown and dismissed around the call, with a step of -1
						// here and 1 in the raise handler.
						videoPlayActivity.showDialog(1112);
						videoPlayActivity.upnpService.getAndSetVolume(-1);
						videoPlayActivity.dismissDialog(1112);
					}
				}
			}
		});
		
		//提高音量按钮点击监听
		videoPlayHolder.getVoice_up_btn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!videoPlayActivity.isTvShow) {
					videoPlayActivity.mAudioManager.adjustVolume(AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_SHOW_UI);
				} else {
					if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
						Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
					}  else {
						videoPlayActivity.showDialog(1112);
						videoPlayActivity.upnpService.getAndSetVolume(1);
						videoPlayActivity.dismissDialog(1112);
					}
				}
			}
		});
		
		//上一个按钮点击监听
		videoPlayHolder.getPrevious_btn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected-device check runs in local mode too, so with no device these
				// buttons only show a toast; otherwise the activity moves by -1 or 1.
				if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
					Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
				} else {
					videoPlayActivity.moveToNextOrPrevious(-1);
				}
			}
		});
		
		//下一个按钮点击监听
		videoPlayHolder.getNext_btn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
					Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
				} else {
					videoPlayActivity.moveToNextOrPrevious(1);
				}
			}
		});
		
		//远程推送按钮点击监听
		videoPlayHolder.getTransport_btn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pressing while casting stops the remote player on a new thread and restarts the
				// same file locally; pressing while local hands the file to the selected device.
				if(videoPlayActivity.isTvShow) {
					//操作手机自身播放视频
					
					new Thread(new Runnable(){
						@Override
						public void run() {
							videoPlayActivity.upnpService.stop();
						}
						
					}).start();
					
					//传入true表示是手机自身播放还是远程推送中主动选择手机播放
					videoPlayActivity.translateButtonStatusAfterPress(true);
					
					// The flag is cleared before the local player is restarted, and the button
					// shows the pause image because playback starts at once.
					videoPlayActivity.isTvShow = false;
					videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
					try {
						videoPlayActivity.mPlayer.reset();
						videoPlayActivity.mPlayer.setDataSource(videoPlayActivity.video.getDataPath());
						videoPlayActivity.mPlayer.prepare();
						// The seek bar value is multiplied by 1000 here, so a progress of 30 seeks
						// to 30000 ms; a failure to load or prepare is only printed, and inVisible
						// still runs.
						videoPlayActivity.mPlayer.start();
						// 控制播放进度的实现
						videoPlayActivity.mPlayer.seekTo(videoPlayHolder.getSeekBar().getProgress() * 1000);
						videoPlayActivity.local_play();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					videoPlayActivity.inVisible();
				} else {
					// Both the service's own selected device and the static one in
					// RaltenexUpnpServiceBinder must be set before local playback is reset and the
					// file is sent.
					if (videoPlayActivity.upnpService == null
							|| videoPlayActivity.upnpService.getSelectedDevice() == null) {
						videoPlayActivity.sendToastInfo(R.string.no_device_selected);
					} else {	
						if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
							Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
						} else {
							videoPlayActivity.reset();
							videoPlayActivity.fileFly();
							
							//传入false表示是远程推送中主动选择远程推送
							videoPlayActivity.translateButtonStatusAfterPress(false);
							
							videoPlayActivity.isTvShow = true;
						}
					}
				}
			}
		});
		
		//进度条拖动监听
		videoPlayHolder.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				System.out.println("video Seek begin...");
				// Seeking happens only when the drag ends; when the launching intent carries a
				// filmName extra, no seek is made and a toast is shown.
				if (videoPlayActivity.getIntent().getStringExtra("filmName") != null){
					Toast.makeText(videoPlayActivity,
							videoPlayActivity.getResources().getString(R.string.not_support_seek_drag),
							Toast.LENGTH_SHORT).show();
				} else if (videoPlayActivity.isTvShow) { //判断是否远程投放
					videoPlayActivity.showDialog(1112);
					// A progress of 0 is sent as 1 before formatting, so the remote seek never
					// receives a zero time; other values pass through Tools.formatTime as they
					// are.
					if (seekBar.getProgress() == 0) {
						videoPlayActivity.upnpService.seek(Tools.formatTime(1));
					} else {
						videoPlayActivity.upnpService.seek(Tools.formatTime(seekBar.getProgress()));
					}
				} else {
					// 本地播放时进度条与播放器同为毫秒
					videoPlayActivity.mPlayer.seekTo(seekBar.getProgress());
				}
				
				System.out.println("video Seek end.");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
			
		});
		
		
	}

	/**
	 * These callbacks are empty; the surface events registered in registerListeners go to the
	 * activity instead.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	
	
}
