/*
 * Looks up and keeps the views of the video play screen from the activity passed in, so other code
 * can reach them through getters instead of repeated findViewById calls. findViews must run after
 * the activity's layout is set and before any getter is used; until then every getter returns
 * null. Besides the views, it resizes the seek bar and records the window's default display.
 */
package com.raltenex.haier.filefly.ui.activity.local.videoPlay;

import android.view.Display;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.tools.Utils;

public class FileFlyVideoPlayHolder {
	
	/**
	 * Owning activity; its findViewById and getWindowManager supply every field below, so it must
	 * not be null.
	 */
	private FileFlyVideoPlayActivity videoPlayActivity;
	
	/**视频名称*/
	private TextView videoName;
	
	/**进度条*/
	private SeekBar seekBar;
	
	/**视频播放的视图*/
	private SurfaceView surfaceView;
	
	/**视频当前时间*/
	private TextView currentDuration;
	
	/**视频总时长*/
	private TextView totalDuration;
	
	/**播放按钮*/
	private Button play_btn;
	
	/**上一个*/
	private Button previous_btn;

	/**下一个*/
	private Button next_btn;
	
	/**远程播放按钮*/
	private Button transport_btn;
	
	/**音量提高按钮*/
	private Button voice_up_btn;
	
	/**音量降低按钮*/
	private Button voice_down_btn;
	
	/**
	 * Three images from the layout, fetched in findViews and handed out unchanged by their
	 * getters.
	 */
	private ImageView imageview_phone;
	private ImageView image_arrow;
	private ImageView image_pc;
	
	/**
	 * Default display of the activity's window, read once in findViews and not refreshed
	 * afterwards.
	 */
	private Display currDisplay;
	
	/**
	 * Only stores the activity; no view is looked up until findViews is called.
	 */
	public FileFlyVideoPlayHolder(FileFlyVideoPlayActivity videoPlayActivity) {
		this.videoPlayActivity = videoPlayActivity;
	}
	
	//查找Views
	public void findViews() {
		// Each cast assumes the id points at a view of that type; a mismatched layout throws
		// ClassCastException here, and a missing id leaves the field null.
		videoName = (TextView) videoPlayActivity.findViewById(R.id.video_name);
        seekBar = ((SeekBar) videoPlayActivity.findViewById(R.id.control_seekbar));
        // The seek bar's width comes from Utils.progressWidth for the current show style and its
        // height wraps its content; these params replace whatever the layout gave it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        			Utils.progressWidth(FileFlyConstants.SHOW_STYLE), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBar.setLayoutParams(layoutParams);
        surfaceView = ((SurfaceView) videoPlayActivity.findViewById(R.id.video_surface));
        currentDuration = ((TextView) videoPlayActivity.findViewById(R.id.control_timer_current));
        totalDuration = ((TextView) videoPlayActivity.findViewById(R.id.control_timer_total));
        play_btn = ((Button) videoPlayActivity.findViewById(R.id.video_play));
        previous_btn = ((Button) videoPlayActivity.findViewById(R.id.video_previous));
        next_btn = ((Button) videoPlayActivity.findViewById(R.id.video_next));
        transport_btn = (Button) videoPlayActivity.findViewById(R.id.video_screen);
        voice_up_btn = (Button) videoPlayActivity.findViewById(R.id.controller_higher_voice);
        voice_down_btn = (Button) videoPlayActivity.findViewById(R.id.controller_lower_voice);
        imageview_phone = (ImageView) videoPlayActivity.findViewById(R.id.imageview_phone);
        image_arrow = (ImageView) videoPlayActivity.findViewById(R.id.image_arrow);
        image_pc = (ImageView) videoPlayActivity.findViewById(R.id.image_pc);
		
		currDisplay = videoPlayActivity.getWindowManager().getDefaultDisplay();
	}
	
	/**
	 * @return surfaceView
	 */
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	/**
	 * @return currentDuration
	 */
	public TextView getCurrentDuration() {
		return currentDuration;
	}

	/**
	 * @return totalDuration
	 */
	public TextView getTotalDuration() {
		return totalDuration;
	}

	/**
	 * @return videoName
	 */
	public TextView getVideoName() {
		return videoName;
	}

	/**
	 * @return play_btn
	 */
	public Button getPlay_btn() {
		return play_btn;
	}

	public Button getPrevious_btn() {
		return previous_btn;
	}

	public Button getNext_btn() {
		return next_btn;
	}

	/**
	 * @return transport_btn
	 */
	public Button getTransport_btn() {
		return transport_btn;
	}

	/**
	 * @return voice_up_btn
	 */
	public Button getVoice_up_btn() {
		return voice_up_btn;
	}

	/**
	 * @return voice_down_btn
	 */
	public Button getVoice_down_btn() {
		return voice_down_btn;
	}

	/**
	 * @return seekBar
	 */
	public SeekBar getSeekBar() {
		return seekBar;
	}

	public ImageView getImageview_phone() {
		return imageview_phone;
	}

	public ImageView getImage_arrow() {
		return image_arrow;
	}

	public ImageView getImage_pc() {
		return image_pc;
	}

	public Display getCurrDisplay() {
		return currDisplay;
	}

}
