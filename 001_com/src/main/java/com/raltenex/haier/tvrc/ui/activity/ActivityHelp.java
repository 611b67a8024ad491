/*
 * Static helpers for the old remote screens that hold no state of their own. The two grid builders
 * share gridAdapter, so a cell's position is the order of the string ids passed in. The enable
 * helpers all lead to setClickAndEnable, and the move helpers to margins, whose null result lets
 * every call skip views it cannot move.
 */
package com.raltenex.haier.tvrc.ui.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.constants.TVRCConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 旧版遥控界面的视图工具：fills the old main and gesture screens' grids, enables or disables groups
 * of keys (clickable and enabled change together), shows or hides the arrows, and places a view
 * inside its parent through its layout margins (moveToRight: left and top margin, moveToLeft:
 * right and top margin, moveToDown and moveLayoutView: top margin; negative values are allowed).
 * A null view (such as a holder field that findView never sets) is skipped.
 */
public class ActivityHelp {

	/**
	 * The old main screen's grids. Each cell is labelled with what its position does in
	 * RemoteControlMainListener: bottom 0 voice, 1 media sharing, 2 mouse, 3 screen move; menu
	 * 0 settings, 1 device selection, 2 send text.
	 */
	public static void initDataForAdapter(Activity activity, GridView bottomGV, GridView contextGV) {
		// Order matters: the listener acts by position, so reordering these ids changes what each
		// cell does.
		bottomGV.setAdapter(gridAdapter(activity, R.string.remote_control_voice,
				R.string.remote_control_stream_media, R.string.remote_control_mousectl,
				R.string.move_screen));
		contextGV.setAdapter(gridAdapter(activity, R.string.remote_control_setting,
				R.string.remote_control_device, R.string.remote_control_sendmsg));
	}

	/**
	 * The gesture screen's grids, labelled with what their positions do in
	 * RemoteControlGestureListener: gestures 0 gesture help, 1 custom gestures, 2 brightness,
	 * 3 device selection; bottom 0 wireless settings, 1 media sharing, 2 remote control screen,
	 * 3 screen move.
	 */
	public static void initAdapterForGestures(Activity activity, GridView gestureGV,
			GridView bottomGV) {
		gestureGV.setAdapter(gridAdapter(activity, R.string.gestures_to_help,
				R.string.custom_gesture, R.string.backlight_off, R.string.remote_control_device));
		bottomGV.setAdapter(gridAdapter(activity, R.string.remote_control_network,
				R.string.remote_control_stream_media, R.string.tv_remote_control,
				R.string.move_screen));
	}

	/**
	 * Each label becomes a map with the single key text, shown in R.id.textview of R.layout.grid;
	 * no labels give an empty grid.
	 */
	private static SimpleAdapter gridAdapter(Activity activity, int... labels) {
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int label : labels) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", activity.getString(label));
			items.add(item);
		}
		return new SimpleAdapter(activity, items, R.layout.grid, new String[] { "text" },
				new int[] { R.id.textview });
	}

	/**
	 * TVRCConstant.ABLED ("Abled") enables the views; any other value disables them.
	 */
	public static void setButtonEnabledOrAbled(String state, View... views) {
		// equals is called on the constant, so a null state disables the views instead of
		// throwing.
		setClickAndEnable(TVRCConstant.ABLED.equals(state), views);
	}

	/**
	 * This wrapper and the three after it only name the key group; each passes its flag straight
	 * to setClickAndEnable.
	 */
	public static void setChannelViewEnabledOrInvalid(boolean enabled, View... views) {
		setClickAndEnable(enabled, views);
	}

	public static void setFunctionViewEnabledOrInvalid(boolean enabled, View... views) {
		setClickAndEnable(enabled, views);
	}

	public static void setPlayViewEnabledOrInvalid(boolean enabled, View... views) {
		setClickAndEnable(enabled, views);
	}

	public static void setSysctlViewEnabledOrInvalid(boolean enabled, View... views) {
		setClickAndEnable(enabled, views);
	}

	private static void setClickAndEnable(boolean enabled, View... views) {
		for (View view : views) {
			if (view != null) {
				// Clickable and enabled change together, so a disabled key does not react to taps
				// even if its listener is still attached.
				view.setClickable(enabled);
				view.setEnabled(enabled);
			}
		}
	}

	/**
	 * TVRCConstant.VISIBILITY ("Visibility") shows the arrows; any other value hides them
	 * (INVISIBLE, keeping their space).
	 */
	public static void setArrowsVisibilityOrInvisibility(String state, View... arrows) {
		// equals is called on the constant, so a null state hides the arrows.
		int visibility = TVRCConstant.VISIBILITY.equals(state) ? View.VISIBLE : View.INVISIBLE;
		for (View arrow : arrows) {
			if (arrow != null) {
				arrow.setVisibility(visibility);
			}
		}
	}

	/**
	 * Lets the touched key take the focus.
	 */
	public static void setFocusable(View view) {
		// In touch mode, requestFocus succeeds only once the view is focusable in touch mode, so
		// these calls must come in this order.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	public static void moveToRight(View view, int left, int top) {
		ViewGroup.MarginLayoutParams params = margins(view);
		if (params != null) {
			params.leftMargin = left;
			params.topMargin = top;
			// setLayoutParams is called again with the same object so that the parent lays the
			// view out again with the new margins.
			view.setLayoutParams(params);
		}
	}

	public static void moveToLeft(View view, int right, int top) {
		ViewGroup.MarginLayoutParams params = margins(view);
		if (params != null) {
			params.rightMargin = right;
			params.topMargin = top;
			view.setLayoutParams(params);
		}
	}

	public static void moveToDown(View view, int top) {
		ViewGroup.MarginLayoutParams params = margins(view);
		if (params != null) {
			params.topMargin = top;
			view.setLayoutParams(params);
		}
	}

	public static void moveLayoutView(View view, int top) {
		// Same as moveToDown: only the top margin changes, and the other margins keep their
		// values.
		moveToDown(view, top);
	}

	/**
	 * Null for a null view or one whose parent gives no margins.
	 */
	private static ViewGroup.MarginLayoutParams margins(View view) {
		// instanceof is false for null layout params, so a view that has none yet is skipped too.
		if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		}
		return null;
	}
}
