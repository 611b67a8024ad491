/*
 * Wires the music player screen's seek bar and buttons so that each action goes either to the
 * local player or to a UPnP renderer, depending on the activity's isTvShow flag. The listener
 * keeps no playback state of its own: handlers read and write the activity's public fields
 * (isTvShow, isTVPlaying, isRemotePlay, mPlayer, upnpService) and the static
 * RaltenexUpnpServiceBinder.onSelectedDevice. The transport button moves playback between the two
 * modes by flipping isTvShow. isRemotePlay is set when playback is pushed to the TV or the track
 * is changed in TV mode, and is cleared by play/pause. That flag later decides whether local
 * playback resumes or stays paused after coming back.
 */
package com.raltenex.haier.filefly.ui.activity.local.musicPlay;

import android.media.AudioManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.tools.Tools;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceBinder;

import java.io.IOException;

public class FileFlyMusicPlayListener {

	/**
	 * Activity whose fields and methods every handler below reads and changes directly.
	 */
	private FileFlyMusicPlayActivity fileFlyMusicPlayActivity;

	/**
	 * Source of the views; registerListeners calls its getters, so the views must already exist
	 * when it runs.
	 */
	private FileFlyMusicPlayHolder fileFlyMusicPlayHolder;

	public FileFlyMusicPlayListener(
			FileFlyMusicPlayActivity fileFlyMusicPlayActivity,
			FileFlyMusicPlayHolder fileFlyMusicPlayHolder) {
		this.fileFlyMusicPlayActivity = fileFlyMusicPlayActivity;
		this.fileFlyMusicPlayHolder = fileFlyMusicPlayHolder;
	}

	/**
	 * Installs one listener per control; calling it again replaces the earlier listeners on the
	 * same views.
	 */
	public void registerListeners() {

		/**
		 * 进度条的监听事件实现
		 * */

		fileFlyMusicPlayHolder.getSeekBar().setOnSeekBarChangeListener(
				new OnSeekBarChangeListener() {

					/**
					 * 停止拖动事件
					 * */

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

						System.out.println("audio Seek begin...");

						// Only the finished drag is acted on; the start and progress callbacks are
						// empty, so dragging seeks nothing until release.
						if (fileFlyMusicPlayActivity.isTvShow) { // 电视播放

							fileFlyMusicPlayActivity
									.showDialog(1112);
							// 发送请求给电视，进行Seek处理

							if (seekBar.getProgress() == 0) { // 进度为0时发送1
								fileFlyMusicPlayActivity.upnpService
										.seek(Tools.formatTime(1));

							} else {
								fileFlyMusicPlayActivity.upnpService
										.seek(Tools.formatTime(seekBar
												.getProgress()));
							}

						} else { // 本地播放
							
								// The raw progress value is passed here, whereas the transport
								// handler multiplies the same progress by 1000 before seekTo.
								fileFlyMusicPlayActivity.mPlayer.seekTo(seekBar.getProgress());
						}

						System.out.println("audio Seek end.");

					}

					/**
					 * 开始拖动事件
					 * */
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					/**
					 * 进度条改变事件
					 * */
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});

		/**
		 * 点击播放、暂停的事件
		 * */

