/*
 * Looks up the video player screen's views from a FileFlyVideoPlayActivity and hands them out
 * through getters and a few setters, so other code can reach the controls without repeating
 * findViewById. The constructor only stores the activity, and every view field stays null until
 * findViews runs. findViews needs the activity's content view to be set already, because
 * findViewById searches that hierarchy. It also captures the window's default Display once. The
 * setters only replace the reference this holder returns; they do not change what is on screen.
 */
package com.raltenex.haier.filefly.video;

import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltenex.haier.filefly.ui.activity.FileFlyVideoPlayActivity;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.view.VerticalSeekBar;

/**
 * Holds references to one activity and to views inside that activity's hierarchy.
 */
public class FileFlyVideoPlayHolder {
	private TextView videoName;
	private SeekBar seekBar;
	private VerticalSeekBar vol_seekbar;
	private SurfaceView surfaceView;
	private TextView currentDuration, totalDuration;
	private Button voice_up_btn, voice_down_btn;
	private Button video_btn_play_back;
	private LinearLayout video_btn_play_back_1;
	private Button play_btn;
	private Button previous_btn;
	private Button next_btn;
	private Button transport_btn;
	private LinearLayout transport_btn_1;
	private FileFlyVideoPlayActivity videoPlayActivity;
	private RelativeLayout videoTitleBar;
	private LinearLayout vol_layout;
	private LinearLayout filefly_vol_layout;
	private ImageButton filefly_vol_icon_button, filefly_vol_plus_button,
			filefly_vol_minus_button;
	private RelativeLayout filefly_vol_icon, filefly_vol_plus,
			filefly_vol_minus;
	/**
	 * A second seek bar, looked up from control_seekbar_1 and kept apart from the main
	 * control_seekbar.
	 */
	private SeekBar seekBarHidden;
	private LinearLayout connect_layout;
	/**
	 * Taken once in findViews, so it is null before that call and is not refreshed afterwards.
	 */
	private Display currDisplay;
	private SurfaceHolder surfaceHolder;

	private ImageView imageview_phone;
	private ImageView image_pc;
	private ImageView image_arrow;
	private ImageView icon_status_dlna;
	private TextView chuanping_string;

	/**
	 * Nothing is looked up here; the activity is kept as the source for findViews.
	 */
	public FileFlyVideoPlayHolder(FileFlyVideoPlayActivity videoPlayActivity) {
		this.videoPlayActivity = videoPlayActivity;
	}

	/**
	 * Each cast must match the widget type the layout declares for that id, or a
	 * ClassCastException is thrown. An id absent from the current layout yields null instead,
	 * which the matching getter then returns.
	 */
	public void findViews() {
		videoName = (TextView) videoPlayActivity
				.findViewById(R.id.video_tv_name);
		seekBar = (SeekBar) videoPlayActivity.findViewById(R.id.control_seekbar);
		connect_layout = (LinearLayout) videoPlayActivity
				.findViewById(R.id.connect_layout);
		vol_layout = (LinearLayout) videoPlayActivity
				.findViewById(R.id.vol_layout);
		filefly_vol_layout = (LinearLayout) videoPlayActivity
				.findViewById(R.id.filefly_vol_layout);
		vol_seekbar = (VerticalSeekBar) videoPlayActivity
				.findViewById(R.id.vol_seekbar);
		filefly_vol_icon_button = (ImageButton) videoPlayActivity
				.findViewById(R.id.filefly_vol_icon_button);
		filefly_vol_plus_button = (ImageButton) videoPlayActivity
				.findViewById(R.id.filefly_vol_plus_button);
		filefly_vol_minus_button = (ImageButton) videoPlayActivity
				.findViewById(R.id.filefly_vol_minus_button);
		filefly_vol_icon = (RelativeLayout) videoPlayActivity
				.findViewById(R.id.filefly_vol_icon);
		filefly_vol_plus = (RelativeLayout) videoPlayActivity
				.findViewById(R.id.filefly_vol_plus);
		filefly_vol_minus = (RelativeLayout) videoPlayActivity
				.findViewById(R.id.filefly_vol_minus);
		surfaceView = (SurfaceView) videoPlayActivity
				.findViewById(R.id.video_surface);
		seekBarHidden = (SeekBar) videoPlayActivity
				.findViewById(R.id.control_seekbar_1);
		currentDuration = (TextView) videoPlayActivity
				.findViewById(R.id.control_timer_current);
		totalDuration = (TextView) videoPlayActivity
				.findViewById(R.id.control_timer_total);
		// The back control is kept as a Button plus a LinearLayout with the _1 id, and the
		// transport control likewise; each half has its own getter.
		video_btn_play_back = (Button) videoPlayActivity
				.findViewById(R.id.video_btn_play_back);
		video_btn_play_back_1 = (LinearLayout) videoPlayActivity
				.findViewById(R.id.video_btn_play_back_1);
		play_btn = (Button) videoPlayActivity.findViewById(R.id.video_play);
		previous_btn = (Button) videoPlayActivity
				.findViewById(R.id.video_previous);
		next_btn = (Button) videoPlayActivity.findViewById(R.id.video_next);
		transport_btn = (Button) videoPlayActivity
				.findViewById(R.id.video_screen);
		transport_btn_1 = (LinearLayout) videoPlayActivity
				.findViewById(R.id.video_screen_1);
		voice_up_btn = (Button) videoPlayActivity
				.findViewById(R.id.controller_higher_voice);
		voice_down_btn = (Button) videoPlayActivity
				.findViewById(R.id.controller_lower_voice);
		videoTitleBar = (RelativeLayout) videoPlayActivity
				.findViewById(R.id.video_relative);
		imageview_phone = (ImageView) videoPlayActivity
				.findViewById(R.id.imageview_phone);
		image_arrow = (ImageView) videoPlayActivity
				.findViewById(R.id.image_arrow);
		image_pc = (ImageView) videoPlayActivity.findViewById(R.id.image_pc);
		icon_status_dlna = (ImageView) videoPlayActivity
				.findViewById(R.id.icon_status_dlna);
		chuanping_string = (TextView) videoPlayActivity
				.findViewById(R.id.chuanping_string);

		// Uses the activity's own WindowManager, so this is the Display its window is shown on.
		currDisplay = videoPlayActivity.getWindowManager().getDefaultDisplay();
	}

