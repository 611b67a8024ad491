/*
 * Binds the remote-control screen's views to touch handlers and turns presses, taps, drags and
 * long presses into numeric control ids or digits. Each id or digit is sent off the UI thread. It
 * goes to the command service of the selected network device or, when none is selected and the
 * phone has an IR emitter, to the infrared command manager. Callers construct it, then call
 * findView before setListener, because setListener registers handlers on the views that findView
 * looks up. The shared field nowSelView tells the gesture callbacks, which only get the event,
 * which key was touched. Long presses start a self-reposting repeat on keyLongHnadler, tracked by
 * handler_message, and swipes over the tool menu set isslide, which later touch events use to
 * slide the toolbar away or back.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.speech.ui.activity.RemoteVAFActivity;
import com.raltenex.haier.speech.ui.activity.RemoteYunActivity;
import com.raltenex.haier.text.ui.activity.MobileInputActivity;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;

/**
 * Not a View itself: it keeps references to views found under the root passed in, and many of them
 * sit in public static fields, so those always point at the views of the most recent findView
 * call.
 */
public class TVControlHolder {

	private TVBoxIRCommandManager mBoxIRcmd;
	private HaierTVIRCommandManager mTVIRcmd;
	/**
	 * Set once in the constructor and true only on API 19 or later with a hardware IR emitter;
	 * only then is mTVIRcmd created, and the senders fall back to it only when no network device
	 * is selected.
	 */
	private boolean IrModuleAvailable;
	
	protected static final int DIALOG_DEVICE_SELECTED = 0x00100002;
	public static final int CONTROL_TV = 0;
	public static final int CONTROL_TVBOX = 1;
	public static final String PREFERENCES_BIND_CITY = "TVBOX_CITY";

	private View view;
	private View contentView;
	private AlertDialog.Builder adb;
	private PopupWindow m_popupWindow;
	View myv;
	// 手势识别类
	private GestureDetector mGestureDetector;
	private GestureDetector mGestureDetectorTool;
	private float mScrollY;
	private float toolsY;

	private LinearLayout tvcontrol;
	private LinearLayout tvboxcontrol;
	// 被选中的View
	private View nowSelView;
	// 改变颜色控制布局
	private int textColorClick;
	/**
	 * Swipe direction from the tool menu's onScroll: 1 when the finger moved up since the touch
	 * began, -1 otherwise, 0 before any swipe. The touch handlers read it to decide whether to
	 * slide the toolbar away or bring it back.
	 */
	private int isslide = 0;
	public static final String PREFERENCES_KEY_BINDED = "TVBOX_BINDED";
	public static final String PREFERENCES_TVBOX = "TVBOX";
	private Context context;