		fileFlyMusicPlayHolder.getPlay_btn().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (fileFlyMusicPlayActivity.isTvShow) {// 电视开启

							// In TV mode nothing is sent without a device chosen in the static
							// binder field; the user gets a toast instead.
							if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {

								fileFlyMusicPlayActivity
										.sendToastInfo(R.string.no_device_selected);
							} else {

								// isTVPlaying chooses the command: pause when the TV is playing,
								// play otherwise; dialog 1112 is shown first and not dismissed
								// here.
								if (fileFlyMusicPlayActivity.isTVPlaying) { // 电视否？是：播放电视暂停

									fileFlyMusicPlayActivity
											.showDialog(1112);
									fileFlyMusicPlayActivity.upnpService
											.pause();
									// Any explicit play/pause clears isRemotePlay, so a later
									// transport back to local mode leaves the player paused.
									fileFlyMusicPlayActivity.isRemotePlay = false;

								} else { // 否、播放电视播放

									fileFlyMusicPlayActivity
											.showDialog(1112);
									// 发送请求给电视，进行Play处理
									fileFlyMusicPlayActivity.upnpService
											.play();
									fileFlyMusicPlayActivity.isRemotePlay = false;
								}

							}

						} else { // 电视关闭

							if (fileFlyMusicPlayActivity.mPlayer.isPlaying()) { // 是否正在播放？
																				// 是
																				// 暂停

								fileFlyMusicPlayActivity.localPause();

							} else { // 否，播放

								fileFlyMusicPlayActivity.localResume();

							}
							// Same clearing as in TV mode, applied after the local pause or
							// resume.
							fileFlyMusicPlayActivity.isRemotePlay = false;

						}

					}
				});

		/**
		 * 点击 上一曲
		 * */

		fileFlyMusicPlayHolder.getPrevious_btn().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Previous and next need a selected device only in TV mode, and they
						// mark playback as remote only there.
						if (fileFlyMusicPlayActivity.isTvShow
								&& RaltenexUpnpServiceBinder.onSelectedDevice == null) {

							fileFlyMusicPlayActivity
									.sendToastInfo(R.string.no_device_selected);
						} else {
							fileFlyMusicPlayActivity.moveToNextOrPrevious(-1);
							// Example: in local mode isTvShow is false, so after a track change
							// isRemotePlay becomes false; in TV mode it becomes true.
							fileFlyMusicPlayActivity.isRemotePlay = fileFlyMusicPlayActivity.isTvShow;

						}

					}
				});

		/**
		 * 点击 下一曲
		 * */

		fileFlyMusicPlayHolder.getNext_btn().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (fileFlyMusicPlayActivity.isTvShow
								&& RaltenexUpnpServiceBinder.onSelectedDevice == null) {

							fileFlyMusicPlayActivity
									.sendToastInfo(R.string.no_device_selected);
						} else {
							fileFlyMusicPlayActivity.moveToNextOrPrevious(1);
							fileFlyMusicPlayActivity.isRemotePlay = fileFlyMusicPlayActivity.isTvShow;
						}

					}
				});

		/**
		 * 降低音量
		 * */

		fileFlyMusicPlayHolder.getVoice_down_btn().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Local mode changes the device stream volume one step and shows the
						// system volume UI.
						if (!fileFlyMusicPlayActivity.isTvShow) {

							// 降低本地音量
							fileFlyMusicPlayActivity.mAudioManager
									.adjustVolume(AudioManager.ADJUST_LOWER,
											AudioManager.FLAG_SHOW_UI);

						} else {

							if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {

								fileFlyMusicPlayActivity
										.sendToastInfo(R.string.no_device_selected);

							} else {

								fileFlyMusicPlayActivity
										.showDialog(1112);

								// 降低远程设备的音量
								fileFlyMusicPlayActivity.upnpService
										.getAndSetVolume(-1);
								fileFlyMusicPlayActivity
										.dismissDialog(1112);
							}

						}

					}
				});

		/**
		 * 提高音量
		 * */
		fileFlyMusicPlayHolder.getVoice_up_btn().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!fileFlyMusicPlayActivity.isTvShow) {

							// 提高本地音量
							fileFlyMusicPlayActivity.mAudioManager
									.adjustVolume(AudioManager.ADJUST_RAISE,
											AudioManager.FLAG_SHOW_UI);
						} else {

							if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {

								fileFlyMusicPlayActivity
										.sendToastInfo(R.string.no_device_selected);
							} else {

								fileFlyMusicPlayActivity
										.showDialog(1112);
								// 提高远程设备的音量
								fileFlyMusicPlayActivity.upnpService
										.getAndSetVolume(1);
								fileFlyMusicPlayActivity
										.dismissDialog(1112);

							}

						}
					}
				});

		/**
		 * Transport按钮的处理
		 * */
		fileFlyMusicPlayHolder.getTransport_btn().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// 是否正在电视播放
						if (fileFlyMusicPlayActivity.isTvShow) {
							// TRANSPORT---isTvShow = true
							// 1.stop the TV playback and switch to local-play-mode
							// 2.restart the local player at the seekbar position
							// 3.pause it unless remote playback was active
							Log.e("leiz",
									"transport_btn onClick: isTvShow");
							fileFlyMusicPlayHolder.getPlay_btn()
									.setBackgroundResource(R.drawable.player_pause);

							// The renderer is stopped before the local player is rebuilt, so the
							// two never play at once from this handler.
							fileFlyMusicPlayActivity.upnpService.stop();

							fileFlyMusicPlayActivity
									.translateButtonStatusAfterPress(true);

							// The mode flips before the try, so an IOException below still leaves
							// the screen in local mode with isRemotePlay unchanged.
							fileFlyMusicPlayActivity.isTvShow = false;

							try {

								// reset returns the player to its idle state, which setDataSource
								// requires after earlier use.
								fileFlyMusicPlayActivity.mPlayer.reset();
								fileFlyMusicPlayActivity.mPlayer
										.setDataSource(fileFlyMusicPlayActivity.currentMusicFile.musPath);
								fileFlyMusicPlayActivity.mPlayer.prepare();

								fileFlyMusicPlayActivity.mPlayer.start();
								
								// Worked example: progress 42 seeks to 42 * 1000 = 42000 in the
								// local player.
								fileFlyMusicPlayActivity.mPlayer.seekTo(fileFlyMusicPlayHolder.getSeekBar().getProgress()*1000);
								fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(
										R.drawable.player_pause);

								// When isRemotePlay is false (the last play/pause cleared it), the
								// restarted player is paused and shows the play icon; otherwise
								// local_play is called on the UPnP service.
								if (!fileFlyMusicPlayActivity.isRemotePlay) {

									Log.e("leiz", "transport_btn onClick: isTVPlaying == false");
									fileFlyMusicPlayActivity.mPlayer.pause();

									fileFlyMusicPlayHolder
											.getPlay_btn()
											.setBackgroundResource(
													R.drawable.bg_change_image_play_buttom);

								} else {

									fileFlyMusicPlayActivity.upnpService.local_play();

								}

								// The flag is consumed once the local handover succeeds, and
								// KEEPALIVE is raised.
								fileFlyMusicPlayActivity.isRemotePlay = false;

								FileFlyConstants.KEEPALIVE = true;

							} catch (IllegalStateException e) {
								e.printStackTrace();

							} catch (IOException e) {
								e.printStackTrace();
							}

						} else { // 本地

							// 设置了设备

							if (fileFlyMusicPlayActivity.upnpService != null
									&& fileFlyMusicPlayActivity.upnpService
											.getSelectedDevice() != null) {
								// TRANSPORT---isTvShow = false
								// 停止本地播放，推送到电视并切换到电视播放模式

								if (RaltenexUpnpServiceBinder.onSelectedDevice == null) {

									fileFlyMusicPlayActivity
											.sendToastInfo(R.string.no_device_selected);
								} else {
									// Reached only when upnpService exists, it reports a selected
									// device, and the static onSelectedDevice is set as well.
									fileFlyMusicPlayActivity
											.reset();
									fileFlyMusicPlayHolder.getPlay_btn()
											.setBackgroundResource(
													R.drawable.player_pause);

									// Marks playback as remote so a later transport back will
									// resume rather than pause the local player.
									fileFlyMusicPlayActivity.isRemotePlay = true;

									FileFlyConstants.KEEPALIVE = true;

									// The local player is stopped before fileFly pushes the
									// current track to the TV.
									fileFlyMusicPlayActivity.mPlayer.stop();

									fileFlyMusicPlayActivity.fileFly();

									fileFlyMusicPlayActivity
											.translateButtonStatusAfterPress(false);

									// The mode flag is set last, after the push and the button
									// update.
									fileFlyMusicPlayActivity.isTvShow = true;
								}

							} else {

								fileFlyMusicPlayActivity
										.sendToastInfo(R.string.no_device_selected);

							}
						}

					}
				});

	}

}
