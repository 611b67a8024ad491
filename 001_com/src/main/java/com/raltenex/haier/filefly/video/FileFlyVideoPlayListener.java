/*
 * Connects the video player screen's controls to one of two playback paths: the local MediaPlayer,
 * or a UPnP renderer when the activity's isTvShow flag is set. registerListeners must be called
 * once after construction; it makes the activity the surface callback and attaches every listener,
 * and each listener then reads the activity's isTvShow to choose its path. The transport listener
 * switches between the two paths and starts a TimeCount that keeps both transport buttons disabled
 * for five seconds. Volume repeat uses the volatile longClicled flag, shared between the UI thread
 * and background threads, and LongClickHandlerVOL, which re-posts its own delayed messages.
 */
package com.raltenex.haier.filefly.video;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.raltenex.haier.filefly.adapter.NewVideoAdapter;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.onlinevideo.server.PushVideoservice;
import com.raltenex.haier.filefly.ui.activity.FileFlyVideoPlayActivity;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceBinder;
import com.raltenex.utils.Tools;

public class FileFlyVideoPlayListener {
	
	/**
	 * Every listener reads and writes the activity's fields (mPlayer, upnpService, handler,
	 * isTvShow), and the holder supplies every view.
	 */
	private FileFlyVideoPlayActivity videoPlayActivity;
	private FileFlyVideoPlayHolder videoPlayHolder;
	
