/*
 * Wires the touch, click and seek-bar handlers for a music player screen that plays one file
 * either locally through the activity's MediaPlayer (mPlayer) or on a remote renderer through the
 * activity's upnpService. The activity's isTvShow flag picks the branch in most handlers: false
 * means local playback and the system AudioManager, true means UPnP commands and remote volume.
 * The transport buttons switch between the two modes, carry the current position across and swap
 * which status and volume layouts are shown. Handlers read and write activity fields directly
 * (mPlayer, isRemotePlay, isTvShow, transSavePosition) as well as static FileFlyApplication and
 * FileFlyConstants flags. registerListeners calls the holder's getters at once, so the holder's
 * views must exist before it runs.
 */
package com.raltenex.haier.filefly.music;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.adapter.MusicAdapter;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceBinder;
import com.raltenex.utils.LogUtil;
import com.raltenex.utils.Tools;

import java.io.IOException;

public class FileFlyMusicPlayListener {
	private  FileFlyMusicPlayActivity fileFlyMusicPlayActivity;
	private  FileFlyMusicPlayHolder fileFlyMusicPlayHolder; 
    /**
     * Stays false until the first callback from the volume seek bar, so that first reported
     * progress change is ignored and only later ones call setOnVolume.
     */
    private boolean isOneChange = false;
	/**
	 * Rebuilt on every touch event that reaches onTouch; only the instance created on ACTION_UP is
	 * started, and it keeps both transport buttons disabled for 5 seconds.
	 */
	private TimeCount timeCount;
	
