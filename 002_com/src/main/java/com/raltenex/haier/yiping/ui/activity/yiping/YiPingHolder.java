/*
 * Caches, in static fields, the views of the activity's layout: a video surface, the
 * remote-control bar and its buttons, a game-mode bar, a multitouch view and a progress bar.
 * YiPingListener reads these fields to attach click and touch handlers and to toggle the two bars,
 * so findView must run after the activity has set its content view and before any of those uses,
 * or the fields stay null. The fields are static, so a later findView call from another activity
 * replaces every reference.
 */
package com.raltenex.haier.yiping.ui.activity.yiping;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.raltenex.haier.yiping.R;
import com.raltenex.haier.yiping.remoteCtrl.MultitouchView;
import com.example.ffmpegav.AVView;

/**
 * holder
 * 
 */
public class YiPingHolder {

	/**
	 * Static, so each reference is shared across all holder instances and outlives the activity it
	 * was found in until findView runs again.
	 */
	public static AVView surfaceView;
	public static LinearLayout linear_layout;
	public static LinearLayout linearlayout_gamemode;
	
	public static Button mouse_btn;
	public static Button pgmPlus_btn;
	public static Button pgmMin_btn;
	public static Button back_btn;
	public static Button wake_btn;
	public static Button up_btn;
	public static Button volplus_btn;
	public static Button left_btn;
	public static Button ok_btn;
	public static Button right_btn;
	public static Button down_btn;
	public static Button volminus_btn;
	public static Button menu_btn;
	public static View smControllerView;
	public static Button refresh_current_frame;
	public static Button game_mode;
	public static MultitouchView multouchView;

	public static Button exit_game_mode;
	public static ProgressBar progress_bar;
	public static FrameLayout frame_layout;
	/**
	 * The activity whose view tree findView searches; set once by the constructor.
	 */
	private YiPingActivity screenTvActivity;

	public YiPingHolder(YiPingActivity screenTvActivity) {
		this.screenTvActivity = screenTvActivity;
	}

	/**
	 * Package-private; each lookup goes through the activity's findViewById.
	 */
	void findView() {
		surfaceView = (AVView) screenTvActivity.findViewById(R.id.surface_view);
		linear_layout = (LinearLayout) screenTvActivity.findViewById(R.id.screen_controlbar);
		linearlayout_gamemode = (LinearLayout) screenTvActivity.findViewById(R.id.game_mode_controlbar);
		mouse_btn = (Button) screenTvActivity.findViewById(R.id.back);
		pgmPlus_btn = (Button) screenTvActivity.findViewById(R.id.pgm_plus_bt);
		pgmMin_btn = (Button) screenTvActivity.findViewById(R.id.pgm_minus_bt);
		back_btn = (Button) screenTvActivity.findViewById(R.id.tv_controller_bt);
		wake_btn = (Button) screenTvActivity.findViewById(R.id.tv_sleep_bt);
		up_btn = (Button) screenTvActivity.findViewById(R.id.tv_up);
		volplus_btn = (Button) screenTvActivity.findViewById(R.id.vol_plus_bt);
		left_btn = (Button) screenTvActivity.findViewById(R.id.tv_left);
		ok_btn = (Button) screenTvActivity.findViewById(R.id.tv_ok);
		right_btn = (Button) screenTvActivity.findViewById(R.id.tv_right);
		down_btn = (Button) screenTvActivity.findViewById(R.id.tv_down);
		volminus_btn = (Button) screenTvActivity.findViewById(R.id.tv_vol_minus);
		menu_btn = (Button) screenTvActivity.findViewById(R.id.menu_bt);
		game_mode = (Button) screenTvActivity.findViewById(R.id.game_mode);
		multouchView = (MultitouchView) screenTvActivity.findViewById(R.id.multitouch_view);
		// Searched inside the game-mode bar rather than the whole activity, so
		// linearlayout_gamemode must already be assigned above or this line throws a
		// NullPointerException.
		exit_game_mode = (Button) linearlayout_gamemode.findViewById(R.id.screen_exit_game_mode);
		refresh_current_frame = (Button) linearlayout_gamemode.findViewById(R.id.get_current_frame_from_tv);
		progress_bar = (ProgressBar) screenTvActivity.findViewById(R.id.progress);

	}

}