	/**
	 * Written on the UI thread by onTouchVOL and polled by the repeat threads it starts; volatile
	 * so a loop sees false on its next check and exits.
	 */
	private volatile boolean longClicled;
	public FileFlyVideoPlayListener(FileFlyVideoPlayActivity videoPlayActivity, FileFlyVideoPlayHolder videoPlayHolder){
		this.videoPlayActivity = videoPlayActivity;
		this.videoPlayHolder = videoPlayHolder;
	}
	private boolean canSeek = true;
	/**
	 * A new instance is built on every transport touch event, but only the one built for ACTION_UP
	 * is started.
	 */
	private TimeCount timeCount;
	/**
	 * Written by onTouchVOL on ACTION_DOWN: 1 for the plus view and 2 for the minus view.
	 */
	private int isLongClick = 0;
	/**
	 * Precondition: the holder's getters must already return inflated views. The activity's holder
	 * field is set here, before any surface callback can reach the activity.
	 */
	public void registerListeners(){
		videoPlayActivity.holder = videoPlayHolder.getSurfaceView().getHolder();
		videoPlayActivity.holder.addCallback(videoPlayActivity);
	    // Push-buffer surfaces are needed on old API levels for MediaPlayer video output; newer
	    // levels ignore this call.
	    videoPlayActivity.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	    
	    videoPlayHolder.getPlay_btn().setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The pending 5000 message is removed first so no more than one delayed copy is
				// queued. It is re-posted only when local playback resumes, so a pause leaves none
				// queued.
				videoPlayActivity.handler.removeMessages(5000);
				if (!videoPlayActivity.isTvShow) {
					if (videoPlayActivity.mPlayer.isPlaying()) {
						videoPlayActivity.localPause();
					} else {
						videoPlayActivity.localResume();
						videoPlayActivity.handler.sendEmptyMessageDelayed(5000, 5000);
					}
				} else {
					// In remote mode nothing is sent without a selected renderer. Dialog 1112 is
					// shown before either command, and this handler does not dismiss it.
					if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
						Toast.makeText(videoPlayActivity, R.string.no_device_selected,
								Toast.LENGTH_SHORT).show();
					} else {
						
						if (videoPlayActivity.isTVPlaying) {
							videoPlayActivity.showDialog(1112);
							videoPlayActivity.upnpService.pause();
						} else {
							videoPlayActivity.showDialog(1112);
							videoPlayActivity.upnpService.play();
						}
					}
				}
			}
		});
	    videoPlayHolder.getVideo_btn_play_back().setOnTouchListener(backBtnTouchListener);
	    videoPlayHolder.getVideo_btn_play_back_1().setOnTouchListener(backBtnTouchListener);
	    videoPlayHolder.getVoice_down_btn().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only remote mode reacts; in local mode a click does nothing. getAndSetVolume
				// steps the renderer volume by one unit, and dialog 1112 is shown and dismissed
				// around that call.
				if (videoPlayActivity.isTvShow) {
					if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
						Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
					} else {
						videoPlayActivity.showDialog(1112);
						videoPlayActivity.upnpService.getAndSetVolume(-1);
						videoPlayActivity.dismissDialog(1112);
					}
				}
			}
		});
	    videoPlayHolder.getVoice_up_btn().setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (videoPlayActivity.isTvShow) {
					if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
						Toast.makeText(videoPlayActivity, R.string.no_device_selected, Toast.LENGTH_SHORT).show();
					} else {
						videoPlayActivity.showDialog(1112);
						videoPlayActivity.upnpService.getAndSetVolume(1);
						videoPlayActivity.dismissDialog(1112);
					}
				}
			}
		});
	    videoPlayHolder.getPrevious_btn().setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// moveToNextOrPrevious gets -1 here and 1 in the next button. The delayed 5000
				// message is re-posted only in local mode.
				videoPlayActivity.handler.removeMessages(5000);
				if (!videoPlayActivity.isTvShow) {
					videoPlayActivity.handler.sendEmptyMessageDelayed(5000, 5000);
				}
				videoPlayActivity.moveToNextOrPrevious(-1);
			}
		});
	    videoPlayHolder.getNext_btn().setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				videoPlayActivity.handler.removeMessages(5000);
				if (!videoPlayActivity.isTvShow) {
					videoPlayActivity.handler.sendEmptyMessageDelayed(5000, 5000);
				}
				videoPlayActivity.moveToNextOrPrevious(1);
			}
		});
	    videoPlayHolder.getTransport_btn().setOnTouchListener(transportTouchListener);
	    videoPlayHolder.getTransport_btn_1().setOnTouchListener(transportTouchListener);

	    videoPlayHolder.getSeekBarHidden().setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				// When PushVideoservice.isBreak is set, any drag is refused with a toast and no
				// seek is sent.
				if(PushVideoservice.isBreak){
					Toast.makeText(videoPlayActivity, videoPlayActivity.getResources().getString(R.string.not_support_seek_drag), Toast.LENGTH_SHORT).show();
				}else{
					if (videoPlayActivity.isTvShow){
						// The target and an in-flight flag are stored in application-wide fields
						// before message 291 is posted. Progress 0 is sent as 1, so a remote seek
						// never targets time zero.
						FileFlyApplication.seekInfo = true;
						FileFlyApplication.seekProgress = seekBar.getProgress();
						videoPlayActivity.handler.sendEmptyMessage(291);
						if(seekBar.getProgress() == 0){
							videoPlayActivity.upnpService.seek(Tools.formatTime(1,false));
						}else{
							videoPlayActivity.upnpService.seek(Tools.formatTime(seekBar.getProgress(),false));
						}
					}
				}
				
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				// nothing
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// nothing
			}
		});
	    
	    // On this visible bar, local mode passes the raw progress straight to mPlayer.seekTo.
	    // Remote mode shows dialog 1112 and then sends the UPnP seek, turning 0 into 1 as the
	    // hidden bar does.
	    videoPlayHolder.getSeekBar().setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(PushVideoservice.isBreak){
					Toast.makeText(videoPlayActivity, videoPlayActivity.getResources().getString(R.string.not_support_seek_drag), Toast.LENGTH_SHORT).show();
				}else{
					if (videoPlayActivity.isTvShow){
						videoPlayActivity.showDialog(1112);
						if(seekBar.getProgress() == 0){
							videoPlayActivity.upnpService.seek(Tools.formatTime(1,false));
						}else{
							videoPlayActivity.upnpService.seek(Tools.formatTime(seekBar.getProgress(),false));
						}
					}else{	
						videoPlayActivity.mPlayer.seekTo(seekBar.getProgress());
					}
				}
				
				Log.e("FileFlyDebug","Listener=NO_PLAY_LAYOUT_GONE_MSG:319");
				// Re-posted whichever branch ran, including when the seek was refused.
				videoPlayActivity.handler.sendEmptyMessageDelayed(5000, 5000);
			}
			
			public void onStartTrackingTouch(SeekBar seekBar) {
				// When a drag starts, the control layout, title, and the volume layout for the
				// current mode are shown. The pending 5000 message is cancelled so it cannot fire
				// mid-drag; onStopTrackingTouch re-posts it.
				videoPlayActivity.contextLayoutGroup.setVisibility(View.VISIBLE);
				videoPlayHolder.getVideoName().setVisibility(View.VISIBLE);
				videoPlayHolder.getVideoTitleBar().setVisibility(View.VISIBLE);
				if(videoPlayActivity.isTvShow){
					videoPlayHolder.getFilefly_vol_layout().setVisibility(View.VISIBLE);
				}else{
					videoPlayHolder.getVol_layout().setVisibility(View.VISIBLE);
				}
				videoPlayActivity.handler.removeMessages(5000);
			}
			
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// nothing
			}
		});
	    
	    videoPlayHolder.getFilefly_vol_icon().setOnTouchListener(onTouchVOL);
		videoPlayHolder.getFilefly_vol_plus().setOnTouchListener(onTouchVOL);
		videoPlayHolder.getFilefly_vol_minus().setOnTouchListener(onTouchVOL);
		
		videoPlayHolder.getFilefly_vol_icon().setOnLongClickListener(onLongClickVOL);
		videoPlayHolder.getFilefly_vol_plus().setOnLongClickListener(onLongClickVOL);
		videoPlayHolder.getFilefly_vol_minus().setOnLongClickListener(onLongClickVOL);
		
		videoPlayHolder.getFilefly_vol_icon().setOnClickListener(onClickVOL);
		videoPlayHolder.getFilefly_vol_plus().setOnClickListener(onClickVOL);
		videoPlayHolder.getFilefly_vol_minus().setOnClickListener(onClickVOL);
		
		// The inner image buttons are disabled, and onTouchVOL only swaps their image resources.
		videoPlayHolder.getFilefly_vol_icon_button().setEnabled(false);
		videoPlayHolder.getFilefly_vol_plus_button().setEnabled(false);
		videoPlayHolder.getFilefly_vol_minus_button().setEnabled(false);
		
		// setOnVolume gets every progress change, including programmatic ones, because fromUser is
		// ignored.
		videoPlayHolder.getVol_seekbar().setOnSeekBarChangeListener(onSeekBarChangeListener);
	}