	/**
	 * Shared by both transport buttons. A press dims the button to alpha 127 of 255. A release
	 * starts the cooldown, then either pulls playback back from the TV (isTvShow true) or pushes
	 * it to the selected device.
	 */
	public View.OnTouchListener onTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 5000 ms in total with 1000 ms ticks: onTick runs about once a second while the
			// buttons stay disabled, and onFinish re-enables them after 5 s.
			timeCount = new TimeCount(5000, 1000);// 构造CountDownTimer对象
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// 透明度
				fileFlyMusicPlayHolder.getTransport_btn().getBackground().setAlpha(127);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				timeCount.start();
				fileFlyMusicPlayHolder.getTransport_btn().getBackground().setAlpha(255);
				// Coming back from the TV: the remote renderer is stopped first, then the local
				// MediaPlayer is rebuilt from currentMusicFile.musPath.
				if (fileFlyMusicPlayActivity.isTvShow) {
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
					fileFlyMusicPlayActivity.upnpService.stop(); //先停止电视的播放
					fileFlyMusicPlayActivity.translateButtonStatusAfterPress(true);
					fileFlyMusicPlayActivity.isTvShow = false;
					// Without album art the album view is shown; with art the bitmap becomes the
					// background of music_image.
					if (fileFlyMusicPlayActivity.albumBitmap == null) {
						fileFlyMusicPlayHolder.getAlbumImView().setVisibility(View.VISIBLE);						
					} else {
						fileFlyMusicPlayHolder.getMusic_image().setBackgroundDrawable(new BitmapDrawable(fileFlyMusicPlayActivity.albumBitmap));
					}

					fileFlyMusicPlayHolder.getFilefly_status().setVisibility(View.GONE);
					fileFlyMusicPlayHolder.getFilefly_status_img().setVisibility(View.GONE);
					fileFlyMusicPlayHolder.getVol_layout().setVisibility(View.VISIBLE);
					fileFlyMusicPlayHolder.getFilefly_vol_layout().setVisibility(View.GONE);
					fileFlyMusicPlayHolder.getVol_layout().setVisibility(View.VISIBLE);
					fileFlyMusicPlayHolder.getFilefly_vol_layout().setVisibility(View.GONE);
					// MediaPlayer needs the order reset, setDataSource, prepare, start. reset
					// returns the player to its idle state so that setDataSource is legal again.
					// An unreadable path (IOException) or a wrong player state jumps to the
					// catches, which leaves isRemotePlay and KEEPALIVE unchanged even though
					// isTvShow is already false.
					try {
						MusicAdapter.handler.sendEmptyMessage(102903);
						fileFlyMusicPlayActivity.mPlayer.reset();
						fileFlyMusicPlayActivity.mPlayer.setDataSource(fileFlyMusicPlayActivity.currentMusicFile.musPath);
						fileFlyMusicPlayActivity.mPlayer.prepare();
						if(FileFlyApplication.infoModel != null) {
							FileFlyApplication.infoModel.setPlaying(true);
							FileFlyApplication.infoModel.setTvShow(false);
						}
						FileFlyApplication.isSideShow = false;
						fileFlyMusicPlayActivity.mPlayer.start();
				        fileFlyMusicPlayActivity.initLyric();
						// The local seek bar holds milliseconds (seekTo takes its progress
						// directly and the time label divides it by 1000). The factor 1 leaves the
						// value unchanged, so progress 65000 resumes at 65 s.
						fileFlyMusicPlayActivity.mPlayer.seekTo(1 * fileFlyMusicPlayHolder.getSeekBar().getProgress());
						fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
						// isRemotePlay decides whether local sound continues. If it is false, the
						// player is paused right after the seek and shows the play icon, so the
						// user must press play. If it is true, the animation runs, local_play is
						// sent and the player starts. Either way the flag is then cleared.
						if (!fileFlyMusicPlayActivity.isRemotePlay ) {
							fileFlyMusicPlayActivity.stopAnimation();
							fileFlyMusicPlayActivity.mPlayer.pause();
							fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
						}else{
							fileFlyMusicPlayActivity.startAnimation();
							fileFlyMusicPlayActivity.upnpService.local_play();
							fileFlyMusicPlayActivity.mPlayer.start();
						}
						fileFlyMusicPlayActivity.isRemotePlay = false;
						FileFlyConstants.KEEPALIVE =true;
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// Pushing to the TV goes ahead only if selectDevice returns true. The device
					// chosen in DeviceDisplayHelp is handed to upnpService, and the switch happens
					// only when the service reports a selected device and the static
					// onSelectedDevice is set. If the service has no device, a toast is shown
					// instead.
					if (fileFlyMusicPlayActivity.selectDevice()) {
						fileFlyMusicPlayActivity.upnpService.selectedDevice(DeviceDisplayHelp.getOnFileFlySelectedDevice());
						if (fileFlyMusicPlayActivity.upnpService != null && fileFlyMusicPlayActivity.upnpService.getSelectedDevice() != null) {
							if (RaltenexUpnpServiceBinder.onSelectedDevice != null) {
								FileFlyApplication.seekto = true;
								// The local position is stored in whole seconds before the player
								// is reset and stopped, with seekto raised; for example 83450 ms
								// becomes 83.
								fileFlyMusicPlayActivity.transSavePosition = fileFlyMusicPlayActivity.mPlayer.getCurrentPosition() / 1000;
								fileFlyMusicPlayActivity.reset();
								fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
								fileFlyMusicPlayActivity.isRemotePlay = true;
								FileFlyConstants.KEEPALIVE =true;
								fileFlyMusicPlayActivity.mPlayer.stop();
								fileFlyMusicPlayHolder.getTotalDuration().setText("00:00");
								fileFlyMusicPlayHolder.getAlbumImView().clearAnimation();
								// This layout swap is the inverse of the return branch: the album
								// view is hidden and its animation cleared, and the status views
								// and remote volume layout are shown.
								fileFlyMusicPlayHolder.getAlbumImView().setVisibility(View.GONE);
								fileFlyMusicPlayHolder.getFilefly_status().setVisibility(View.VISIBLE);
								fileFlyMusicPlayHolder.getFilefly_status_img().setVisibility(View.VISIBLE);
								fileFlyMusicPlayHolder.getVol_layout().setVisibility(View.GONE);
								fileFlyMusicPlayHolder.getFilefly_vol_layout().setVisibility(View.VISIBLE);
								fileFlyMusicPlayHolder.getMusic_image().setBackgroundDrawable(new BitmapDrawable());
								fileFlyMusicPlayActivity.fileFly();
								fileFlyMusicPlayActivity.isTvShow = true;
						        fileFlyMusicPlayActivity.initLyric();
								fileFlyMusicPlayActivity.translateButtonStatusAfterPress(false);
							}
						} else {
							fileFlyMusicPlayActivity.sendToastInfo(R.string.no_device_selected);
						}
					}
				}
			}
			// Every event is consumed, so this listener goes on receiving ACTION_UP after
			// ACTION_DOWN, and the button's own click handling never runs.
			return true;
		}
	};
	/**
	 * Raw screen coordinates taken at ACTION_DOWN, used by ACTION_MOVE to measure how far the
	 * finger has travelled.
	 */
	private float x;
	private float y;
	/**
	 * The only stop signal for the volume repeat threads. It is written on the UI thread and read
	 * in their loops, which is why it is volatile.
	 */
	private volatile boolean longClicled;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	
	/**
	 * Cooldown timer that locks both transport buttons so the mode cannot be toggled again while a
	 * switch is still in progress.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			fileFlyMusicPlayHolder.getTransport_btn().getBackground().setAlpha(255);
			fileFlyMusicPlayHolder.getTransport_btn().setEnabled(true);
			fileFlyMusicPlayHolder.getTransport_btn_1().setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Every tick sets the dimmed alpha and the disabled state again, for as long as the
			// countdown runs.
			fileFlyMusicPlayHolder.getTransport_btn().getBackground().setAlpha(127);
			fileFlyMusicPlayHolder.getTransport_btn().setEnabled(false);
			fileFlyMusicPlayHolder.getTransport_btn_1().setEnabled(false);
		}
	}

	public FileFlyMusicPlayListener(
			FileFlyMusicPlayActivity fileFlyMusicPlayActivity, FileFlyMusicPlayHolder fileFlyMusicPlayHolder) {
		this.fileFlyMusicPlayActivity = fileFlyMusicPlayActivity;
		this.fileFlyMusicPlayHolder = fileFlyMusicPlayHolder;
	}

	/**
	 * Installs every handler on the holder's views. Each setter replaces the view's previous
	 * listener, so calling this again rebinds the views rather than stacking listeners.
	 */
	public void registerListeners() {

		fileFlyMusicPlayHolder.getSeekBar().setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {
					// Remote mode: the target is stored in the static seekInfo and seekProgress
					// fields and message 291 goes to the activity's handler before the UPnP seek.
					// Local mode: the progress is passed to the MediaPlayer as milliseconds.
					public void onStopTrackingTouch(SeekBar seekBar) {
					  if(fileFlyMusicPlayActivity.isTvShow){
						  LogUtil.e("FileFlyMusicPlayActivity", "handler呼出loading");
							FileFlyApplication.seekInfo = true;
							FileFlyApplication.seekProgress = seekBar.getProgress();
							fileFlyMusicPlayActivity.handler.sendEmptyMessage(291);
							if(seekBar.getProgress() == 0 ){
								//进度为0时改为跳到1秒
								fileFlyMusicPlayActivity.upnpService.seek(Tools.formatTime(1, false));
							}else if (fileFlyMusicPlayActivity.upnpService != null){
								fileFlyMusicPlayActivity.upnpService.seek(Tools.formatTime(seekBar.getProgress(), false));
							}
					  } else if(fileFlyMusicPlayActivity.mPlayer!=null){
						  fileFlyMusicPlayActivity.mPlayer.seekTo(seekBar.getProgress());
					  }
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					// fromUser is ignored, so programmatic progress updates run this too. Each one
					// refreshes the elapsed label from progress/1000 seconds (125000 becomes 125)
					// and clears the activity's seek dialog, seek values and seek-error timer.
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						fileFlyMusicPlayHolder.getCurrentDuration().setText(Tools.formatTime(fileFlyMusicPlayHolder.getSeekBar().getProgress()/1000 , true));
						fileFlyMusicPlayActivity.dismissMyDialog(); 
						fileFlyMusicPlayActivity.resetValWhenSeekStop();
						fileFlyMusicPlayActivity.stopSeekErrorTime();
					}
				});

		fileFlyMusicPlayHolder.getVol_seekbar().setOnSeekBarChangeListener(
				onSeekBarChangeListener);
		
		// Three-way play button. In local mode it toggles according to mPlayer.isPlaying(). In
		// remote mode without a bound device it shows a toast. Otherwise it pauses or plays the
		// renderer according to isTVPlaying, showing a progress dialog first and cancelling or
		// restarting the album animation only while that view is visible.
		fileFlyMusicPlayHolder.getPlay_btn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!fileFlyMusicPlayActivity.isTvShow){
					if (fileFlyMusicPlayActivity.mPlayer.isPlaying()) {
						fileFlyMusicPlayActivity.localPause();
					} else {
						fileFlyMusicPlayActivity.localResume();
					}
					fileFlyMusicPlayActivity.isRemotePlay = false;
				}else if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
					fileFlyMusicPlayActivity.sendToastInfo(R.string.no_device_selected);
				}else if (fileFlyMusicPlayActivity.isTVPlaying) {
					fileFlyMusicPlayActivity.showDialog(FileFlyConstants.GET_PROGRESSBAR);
					fileFlyMusicPlayActivity.upnpService.pause();
					fileFlyMusicPlayActivity.isRemotePlay = false;
					if (fileFlyMusicPlayHolder.getAlbumImView().getVisibility() == View.VISIBLE) {
						Animation anim = fileFlyMusicPlayHolder.getAlbumImView().getAnimation();
						if (anim != null) {
							anim.cancel();
						}
					}
					LogUtil.e("dev", "pause()");
				}else{
					fileFlyMusicPlayActivity.showDialog(FileFlyConstants.GET_PROGRESSBAR);
					fileFlyMusicPlayActivity.upnpService.play();
					fileFlyMusicPlayActivity.isRemotePlay = false;
					LogUtil.e("dev", "play()");
					if (fileFlyMusicPlayHolder.getAlbumImView().getVisibility() == View.VISIBLE) {
						Animation anim = fileFlyMusicPlayHolder.getAlbumImView().getAnimation();
						if (anim != null) {
							anim.start();
						}
					}
				}
			}
		});

		// Back button: the player is reset, released and set to null before finish, so later
		// handlers that test mPlayer for null see that it is gone.
		fileFlyMusicPlayHolder.getMusic_play_back().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							fileFlyMusicPlayHolder.getMusic_play_back().getBackground()
									.setAlpha(127);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							fileFlyMusicPlayHolder.getMusic_play_back().getBackground()
									.setAlpha(255);
							if(fileFlyMusicPlayActivity.mPlayer != null){
								fileFlyMusicPlayActivity.mPlayer.reset();
								fileFlyMusicPlayActivity.mPlayer.release();							
								fileFlyMusicPlayActivity.mPlayer = null;
							}
							fileFlyMusicPlayActivity.finish();
						}
						return true;
					}
				});
		// This handler does the same as the one above, including dimming and restoring the
		// background of music_play_back.
		fileFlyMusicPlayHolder.getMusic_play_back_1().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							fileFlyMusicPlayHolder.getMusic_play_back().getBackground()
									.setAlpha(127);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							fileFlyMusicPlayHolder.getMusic_play_back().getBackground()
									.setAlpha(255);
							if(fileFlyMusicPlayActivity.mPlayer != null){
								fileFlyMusicPlayActivity.mPlayer.reset();
								fileFlyMusicPlayActivity.mPlayer.release();							
								fileFlyMusicPlayActivity.mPlayer = null;
							}
							fileFlyMusicPlayActivity.finish();
						}
						return true;
					}
				});
		

		// The four previous and next handlers step by -1 or 1 and set isRemotePlay to true, so the
		// next return from the TV keeps playing locally instead of pausing.
		fileFlyMusicPlayHolder.getPrevious_btn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fileFlyMusicPlayActivity.moveToNextOrPrevious(-1); // -1为上一首，1为下一首
				fileFlyMusicPlayActivity.isRemotePlay=true;
			}
		});
		fileFlyMusicPlayHolder.getPrevious_btn_bg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fileFlyMusicPlayActivity.moveToNextOrPrevious(-1); // -1为上一首，1为下一首
				fileFlyMusicPlayActivity.isRemotePlay=true;
			}
		});
		fileFlyMusicPlayHolder.getNext_btn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fileFlyMusicPlayActivity.moveToNextOrPrevious(1); // -1为上一首，1为下一首
				fileFlyMusicPlayActivity.isRemotePlay=true;
			}
		});
		fileFlyMusicPlayHolder.getNext_btn_bg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fileFlyMusicPlayActivity.moveToNextOrPrevious(1); // -1为上一首，1为下一首
				fileFlyMusicPlayActivity.isRemotePlay=true;
			}
		});
		// Locally this lowers the current stream by one step; flag 1 is AudioManager.FLAG_SHOW_UI,
		// which shows the system volume panel. Remotely the progress dialog is shown and dismissed
		// around a single getAndSetVolume(-1) call on the UI thread.
		fileFlyMusicPlayHolder.getVoice_down_btn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!fileFlyMusicPlayActivity.isTvShow){
					fileFlyMusicPlayActivity.mAudioManager.adjustVolume(AudioManager.ADJUST_LOWER, 1);
				} else if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
					fileFlyMusicPlayActivity.sendToastInfo(R.string.no_device_selected);
				} else {
					fileFlyMusicPlayActivity.showDialog(FileFlyConstants.GET_PROGRESSBAR);
					fileFlyMusicPlayActivity.upnpService.getAndSetVolume(-1);
					fileFlyMusicPlayActivity.dismissDialog(FileFlyConstants.GET_PROGRESSBAR);
				}
			}
		});
		// Mirror of volume down, with one step up (ADJUST_RAISE locally, getAndSetVolume(1)
		// remotely).
		fileFlyMusicPlayHolder.getVoice_up_btn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!fileFlyMusicPlayActivity.isTvShow){
					fileFlyMusicPlayActivity.mAudioManager.adjustVolume(AudioManager.ADJUST_RAISE, 1);
				} else if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {
					fileFlyMusicPlayActivity.sendToastInfo(R.string.no_device_selected);
				} else {
					fileFlyMusicPlayActivity.showDialog(FileFlyConstants.GET_PROGRESSBAR);
					fileFlyMusicPlayActivity.upnpService.getAndSetVolume(1);
					fileFlyMusicPlayActivity.dismissDialog(FileFlyConstants.GET_PROGRESSBAR);
				}
			}
		});
		// Both play-mode buttons share myClick, so either one cycles the mode through
		// changePlayMode.
		fileFlyMusicPlayHolder.getMusicModel().setOnClickListener(myClick);
		fileFlyMusicPlayHolder.getMusic_btn_model_1().setOnClickListener(myClick);

		fileFlyMusicPlayHolder.getFilefly_vol_icon().setOnTouchListener(onTouchVOL);
		fileFlyMusicPlayHolder.getFilefly_vol_plus().setOnTouchListener(onTouchVOL);
		fileFlyMusicPlayHolder.getFilefly_vol_minus().setOnTouchListener(onTouchVOL);
		fileFlyMusicPlayHolder.getTransport_btn().setOnTouchListener(onTouch);
		fileFlyMusicPlayHolder.getTransport_btn_1().setOnTouchListener(onTouch);
	}


	/**
	 * Volume seek bar listener. Only progress changes matter here, and they are forwarded from the
	 * second callback onward.
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			LogUtil.e("dev", "onProgressChanged:" + progress);
			// 首次进度变化不设置音量
			if(isOneChange){
				fileFlyMusicPlayActivity.setOnVolume(progress);
				
			}
			isOneChange =true;
		}
	};
	/**
	 * Remote volume controls. Holding plus or minus starts a thread that calls setFileFlyVolume
	 * with ±1 every 250 ms while longClicled stays true, about four steps a second, with the first
	 * step right away. The mute icon does not repeat: it swaps its image on press and toggles mute
	 * on release. Every release vibrates.
	 */
	private View.OnTouchListener onTouchVOL = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				x = event.getRawX();
				y = event.getRawY();
				// The flag is raised before the view is identified; the icon branch clears it at
				// once because only plus and minus repeat.
				longClicled = true;
				if (v == fileFlyMusicPlayHolder.getFilefly_vol_icon()) {
					fileFlyMusicPlayHolder.getFilefly_vol_icon_button().setImageResource(R.drawable.icon_voice_video_on);
					longClicled = false;
				} else if (v == fileFlyMusicPlayHolder.getFilefly_vol_plus()) {
					fileFlyMusicPlayHolder.getFilefly_vol_plus_button().setImageResource(R.drawable.icon_voice_video_up);
					// Each press starts a new thread, and setFileFlyVolume runs off the UI thread.
					// After release the loop stops at its next check, at most 250 ms later.
					Thread t = new Thread() {
						@Override
						public void run() {
							super.run();
							while (longClicled) {
								fileFlyMusicPlayActivity.setFileFlyVolume(1);
								try {
									Thread.sleep(250);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					};
					t.start();
				} else if (v == fileFlyMusicPlayHolder.getFilefly_vol_minus()) {
					fileFlyMusicPlayHolder.getFilefly_vol_minus_button().setImageResource(R.drawable.icon_voice_video_down);
					Thread t = new Thread() {
						@Override
						public void run() {
							super.run();
							while (longClicled) {
								fileFlyMusicPlayActivity.setFileFlyVolume(-1);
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
				DeviceDisplayHelp.vibrate(fileFlyMusicPlayActivity);
				if (v == fileFlyMusicPlayHolder.getFilefly_vol_icon()) {
					fileFlyMusicPlayHolder.getFilefly_vol_icon_button().setImageResource(R.drawable.icon_voice_music_on);
					fileFlyMusicPlayActivity.setTVMute();
					longClicled = false;
				} else if (v == fileFlyMusicPlayHolder.getFilefly_vol_plus()) {
					fileFlyMusicPlayHolder.getFilefly_vol_plus_button().setImageResource(R.drawable.icon_voice_music_up);
					longClicled = false;
				} else if (v == fileFlyMusicPlayHolder.getFilefly_vol_minus()) {
					fileFlyMusicPlayHolder.getFilefly_vol_minus_button().setImageResource(R.drawable.icon_voice_music_down);
					longClicled = false;
				}
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				longClicled = false;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Moving more than 20 px in raw screen coordinates only restores the icon. Any
				// repeat thread keeps running until ACTION_UP or ACTION_CANCEL.
				if (Math.abs(event.getRawX() - x) > 20 || Math.abs(event.getRawY() - y) > 20) {
					if (v == fileFlyMusicPlayHolder.getFilefly_vol_icon()) {
						fileFlyMusicPlayHolder.getFilefly_vol_icon_button().setImageResource(R.drawable.icon_voice_music_on);
					} else if (v == fileFlyMusicPlayHolder.getFilefly_vol_plus()) {
						fileFlyMusicPlayHolder.getFilefly_vol_plus_button().setImageResource(R.drawable.icon_voice_music_up);
					} else if (v == fileFlyMusicPlayHolder.getFilefly_vol_minus()) {
						fileFlyMusicPlayHolder.getFilefly_vol_minus_button().setImageResource(R.drawable.icon_voice_music_down);
					}
				}
			}
			return true;
		}

	};
	/**
	 * Public so the activity can reuse it.
	 */
	public View.OnClickListener myClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			fileFlyMusicPlayActivity.changePlayMode();
		}
	};
	
}
