/*
 * Lets the user type on the phone and forwards the text to the selected TV through the
 * CommandManager taken from the static remoteControlMainActivity. onCreate lays out the views,
 * then opens the device picker if no device is selected; otherwise a mode number containing 818 or
 * 801 gets a visible send button, and any other model gets a TextWatcher that sends on every edit.
 * Mode numbers containing 628 get JSON messages: REPLACE on edits and SELECTION on cursor moves.
 * The isOn flag links the two, so the first cursor report after an edit is dropped.
 */
package com.raltenex.haier.text.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.haier.text.ui.activity.tools.KeyboardListenRelativeLayout;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.CommandManager;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.DialogDevicesActivity;
import com.raltenex.haier.tvrc.ui.activity.main.NewRemoteControlMainActivity;
import org.json.JSONException;
import org.json.JSONObject;
import com.raltenex.utils.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 818、801机型显示发送键；其他机型在输入时即时发送文本
 */
public class MobileInputActivity extends Activity implements View.OnTouchListener {

	private TextView sendText = null;
	private Button cancl = null;
	private LinearLayout cancl_bg = null;
	private Button sendMsgOk = null;
	private CustomerEditText editText = null;
	private String text = "";
	/**
	 * Every send dereferences this without a null check, so it must be assigned before any text is
	 * sent.
	 */
	public static NewRemoteControlMainActivity remoteControlMainActivity;