/**
 * Both back buttons share this listener, but the alpha change is applied only to the first
 * button's background. ACTION_DOWN dims it to 127 of 255; ACTION_UP restores it, stops the player
 * if it is playing, and finishes the activity.
 */
public OnTouchListener backBtnTouchListener=new OnTouchListener() {
	
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			videoPlayHolder.getVideo_btn_play_back().getBackground().setAlpha(127);
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			videoPlayHolder.getVideo_btn_play_back().getBackground().setAlpha(255);
			if(videoPlayActivity.getMediaPlayer() != null  && videoPlayActivity.getMediaPlayer().isPlaying()){
				videoPlayActivity.getMediaPlayer().stop();
			}
			videoPlayActivity.finish();
		}
		return true;
	}
};

/**
 * Holding plus or minus starts a new thread that steps the volume every 250 ms until longClicled
 * is false. For example, a one-second hold gives about four steps, at 0, 250, 500 and 750 ms.
 * setFileFlyVolume is therefore called off the UI thread.
 */
private OnTouchListener onTouchVOL = new OnTouchListener() {

	public boolean onTouch(View v, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The flag is set on every ACTION_DOWN, including on the icon, and is cleared by
			// ACTION_UP on plus or minus, or by ACTION_CANCEL.
			longClicled = true;

			if (v == videoPlayHolder.getFilefly_vol_icon()) {


			} else if (v == videoPlayHolder.getFilefly_vol_plus()) {
				isLongClick = 1;
				videoPlayHolder.getFilefly_vol_plus_button().setImageResource(
						R.drawable.icon_voice_music_up);
				// raise the volume repeatedly while the button is held
				Thread t = new Thread() {
					public void run() {

						super.run();

						while (longClicled) {

							videoPlayActivity.setFileFlyVolume(1);
							try {
								Thread.sleep(250);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}

					}
				};
				t.start();

			} else if (v == videoPlayHolder.getFilefly_vol_minus()) {
				isLongClick = 2;
				videoPlayHolder.getFilefly_vol_minus_button().setImageResource(
						R.drawable.icon_voice_music_down);

				 // lower the volume repeatedly while the button is held
				 Thread t = new Thread(){   
		                 
		                public void run() {   
		                     
		                    super.run(); 
		                     
		                    while(longClicled){ 
		                     
		                    	videoPlayActivity.setFileFlyVolume(-1);
		                        
		                        try {   
		                            Thread.sleep(250);   
		                        } catch (InterruptedException e) {   
		                            e.printStackTrace();   
		                        }   
		                         
		                    }
		                }   
		            };   
		            t.start();

			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {


			// The mute icon is chosen from the static ismute after setTVMute, so the image
			// reflects the state after the toggle. On release, plus and minus get the
			// icon_voice_video_* images back, replacing the icon_voice_music_* images set on
			// press.
			DeviceDisplayHelp.vibrate(videoPlayActivity);
			if (v == videoPlayHolder.getFilefly_vol_icon()) {
				videoPlayActivity.setTVMute();
				if(!FileFlyVideoPlayActivity.ismute){
					videoPlayHolder.getFilefly_vol_icon_button().setImageResource(
						R.drawable.icon_voice_video_on);
				}else{
					videoPlayHolder.getFilefly_vol_icon_button().setImageResource(
						R.drawable.icon_voice_video_mute);
				}
			} else if (v == videoPlayHolder.getFilefly_vol_plus()) {

				videoPlayHolder.getFilefly_vol_plus_button().setImageResource(
						R.drawable.icon_voice_video_up);
				longClicled = false;
			} else if (v == videoPlayHolder.getFilefly_vol_minus()) {

				videoPlayHolder.getFilefly_vol_minus_button().setImageResource(
						R.drawable.icon_voice_video_down);
				longClicled = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A cancelled gesture, such as a parent taking the touch, also stops any repeat
			// thread.
			longClicled = false;
		}

		return true;
	}
};

private OnClickListener onClickVOL = new OnClickListener() {

	public void onClick(View v) {

		// Each click gives one step of ±1. The icon does not call setTVMute directly; it posts
		// message 3, so the toggle runs from LongClickHandlerVOL.
		DeviceDisplayHelp.vibrate(videoPlayActivity);
		if (v == videoPlayHolder.getFilefly_vol_plus()) {
			videoPlayActivity.setFileFlyVolume(1);

		} else if (v == videoPlayHolder.getFilefly_vol_minus()) {
			videoPlayActivity.setFileFlyVolume(-1);

		} else if (v == videoPlayHolder.getFilefly_vol_icon()) {
			LongClickHandlerVOL.sendEmptyMessage(3);
		}

	}
};

private OnLongClickListener onLongClickVOL = new OnLongClickListener() {	
	public boolean onLongClick(View v) {
		
		if (v == videoPlayHolder.getFilefly_vol_plus()) {

			// The first repeat step comes 200 ms after the long press; LongClickHandlerVOL
			// continues from there.
			LongClickHandlerVOL.sendEmptyMessageDelayed(1, 200);
		} else if (v == videoPlayHolder.getFilefly_vol_minus()) {

			LongClickHandlerVOL.sendEmptyMessageDelayed(2, 200);
		}
		
		return true;
	}
};

/**
 * This Handler binds to the looper of the thread that constructs this object, so the object must
 * be constructed on a looper thread such as the UI thread. Messages 1 and 2 each step the volume
 * and re-post themselves with a 200 ms delay, giving five steps per second while queued. Message 3
 * toggles mute once, and every message vibrates.
 */
private Handler LongClickHandlerVOL = new Handler(){

	public void handleMessage(Message msg) {
		DeviceDisplayHelp.vibrate(videoPlayActivity);
		if(msg.what == 1){
			videoPlayActivity.setFileFlyVolume(1);
			LongClickHandlerVOL.sendEmptyMessageDelayed(1, 200);
		}else if(msg.what == 2){
			videoPlayActivity.setFileFlyVolume(-1);
			LongClickHandlerVOL.sendEmptyMessageDelayed(2, 200);
		}else if(msg.what == 3){
			videoPlayActivity.setTVMute();
		}
	};

};

private OnSeekBarChangeListener onSeekBarChangeListener = new OnSeekBarChangeListener() {

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		videoPlayActivity.setOnVolume(progress);

	}
};
private OnTouchListener transportTouchListener = new OnTouchListener() {
	public boolean onTouch(View v, MotionEvent event) {
		// outtime is reset and a fresh timer is built on every touch event, but only ACTION_UP
		// acts.
		FileFlyVideoPlayActivity.outtime=0;
		timeCount = new TimeCount(5000,1000);
		if(event.getAction()==MotionEvent.ACTION_DOWN){
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			// CountDownTimer(5000, 1000) calls onTick immediately and then about once a second, so
			// both buttons are disabled at once. onFinish re-enables them after five seconds.
			timeCount.start();
			if (videoPlayActivity.isTvShow){
				FileFlyVideoPlayActivity.isHidden=true;
				videoPlayHolder.getFilefly_vol_layout().setVisibility(View.GONE);
				// The UPnP stop runs on a worker thread so the UI thread does not wait on the
				// network. The delayed 5000 message is posted to the activity's handler from that
				// thread.
				new Thread(new Runnable(){

					public void run() {
						videoPlayActivity.upnpService.stop();
						videoPlayActivity.handler.sendEmptyMessageDelayed(5000, 5000);
					}
				}).start();
				NewVideoAdapter.handler.sendEmptyMessage(102903);
				
				videoPlayActivity.translateButtonStatusAfterPress(true);
				videoPlayHolder.getSeekBar().setVisibility(View.VISIBLE);
				videoPlayHolder.getSeekBarHidden().setVisibility(View.GONE);
				// The flag is cleared before local playback restarts, so later handlers take the
				// local path.
				videoPlayActivity.isTvShow = false;
				videoPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
				try {
					if(FileFlyApplication.infoModel!=null){
						FileFlyApplication.infoModel.setPlaying(true);
						FileFlyApplication.infoModel.setTvShow(false);
					}
					FileFlyApplication.isSideShow=false;
					// reset returns the player to the idle state, which setDataSource requires.
					// The order is then setDataSource, synchronous prepare, start, and seekTo in
					// milliseconds; for example, a hidden-bar progress of 90 seeks to 90000. For
					// an online push the activity finishes instead.
					videoPlayActivity.mPlayer.reset();
					if(PushVideoservice.isOnline){
						PushVideoservice.isOnline=false;
						videoPlayActivity.finish();
					}else{
						videoPlayActivity.mPlayer.setDataSource(videoPlayActivity.currentVideoFile.getVideoPath());
						videoPlayActivity.mPlayer.prepare();
						videoPlayActivity.mPlayer.start();
						videoPlayActivity.mPlayer.seekTo(videoPlayHolder.getSeekBarHidden().getProgress()*1000);
						videoPlayActivity.local_play();
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				videoPlayActivity.inVisible();
				DeviceDisplayHelp.setKeepScreenOn(videoPlayActivity, true);
			} else {
				// Switching from local to remote requires selectDevice to return true. The device
				// from DeviceDisplayHelp, when present, is bound to upnpService, and both that
				// service's selected device and the static onSelectedDevice must be non-null.
				if (videoPlayActivity.selectDevice()) {
					if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
						videoPlayActivity.upnpService.selectedDevice(DeviceDisplayHelp.getOnFileFlySelectedDevice());
					}
					if (videoPlayActivity.upnpService != null && videoPlayActivity.upnpService
							.getSelectedDevice() != null) {
						if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
							Toast.makeText(videoPlayActivity, R.string.no_device_selected,
									Toast.LENGTH_SHORT).show();
						} else {
							// The UI switches to remote mode: the hidden seek bar and remote
							// volume layout are shown, the pending 5000 message is removed, and
							// then reset runs before fileFly pushes the video.
							FileFlyVideoPlayActivity.isHidden=false;
							videoPlayActivity.handler.removeMessages(5000);
							videoPlayHolder.getSeekBar().setVisibility(View.GONE);
							videoPlayHolder.getSeekBarHidden().setVisibility(View.VISIBLE);
							videoPlayActivity.reset();
							videoPlayActivity.fileFly();
							videoPlayActivity.translateButtonStatusAfterPress(false);
							videoPlayActivity.noticeText.setVisibility(View.INVISIBLE);
							videoPlayHolder.getFilefly_vol_layout().setVisibility(View.VISIBLE);
							videoPlayHolder.getVol_layout().setVisibility(View.GONE);
							DeviceDisplayHelp.setKeepScreenOn(videoPlayActivity, false);
						}
					} else {
						videoPlayActivity.sendToastInfo(R.string.no_device_selected);
					}
				}
			}
		}

		return true;
	}
};
/**
 * Inner, non-static class so the callbacks can reach videoPlayHolder. The callbacks run on the
 * thread whose looper was current when start was called, here the UI thread.
 */
class TimeCount extends CountDownTimer{

	public TimeCount(long millisInFuture,long countDownInterval){
		super(millisInFuture,countDownInterval);
	}
	
	public void onFinish() {
		videoPlayHolder.getTransport_btn().getBackground().setAlpha(255);
		videoPlayHolder.getTransport_btn().setEnabled(true);
		videoPlayHolder.getTransport_btn_1().setEnabled(true);
	}

	public void onTick(long millisUntilFinished) {
		videoPlayHolder.getTransport_btn().getBackground().setAlpha(127);
		videoPlayHolder.getTransport_btn().setEnabled(false);
		videoPlayHolder.getTransport_btn_1().setEnabled(false);
	}
}

}
