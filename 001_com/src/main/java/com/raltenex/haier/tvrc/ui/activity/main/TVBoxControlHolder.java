/*
 * Turns touches on an on-screen TV-box remote into infrared key sends. The direction pad and OK
 * key feed one GestureDetector, which picks a direction from where the finger is. The channel,
 * volume, back and layout-toggle keys and the tool drawer feed a second detector. Both end in
 * ControlListener or numberListener, which vibrate, check for an emitter and the bound flag, then
 * send the code on a new thread through TVBoxIRCommandManager. Long presses repeat a key every 200
 * ms through keyLongHnadler until release removes the pending message. onCreate reads the main
 * activity's static instance, so that activity must exist before this fragment is created.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.ConsumerIrManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltenex.haier.speech.ui.activity.RemoteVAFActivity;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.bind.TvNewBind;
import com.raltenex.utils.LogUtil;

@SuppressLint("ValidFragment")
public class TVBoxControlHolder extends Fragment {


   /**
    * Boolean in the "TVBOX" preferences that both send paths check before sending; a missing value
    * reads as false, so presses show the bind dialog.
    */
   public static final String PREFERENCES_KEY_BINDED = "TVBOX_BINDED";
   public static final String PREFERENCES_BIND_CITY = "TVBOX_CITY";

   public static final String PREFERENCES_TVBOX = "TVBOX";

	/**
	 * Widget references are static and are reassigned by findView, so they point at the views of
	 * the most recently created instance.
	 */
	public static LinearLayout content;
	public static Button ok_btn;
	public static TextView bearing_btn, number_btn;
	public static LinearLayout back_btn_bg, off_btn_bg;
	public static RelativeLayout back_btn2;
	public static Button back_btn;
	public static Button off_btn;
	public static Button tv_ju;
	public static RelativeLayout ch_plus_btn, ch_minus_btn, vol_plus_btn, vol_minus_btn;
	public static GridView number_key;
	public static ImageView left_line, right_line, mid_line;
	/**
	 * Passed to updateControler in findView, which only prints it.
	 */
	public static String controlerVersion = "A06";
	/**
	 * Created only when an IR emitter was found; every use sits behind the IrModuleAvailable
	 * check.
	 */
	private TVBoxIRCommandManager mBoxIRcmd;
    /**
     * The main activity's handler; releasing the back button posts 516 to it.
     */
    private Handler handler;
	public View view;
	View myv;
	RelativeLayout positionOrNum;
	private RelativeLayout default_key_layout;
	private RelativeLayout toolmenu;
	private RelativeLayout number_key_layout;
	private RelativeLayout faxiang_layout;
	private Button lots;
	private int textColorClick;
	/**
	 * The main activity itself, read from its static field in onCreate and used as this fragment's
	 * context.
	 */
	private NewRemoteControlMainActivity context;
	/**
	 * Direction picked by the pad's scroll handling (1 up, 2 down, 3 left, 4 right), or 5 after a
	 * tap; onTouch sends the matching key on release, and onDown resets it to 0.
	 */
	private int result_Type = 0;
	/**
	 * Labels for the 3x4 number grid; positions 9 and 11 are blank and position 10 is the digit 0,
	 * which onItemClick relies on.
	 */
	private String[] number = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "" };
	private GestureDetector mGestureDetector;
	private GestureDetector mGestureDetectorTool;
	private boolean isScroll = false;
	/**
	 * Pad region found in onDown: 1 up, 2 down, 3 left, 4 right, 5 OK, 0 none; read by onLongPress
	 * and onSingleTapUp.
	 */
	private int downType = 0;
	private SharedPreferences sp;
	/**
	 * The "what" of the repeat message pending in keyLongHnadler, or 0 when none, so release
	 * handlers know which message to remove.
	 */
	private int handler_message = 0;
    /**
     * True only on API 19 or later with an emitter present; otherwise every key press shows
     * irNotSupportDialog.
     */
    private boolean IrModuleAvailable = false;
    public ImageView control_key_status_image;
	/**
	 * Halves the background alpha (127 of 255) while pressed and restores it on release, then acts
	 * on release; returning false lets the button's own handling continue.
	 */
	private OnTouchListener buttonClickDownStatus = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.getBackground().setAlpha(127);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.getBackground().setAlpha(255);
				// Back does not send an IR code: it vibrates and hands the press to the activity's
				// handler as message 516.
				if (v == back_btn) {
					DeviceDisplayHelp.vibrate(context);
					handler.sendEmptyMessage(516);
				}
				if (v == off_btn) {
					ControlListener(0);
				}
				if (v == tv_ju) {
					ControlListener(25);
				}
			}
			return false;
		}
	};

	/**
	 * Sends code 249 on click; the long-click listener below sends 21 and returns true, so no
	 * click follows the long press.
	 */
	private OnClickListener memnuOnclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ControlListener(249);
		}
	};

	private OnLongClickListener menuOnLongClick = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			ControlListener(21);
			return true;
		}
	};

	/**
	 * Consumes only action 2 (ACTION_MOVE) on the number grid, so down and up still reach the grid
	 * and item clicks fire.
	 */
	private OnTouchListener touch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return 2 == event.getAction();
		}
	};

	/**
	 * Shared by the OK button and the pad. On release it first sends any scroll-chosen direction,
	 * cancels a running repeat and clears the highlight, then passes the event to the detector,
	 * whose onSingleTapUp can send a tap and show a new highlight.
	 */
	private OnTouchListener onTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Must be set before the detector runs, because the gesture callbacks measure and
			// compare against nowSelView.
			nowSelView = v;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (result_Type) {
				case 1:
					ControlListener(8);
					break;
				case 2:
					ControlListener(9);
					break;
				case 3:
					ControlListener(11);
					break;
				case 4:
					ControlListener(12);
					break;
				}
				if (nowSelView == ok_btn) {
					ok_btn.setBackgroundResource(R.drawable.tvapp_capcentre);
				}
				if (handler_message != 0) {
					keyLongHnadler.removeMessages(handler_message);
					handler_message = 0;
				}
				refresh_handler.sendEmptyMessage(0);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL && handler_message != 0) {
				keyLongHnadler.removeMessages(handler_message);
				handler_message = 0;
			}
			return mGestureDetector.onTouchEvent(event);
		}
	};
	/**
	 * Raw Y at touch-down on a tool key; it is only logged.
	 */
	float startY = 0;
	/**
	 * Used by the channel, volume, back and layout-toggle keys and the drawer. Down dims the key.
	 * Up or cancel restores it and stops the repeat. If the gesture scrolled, an OpenOrClose step
	 * of -10 or +10 is chosen from the drag direction and the drawer's bottom margin.
	 */
	private OnTouchListener onTouchTool = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			nowSelView = v;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				viewDownStatus(nowSelView);
				startY = event.getRawY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				viewUPStatus(v);
				if (handler_message != 0) {
					keyLongHnadler.removeMessages(handler_message);
				}
				if (isScroll) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolmenu.getLayoutParams();
					int scroll = context.getResources().getDimensionPixelOffset(R.dimen.toolmenu_bottom);
					LogUtil.e("zhao", startY + "**" + event.getY() + " bottomMargin:" + params.bottomMargin);
					// mScrollY below 0 means the finger moved down. With a 100 px dimension, a
					// downward drag gives -10 once bottomMargin is at least 30, and an upward drag
					// does so only from 80.
					if (mScrollY < 0) {
						if (params.bottomMargin >= (scroll * 0.3)) {
							LogUtil.e("zhao", "1close");
							new OpenOrClose().execute(-10);
						} else {
							LogUtil.e("zhao", "2open");
							new OpenOrClose().execute(10);
						}
					} else if (mScrollY > 0) {
						if (params.bottomMargin >= (scroll * 0.8)) {
							LogUtil.e("zhao", "3close");
							new OpenOrClose().execute(-10);
						} else {
							LogUtil.e("zhao", "4open");
							new OpenOrClose().execute(10);
						}
					}
				}
				break;
			default:
				break;
			}

			// ToolMenuListener.onDown returns true, so the view keeps receiving the rest of the
			// gesture.
			return mGestureDetectorTool.onTouchEvent(event);
		}
	};

	private OnItemClickListener onItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int posstion, long arg3) {
			// Position 0 gives 1 and position 8 gives 9; position 10 gives 11, which sends digit
			// 0, and 10 and 12 send nothing.
			int message = posstion + 1;
			// cells 10 and 12 are blank, cell 11 is the digit 0
			if (message != 10 && message != 12) {
				if (message == 11) {
					numberListener(0);
				} else {
					numberListener(message);
				}
			}
		}
	};
	/**
	 * Bound to the thread that constructs the fragment; the send thread in ControlListener posts 0
	 * here so the not-supported dialog is shown off that worker thread.
	 */
	Handler messageHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                keyNotSupportDialog();
                break;
            default:
                break;
            }
        };
    };

	private float toolsY;
	/**
	 * Vertical drag of the current tool gesture: start raw Y minus current raw Y, so positive
	 * means the finger moved up; reset in ToolMenuListener.onDown.
	 */
	private float mScrollY;
	/**
	 * The toolmenu_bottom dimension in pixels; the bound for OpenOrClose's positive steps and the
	 * cap on topMargin for its negative ones.
	 */
	private int marginBottom;
	private View nowSelView;
	/**
	 * Repeat loop for held keys: each message sends its key and reposts the same what after 200 ms
	 * until a release removes it. Values 1 to 4 send 8, 9, 11 and 12; values 5 to 8 send 4, 5, 6
	 * and 7.
	 */
	private Handler keyLongHnadler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// When the activity has set isSlidingMenuShowChange, the repeat is not reposted; the
			// highlight is cleared after 200 ms and both channel buttons are restored to full
			// alpha.
			if (!NewRemoteControlMainActivity.isSlidingMenuShowChange) {
				switch (msg.what) {
				case 1:
					ControlListener(8);
					handler_message = 1;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
					break;
				case 2:
					ControlListener(9);
					handler_message = 2;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
					break;
				case 3:
					ControlListener(11);
					handler_message = 3;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
					break;
				case 4:
					ControlListener(12);
					handler_message = 4;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
					break;
				case 5:
					ControlListener(4);
					handler_message = 5;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
					break;
				case 6:
					ControlListener(5);
					handler_message = 6;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
					break;
				case 7:
					ControlListener(6);
					handler_message = 7;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
					break;
				case 8:
					ControlListener(7);
					handler_message = 8;
					keyLongHnadler.sendEmptyMessageDelayed(handler_message, 200);
					break;
				}
			} else {
				refresh_handler.sendEmptyMessageDelayed(0, 200);
				view.findViewById(R.id.BOXch_plus_button).getBackground().setAlpha(255);
				view.findViewById(R.id.BOXch_minus_button).getBackground().setAlpha(255);
			}
		};
	};
	/**
	 * Clears the pad highlight; the delayed posts let a tap's highlight stay visible for 200 ms.
	 */
	private Handler refresh_handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			control_key_status_image.setBackgroundResource(0);
		}
	};
	SharedPreferences.OnSharedPreferenceChangeListener spChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (key == PREFERENCES_KEY_BINDED) {
				sharedPreferences.getBoolean(PREFERENCES_KEY_BINDED, false);
			}
		};
	};

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	@SuppressLint("NewApi")
	public TVBoxControlHolder() {
	};

	@Override
    @SuppressLint({ "NewApi", "ValidFragment", "InlinedApi" })
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = NewRemoteControlMainActivity.remoteControlMainActivity.handler;
        context = NewRemoteControlMainActivity.remoteControlMainActivity;
        view = LayoutInflater.from(context).inflate(R.layout.tvboxcontrol_layout, null);
        textColorClick = getTextColor();
        sp = context.getSharedPreferences(PREFERENCES_TVBOX, Context.MODE_PRIVATE);
        sp.registerOnSharedPreferenceChangeListener(spChangeListener);
        if (Build.VERSION.SDK_INT >= 19) {
            ConsumerIrManager mCIR = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
            IrModuleAvailable = mCIR.hasIrEmitter();
        }
        if (IrModuleAvailable) {
            mBoxIRcmd = new TVBoxIRCommandManager(context);
        }
        findView(view);
        setListener();
    }

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return view;
	}

	/**
	 * Binds every widget from the layout, attaches the number grid adapter and reads the drawer's
	 * bottom bound; setListener depends on these being set.
	 */
	private void findView(View view) {
		default_key_layout = (RelativeLayout) view.findViewById(R.id.BOXdefault_key_layout);
		toolmenu = (RelativeLayout) view.findViewById(R.id.BOXtoolmenu);
		number_key_layout = (RelativeLayout) view.findViewById(R.id.BOXnumber_key_layout);
		faxiang_layout = (RelativeLayout) view.findViewById(R.id.BOXfangxiang_layout);
		ok_btn = (Button) view.findViewById(R.id.BOXok);
		bearing_btn = (TextView) view.findViewById(R.id.BOXdefault_key_btn);
		number_btn = (TextView) view.findViewById(R.id.BOXnumber_key_btn);
		back_btn2 = (RelativeLayout) view.findViewById(R.id.BOXback_btn2);
		back_btn = (Button) view.findViewById(R.id.BOXback_btn);
		off_btn = (Button) view.findViewById(R.id.BOXoff_tv);
		tv_ju = (Button) view.findViewById(R.id.BOXtv_ju);
		ch_plus_btn = (RelativeLayout) view.findViewById(R.id.BOXch_plus);
		ch_minus_btn = (RelativeLayout) view.findViewById(R.id.BOXch_minus);
		vol_plus_btn = (RelativeLayout) view.findViewById(R.id.BOXvol_plus);
		vol_minus_btn = (RelativeLayout) view.findViewById(R.id.BOXvol_minus);
		number_key = (GridView) view.findViewById(R.id.BOXnumber_key);
		left_line = (ImageView) view.findViewById(R.id.BOXleft_line);
		right_line = (ImageView) view.findViewById(R.id.BOXright_line);
		mid_line = (ImageView) view.findViewById(R.id.BOXmid_line);
		positionOrNum = (RelativeLayout) view.findViewById(R.id.BOXpositionOrNum);
		control_key_status_image = (ImageView) view.findViewById(R.id.BOXcontrol_key_status_image);
		number_key.setAdapter(new MyAdapter(context, R.layout.number_key_item, R.id.text, number));
		marginBottom = context.getResources().getDimensionPixelOffset(R.dimen.toolmenu_bottom);
		updateControler(TVBoxControlHolder.controlerVersion);
	}

	void updateControler(String version) {
		System.out.println("--smq-----version----" + version);
	}

	/**
	 * The pad and OK key share onTouch and mGestureDetector; the tool keys and drawer share
	 * onTouchTool and mGestureDetectorTool; the number grid uses item clicks.
	 */
	void setListener() {
		number_key.setOnItemClickListener(onItemClick);
		ok_btn.setOnTouchListener(onTouch);
		default_key_layout.setOnTouchListener(onTouch);
		positionOrNum.setOnTouchListener(onTouchTool);
		back_btn2.setOnTouchListener(onTouchTool);
		back_btn.setOnTouchListener(buttonClickDownStatus);
		off_btn.setOnTouchListener(buttonClickDownStatus);
		tv_ju.setOnTouchListener(buttonClickDownStatus);
		ch_plus_btn.setOnTouchListener(onTouchTool);
		ch_minus_btn.setOnTouchListener(onTouchTool);
		vol_plus_btn.setOnTouchListener(onTouchTool);
		vol_minus_btn.setOnTouchListener(onTouchTool);
		toolmenu.setOnTouchListener(onTouchTool);
		number_key.setOnTouchListener(touch);
		mGestureDetector = new GestureDetector(new OnGestureListener());
		mGestureDetectorTool = new GestureDetector(new ToolMenuListener());
	}

	// 判断坐标是否在一个圆内
	public boolean checkIsOnCirle(double x, double y, double r) {
		double total = x * x + y * y;
		if (total <= r * r)
			return true;
		return false;
	}

	// 触屏检测
	class OnGestureListener implements GestureDetector.OnGestureListener {

		boolean isScroll = false;

		@Override
		public boolean onDown(MotionEvent event) {
			result_Type = 0;
			downType = 0;
			if (nowSelView != ok_btn) {
				double vWidth = nowSelView.getWidth();
				double vHeight = nowSelView.getHeight();
				double touchX = event.getX();
				double touchY = event.getY();
				// 按钮半径
				double r = vWidth / 2;
				// 按钮中心点
				double x0 = vWidth / 2;
				double y0 = vHeight / 2;
				// x轴按下点
				double x = Math.abs(x0 - touchX);
				double y = Math.abs(y0 - touchY);
				// 侧面斜边
				double xx = r * (Math.sqrt(2) / 2);
				if (checkIsOnCirle(x, y, r)) {
					if (-xx < x && x < xx && y > x) {
						if (touchY < y0) {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_up);
							downType = 1;
						} else {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_down);
							downType = 2;
						}
					}
					if (-xx < y && y < xx && y < x) {
						if (touchX < x0) {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_left);
							downType = 3;
						} else {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_right);
							downType = 4;
						}
					}
				}
			} else {
				if (nowSelView == ok_btn) {
					ok_btn.setBackgroundResource(R.drawable.tvapp_capcentre_light);
					downType = 5;
				}
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}

		@Override
		public void onLongPress(MotionEvent event) {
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
			default:
				break;
			}

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent event, float distanceX, float distanceY) {
			if (!(e1.getRawX() < 30)) {
				if (nowSelView == ok_btn) {
					ok_btn.setBackgroundResource(R.drawable.tvapp_capcentre);
				}
				// chose is fixed at 2, so the position-based branch is the one taken.
				int chose = 2;
				switch (chose) {
				case 1:
					int result_x = (int) Math.abs(distanceX);
					int result_y = (int) Math.abs(distanceY);
					double vX = nowSelView.getWidth() / 18.0;
					double vY = nowSelView.getHeight() / 18.0;
					if (result_x > result_y) {
						if (distanceX > vX) {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_left);
							result_Type = 1;
						} else if (distanceX < -vX) {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_right);
							result_Type = 2;
						}
					} else {
						if (distanceY > vY) {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_up);
							result_Type = 3;
						} else if (distanceY < -vY) {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_down);
							result_Type = 4;
						}
					}
					break;
				// Same quarter test as onDown, applied to the current finger position and without
				// the circle check; the result waits in result_Type until onTouch sends it on
				// release.
				case 2:
					double vWidth = nowSelView.getWidth();
					double vHeight = nowSelView.getHeight();
					double touchX = event.getX();
					double touchY = event.getY();
					// 按钮半径
					double r = vWidth / 2;
					// 按钮中心点
					double x0 = vWidth / 2;
					double y0 = vHeight / 2;
					// x轴按下点
					double x = Math.abs(x0 - touchX);
					double y = Math.abs(y0 - touchY);
					// 侧面斜边
					double xx = r * (Math.sqrt(2) / 2);
					if (-xx < x && x < xx && y > x) {
						if (touchY < y0) {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_up);
							result_Type = 1;
						} else {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_down);
							result_Type = 2;
						}
					}
					if (-xx < y && y < xx && y < x) {
						if (touchX < x0) {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_left);
							result_Type = 3;
						} else {
							control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_right);
							result_Type = 4;
						}
					}
					break;
				}

			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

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
					control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_up);
					break;
				case 2:
					ControlListener(9);
					control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_down);
					break;
				case 3:
					ControlListener(11);
					control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_left);
					break;
				case 4:
					ControlListener(12);
					control_key_status_image.setBackgroundResource(R.drawable.tvapp_caplight_right);
					break;
				}
				refresh_handler.sendEmptyMessageDelayed(0, 200);
			}
			return true;
		}
	}

	/**
	 * Shown when the bound flag is false. OK opens TvNewBind with FLAG_ACTIVITY_SINGLE_TOP. The
	 * buttons are looked up in the content set after show(), so the lookups depend on this order.
	 */
	private void notBindDialog() {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(R.layout.alert_binddialog);
		Button okButton = (Button) dialog.findViewById(R.id.ok_bind);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, TvNewBind.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		Button cancleButton = (Button) dialog.findViewById(R.id.cancle_bind);
		cancleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Shown on every key press when no IR emitter was found.
	 */
	private void irNotSupportDialog() {
	    AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.alert_reddialog);
        Button redButton = (Button) dialog.findViewById(R.id.ok_red);
        redButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
	}

    /**
     * Shown on the UI thread through messageHandler when the command manager reports a key as
     * unsupported.
     */
    private void keyNotSupportDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.alert_buttondialog);
        Button okButton = (Button) dialog.findViewById(R.id.ok_but);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    
	/**
	 * Vibrates first, so a press gives feedback even when nothing is sent. It then needs both an
	 * emitter and the bound flag, and sends on a new thread per call, which means a held key
	 * starts a thread every 200 ms.
	 */
	public void ControlListener(final int controlId) {
	    // 震动
		DeviceDisplayHelp.vibrate(context);
        if (IrModuleAvailable) {
            if (sp.getBoolean(PREFERENCES_KEY_BINDED, false)) {
                new Thread(new Runnable() {
                    public void run() {
                        // 0 means the key is not supported
                        if (mBoxIRcmd.whichWay(controlId) == 0) {
                            messageHandler.sendEmptyMessage(0);
                        }
                    }
                }).start();
            } else {
                notBindDialog();
            }
        } else {
            irNotSupportDialog();
        }
	}

	/**
	 * Same checks as ControlListener, but the digit result is not checked, so no not-supported
	 * dialog appears for numbers.
	 */
	public void numberListener(final int num) {
		DeviceDisplayHelp.vibrate(context);
        if (IrModuleAvailable) {
            if (sp.getBoolean(PREFERENCES_KEY_BINDED, false)) {
                new Thread(new Runnable() {
                    public void run() {
                        mBoxIRcmd.numButton(num);
                    }
                }).start();
            } else {
                notBindDialog();
            }
        } else {
            irNotSupportDialog();
        }
	}

	/**
	 * Starts the repeat only when a device is selected; otherwise it zeroes handler_message so
	 * release has nothing to remove. Clearing isSlidingMenuShowChange keeps the first repeat from
	 * being dropped.
	 */
	private void keyLongCheckDevice(int message) {
		if ((DeviceDisplayHelp.getOnSelectedDevice() != null)) {
			NewRemoteControlMainActivity.isSlidingMenuShowChange = false;
			keyLongHnadler.sendEmptyMessageDelayed(message, 200);
		} else {
			handler_message = 0;
		}
	}

	// 获取字体颜色
	private int getTextColor() {
		return context.getResources().getColor(R.color.f0f0f0);
	}

	/**
	 * Holds DeviceDisplayHelp.syncObject while reading the selected device, which must be
	 * non-null. It stores the device type's display string as its TV service and passes its IP as
	 * "Device_choice_ip" to RemoteVAFActivity.
	 */
	private void startVacActivity() {
		synchronized (DeviceDisplayHelp.syncObject) {
			Bundle deviceDisplayBundle = new Bundle();
			DeviceDisplayHelp.getOnSelectedDevice().setTvService(
					DeviceDisplayHelp.getOnSelectedDevice().getDevice().getType().getDisplayString());
			deviceDisplayBundle.putString("Device_choice_ip", DeviceDisplayHelp.getOnSelectedDevice().getIp());
			Intent intent = new Intent();
			intent.setClass(context, RemoteVAFActivity.class);
			intent.putExtras(deviceDisplayBundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Detector for the tool keys and drawer; it records per gesture whether a scroll happened, and
	 * onTouchTool reads that on release to move the drawer.
	 */
	class ToolMenuListener implements GestureDetector.OnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			isScroll = false;
			mScrollY = 0;
			LogUtil.e("gesture", "onDown");
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			LogUtil.e("gesture", "onFling");
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			LogUtil.e("gesture", "onLongPress");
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
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			LogUtil.e("gesture", "onScroll");
			float Y = e1.getRawY() - e2.getRawY();
			if (Math.abs(toolsY - Y) > 10) {
				toolsY = Y;
			}
			isScroll = true;
			mScrollY = Y;
			viewUPStatus(nowSelView);
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (nowSelView == back_btn2) {
				ControlListener(14);
			} else if (nowSelView == ch_plus_btn) {
				ControlListener(4);
			} else if (nowSelView == ch_minus_btn) {
				ControlListener(5);
			} else if (nowSelView == vol_plus_btn) {
				ControlListener(6);
			} else if (nowSelView == vol_minus_btn) {
				ControlListener(7);
			} else if (nowSelView == positionOrNum) {
				if (View.GONE == default_key_layout.getVisibility()) {
					bearing_btn.setTextColor(textColorClick);
					number_btn.setTextColor(context.getResources().getColor(R.color.main_key_out));
					view.findViewById(R.id.BOXht_layout).setVisibility(View.VISIBLE);
					default_key_layout.setVisibility(View.VISIBLE);
					number_key_layout.setVisibility(View.GONE);
					DeviceDisplayHelp.vibrate(context);
				} else {
					faxiang_layout.setPadding(0, 0, 0, 0);
					number_btn.setTextColor(textColorClick);
					bearing_btn.setTextColor(context.getResources().getColor(R.color.main_key_out));
					view.findViewById(R.id.BOXht_layout).setVisibility(View.GONE);
					default_key_layout.setVisibility(View.GONE);
					number_key_layout.setVisibility(View.VISIBLE);
					DeviceDisplayHelp.vibrate(context);
				}
			}
			return true;
		}

	}

	/**
	 * The touched view is a container, so its id is mapped to the inner button whose background is
	 * dimmed; other ids are ignored.
	 */
	public void viewDownStatus(View v) {
		switch (v.getId()) {
		case R.id.BOXch_plus:
			view.findViewById(R.id.BOXch_plus_button).getBackground().setAlpha(127);
			break;
		case R.id.BOXch_minus:
			view.findViewById(R.id.BOXch_minus_button).getBackground().setAlpha(127);
			break;
		case R.id.BOXback_btn2:
			view.findViewById(R.id.BOXback_button).getBackground().setAlpha(127);
			break;
		case R.id.BOXvol_plus:
			view.findViewById(R.id.BOXvol_plus_button).getBackground().setAlpha(127);
			break;
		case R.id.BOXvol_minus:
			view.findViewById(R.id.BOXvol_minus_button).getBackground().setAlpha(127);
			break;
		}
	}

	/**
	 * Mirror of viewDownStatus, restoring full alpha.
	 */
	public void viewUPStatus(View v) {
		switch (v.getId()) {
		case R.id.BOXch_plus:
			view.findViewById(R.id.BOXch_plus_button).getBackground().setAlpha(255);
			break;
		case R.id.BOXch_minus:
			view.findViewById(R.id.BOXch_minus_button).getBackground().setAlpha(255);
			break;
		case R.id.BOXback_btn2:
			view.findViewById(R.id.BOXback_button).getBackground().setAlpha(255);
			break;
		case R.id.BOXvol_plus:
			view.findViewById(R.id.BOXvol_plus_button).getBackground().setAlpha(255);
			break;
		case R.id.BOXvol_minus:
			view.findViewById(R.id.BOXvol_minus_button).getBackground().setAlpha(255);
			break;
		}
	}

	/**
	 * Builds each cell from the fragment's number array by position, without reusing convertView.
	 * The row 1, 2, 3 gets its own background. Each cell is a quarter of the grid's height, so the
	 * four rows fill it.
	 */
	public class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.number_key_item, null);
			TextView tt = (TextView) view.findViewById(R.id.text);
			tt.setText(number[position]);
			if (tt.getText().equals("1") || tt.getText().equals("2") || tt.getText().equals("3")) {
				tt.setBackgroundResource(R.drawable.numgridbackground_2);
			} else {
				tt.setBackgroundResource(R.drawable.numgridbackground);
			}
			// 为TextView设置字体格式：
			Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
			tt.setTypeface(tf); 
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					number_key.getHeight() / 4);
			view.setLayoutParams(param);
			return view;
		}
	}

	/**
	 * Moves the drawer 10 px per step: the background loop publishes a step every 5 ms, and
	 * onProgressUpdate changes the margins on the UI thread.
	 */
	class OpenOrClose extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... value) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolmenu.getLayoutParams();
			int bottomMargin = lp.bottomMargin;
			// Negative steps run while bottomMargin is below 0; positive steps run while it is
			// above marginBottom.
			while (bottomMargin < 0 && value[0] < 0) {
				LogUtil.e("log", "while==lp.bottomMargin<=0:" + bottomMargin);
				lp = (RelativeLayout.LayoutParams) toolmenu.getLayoutParams();
				bottomMargin = lp.bottomMargin;
				publishProgress(value[0]);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			while (value[0] > 0 && bottomMargin > marginBottom) {
				lp = (RelativeLayout.LayoutParams) toolmenu.getLayoutParams();
				bottomMargin = lp.bottomMargin;
				publishProgress(value[0]);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 如果要边更新，边操作，需要在这个方法进行逻辑处理
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) toolmenu.getLayoutParams();

			// +10 lowers bottomMargin by 10, not below marginBottom, and raises topMargin, not
			// below 0; -10 raises bottomMargin toward 0, so -35 goes to -25, -15, -5, then 0 by
			// the cap, while topMargin drops by 10 and never goes above marginBottom.
			if (values[0] > 0) {
				lp.bottomMargin = Math.max(marginBottom, lp.bottomMargin - values[0]);// 下面条与父容器底部距离
				lp.topMargin = Math.max(0, lp.topMargin + values[0]);// 距离顶部控件距离
				toolmenu.setLayoutParams(lp);
			} else if (values[0] < 0) {
				lp.bottomMargin = Math.min(0, lp.bottomMargin - values[0]);
				lp.topMargin = Math.min(marginBottom + 0, lp.topMargin + values[0]);
				toolmenu.setLayoutParams(lp);
			}
		}
	}

}
