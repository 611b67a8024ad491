/*
 * A variant input page with no title bar where every edit is sent to the TV at once, whatever the
 * model. It uses the static remoteControlMainActivity on NewRemoteControlMainActivity to get the
 * CommandManager. A device must already be selected, because initViewById reads its mode number
 * without a null check. For 628 models, edits are sent as JSON REPLACE and cursor moves as
 * SELECTION, with the same isOn handoff. Keyboard state -2 always finishes the page.
 */
package com.raltenex.haier.text.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.raltenex.haier.text.ui.activity.tools.KeyboardListenRelativeLayout;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.CommandManager;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.NewRemoteControlMainActivity;
import org.json.JSONException;
import org.json.JSONObject;
import com.raltenex.utils.Tools;
import com.umeng.analytics.MobclickAgent;

public class MobileNoPageInputActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener {
	KeyboardListenRelativeLayout relativeLayout;
	private CustomerEditText editText = null;
	/**
	 * Set after a 628 edit so the following selection callback is swallowed once.
	 */
	private boolean isOn = false;

	static final String COMMAND = "cmd";
	static final String COMMAND_REPLACE = "REPLACE";
	static final String COMMAND_ENTER = "ENTER";
	static final String COMMAND_SELECTION = "SELECTION";
	static final String VALUE = "value";
	static final String SEL = "sel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_text_nopage);

		initViewById();

		// Unlike the other input page, the watcher is always installed and there is no send
		// button.
		editText.addTextChangedListener(watcher);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MobileNoPageInputActivity");
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MobileNoPageInputActivity");
		MobclickAgent.onPause(this);
	}

	private void initViewById() {
		editText = (CustomerEditText) findViewById(R.id.editText_noPage);
		relativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);

		// Focus is requested only once here, not again on resume.
		editText.requestFocus();
		relativeLayout
				.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

					@Override
					public void onKeyboardStateChanged(int state) {
						switch (state) {
						// No model exception here: state -2 always closes the page.
						case -2:

							MobileNoPageInputActivity.this.finish();
							break;
						}

					}
				});
		if (DeviceDisplayHelp.getOnSelectedDevice().getModeNumber()
				.contains("628")) {
			OnSelectionChangeListener onSelectionChangeListener = new OnSelectionChangeListener() {
				public void selectionChange(int start) {
					// Clears the flag rather than sending, since the REPLACE just sent already
					// carried the cursor start.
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
						CommandManager commandManager = NewRemoteControlMainActivity.remoteControlMainActivity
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

	@Override
	public void onClick(View v) {

	}

	/**
	 * Selection end recorded when the sendText view is pressed.
	 */
	int cursor = 0;

	public boolean onTouch(View v, MotionEvent event) {
		if (R.id.sendText == v.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				String strMsg = editText.getText().toString();
				cursor = editText.getSelectionEnd();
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

		// Cancel closes on press rather than on release.
		if (R.id.cancl == v.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				finish();
			}
		}
		// Returning false lets the view's own touch handling run as well.
		return false;
	}

	/**
	 * Sends the full current text as a plain string on every call.
	 */
	private void sendMsgToTV() {
		String content = editText.getText().toString();

		CommandManager commandManager = NewRemoteControlMainActivity.remoteControlMainActivity
				.getCommandService();

		if (commandManager != null) {
			commandManager.sendStringToTV(content);
		}

	}

	/**
	 * 自定义输入框发送指令
	 * 
	 * @param editText
	 */
	private void sendCustomerMsgToTV(CustomerEditText editText) {
		// Text hi with the cursor at 1 yields JSON with value hi, cmd REPLACE and sel 1.
		String content = editText.getText().toString();
		JSONObject msgJson = new JSONObject();
		try {
			msgJson.put(VALUE, content);
			msgJson.put(COMMAND, COMMAND_REPLACE);
			msgJson.put(SEL, editText.getSelectionStart());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		CommandManager commandManager = NewRemoteControlMainActivity.remoteControlMainActivity
				.getCommandService();
		if (commandManager != null) {
			commandManager.sendStringToTV(msgJson
					.toString());
		}
	}

	/**
	 * Fires on each edit; the 628 check is re-read every time.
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

}
