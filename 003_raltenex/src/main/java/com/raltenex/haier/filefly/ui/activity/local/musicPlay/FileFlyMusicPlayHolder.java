/*
 * Keeps the music player screen's widgets for the activity that is passed to the constructor, so
 * the activity and its listener can reach them through getters. findViews looks every widget up by
 * resource id and must run after the activity's setContentView, since each field stays null until
 * then. It also replaces the seek bar's layout params with a width from
 * Utils.progressWidth(SHOW_STYLE) and wrap_content height. The setters only overwrite fields and
 * are not used in findViews.
 */
package com.raltenex.haier.filefly.ui.activity.local.musicPlay;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.tools.Utils;

/**
 * 
 * 功能描述：存储音乐播放activity中的各种组件
 * 
 */
public class FileFlyMusicPlayHolder {
	private TextView musicAlum;// 音乐专辑名字
	public TextView getMusicAlum() {
		return musicAlum;
	}

	public void setMusicAlum(TextView musicAlum) {
		this.musicAlum = musicAlum;
	}

	public TextView getMusicSinger() {
		return musicSinger;
	}

	public void setMusicSinger(TextView musicSinger) {
		this.musicSinger = musicSinger;
	}

	public TextView getMusicName() {
		return musicName;
	}

	public void setMusicName(TextView musicName) {
		this.musicName = musicName;
	}

	public TextView getCurrentDuration() {
		return currentDuration;
	}

	public void setCurrentDuration(TextView currentDuration) {
		this.currentDuration = currentDuration;
	}

	public TextView getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(TextView totalDuration) {
		this.totalDuration = totalDuration;
	}

	/**
	 * The activity swaps this button's background between the pause and play drawables to show the
	 * play state.
	 */
	public Button getPlay_btn() {
		return play_btn;
	}

	public void setPlay_btn(Button play_btn) {
		this.play_btn = play_btn;
	}

	public Button getPrevious_btn() {
		return previous_btn;
	}

	public void setPrevious_btn(Button previous_btn) {
		this.previous_btn = previous_btn;
	}

	public Button getNext_btn() {
		return next_btn;
	}

	public void setNext_btn(Button next_btn) {
		this.next_btn = next_btn;
	}

	/**
	 * Its background reflects TV mode, set by translateButtonStatusAfterPress.
	 */
	public Button getTransport_btn() {
		return transport_btn;
	}

	public void setTransport_btn(Button transport_btn) {
		this.transport_btn = transport_btn;
	}

	public Button getVoice_up_btn() {
		return voice_up_btn;
	}

	public void setVoice_up_btn(Button voice_up_btn) {
		this.voice_up_btn = voice_up_btn;
	}

	public Button getVoice_down_btn() {
		return voice_down_btn;
	}

	public void setVoice_down_btn(Button voice_down_btn) {
		this.voice_down_btn = voice_down_btn;
	}

	/**
	 * In local playback its max and progress are milliseconds from the MediaPlayer; in TV mode
	 * they are the values reported by the UPnP service.
	 */
	public SeekBar getSeekBar() {
		return seekBar;
	}

	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	private TextView musicSinger;// 音乐歌手名字
	private TextView musicName;// 音乐名
	private TextView currentDuration;// 当前时间显示(即音乐播放的时间)
	private TextView totalDuration;// 歌曲总播放时长
	private Button play_btn;// 播放按钮
	private Button previous_btn;// 上一个音乐按钮
	private Button next_btn;// 下一个音乐按钮
	private Button transport_btn;// 投射按钮
	private Button voice_up_btn;// 音量加
	private Button voice_down_btn;// 音量减
	private SeekBar seekBar;// 显示播放音乐的进度

	private FileFlyMusicPlayActivity fileFlyMusicPlayActivity;

	/**
	 * Holds the activity only to call findViewById on it.
	 */
	public FileFlyMusicPlayHolder(
			FileFlyMusicPlayActivity fileFlyMusicPlayActivity) {
		this.fileFlyMusicPlayActivity = fileFlyMusicPlayActivity;
	}

	/**
	 * 寻找各个控件id的方法
	 */
	public void findViews() {
		musicAlum = (TextView) fileFlyMusicPlayActivity
				.findViewById(R.id.music_alum);
		musicSinger = (TextView) fileFlyMusicPlayActivity
				.findViewById(R.id.music_singer);
		musicName = (TextView) fileFlyMusicPlayActivity
				.findViewById(R.id.music_name);
		currentDuration = (TextView) fileFlyMusicPlayActivity
				.findViewById(R.id.control_timer_current);
		totalDuration = (TextView) fileFlyMusicPlayActivity
				.findViewById(R.id.control_timer_total);
		// The play, previous, next and screen buttons use ids with a video_ prefix from the shared
		// controller bar layout.
		play_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.video_play);
		previous_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.video_previous);
		next_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.video_next);
		transport_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.video_screen);
		voice_up_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.controller_higher_voice);
		voice_down_btn = (Button) fileFlyMusicPlayActivity
				.findViewById(R.id.controller_lower_voice);
		seekBar = (SeekBar) fileFlyMusicPlayActivity
				.findViewById(R.id.control_seekbar);
		// The params type must match a LinearLayout parent; these params replace whatever width
		// and margins the layout XML gave the seek bar.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				Utils.progressWidth(FileFlyConstants.SHOW_STYLE),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		seekBar.setLayoutParams(layoutParams);

	}
}