	private TextView title_text;
	private View off_tv1;
	private View switch_layout;
	private Button lots;
	private Dialog dialog;
	/**
	 * Direction picked by the pad's onScroll from where the finger is now: 1 left, 2 right, 3 up,
	 * 4 down. onDown resets it to 0 and a tap sets 5. onTouch sends the matching command on
	 * release, so a drag sends one command at lift-off.
	 */
	private int result_Type = 0;
	/**
	 * Labels for the 4 by 3 number grid in row order; the blank entries at positions 9 and 11 sit
	 * either side of 0 at position 10, and onItemClick maps positions with the same layout.
	 */
	private String[] number = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "",
			"0", "" };
	public int num_id;

	private Handler handler;
	private View popup_postion_layout;
	RelativeLayout positionOrNum;

	/**
	 * Static, so these are shared by every instance and visible to other classes; each findView
	 * call overwrites them with views from its own root.
	 */
	public static LinearLayout default_layout;
	private RelativeLayout number_key_layout;

	public static Button ok_btn;
	public static RelativeLayout fangxiang_layout;
	public static RelativeLayout ht_layout;
	
	
	public static LinearLayout title_layout;
	public static Button tvju_btn,tool_btn,back_btn,off_btn,home_btn,menu_btn,info_btn,text_btn,speech_btn,fn_btn;
	public static LinearLayout tvju_btn_bg,back_btn_bg,off_btn_bg,home_btn_bg;
	private Button but_menu;
	public static ImageView showTag,left_line, right_line, mid_line;
	public static GridView number_key;
	public static RelativeLayout ch_plus_btn, ch_minus_btn, vol_plus_btn,
			vol_minus_btn, back_btn2;
	public static LinearLayout content, buttomBg;
	private RelativeLayout default_key_layout;
	public static TextView bearing_btn, number_btn;
	private RelativeLayout toolmenu;
	public static RelativeLayout mid_con;
	private RelativeLayout faxiang_layout;
	/**
	 * Model code that findView hands to updateControler, so it must be set before findView for the
	 * info and fn labels to match the set chosen for that code.
	 */
	public static String controlerVersion;
	private RelativeLayout game1, game2;
	private SharedPreferences sp;
	private Drawable tvapp_bg;

	/**
	 * isup is true while the toolbar sits in its shown place. Each slide flips it before the
	 * animation starts, so further events in the same direction start nothing.
	 */
	private boolean isScroll = false;
	private boolean isup = true;
	private boolean isdown = false;
	/**
	 * False from an animation's start to its end; every slide checks it, so a new slide cannot
	 * begin while one is running.
	 */
	private boolean isanimfinish = true;
	private float disTancesX;
	/**
	 * Pad zone under the finger at onDown: 1 up, 2 down, 3 left, 4 right, 5 the OK key, 0 none;
	 * onSingleTapUp and onLongPress read it.
	 */
	private int downType = 0;
	/**
	 * what-code of the repeat message pending on keyLongHnadler, 0 when none; 1 to 4 repeat the
	 * pad directions, 5 to 8 the channel and volume keys.
	 */
	private int handler_message = 0;
	private int mControlFlag = CONTROL_TV;
	/**
	 * Overlay that shows the lit pad direction; setting its background to 0 clears it.
	 */
	public ImageView control_key_status_image;

	/**
	 * Reads the text colour once. Because && short-circuits, getSystemService with
	 * CONSUMER_IR_SERVICE is only reached on API 19 or later, where that service constant exists.
	 */
	@SuppressLint("NewApi")
	public TVControlHolder(Context context, View view, Handler handler) {
		this.handler = handler;
		this.context = context;
		this.view = view;
		textColorClick = getTextColor();
		IrModuleAvailable = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)&&((ConsumerIrManager) context
				.getSystemService(Context.CONSUMER_IR_SERVICE)).hasIrEmitter();
		// mTVIRcmd stays null without an emitter; the IR send paths test IrModuleAvailable first,
		// so they never reach it in that case.
		if (IrModuleAvailable) {
			mTVIRcmd = new HaierTVIRCommandManager(context);
		}
	}

	/**
	 * Must run before setListener and before any touch arrives, since every handler reads the
	 * fields filled here. It also caches marginBottom, the toolbar slide distance, and applies the
	 * label set for the static controlerVersion.
	 */
	public void findView() {
		default_key_layout = (RelativeLayout) view
				.findViewById(R.id.default_key_layout);
		toolmenu = (RelativeLayout) view.findViewById(R.id.toolmenu);
		number_key_layout = (RelativeLayout) view
				.findViewById(R.id.number_key_layout);
		faxiang_layout = (RelativeLayout) view
				.findViewById(R.id.fangxiang_layout);
		ok_btn = (Button) view.findViewById(R.id.ok);
		content = (LinearLayout) view.findViewById(R.id.content);
		buttomBg = (LinearLayout) view.findViewById(R.id.buttomBg);
		default_layout = (LinearLayout) view
				.findViewById(R.id.default_layout);
		title_layout = (LinearLayout) view.findViewById(R.id.title_layout);
		fangxiang_layout = (RelativeLayout) view
				.findViewById(R.id.fangxiang_layout);
		ht_layout = (RelativeLayout) view.findViewById(R.id.ht_layout);
		mid_con = (RelativeLayout) view.findViewById(R.id.mid_con);
		back_btn = (Button) view.findViewById(R.id.back_btn);
		back_btn_bg = (LinearLayout) view.findViewById(R.id.back_btn_1);
		off_btn = (Button) view.findViewById(R.id.off_tv);
		off_btn_bg = (LinearLayout) view.findViewById(R.id.off_tv_1);
		tvju_btn = (Button) view.findViewById(R.id.tv_ju);
		tvju_btn_bg = (LinearLayout) view.findViewById(R.id.tv_ju_1);
		home_btn = (Button) view.findViewById(R.id.home);
		home_btn_bg = (LinearLayout) view.findViewById(R.id.home_1);
		bearing_btn = (TextView) view.findViewById(R.id.default_key_btn);
		number_btn = (TextView) view.findViewById(R.id.number_key_btn);
		back_btn2 = (RelativeLayout) view.findViewById(R.id.back_btn2);
		ch_plus_btn = (RelativeLayout) view.findViewById(R.id.ch_plus);
		ch_minus_btn = (RelativeLayout) view.findViewById(R.id.ch_minus);
		vol_plus_btn = (RelativeLayout) view.findViewById(R.id.vol_plus);
		vol_minus_btn = (RelativeLayout) view.findViewById(R.id.vol_minus);
		tool_btn = (Button) view.findViewById(R.id.tool);
		menu_btn = (Button) view.findViewById(R.id.tvmenu);
		info_btn = (Button) view.findViewById(R.id.info);
		fn_btn = (Button) view.findViewById(R.id.fn);
		text_btn = (Button) view.findViewById(R.id.text);
		speech_btn = (Button) view.findViewById(R.id.speech);
		number_key = (GridView) view.findViewById(R.id.number_key);
		left_line = (ImageView) view.findViewById(R.id.left_line);
		right_line = (ImageView) view.findViewById(R.id.right_line);
		mid_line = (ImageView) view.findViewById(R.id.mid_line);
		showTag = (ImageView) view.findViewById(R.id.showTag);
		positionOrNum = (RelativeLayout) view.findViewById(R.id.positionOrNum);
		
		control_key_status_image = (ImageView) view.findViewById(R.id.control_key_status_image);
	
		// The adapter ignores the list item it is given and reads labels from number by position,
		// so the array passed here and number must keep the same length.
		number_key.setAdapter(new MyAdapter(context, R.layout.number_key_item,
				R.id.text, number));

		// Pixel distance each toolbar slide moves it, and the bottomMargin the toolbar gets once
		// it is shown again.
		marginBottom = context.getResources().getDimensionPixelOffset(
				R.dimen.toolmenu_bottom);
		updateControler(controlerVersion);
	}

	/**
	 * Relabels the info and fn keys for a model code, and the label matters later:
	 * ToolMenuListener.onSingleTapUp compares the visible text to pick the command. info gets the
	 * 3D text for U06, A06 and A07, and fn gets the source text for U06, U06B, A06 and A07. null
	 * and U06C get the default pair; an unrecognised code leaves both labels as they were.
	 */
	void updateControler(String version) {
		if (version == null) {
			info_btn.setText(R.string.info_string);
			fn_btn.setText(R.string.fn_string);
		} else if (version.equals("U06")) {
			info_btn.setText(R.string.threeD_string);
			fn_btn.setText(R.string.source_string);
		} else if (version.equals("U06C")) {
			info_btn.setText(R.string.info_string);
			fn_btn.setText(R.string.fn_string);
		} else if (version.equals("U06B")) {
			info_btn.setText(R.string.info_string);
			fn_btn.setText(R.string.source_string);
		} else if (version.equals("A06")) {
			info_btn.setText(R.string.threeD_string);
			fn_btn.setText(R.string.source_string);
			
		} else if (version.equals("A07")) {
			info_btn.setText(R.string.threeD_string);
			fn_btn.setText(R.string.source_string);
		} else if (version.equals("U06B")) {
			info_btn.setText(R.string.info_string);
			fn_btn.setText(R.string.source_string);
		}else if (version.equals("other")) {
			info_btn.setText(R.string.info_string);
			fn_btn.setText(R.string.fn_string);
		}

	}

	/**
	 * The back, off, tv_ju and home keys each have a button and a surrounding background layout
	 * with separate handlers, so a press on either area dims the button.
	 */
	void setListener() {
		back_btn.setOnTouchListener(buttonClickDownStatus);
		back_btn_bg.setOnTouchListener(backButtonBgClickDownStatus);
		off_btn.setOnTouchListener(buttonClickDownStatus);
		off_btn_bg.setOnTouchListener(offButtonBgClickDownStatus);
		tvju_btn.setOnTouchListener(buttonClickDownStatus);
		tvju_btn_bg.setOnTouchListener(buttonBgClickDownStatus);
		home_btn.setOnTouchListener(buttonClickDownStatus);
		home_btn_bg.setOnTouchListener(buttonBgClickDownStatus);
		tvju_btn.setOnClickListener(memnuOnclick);
		tvju_btn.setOnLongClickListener(menuOnLongClick);
		tvju_btn_bg.setOnClickListener(memnuOnclick);
		tvju_btn_bg.setOnLongClickListener(menuOnLongClick);
		tool_btn.setOnTouchListener(onTouchTool);
		menu_btn.setOnTouchListener(onTouchTool);
		info_btn.setOnTouchListener(onTouchTool);
		fn_btn.setOnTouchListener(onTouchTool);
		text_btn.setOnTouchListener(onTouchTool);
		speech_btn.setOnTouchListener(onTouchTool);
		number_key.setOnItemClickListener(onItemClick);
		// The OK key and the pad share onTouch, which feeds mGestureDetector; the tool row, side
		// keys, toolbar and pad/grid toggle share onTouchTool, which feeds mGestureDetectorTool.
		ok_btn.setOnTouchListener(onTouch);
		default_key_layout.setOnTouchListener(onTouch);
		positionOrNum.setOnTouchListener(onTouchTool);
		back_btn2.setOnTouchListener(onTouchTool);
		ch_plus_btn.setOnTouchListener(onTouchTool);
		ch_minus_btn.setOnTouchListener(onTouchTool);
		vol_plus_btn.setOnTouchListener(onTouchTool);
		vol_minus_btn.setOnTouchListener(onTouchTool);
		toolmenu.setOnTouchListener(onTouchTool);
		// Consuming ACTION_MOVE keeps the grid from scrolling under a drag, while down and up fall
		// through so item clicks still reach onItemClick.
		number_key.setOnTouchListener(touch);
		// The one-argument GestureDetector constructor uses the calling thread's Looper, so
		// setListener has to run on a thread that has one, such as the UI thread.
		mGestureDetector = new GestureDetector(new OnGestureListener());
		mGestureDetectorTool = new GestureDetector(new ToolMenuListener());
	}
	
	/**
	 * A click on tv_ju or its background sends 25; the long click below sends 21 and returns true
	 * so that no click follows it.
	 */
	private View.OnClickListener memnuOnclick =  new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ControlListener(25);
		}
	};
	
	private View.OnLongClickListener menuOnLongClick = new View.OnLongClickListener() {
		
		@Override 
		public boolean onLongClick(View v) {
			ControlListener(21);
			return true;
		}
	};

	// 按触点所在的格子确定数字键
	private View.OnTouchListener onNumTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			nowSelView = v;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (nowSelView == number_key) {
					double vWidth = nowSelView.getWidth();
					double vHeight = nowSelView.getHeight();
					double touchX = event.getX();
					double touchY = event.getY();
					if (touchX < vWidth / 3 && touchY < vHeight / 4) {
						num_id = 1;
					} else if (touchX > vWidth / 3 && touchX < 2 * vWidth / 3
							&& touchY < vHeight / 4) {
						num_id = 2;
					} else if (touchX > 2 * vWidth / 3 && touchX < vWidth
							&& touchY < vHeight / 4) {
						num_id = 3;
					} else if (touchX < vWidth / 3 && touchY > vHeight / 4
							&& touchY < vHeight / 2) {
						num_id = 4;
					} else if (touchX > vWidth / 3 && touchX < 2 * vWidth / 3
							&& touchY > vHeight / 4 && touchY < vHeight / 2) {
						num_id = 5;
					} else if (touchX > 2 * vWidth / 3 && touchX < vWidth
							&& touchY > vHeight / 4 && touchY < vHeight / 2) {
						num_id = 6;
					} else if (touchX < vWidth / 3 && touchY > vHeight / 2
							&& touchY < 3 * vHeight / 4) {
						num_id = 7;
					} else if (touchX > vWidth / 3 && touchX < 2 * vWidth / 3
							&& touchY > vHeight / 2 && touchY < 3 * vHeight / 4) {
						num_id = 8;
					} else if (touchX > 2 * vWidth / 3 && touchX < vWidth
							&& touchY > vHeight / 2 && touchY < 3 * vHeight / 4) {
						num_id = 9;
					} else if (touchX > vWidth / 3 && touchX < 2 * vWidth / 3
							&& touchY > 3 * vHeight / 4 && touchY < vHeight) {
						num_id = 10;
					} else if (touchX < vWidth / 3 && touchY > 3 * vHeight / 4
							&& touchY < vHeight) {
						num_id = 11;
					} else if (touchX > 2 * vWidth / 3 && touchX < vWidth
							&& touchY > 3 * vHeight / 4 && touchY < vHeight) {
						num_id = 12;
					}
				}

				switch (num_id) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
					numberListener(num_id);
					break;
				// 第二行中间格子为 0
				case 10:
					numberListener(0);
					break;
				}

				if (handler_message != 0) {
					keyLongHnadler.removeMessages(handler_message);
					handler_message = 0;
				}
				refresh_handler.sendEmptyMessage(0);
			}
			return true;
		}
	};

	private View.OnTouchListener touch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (MotionEvent.ACTION_MOVE == event.getAction()) {
				return true;
			}
			return false;
		}
	};

	/**
	 * On release this sends the direction a drag ended in, restores the OK image, stops any key
	 * repeat and runs any pending toolbar slide. Every event then goes to mGestureDetector, whose
	 * return value decides whether the view keeps the touch.
	 */
	private View.OnTouchListener onTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			nowSelView = view;
			// 当手指松开的时候将colcrol_key_status_image 图片设置为空
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The detector sees this up event only after this switch, so result_Type still
				// holds what onDown and onScroll set for this touch: 0 after a plain tap, so
				// nothing extra is sent, or 1 to 4 after a drag. Example: a drag that ends in the
				// left zone leaves 1 and sends 11.
				switch (result_Type) {
				// 松开 指功键得到通知
				case 1:
					ControlListener(11);
					break;
				case 2:
					ControlListener(12);
					break;
				case 3:
					ControlListener(8);
					break;
				case 4:
					ControlListener(9);
					break;
				}

				if (nowSelView == ok_btn) {
					ok_btn.setBackgroundResource(R.drawable.tvapp_capcentre);
				}

				// Removing the queued message ends the long-press repeat, because keyLongHnadler
				// only keeps going by re-posting from inside that message.
				if (handler_message != 0) {
					keyLongHnadler.removeMessages(handler_message);
					handler_message = 0;
				}

				// Slides the toolbar down by marginBottom and hides the bottom bar. fillAfter
				// keeps the moved image on screen until onAnimationEnd sets bottomMargin to 0 and
				// drops the animation, so the layout and the image agree afterwards.
				if (isanimfinish && isslide > 0 && isup) {
					isup = false;
					TranslateAnimation translateAnimation = new TranslateAnimation(
							0f, 0f, 0, marginBottom);
					translateAnimation.setDuration(500);
					translateAnimation.setFillAfter(true);
					translateAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
									isanimfinish = false;
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolmenu
											.getLayoutParams();
									lp.bottomMargin = 0;
									toolmenu.setLayoutParams(lp);
									toolmenu.clearAnimation();
									isanimfinish = true;
								}
							});
					toolmenu.startAnimation(translateAnimation);
					bottomViewGone();
				}

				// Reverse slide: moves the toolbar up by marginBottom, then on end restores that
				// bottomMargin and shows the bottom bar again only once the motion is over.
				if (isanimfinish && isslide < 0 && !isup) {
					isup = true;
					TranslateAnimation translateAnimation = new TranslateAnimation(
							0f, 0f, 0f, -marginBottom);
					translateAnimation.setDuration(500);
					translateAnimation.setFillAfter(true);
					translateAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
									isanimfinish = false;
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolmenu
											.getLayoutParams();
									lp.bottomMargin = marginBottom;
									toolmenu.setLayoutParams(lp);
									toolmenu.clearAnimation();
									bottomViewVisible();
									isanimfinish = true;
								}
							});
					toolmenu.startAnimation(translateAnimation);
				}
				// Posts a message that clears the pad highlight once this event has been handled.
				refresh_handler.sendEmptyMessage(0);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL && handler_message != 0) {
				keyLongHnadler.removeMessages(handler_message);
				handler_message = 0;
			}

			return mGestureDetector.onTouchEvent(event);
		}
	};

	float startY = 0;
	/**
	 * Handles the tool row and the side keys. Down dims the key. Up or a cancel restores it and cancels the
	 * repeat. Move and up both run the toolbar slide, so the toolbar follows a drag without
	 * waiting for release.
	 */
	private View.OnTouchListener onTouchTool = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// ToolMenuListener's callbacks get only the event, so they compare this field to
			// decide which key was tapped, long-pressed or dragged over.
			nowSelView = view;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				viewDownStatus(nowSelView);
				startY = event.getRawY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				viewUPStatus(view);
				if (handler_message != 0) {
					keyLongHnadler.removeMessages(handler_message);
				}
				// 底栏的显示与隐藏控制
				if (isanimfinish && isslide > 0 && isup) {
					isup = false;
					TranslateAnimation translateAnimation = new TranslateAnimation(
							0f, 0f, 0, marginBottom);
					translateAnimation.setDuration(500);
					translateAnimation.setFillAfter(true);
					translateAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
									isanimfinish = false;
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolmenu
											.getLayoutParams();
									lp.bottomMargin = 0;
									toolmenu.setLayoutParams(lp);
									toolmenu.clearAnimation();
									isanimfinish = true;
								}
							});
					toolmenu.startAnimation(translateAnimation);
					bottomViewGone();
				}

				if (isanimfinish && isslide < 0 && !isup) {
					isup = true;
					TranslateAnimation translateAnimation = new TranslateAnimation(
							0f, 0f, 0f, -marginBottom);
					translateAnimation.setDuration(500);
					translateAnimation.setFillAfter(true);
					translateAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
									isanimfinish = false;
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolmenu
											.getLayoutParams();
									lp.bottomMargin = marginBottom;
									toolmenu.setLayoutParams(lp);
									toolmenu.clearAnimation();
									bottomViewVisible();
									isanimfinish = true;
								}
							});
					toolmenu.startAnimation(translateAnimation);
				}

				break;

			case MotionEvent.ACTION_MOVE:

				if (isanimfinish && isslide > 0 && isup) {
					isup = false;
					TranslateAnimation translateAnimation = new TranslateAnimation(
							0f, 0f, 0, marginBottom);
					translateAnimation.setDuration(500);
					translateAnimation.setFillAfter(true);
					translateAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
									isanimfinish = false;
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolmenu
											.getLayoutParams();
									lp.bottomMargin = 0;
									toolmenu.setLayoutParams(lp);
									toolmenu.clearAnimation();
									isanimfinish = true;
								}
							});
					toolmenu.startAnimation(translateAnimation);
					bottomViewGone();
				}

				if (isanimfinish && isslide < 0 && !isup) {
					isup = true;
					TranslateAnimation translateAnimation = new TranslateAnimation(
							0f, 0f, 0f, -marginBottom);
					translateAnimation.setDuration(500);
					translateAnimation.setFillAfter(true);
					translateAnimation
							.setAnimationListener(new Animation.AnimationListener() {
								public void onAnimationStart(Animation animation) {
									isanimfinish = false;
								}

								public void onAnimationRepeat(Animation animation) {
								}

								public void onAnimationEnd(Animation animation) {
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolmenu
											.getLayoutParams();

									lp.bottomMargin = marginBottom;
									toolmenu.setLayoutParams(lp);
									toolmenu.clearAnimation();
									bottomViewVisible();
									isanimfinish = true;
								}

							});
					toolmenu.startAnimation(translateAnimation);
				}
				break;
			}
			// The tool detector runs after the slide logic, so an isslide value set by its
			// onScroll during this event takes effect on the next move or up event.
			return mGestureDetectorTool.onTouchEvent(event);
		}

	};

	// number key
	public class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int resource, int textViewResourceId,
				String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * Inflates a new cell on each call rather than reusing convertView, and loads the font
		 * from assets each time. The first row, 1 to 3, gets its own background.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.number_key_item, null);

			TextView tt = (TextView) view.findViewById(R.id.text);
			tt.setText(number[position]);
			if (tt.getText().equals("1") || tt.getText().equals("2")
					|| tt.getText().equals("3")) {
				tt.setBackgroundResource(R.drawable.numgridbackground_2);
			}else {
				tt.setBackgroundResource(R.drawable.numgridbackground);
			}

			Typeface tf = Typeface.createFromAsset(context.getAssets(),
					"fonts/Roboto-Light.ttf");
			tt.setTypeface(tf);

			// Each cell is a quarter of the grid's current height, giving four equal rows; if the
			// grid has not been laid out yet its height is 0 and so are the cells.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.FILL_PARENT, number_key.getHeight() / 4);
			view.setLayoutParams(param);
			return view;
		}

	}

	/**
	 * Maps grid position to a digit: positions 0 to 8 send 1 to 9, position 10 sends 0, and the
	 * blank cells at 9 and 11 send nothing.
	 */
	private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// Example: the cell at position 4 gives id 5 and sends digit 5; the cell at position
			// 10 gives id 11 and sends 0.
			int id = arg2 + 1;
			if (id == 10) {
			} else if (id == 12) {
			} else if (id == 11) {
				numberListener(0);
			} else {
				numberListener(id);
			}
		}
	};

	/**
	 * marginBottom is filled in by findView; time is written by the pad's onFling.
	 */
	private int marginBottom, time;

	/**
	 * Gesture callbacks for the direction pad and the OK key. They read nowSelView, which onTouch
	 * sets before forwarding each event, and leave downType and result_Type for onTouch and
	 * onLongPress to act on.
	 */
	class OnGestureListener implements GestureDetector.OnGestureListener {
		boolean isScroll = false;

		@Override
		public boolean onDown(MotionEvent e) {
			// Each new touch starts with no pending drag direction and no pressed zone.
			result_Type = 0;
			downType = 0;
			// 五向按键的 识别处理

			if (nowSelView == ok_btn || nowSelView == number_key) {

			} else {

				// x and y are distances from the view's centre, and only points inside the circle
				// whose radius is half the width count. Inside it, the larger offset wins: y > x
				// is up or down and y < x is left or right, split by the side of centre. A point
				// on a diagonal or outside the circle leaves downType 0.
				double vWidth = nowSelView.getWidth();
				double vHeight = nowSelView.getHeight();
				double touchX = e.getX();
				double touchY = e.getY();
				double midWidth = vWidth / 2;
				double midHeight = vHeight / 2;
				double x = Math.abs(midWidth - touchX);
				double y = Math.abs(midHeight - touchY);
				double xx = midWidth * (Math.sqrt(2) / 2);
				// Example: on a 200 by 200 pad, a touch at (100, 20) gives x 0, y 80 and radius
				// 100; it is inside and y > x with touchY above centre, so the up image lights and
				// downType becomes 1.
				if (checkIsOnCirle(x, y, midWidth)) {
					if (((-xx < x) && (x < xx)) && y > x) {

						if (touchY < midHeight) {
							control_key_status_image
									.setBackgroundResource(R.drawable.tvapp_caplight_up);
							downType = 1;
						} else {
							control_key_status_image
									.setBackgroundResource(R.drawable.tvapp_caplight_down);
							downType = 2;
						}
					}
					if (((-xx < y) && (y < xx)) && y < x) {
						if (touchX < midWidth) {
							control_key_status_image
									.setBackgroundResource(R.drawable.tvapp_caplight_left);
							downType = 3;
						} else {
							control_key_status_image
									.setBackgroundResource(R.drawable.tvapp_caplight_right);
							downType = 4;
						}
					}
				}

			}

			// The OK key has no zones: any press on it lights it and records type 5, which
			// onLongPress turns into a single 10.
			if (nowSelView == ok_btn) {
				ok_btn.setBackgroundResource(R.drawable.tvapp_capcentre_light);
				downType = 5;
			}

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		/**
		 * A tap on OK sends 10. Elsewhere it sends the command for the zone found in onDown (up 8,
		 * down 9, left 11, right 12), relights that zone and sets result_Type to 5; with downType
		 * 0 nothing is sent.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			control_key_status_image.setBackgroundResource(0);
			if (nowSelView == ok_btn) {
				ControlListener(10);
			} else {
				result_Type = 5;
				switch (downType) {
				case 1:
					ControlListener(8);
					control_key_status_image
							.setBackgroundResource(R.drawable.tvapp_caplight_up);

					break;
				case 2:
					ControlListener(9);
					control_key_status_image
							.setBackgroundResource(R.drawable.tvapp_caplight_down);

					break;
				case 3:
					ControlListener(11);
					control_key_status_image
							.setBackgroundResource(R.drawable.tvapp_caplight_left);

					break;
				case 4:
					ControlListener(12);
					control_key_status_image
							.setBackgroundResource(R.drawable.tvapp_caplight_right);

					break;

				}
				refresh_handler.sendEmptyMessageDelayed(0, 200);
			}

			return true;
		}

		/**
		 * Recomputes the zone from the current finger position on every scroll step and sends
		 * nothing itself, so the zone the finger is in at lift-off is what onTouch sends. Drags
		 * that start within 30 raw pixels of the screen's left edge are ignored.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// 判断向哪个方向滑动
			if (e1.getRawX() < 30) {

			} else {
				// A drag that started on the OK key drops its lit image.
				if (nowSelView == ok_btn) {
					ok_btn.setBackgroundResource(R.drawable.tvapp_capcentre);
				}

				int chose = 2;
				switch (chose) {
				case 1:
					int result_x = (int) Math.abs(distanceX);
					int result_y = (int) Math.abs(distanceY);
					double vX = nowSelView.getWidth() / 18.0;
					double vY = nowSelView.getHeight() / 18.0;

					Double.toString(vX);
					Double.toString(vY);

					if (result_x > result_y) {
						if (distanceX > vX) {
							control_key_status_image
									.setBackgroundResource(R.drawable.tvapp_caplight_left);
							result_Type = 1;
						} else if (distanceX < -vX) {
							control_key_status_image
									.setBackgroundResource(R.drawable.tvapp_caplight_right);
							result_Type = 2;
						}
					} else {

						if (distanceY > vY) {

							control_key_status_image
									.setBackgroundResource(R.drawable.tvapp_caplight_up);

							result_Type = 3;
						} else if (distanceY < -vY) {

							control_key_status_image
									.setBackgroundResource(R.drawable.tvapp_caplight_down);
							
							result_Type = 4;
						}

					}
					break;
				case 2:
					// Unlike onDown there is no circle test here, so a finger past the pad's edge
					// still selects a zone. Example: on a 200 by 200 pad at (190, 100), x is 90
					// and y is 0; the first test fails since 90 is not below 70.7, the second
					// passes, and touchX is right of centre, so result_Type becomes 2.
					double vWidth = nowSelView.getWidth();
					double vHeight = nowSelView.getHeight();
					double touchX = e2.getX();
					double touchY = e2.getY();
					double midWidth = vWidth / 2;
					double midHeight = vHeight / 2;
					double x = Math.abs(midWidth - touchX);
					double y = Math.abs(midHeight - touchY);
					double xx = midWidth * (Math.sqrt(2) / 2);

					if (((-xx < x) && (x < xx))) {

						Double.toString(xx);
						Double.toString(x);
						if (y > x) {
							if (touchY < midHeight) {
								control_key_status_image
										.setBackgroundResource(R.drawable.tvapp_caplight_up);
								result_Type = 3;
							} else {
								control_key_status_image
										.setBackgroundResource(R.drawable.tvapp_caplight_down);
								result_Type = 4;
							}
						}
					}
					// When x equals y neither test matches, so the previous result_Type stays.
					if (((-xx < y) && (y < xx)) && y < x) {
						if (touchX < midWidth) {
							control_key_status_image
									.setBackgroundResource(R.drawable.tvapp_caplight_left);
							result_Type = 1;
						} else {
							control_key_status_image
									.setBackgroundResource(R.drawable.tvapp_caplight_right);
							result_Type = 2;
						}
					}
					break;
				}
			}

			return true;
		}

		/**
		 * A long press sends the zone's command once and, for the four directions, asks
		 * keyLongCheckDevice to start the 200 ms repeat under the same what-code. OK sends 10 once
		 * with no repeat; downType 0 does nothing.
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			switch (downType) {
			case 1:
				ControlListener(8);

				handler_message = 1;
				keyLongCheckDevice(handler_message);
				break;
			case 2:
				ControlListener(9);

				handler_message = 2;
				keyLongCheckDevice(handler_message);
				break;
			case 3:
				ControlListener(11);

				handler_message = 3;
				keyLongCheckDevice(handler_message);
				break;
			case 4:
				ControlListener(12);

				handler_message = 4;
				keyLongCheckDevice(handler_message);
				break;
			case 5:
				ControlListener(10);

				break;
			}
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			time = (int) (Math.abs(marginBottom) / (velocityY / 3));
			return true;
		}

	}; 

	/**
	 * checkIsOnCirle is used to check the point is onCirle
	 * and center of a circular is anchor point
	 * 
	 * @param x 
	 * @param y
	 * @param r
	 * @return boolean
	 */

	public boolean checkIsOnCirle(double x, double y, double r) {
		// Compares squared lengths, so no square root is taken, and a point exactly on the rim
		// counts as inside. Example: x 60, y 80, r 100 gives 10000 <= 10000, so true.
		double total = (x * x) + (y * y);
		if (total <= (r * r)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Switches the text of lots between two strings as a SlidingDrawer opens and closes.
	 */
	class OpenCloseSlidingDrawerListener implements
			SlidingDrawer.OnDrawerCloseListener,
			SlidingDrawer.OnDrawerOpenListener {

		@Override
		public void onDrawerOpened() {
			lots.setText(context.getString(R.string.gone));
		}

		@Override
		public void onDrawerClosed() {
			lots.setText(context.getString(R.string.lots));
		}
	}

	// 滑动菜单类
	class ToolMenuListener implements GestureDetector.OnGestureListener {

		/**
		 * Returning true makes onTouchTool return true for the down event, so the view keeps
		 * receiving the rest of this touch.
		 */
		@Override
		public boolean onDown(MotionEvent arg0) {
			mScrollY = 0;
			return true;
		}

		@Override
		public void onShowPress(MotionEvent arg0) {
		}

		/**
		 * Dispatches on the key stored in nowSelView by onTouchTool; the toolbar and any view not
		 * listed do nothing on a tap.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			// 指功键
			if (nowSelView == back_btn2) {
				// Back, channel and volume keys send fixed ids on a tap; holding them is handled
				// by onLongPress, after which the detector skips this tap callback.
				ControlListener(14);
			} else if (nowSelView == ch_plus_btn) {
				ControlListener(4);
			} else if (nowSelView == ch_minus_btn) {
				ControlListener(5);
			} else if (nowSelView == vol_plus_btn) {
				ControlListener(6);
			} else if (nowSelView == vol_minus_btn) {
				ControlListener(7);
			}

			// 工具按键调用
			else if (nowSelView == tool_btn) {
				ControlListener(473);
			}
			// 菜单键
			else if (nowSelView == menu_btn) {
				ControlListener(470);
			}
			// info
			else if (nowSelView == info_btn) {
				// The command follows the text updateControler put on the key: the literal 3D
				// sends 35, anything else sends 27.
				if(info_btn.getText().equals("3D")){
					Log.v("TVControlHolder", "fn_btn.getText().equals---3d---");
					ControlListener(35);
				}else{
					ControlListener(27);
				}
			}
			// fn
			else if (nowSelView == fn_btn) {
				// Either literal source label sends 2; any other text, including the default fn
				// label, sends 464.
				if(fn_btn.getText().equals("信源") ||fn_btn.getText().equals("source")){
					ControlListener(2);
				}else{
					ControlListener(464);
				}
			}
			// text
			else if (nowSelView == text_btn) {
				// Text and speech need a network device. With none, the device list opens unless a
				// file-fly device is selected, which gets a toast instead.
				DeviceDisplayHelp.vibrate(context);
				if (DeviceDisplayHelp.getOnSelectedDevice() == null) {
					if (DeviceDisplayHelp.getOnFileFlySelectedDevice() == null) {
						Intent intent = new Intent();
						intent.setClass(context, DialogDevicesActivity.class);
						context.startActivity(intent);
					}else{
						Toast.makeText(context, "该TV不支持此功能", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent it = new Intent();
					it.setClass(context, MobileInputActivity.class);
					context.startActivity(it);
				}

			}
			// MicIcon
			else if (nowSelView == speech_btn) {
				DeviceDisplayHelp.vibrate(context);
				if (DeviceDisplayHelp.getOnSelectedDevice() == null) {
					if (DeviceDisplayHelp.getOnFileFlySelectedDevice() == null) {
						Intent intent = new Intent();
						intent.setClass(context, DialogDevicesActivity.class);
						context.startActivity(intent);
						}else{
							Toast.makeText(context, "该TV不支持此功能", Toast.LENGTH_SHORT).show();
						}
				} else {
					startVacActivity();

				}

						}
		else if (nowSelView == positionOrNum) {
			// Toggles between the direction pad and the number grid and colours the label of the
			// one now shown with textColorClick. A hidden pad is shown together with ht_layout;
			// otherwise the pad is hidden, its padding zeroed and the grid shown.
			if (View.GONE == default_key_layout.getVisibility()) {
				bearing_btn.setTextColor(textColorClick);
				number_btn.setTextColor(context.getResources().getColor(
						R.color.main_key_out));
				view.findViewById(R.id.ht_layout).setVisibility(View.VISIBLE);
				default_key_layout.setVisibility(View.VISIBLE);
				number_key_layout.setVisibility(View.GONE);
					DeviceDisplayHelp.vibrate(context);
				
			} else {

				faxiang_layout.setPadding(0, 0, 0, 0);
				number_btn.setTextColor(textColorClick);
				bearing_btn.setTextColor(context.getResources().getColor(
						R.color.main_key_out));
				view.findViewById(R.id.ht_layout).setVisibility(View.GONE);
				default_key_layout.setVisibility(View.GONE);
				number_key_layout.setVisibility(View.VISIBLE);
					DeviceDisplayHelp.vibrate(context);
				
			}
		}
	
	return true;
}

	/**
	 * Channel and volume keys send once and start a repeat under codes 5 to 8; fn sends 23 once,
	 * and menu and the other keys do nothing on a long press.
	 */
	@Override 
	public void onLongPress(MotionEvent e) {
		if (nowSelView == ch_plus_btn) {
			ControlListener(4);

			handler_message = 5;
			keyLongCheckDevice(handler_message);
		} else if (nowSelView == ch_minus_btn) {
			ControlListener(5);

			handler_message = 6;
			keyLongCheckDevice(handler_message);
		} else if (nowSelView == vol_plus_btn) {
			ControlListener(6);

			handler_message = 7;
			keyLongCheckDevice(handler_message);
		} else if (nowSelView == vol_minus_btn) {
			ControlListener(7);

			handler_message = 8;
			keyLongCheckDevice(handler_message);
		}
		else if (nowSelView == menu_btn) {

		} else if (nowSelView == fn_btn) {
			ControlListener(23);
		}

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * Any scroll restores the key's pressed look, because the finger is now dragging rather than
	 * pressing.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		// Y is the total vertical travel since the touch began, positive when the finger moved up.
		// doScroll runs only when Y differs by more than 10 pixels from the last value acted on.
		// Example: toolsY 0 and the finger 25 pixels above its start gives Y 25, so isslide
		// becomes 1 and toolsY 25.
		float Y = e1.getRawY() - e2.getRawY();

		if (Math.abs(toolsY - Y) > 10) {

			toolsY = Y;
			doScroll(e1.getRawY() - e2.getRawY());
		}

		viewUPStatus(nowSelView);
		return true;
	}

	/**
	 * Zero travel counts as downward, giving -1.
	 */
	private void doScroll(float distanceY) {
		if (distanceY > 0) {
			isslide = 1;
			isScroll = true;
		} else {
			isslide = -1;
			isScroll = true;
		}
	}

	}

	/**
	 * viewDownStatus is used to change the button's Visual effect
	 * when onTouch the button change into down status
	 * when onTouch the button change into up status
	 * 
	 * @param view
	 */
	public void viewDownStatus(View view) {
		// Text keys change their text colour; the channel, volume and back keys set an inner
		// view's background to alpha 127 of 255. Ids not listed, such as toolmenu and
		// positionOrNum, are left as they are.
		switch (view.getId()) {
		case R.id.info:
			((Button) view).setTextColor(context.getResources().getColor(R.color.click_transparent));
			break;
		case R.id.text:
			((Button) view).setTextColor(context.getResources().getColor(R.color.click_transparent));
			break;
		case R.id.tvmenu:
			((Button) view).setTextColor(context.getResources().getColor(R.color.click_transparent));
			break;
		case R.id.ch_plus:
			this.view.findViewById(R.id.ch_plus_button).getBackground().setAlpha(127);
			break;
		case R.id.ch_minus:
			this.view.findViewById(R.id.ch_minus_button).getBackground().setAlpha(127);
			break;
		case R.id.back_btn2:
			this.view.findViewById(R.id.back_button).getBackground().setAlpha(127);
			break;
		case R.id.vol_plus:
			this.view.findViewById(R.id.vol_plus_button).getBackground().setAlpha(127);
			break;
		case R.id.vol_minus:
			this.view.findViewById(R.id.vol_minus_button).getBackground().setAlpha(127);
			break;
		case R.id.tool:
			((Button) view).setTextColor(context.getResources().getColor(R.color.click_transparent));
			break;
		case R.id.fn:
			((Button) view).setTextColor(context.getResources().getColor(R.color.click_transparent));
			break;
		case R.id.speech:
			((Button) view).setTextColor(context.getResources().getColor(R.color.click_transparent));
			break;
		}
	}

	/**
	 * viewUPStatus is used to change the button's Visual effect
	 * when onTouch the button change into down status
	 * when onTouch the button change into up status
	 * 
	 * @param view
	 */
	public void viewUPStatus(View view) {
		// Undoes viewDownStatus for the same set of ids: text goes back to the colour read in the
		// constructor and backgrounds to full alpha 255.
		switch (view.getId()) {
		case R.id.info:
			((Button) view).setTextColor(textColorClick);
			break;
		case R.id.text:
			((Button) view).setTextColor(textColorClick);
			break;
		case R.id.tvmenu:
			((Button) view).setTextColor(textColorClick);
			break;
		case R.id.ch_plus:
			this.view.findViewById(R.id.ch_plus_button).getBackground().setAlpha(255);
			break;
		case R.id.ch_minus:
			this.view.findViewById(R.id.ch_minus_button).getBackground().setAlpha(255);
			break;
		case R.id.back_btn2:
			this.view.findViewById(R.id.back_button).getBackground().setAlpha(255);
			break;
		case R.id.vol_plus:
			this.view.findViewById(R.id.vol_plus_button).getBackground().setAlpha(255);
			break;
		case R.id.vol_minus:
			this.view.findViewById(R.id.vol_minus_button).getBackground().setAlpha(255);
			break;
		case R.id.tool:
			((Button) view).setTextColor(textColorClick);
			break;
		case R.id.fn:
			((Button) view).setTextColor(textColorClick);
			break;
		case R.id.speech:
			((Button) view).setTextColor(textColorClick);
			break;
		}

	}

	/**
	 * INVISIBLE rather than GONE keeps their space in the layout while the toolbar is away.
	 */
	private void bottomViewGone() {
		buttomBg.setVisibility(View.INVISIBLE);
		showTag.setVisibility(View.INVISIBLE);
	}

	private void bottomViewVisible() {
		buttomBg.setVisibility(View.VISIBLE);
		showTag.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends a control command to the selected device, or over infrared
	 * when an IR emitter is available.
	 * @param controlId
	 */
	public void ControlListener(final int controlId) {
		// Vibrates on every call. The network path takes priority whenever a device is selected,
		// even with an emitter present. Each send runs on its own new thread, so two quick sends
		// are not ordered by this code.
		DeviceDisplayHelp.vibrate(context);
		if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					NewRemoteControlMainActivity.remoteControlMainActivity
							.getCommandService().whichWay(controlId);
				}
			}).start();
		}else{
			// The IR path is taken only when no network device is selected.
			if(IrModuleAvailable){
				new Thread(new Runnable() {
					@Override
					public void run() {
						mTVIRcmd.whichWay(controlId);
					}
				}).start();
			}else{
				// With neither path available, the device list opens, unless a file-fly device is
				// selected, which only gets a toast.
				if (DeviceDisplayHelp.getOnFileFlySelectedDevice() == null) {
					startDevListDialog();
				}else{
					Toast.makeText(context, "该TV不支持此功能",
							Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}

	/**
	 * Sends message 0 to the handler passed to the constructor, then starts DialogDevicesActivity
	 * from context.
	 */
	private void startDevListDialog() {
		handler.sendEmptyMessage(0);
		Intent intent = new Intent();
		intent.setClass(context, DialogDevicesActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Routes a digit the same way ControlListener routes a command. When neither path is available
	 * it always opens the device list, with no file-fly check.
	 */
	public void numberListener(final int num) {
		DeviceDisplayHelp.vibrate(context);
		if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					NewRemoteControlMainActivity.remoteControlMainActivity
							.getCommandService().numButton(num);
				}
			}).start();
		}else{
			if(IrModuleAvailable){
				new Thread(new Runnable() {
					@Override
					public void run() {
						mTVIRcmd.numButton(num);
					}
				}).start();
			}else{
				startDevListDialog();
			}
		}
	};

	// 长按手势发送
	private Handler keyLongHnadler = new Handler() {

		// Runs on the Looper of the thread that built this object, since the no-argument Handler
		// binds to it. Each message sends its command and re-posts the same what-code 200 ms
		// later: 1 to 4 send 8, 9, 11, 12 and 5 to 8 send 4, 5, 6, 7. The chain continues until a
		// touch handler removes it.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!NewRemoteControlMainActivity.isSlidingMenuShowChange) {
				switch (msg.what) {
				// 指功键
				case 1:
					ControlListener(8);

					handler_message = 1;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message,
							200);
					break;
				case 2:
					ControlListener(9);

					handler_message = 2;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message,
							200);
					break;
				case 3:
					ControlListener(11);

					handler_message = 3;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message,
							200);
					break;
				case 4:
					ControlListener(12);

					handler_message = 4;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message,
							200);
					break;
				// 工具条功能
				case 5:
					ControlListener(4);

					handler_message = 5;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message,
							200);
					break;
				case 6:
					ControlListener(5);

					handler_message = 6;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message,
							200);
					break;
				case 7:
					ControlListener(6);

					handler_message = 7;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message,
							200);
					break;
				case 8:
					ControlListener(7);

					handler_message = 8;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message,
							200);
					break;

				}
			} else {
				// When isSlidingMenuShowChange is set, nothing is re-posted, so the chain ends.
				// The pad highlight and the channel key backgrounds, which a held key may have
				// left lit or dimmed, are reset.
				control_key_status_image.setBackgroundResource(0);
				view.findViewById(R.id.ch_plus_button).getBackground()
						.setAlpha(255);
				view.findViewById(R.id.ch_minus_button).getBackground()
						.setAlpha(255);
			}

		}
	};

	/**
	 * Only clears the pad highlight; sending through it puts the clear after the event being
	 * handled, or after a delay.
	 */
	private Handler refresh_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			control_key_status_image.setBackgroundResource(0);
		}
	};

	/**
	 * Repeats start only with a network device selected: the sliding-menu flag is cleared first so
	 * the first message is not dropped, then the what-code is posted after 200 ms. Without a
	 * device handler_message returns to 0, so an IR long press sends once and does not repeat.
	 */
	private void keyLongCheckDevice(int message) {

		if (DeviceDisplayHelp.getOnSelectedDevice() != null) {

			NewRemoteControlMainActivity.isSlidingMenuShowChange = false;
			keyLongHnadler.sendEmptyMessageDelayed(message, 200);

		} else {

			handler_message = 0;
		}
	}

	// 返回按钮控制
	private View.OnTouchListener buttonClickDownStatus = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so each button's own click and long-click handling still run, which
			// tv_ju relies on. Back posts 516 to the constructor's handler and home sends 51. Off
			// asks for confirmation only with a network device; otherwise it opens the device list
			// unless a file-fly device is selected.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.getBackground().setAlpha(127);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getBackground().setAlpha(255);
				if (v == back_btn) {
					DeviceDisplayHelp.vibrate(context);
					handler.sendEmptyMessage(516);
				} else if (v == off_btn) {
					DeviceDisplayHelp.vibrate(context);
					if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
						showAlertDialog();
					}else{
						if (DeviceDisplayHelp.getOnFileFlySelectedDevice() == null) {
							startDevListDialog();
						}
					}
				} else if (v == tvju_btn) {
				} else if (v == home_btn) {
					ControlListener(51);
				}
			}
			return false;
		}

	};

	/**
	 * Returns true, so the layout keeps the whole touch; it dims back_btn rather than itself and
	 * on release posts 516 just as back_btn does.
	 */
	private View.OnTouchListener backButtonBgClickDownStatus = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				back_btn.getBackground().setAlpha(127);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				back_btn.getBackground().setAlpha(255);
				DeviceDisplayHelp.vibrate(context);
				handler.sendEmptyMessage(516);
			}

			return true;
		}

	};

	// 关机控制
	private View.OnTouchListener offButtonBgClickDownStatus = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// This background area shows the confirm dialog on release without the selected-device
			// check that off_btn's own handler makes.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				off_btn.getBackground().setAlpha(127);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				off_btn.getBackground().setAlpha(255);
				DeviceDisplayHelp.vibrate(context);
				showAlertDialog();
			}
			return true;
		}

	};

	// 电视剧/主页按钮背景控制
	private View.OnTouchListener buttonBgClickDownStatus = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v == tvju_btn_bg) {
					tvju_btn.getBackground().setAlpha(127);
				} else {
					home_btn.getBackground().setAlpha(127);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v == tvju_btn_bg) {
					tvju_btn.getBackground().setAlpha(255);
				} else {
					home_btn.getBackground().setAlpha(255);
					ControlListener(51);
				}
			}
			// false for the tv_ju background so its click and long-click listeners still fire; the
			// home background returns true and sends 51 itself on release.
			return v != tvju_btn_bg;
		}

	};

	/**
	 * A dialog from an earlier call is dismissed before the new one is built, so repeated presses
	 * leave one dialog open. Only the positive button sends command 0; the negative one just
	 * closes.
	 */
	private void showAlertDialog() {
		if (adb != null) {
			dialog.dismiss();
			adb = null;
		}
		adb = new AlertDialog.Builder(context);
		adb.setTitle(R.string.on_off_text_title);
		adb.setMessage(R.string.on_off_text_message);
		adb.setPositiveButton(R.string.on_off_text_yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ControlListener(0);
					}
				});
		adb.setNegativeButton(R.string.on_off_text_no, null);

		dialog = adb.show();
	}

	/**
	 * Read once in the constructor; it is the normal text colour restored by viewUPStatus and the
	 * colour the pad/grid toggle gives the selected label.
	 */
	private int getTextColor() {
		return context.getResources().getColor(R.color.f0f0f0);
	}

	/**
	 * Called only after getOnSelectedDevice was seen as non-null; the calls below run while
	 * holding DeviceDisplayHelp.syncObject. It stores the device type's display string as the TV
	 * service and passes the IP under Device_choice_ip. RemoteYunActivity opens when the model
	 * number contains 628, otherwise RemoteVAFActivity.
	 */
	private void startVacActivity() {
		synchronized (DeviceDisplayHelp.syncObject) {
			Bundle deviceDisplayBundle = new Bundle();
			DeviceDisplayHelp.getOnSelectedDevice().setTvService(
					DeviceDisplayHelp.getOnSelectedDevice().getDevice()
							.getType().getDisplayString());
			deviceDisplayBundle.putString("Device_choice_ip",
					DeviceDisplayHelp.getOnSelectedDevice().getIp());

			Intent intent = new Intent();

			if (DeviceDisplayHelp.getOnSelectedDevice().getModeNumber()
					.contains("628")) {
				intent.setClass(context, RemoteYunActivity.class);
			} else {
				intent.setClass(context, RemoteVAFActivity.class);
			}
			intent.putExtras(deviceDisplayBundle);

			context.startActivity(intent);
		}
	}
}
