/*
 * Looks up the video screen's views in the activity's layout and keeps them, so that the activity
 * and FileFlyOnlineVideoLocalPlayListener can reach them through getters. findViews has to run
 * after the activity has set its content view, and before any getter is used; until then every
 * getter returns null. It also fixes the seek bar's layout width and records the window's default
 * display.
 */
package com.raltenex.haier.filefly.online.activity.local.videoPlay;

import android.view.Display;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltenex.haier.tvrc.R;

public class FileFlyVideoPlayHolder {
	private FileFlyOnlineVideoLocalPlayActivity videoPlayActivity;
	private TextView videoName;
	private Button play_btn;
	private Button previous_btn;
	private Button next_btn;
	private Button transport_btn;
	private LinearLayout transport_btn_1;
	private Button voice_up_btn;
	private Button voice_down_btn;
	private ImageView imageview_phone;
	private ImageView image_arrow;
	private ImageView image_pc;
	
	private SeekBar seekBar;
	private TextView currentDuration;
	private TextView totalDuration;
	private SurfaceView surfaceView;
	private Display currDisplay;

	/**
	 * Keeps only the activity; no views are looked up here.
	 */
	public FileFlyVideoPlayHolder(FileFlyOnlineVideoLocalPlayActivity videoPlayActivity) {
		this.videoPlayActivity = videoPlayActivity;
		
	}

	public void findViews() {
		videoName = (TextView) videoPlayActivity.findViewById(R.id.video_name);
		seekBar = (SeekBar) videoPlayActivity.findViewById(R.id.control_seekbar);
		// Replaces the seek bar's layout params with a fixed width of 320 pixels and wrap-content
		// height. These are LinearLayout params, so they fit a seek bar whose parent is a
		// LinearLayout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(320, LinearLayout.LayoutParams.WRAP_CONTENT);
		seekBar.setLayoutParams(layoutParams);
		surfaceView = (SurfaceView) videoPlayActivity.findViewById(R.id.video_surface);
		currentDuration = (TextView) videoPlayActivity.findViewById(R.id.control_timer_current);
		totalDuration = (TextView) videoPlayActivity.findViewById(R.id.control_timer_total);
		play_btn = (Button) videoPlayActivity.findViewById(R.id.video_play);
		previous_btn = (Button) videoPlayActivity.findViewById(R.id.video_previous);
		next_btn = (Button) videoPlayActivity.findViewById(R.id.video_next);
		transport_btn = (Button) videoPlayActivity.findViewById(R.id.video_screen);
		transport_btn_1 = (LinearLayout) videoPlayActivity.findViewById(R.id.video_screen_1);
		voice_up_btn = (Button) videoPlayActivity.findViewById(R.id.controller_higher_voice);
		voice_down_btn = (Button) videoPlayActivity.findViewById(R.id.controller_lower_voice);
		imageview_phone = (ImageView) videoPlayActivity.findViewById(R.id.imageview_phone);
		image_arrow = (ImageView) videoPlayActivity.findViewById(R.id.image_arrow);
		image_pc = (ImageView) videoPlayActivity.findViewById(R.id.image_pc);
		
		// The display is read once, here, and getCurrDisplay returns this same object afterwards.
		currDisplay = videoPlayActivity.getWindowManager().getDefaultDisplay();
	}

	/**
	 * Returns null until findViews has run, like every getter here; the listener reads this one to
	 * get the surface holder.
	 */
	public SurfaceView getSurfaceView() {
		return surfaceView;
	}


	public TextView getCurrentDuration() {
		return currentDuration;
	}

	public TextView getTotalDuration() {
		return totalDuration;
	}

	public TextView getVideoName() {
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

	public Display getCurrDisplay() {
		return currDisplay;
	}
}