	/**
	 * Like every getter here, returns null until findViews has run.
	 */
	public RelativeLayout getFilefly_vol_icon() {
		return filefly_vol_icon;
	}

	public RelativeLayout getFilefly_vol_plus() {
		return filefly_vol_plus;
	}

	public RelativeLayout getFilefly_vol_minus() {
		return filefly_vol_minus;
	}

	public LinearLayout getVol_layout() {
		return vol_layout;
	}

	public VerticalSeekBar getVol_seekbar() {
		return vol_seekbar;
	}

	public LinearLayout getFilefly_vol_layout() {
		return filefly_vol_layout;
	}

	public ImageButton getFilefly_vol_icon_button() {
		return filefly_vol_icon_button;
	}

	public ImageButton getFilefly_vol_plus_button() {
		return filefly_vol_plus_button;
	}

	public ImageButton getFilefly_vol_minus_button() {
		return filefly_vol_minus_button;
	}

	public SeekBar getSeekBarHidden() {
		return seekBarHidden;
	}

	/**
	 * Replaces only the reference getSeekBarHidden returns; the widget in the layout is unchanged.
	 */
	public void setSeekBarHidden(SeekBar seekBarHidden) {
		this.seekBarHidden = seekBarHidden;
	}

	public LinearLayout getConnect_layout() {
		return connect_layout;
	}

	public void setConnect_layout(LinearLayout connect_layout) {
		this.connect_layout = connect_layout;
	}

	public RelativeLayout getVideoTitleBar() {
		return videoTitleBar;
	}

	public void setVideoTitleBar(RelativeLayout videoTitleBar) {
		this.videoTitleBar = videoTitleBar;
	}

	/**
	 * Shares the videoName field with getVideoName, so a TextView set here replaces the one
	 * findViews found, for all later callers.
	 */
	public void setVideoName(TextView videoName) {
		this.videoName = videoName;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
	}

	public TextView getCurrentDuration() {
		return currentDuration;
	}

	public TextView getTotalDuration() {
		return totalDuration;
	}

	public TextView getVideoName(){
		return videoName;
	}

	public Button getPlay_btn() {
		return play_btn;
	}

	public Button getPrevious_btn() {
		return previous_btn;
	}

	public Button getNext_btn() {
		return next_btn;
	}

	public Button getTransport_btn() {
		return transport_btn;
	}

	public LinearLayout getTransport_btn_1() {
		return transport_btn_1;
	}

	public Button getVoice_up_btn() {
		return voice_up_btn;
	}

	public Button getVoice_down_btn() {
		return voice_down_btn;
	}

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

	public ImageView getIcon_status_dlna() {
		return icon_status_dlna;
	}

	/**
	 * Overwrites the view found by findViews; a later findViews call puts the layout's view back.
	 */
	public void setIcon_status_dlna(ImageView icon_status_dlna) {
		this.icon_status_dlna = icon_status_dlna;
	}

	public TextView getChuanping_string() {
		return chuanping_string;
	}

	public void setChuanping_string(TextView chuanping_string) {
		this.chuanping_string = chuanping_string;
	}

	/**
	 * Returns the Display captured in findViews, not a fresh lookup.
	 */
	public Display getCurrDisplay() {
		return currDisplay;
	}

	public Button getVideo_btn_play_back() {
		return video_btn_play_back;
	}

	public LinearLayout getVideo_btn_play_back_1() {
		return video_btn_play_back_1;
	}

	public void setVideo_btn_play_back_1(LinearLayout video_btn_play_back_1) {
		this.video_btn_play_back_1 = video_btn_play_back_1;
	}

	/**
	 * Set independently of video_btn_play_back_1; changing one does not touch the other.
	 */
	public void setVideo_btn_play_back(Button video_btn_play_back) {
		this.video_btn_play_back = video_btn_play_back;
	}
}
