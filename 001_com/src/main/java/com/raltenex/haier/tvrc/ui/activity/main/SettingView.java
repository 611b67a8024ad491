/*
 * Builds the settings page as a Fragment whose view is inflated once in onCreate from the main
 * activity's static instance and then returned by onCreateView. It wires a help/about list, two
 * slide switches whose states persist in SharedPreferences, a bind row, and back buttons that post
 * a message to the main activity's handler. setbind shows IR and binding status, and isNew hides a
 * badge once the bind row has been tapped.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.haier.constants.Define;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.bind.TvNewBind;
import com.raltenex.haier.tvrc.ui.activity.setting.SettingAboutActivity;
import com.raltenex.haier.tvrc.ui.activity.setting.SettingHelpActivity;
import com.raltenex.haier.tvrc.ui.activity.view.MySlipSwitch;

@SuppressLint("ValidFragment")
public class SettingView extends Fragment {
	private ListView settingList;
	/**
	 * The order matters: setting_OnItemClick opens the help screen for position 0 and the about
	 * screen for position 1.
	 */
	private String[] DATA = {"帮助","关于"};
	private SharedPreferences sp;
	public TextView isbindtext;
	/**
	 * Static so that splitTouch can reach it; each run of initSettingUI replaces it.
	 */
	public static MySlipSwitch backGroundRunBtn;
	private Button back;
	private LinearLayout back2, backRunLay, isbind, splitswitch,vribaleBtnLay;
	private ImageView mImageNew;
	private MySlipSwitch vribaleBut;
	/**
	 * Taken from NewRemoteControlMainActivity's static field in onCreate, so that activity must
	 * exist before this fragment is created.
	 */
	private NewRemoteControlMainActivity context;
	private boolean IrModuleAvailable = false;
	private Handler resultHandler;
	private boolean isNew = true;
	public static boolean isLoad= false;
	/**
	 * Key for the path-mode flag in the isVariableSp file; the switch listeners write the same key
	 * by its literal value.
	 */
	public static final String SP_KEY_VRIABLE = "isVariable";
	/***变化路径模式*/
	private static final String SP_NAME_VRIABLE = "isVariableSp";

	SharedPreferences preference;
	SharedPreferences.Editor editor;
	public View view;

	@SuppressLint("ValidFragment")
	public SettingView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = NewRemoteControlMainActivity.remoteControlMainActivity;
		resultHandler = NewRemoteControlMainActivity.remoteControlMainActivity.handler;
		// Assigned before initSettingUI and setbind are called, because setbind reads this field
		// rather than a parameter.
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_setting_new, null);
		initSettingUI(view);
		setbind();
		// setbind has already filled in the status text, but it is hidden here, so it starts out
		// invisible.
		isbindtext.setVisibility(View.INVISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return view;
	}

	private void initSettingUI(View view) {
		ArrayAdapter<String> list = new ArrayAdapter<String>(context,
				R.layout.mylistview, R.id.mytext, DATA);
		settingList = (ListView) view.findViewById(R.id.settingList);
		back = (Button) view.findViewById(R.id.setting_back);
		back2 = (LinearLayout) view.findViewById(R.id.setting_back_1);
		isbind = (LinearLayout) view.findViewById(R.id.redBox);
		mImageNew = (ImageView) view.findViewById(R.id.image_new);
		// isNew runs before any tap on the bind row is possible, and that row's listener uses the
		// editor isNew sets.
		initBackGroundRunBtn(view);
		initVriableCheckBtn(view);
		settingList.setAdapter(list);
		back.setOnTouchListener(onButtonStatusTouch);
		back2.setOnTouchListener(onButtonStatusTouch);
		settingList.setOnItemClickListener(setting_OnItemClick);
		setbind();
		isNew();
	}

	private void isNew() {
		// Reads isNew from the crazyit file, defaulting to true, so the badge stays visible until
		// the bind row's click writes false.
		preference = context.getSharedPreferences("crazyit",
				Context.MODE_WORLD_READABLE);
		editor = preference.edit();
		isNew = preference.getBoolean("isNew", true);
		if (!isNew)
			mImageNew.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("NewApi")
	private void setbind() {
		sp = context.getSharedPreferences("TVBOX", 0);
		// The SDK check short-circuits, so ConsumerIrManager, added in KitKat, is only requested
		// on KitKat or later; older devices count as having no IR.
		IrModuleAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& ((ConsumerIrManager) context
						.getSystemService(Context.CONSUMER_IR_SERVICE))
						.hasIrEmitter();
		isbindtext = (TextView) view.findViewById(R.id.isbind);
		// There are three outcomes: with an emitter, the TVBOX_BINDED flag (default false) picks
		// the bound or unbound text; without one, the unsupported text is shown.
		if (IrModuleAvailable) {
			if (sp.getBoolean("TVBOX_BINDED", false)) {
				isbindtext.setText("已绑定");
			} else {
				isbindtext.setText("未绑定");
			}
		} else {
			isbindtext.setText("不支持");
		}
	}

	private void initBackGroundRunBtn(View view) {
		backRunLay = (LinearLayout) view.findViewById(R.id.bkrun);
		splitswitch = (LinearLayout) view.findViewById(R.id.spitswitch);
		splitswitch.setOnTouchListener(splitTouch);
		backGroundRunBtn = (MySlipSwitch) view.findViewById(R.id.zwbut);
		backGroundRunBtn.setmWidthMeasureSpec(backGroundRunBtn.getLayoutParams().width);
		backGroundRunBtn.setmHightMeasureSpec(backGroundRunBtn.getLayoutParams().height);
		backGroundRunBtn.setImageResource(R.drawable.tvapp_switch_bg_on,
				R.drawable.tvapp_switch_bg_off, R.drawable.tvapp_switch_btn);
		SharedPreferences isRun = context.getSharedPreferences("isRun", 0);
		// No stored value counts as on, so a fresh install starts with the background-run switch
		// on.
		Boolean result1 = isRun.getBoolean("isBack", true);
		backGroundRunBtn.setSwitchState(result1);
		backGroundRunBtn
				.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
					@Override
					public void onSwitched(boolean isSwitchOn) {
						SharedPreferences isRun = context
								.getSharedPreferences("isRun", 0);

						if (isSwitchOn) {
							isRun.edit().putBoolean("isBack", true).commit();
						} else {
							isRun.edit().putBoolean("isBack", false).commit();
						}
					}
				});
		// Toggles from the stored value, not from the switch's drawn state: a stored true writes
		// false and moves the knob to off.
		backRunLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences isRun = context.getSharedPreferences(
						"isRun", 0);
				Boolean result = isRun.getBoolean("isBack", true);
				if (result) {
					backGroundRunBtn.updateSwitchState(false);
					isRun.edit().putBoolean("isBack", false).commit();
				} else {
					backGroundRunBtn.updateSwitchState(true);
					isRun.edit().putBoolean("isBack", true).commit();
				}
			}
		});
		isbind.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				editor.putBoolean("isNew", false);
				editor.commit();
				mImageNew.setVisibility(View.INVISIBLE);
				// Checked again on every tap, so this does not rely on the earlier result from
				// setbind.
				IrModuleAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
						&& ((ConsumerIrManager) context
								.getSystemService(Context.CONSUMER_IR_SERVICE))
								.hasIrEmitter();
				if (IrModuleAvailable) {
					Intent intent = new Intent();
					intent.setClass(context, TvNewBind.class);
					// SINGLE_TOP reuses a TvNewBind that is already at the top of the task instead
					// of stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
				}

				else {
					final AlertDialog dialog = new AlertDialog.Builder(context)
							.create();
					// The dialog is shown before setContentView so that the custom layout replaces
					// its content; the ok button can only be found after that call.
					dialog.show();
					dialog.setContentView(R.layout.alert_reddialog);
					Button okButton = (Button) dialog.findViewById(R.id.ok_red);
					okButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
	}
	/**设置控制路径 开关*/
	private void initVriableCheckBtn(View view) {
		vribaleBtnLay = (LinearLayout) view.findViewById(R.id.variable_lay);
		vribaleBut = (MySlipSwitch) view.findViewById(R.id.vriable_but);
		vribaleBut.setmWidthMeasureSpec(vribaleBut.getLayoutParams().width);
		vribaleBut.setmHightMeasureSpec(vribaleBut.getLayoutParams().height);
		vribaleBut.setImageResource(R.drawable.tvapp_switch_bg_on,
				R.drawable.tvapp_switch_bg_off, R.drawable.tvapp_switch_btn);
		
		// Copies the stored flag (default true) into both the switch and Define.isVriable, so the
		// shared flag matches the switch from the start.
		Boolean result1 = this.getVariableCheck();
		vribaleBut.setSwitchState(result1);
		Define.isVriable = result1;
		vribaleBut
				.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {
					@Override
					public void onSwitched(boolean isSwitchOn) {
						SharedPreferences variableSp = context
								.getSharedPreferences(SP_NAME_VRIABLE, 0);

						if (isSwitchOn) {
							variableSp.edit().putBoolean("isVariable", true).commit(); 
							Define.isVriable=true;
						} else {
								variableSp.edit().putBoolean("isVariable", false).commit();
								Define.isVriable=false;
						}
					}
				});
		vribaleBtnLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences variableSp = context.getSharedPreferences(
						SP_NAME_VRIABLE, 0);
				// Like the background-run row, this toggle follows the stored value; each branch
				// updates the switch, the file and Define.isVriable together.
				Boolean result = variableSp.getBoolean(SP_KEY_VRIABLE, true);
				if (result) {
					vribaleBut.updateSwitchState(false);
					variableSp.edit().putBoolean("isVariable", false).commit();
					Define.isVriable = false;
				} else {
					vribaleBut.updateSwitchState(true);
					variableSp.edit().putBoolean("isVariable", true).commit();
					Define.isVriable = true;
				}
			}
		});
	}
	public boolean getVariableCheck(){
		boolean isVariable = context.getSharedPreferences(
				SP_NAME_VRIABLE, 0).getBoolean(SP_KEY_VRIABLE, true);
			return isVariable;
	}

	private float buttonX = 0;
	public View.OnTouchListener onButtonStatusTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				buttonX = event.getX();
				// Dims the back button's background to 0x7f, about half of 255, while pressed,
				// even when the touch is on back2.
				back.getBackground().setAlpha(0x7f);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				back.getBackground().setAlpha(255);
				// Both back views send message 0x204 to the main activity's handler on release.
				if (v == back || v == back2) {
					Message message = new Message();
					message.what = 0x204;
					resultHandler.sendMessage(message);
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// A drag of more than 6 pixels to the right only restores full opacity: down at
				// x=10 and a move to x=17 gives 7 > 6.
				if (event.getX() - buttonX > 6.000000f) {
					back.getBackground().setAlpha(255);
				}
			}
			return true;
		}
	};
	public View.OnTouchListener splitTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Dragging on the row moves the background-run knob to the finger's x; every
				// action, including down and up, triggers a redraw.
				backGroundRunBtn.setcurrentX(event.getX());
				break;
			default:
				break;
			}
			backGroundRunBtn.updateDraw();
			return true;
		}
	};

	private AdapterView.OnItemClickListener setting_OnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the list position, which follows the order of DATA; any other position does
			// nothing.
			switch (arg2) {
			case 0:
				Intent i = new Intent();
				i.setClass(context, SettingHelpActivity.class);
				context.startActivity(i);
				break;
			case 1:
				Intent intent = new Intent();
				intent.setClass(context, SettingAboutActivity.class);
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