	/**
	 * Keys and command values of the JSON built for 628 models: cmd holds REPLACE or SELECTION,
	 * value holds the text or cursor index, and sel holds the cursor start.
	 */
	static final String COMMAND = "cmd";
	static final String COMMAND_REPLACE = "REPLACE";
	static final String COMMAND_ENTER = "ENTER";
	static final String COMMAND_SELECTION = "SELECTION";
	static final String VALUE = "value";
	static final String SEL = "sel";
	private KeyboardListenRelativeLayout mainrelativeLayout;
	/**
	 * Set true after a 628 text change; the next selection callback clears it instead of sending.
	 */
	private boolean isOn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);

		// Views must exist first because the branch below attaches listeners to sendMsgOk and
		// editText.
		initViewById();

		// The device is read under DeviceDisplayHelp.syncObject, the same lock the keyboard
		// callback takes.
		synchronized (DeviceDisplayHelp.syncObject) {
			// With no device, only the picker is started and neither sending mode is wired up.
			if (DeviceDisplayHelp.getOnSelectedDevice() == null) {
				Intent intent = new Intent();
				intent.setClass(this, DialogDevicesActivity.class);

				startActivity(intent);

			} else {
				// For example, a mode number containing 801 shows the send button and installs no
				// watcher, so text goes out only on button release.
				if (DeviceDisplayHelp.getOnSelectedDevice().getModeNumber()
						.contains("818")
						|| DeviceDisplayHelp.getOnSelectedDevice()
								.getModeNumber().contains("801")) {
					sendMsgOk.setVisibility(View.VISIBLE);
					sendMsgOk.setOnTouchListener(this);
				} else {
					editText.addTextChangedListener(watcher);
					sendMsgOk.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MobileInputActivity"); // 统计页面
		MobclickAgent.onResume(this);

		// Focus goes back to the input every time the page resumes.
		editText.requestFocus();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MobileInputActivity");
		MobclickAgent.onPause(this);
	}

	private void initViewById() {

		sendText = (TextView) findViewById(R.id.sendText);
		cancl = (Button) findViewById(R.id.cancl);
		cancl_bg = (LinearLayout) findViewById(R.id.cancl_1);
		sendMsgOk = (Button) findViewById(R.id.sendYes);
		editText = (CustomerEditText) findViewById(R.id.editText);
		text = getResources().getString(R.string.sendText);
		sendText.setText(text);
		cancl.setOnTouchListener(this);
		cancl_bg.setOnTouchListener(this);
		mainrelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.main_layout);
		mainrelativeLayout
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

					@Override
					public void onKeyboardStateChanged(int state) {
						switch (state) {
						// In state -2 the page closes, except for 818/801 models, which keep it
						// open so their send button stays usable.
						case -2:

							synchronized (DeviceDisplayHelp.syncObject) {
								if (DeviceDisplayHelp.getOnSelectedDevice() == null) {
									MobileInputActivity.this.finish();
								} else {
									if (DeviceDisplayHelp.getOnSelectedDevice()
											.getModeNumber() == null) {
										MobileInputActivity.this.finish();
									} else if (DeviceDisplayHelp
											.getOnSelectedDevice()
											.getModeNumber().contains("818")
											|| DeviceDisplayHelp
													.getOnSelectedDevice()
													.getModeNumber().contains(
															"801")) {
										// 有发送键的机型收起键盘时不关闭页面
									} else {
										MobileInputActivity.this.finish();
									}
								}
							}
							break;

						default:
							break;
						}
					}
				});

		// This check runs before onCreate's own device check, so it guards against a null device
		// itself.
		if (DeviceDisplayHelp.getOnSelectedDevice() != null
				&& DeviceDisplayHelp.getOnSelectedDevice().getModeNumber()
				.contains("628")) {
			OnSelectionChangeListener onSelectionChangeListener = new OnSelectionChangeListener() {
				public void selectionChange(int start) {
					// Skips one cursor report right after an edit, since REPLACE already carried
					// the cursor start.
					if (isOn) {
						isOn = false;
					} else {
						JSONObject msgJson = new JSONObject();
						try {
							msgJson.put(VALUE, start);
							msgJson.put(COMMAND, COMMAND_SELECTION);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						CommandManager commandManager = remoteControlMainActivity
								.getCommandService();
						if (commandManager != null) {
							commandManager.sendStringToTV(msgJson
									.toString());
						}
					}
				}
			};
			editText.setOnSelectionChangeListener(onSelectionChangeListener);
		}
	}

	/**
	 * Sends the whole current text, not the change: typing a then b sends a, then ab.
	 */
	private void sendMsgToTV() {
		String content = editText.getText().toString();

		CommandManager commandManager = remoteControlMainActivity
				.getCommandService();

		if (commandManager != null) {
			commandManager.sendStringToTV(content);
		}

	}

	/**
	 * Typing ab with the cursor after b sends JSON with value ab, cmd REPLACE and sel 2.
	 */
	protected void sendCustomerMsgToTV(CustomerEditText editText) {
		String content = editText.getText().toString();
		JSONObject msgJson = new JSONObject();
		try {
			msgJson.put(VALUE, content);
			msgJson.put(COMMAND, COMMAND_REPLACE);
			msgJson.put(SEL, editText.getSelectionStart());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommandManager commandManager = remoteControlMainActivity
				.getCommandService();
		if (commandManager != null) {
			commandManager.sendStringToTV(msgJson
					.toString());
		}
	}

	/**
	 * Registered only when a device was selected and is not 818/801. The 628 check is repeated on
	 * each change.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (DeviceDisplayHelp.getOnSelectedDevice().getModeNumber()
					.contains("628")) {
				sendCustomerMsgToTV(editText);
				isOn = true;
			} else {
				sendMsgToTV();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	public boolean onTouch(View v, MotionEvent event) {
		// On press, non-empty text goes out in the model's format; empty text shows a toast and
		// sends nothing.
		if (R.id.sendText == v.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				String strMsg = editText.getText().toString();
				if (null != strMsg && strMsg.length() > 0) {

					if (DeviceDisplayHelp.getOnSelectedDevice()
							.getModeNumber().contains("628")) {
						sendCustomerMsgToTV(editText);
					} else {
						sendMsgToTV();
					}

				} else {
					String strNull = "发送失败：文本为空\r\n请输入文本后再次点击发送";
					Tools.showToast(this, strNull);
				}
			}

			if (event.getAction() == MotionEvent.ACTION_UP) {
			}
		}

		// Pressing dims the cancel button to alpha 127 of 255 and vibrates; releasing restores
		// full alpha and closes the page.
		if (R.id.cancl == v.getId() || cancl_bg == v) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DeviceDisplayHelp.vibrate(getApplicationContext());
					cancl.getBackground().setAlpha(127);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				cancl.getBackground().setAlpha(255);
				this.finish();
			}
		}

		// Same press feedback as cancel; on release the whole text is sent unformatted.
		if (v == sendMsgOk) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				DeviceDisplayHelp.vibrate(getApplicationContext());
				sendMsgOk.getBackground().setAlpha(127);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				sendMsgOk.getBackground().setAlpha(255);
				sendMsgToTV();
			}
		}

		// Returning true consumes the event, so the view keeps receiving the rest of the gesture,
		// including ACTION_UP.
		return true;
	}

}
