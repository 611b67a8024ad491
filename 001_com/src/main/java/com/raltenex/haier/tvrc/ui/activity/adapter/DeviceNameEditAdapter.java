/*
 * Backs a device list with one row per DeviceDisplay, showing the nickname up to its first colon
 * and a status label. For the row matching the device DeviceDisplayHelp reports as selected, it
 * may also show an edit button and an info button, but only when the adapter was built with type
 * true. Pressing edit sets the shared mode flag and rebinds. getView then swaps that row's
 * TextView for an EditText, records the starting name and opens the keyboard. Confirming through
 * the button or the keyboard action checks the name with checkText, stores a changed name in
 * SharedPreferences, sends it through the main activity and leaves edit mode.
 */
package com.raltenex.haier.tvrc.ui.activity.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.NewRemoteControlMainActivity;
import com.raltenex.utils.LogUtil;

import java.util.List;

/**
 * 设备列表适配器
 * 
 */

public class DeviceNameEditAdapter extends BaseAdapter {

	private Context context;
	/**
	 * When true, the row whose IP matches the selected, connected device is bound as an editable
	 * field; the flag is shared by all rows.
	 */
	private boolean mode = false; // 修改设备名称，默认false
	public List<DeviceDisplay> deviceList;
	/**
	 * Only read back through isNull(); setting it rebinds the list, but getView never consults it.
	 */
	private boolean isNull = false;
	/**
	 * Set true after a changed name has been saved and sent, and cleared on every keystroke and on
	 * a rejected name.
	 */
	public boolean isNameNotRight = false;
	public boolean isDeviceNameNull = false; 
	private TextView name;
	/**
	 * The EditText content captured when the editable row is bound; a confirmed name is saved and
	 * sent only if it differs from this value.
	 */
	private String deviceName;
	/**
	 * Holds the info button of the most recently bound row.
	 */
	private ImageButton minfo;
	/**
	 * When false, getView never shows the edit or info buttons: edit is hidden at bind time and
	 * info is set INVISIBLE.
	 */
	private boolean type = false;

	public DeviceNameEditAdapter(List<DeviceDisplay> deviceList) {
		// Keeps the caller's list reference, so addDevices later mutates this same list.
		this.deviceList = deviceList;
	}
	
	public DeviceNameEditAdapter(List<DeviceDisplay> deviceList,boolean type) {
		this.deviceList = deviceList;
		this.type = type;
	}

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
		notifyDataSetChanged();
	}

	/**
	 * Rebinds so the matching row switches between TextView and EditText; setMode sets the same
	 * flag without rebinding.
	 */
	public void setEditDevNameMode(boolean flag) {
		mode = flag;
		notifyDataSetChanged();
	}

	public boolean getDevNameEditStatus() {
		return mode;
	}

	public void addDevices(List<DeviceDisplay> deviceList) {
		// Clears and refills the list given to the constructor, so the caller's list changes too.
		this.deviceList.clear();
		this.deviceList.addAll(deviceList);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the text before the first colon, e.g. "Bedroom:5555" gives "Bedroom"; a name without
	 * a colon comes back whole.
	 */
	public String removeIp(String deviceName){
		String[] string= deviceName.split(":");
		return string[0];
	}
	

	/**
	 * 获取当前正在操作的设备信息
	 * 
	 * @param posstion
	 * @return
	 */
	public DeviceDisplay getSelectDevice(int posstion) {
		// List.get throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
		DeviceDisplay device = deviceList.get(posstion);
		return device;
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	/**
	 * Every rebind, including those from setNull, setEditDevNameMode and addDevices, starts with
	 * the keyboard closed; getView reopens it only for an editable row.
	 */
	@Override
	public void notifyDataSetChanged() {
		this.dismissSoftInput();
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Always null; use getSelectDevice to get a row's DeviceDisplay.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each keystroke clears isNameNotRight. The checkText result is not used here; validation
	 * takes effect only in the edit button and editor action handlers.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,

		int count) {

			isNameNotRight = false;

			String editable = s.toString();

			// 检查EditText内容是否包含禁止输入的字符
			checkText(editable);

		}

		public void beforeTextChanged(CharSequence s, int start, int count,

		int after) {

		}

		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * Set to the position of the last row bound by getView.
	 */
	int pos;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Kept for the toasts and resources used by the listeners created below.
		context = parent.getContext();
		final DeviceDisplay device = deviceList.get(position);
		// No ViewHolder is used, so each bind looks up every child view; the click and
		// editor-action listeners set below replace any left on a recycled view.
		if (null == convertView) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.devices_item, null);
		}
		// A null list entry returns the inflated or recycled view without binding it.
		if (device != null) {
			TextView status;
			final ImageButton editButton;
			pos = position;
			LinearLayout deciceLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.device_linearLayout);
			// The last row gets its own background drawable; every other row gets the normal one.
			if (deviceList.size() - 1 == position) {
				deciceLinearLayout
						.setBackgroundResource(R.drawable.devices_item_click_status_last);
			} else {
				deciceLinearLayout
						.setBackgroundResource(R.drawable.devices_item_click_status_normal);
			}

			TextView name = (TextView) convertView
					.findViewById(R.id.device_name_item);
			status = (TextView) convertView.findViewById(R.id.device_status);
			editButton = (ImageButton) convertView
					.findViewById(R.id.device_ip);
			final EditText text = (EditText) convertView
					.findViewById(R.id.write_name);
			minfo = (ImageButton) convertView.findViewById(R.id.info);

			text.addTextChangedListener(textWatcher);
			/**
			 * 判断是否保存用户输入数据
			 */
			text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// Saves and sends the name only when it differs from deviceName, the value
					// captured when the row entered edit mode. An invalid or empty name shows a toast
					// and keeps editing; otherwise edit mode is left. Returning false lets the
					// default editor action run as well.
					String sendName = text.getText().toString().trim();
					if (!checkText(sendName) || "".equals(sendName)) {
						isNameNotRight = false;
						Toast.makeText(context,
								R.string.editdevice_write_error,
								Toast.LENGTH_SHORT).show();
						return true;
					}
					dismissSoftInput();
					if (!deviceName.equals(sendName)) {
						isNameNotRight = true;
						// Mode 0 is Context.MODE_PRIVATE; commit writes synchronously before the
						// name is sent to the TV.
						SharedPreferences sp = context.getSharedPreferences("preDeviceIp", 0);
						sp.edit().putString("Nickname", sendName).commit();
						NewRemoteControlMainActivity.remoteControlMainActivity
								.SendDeviceNameToTV(sendName);
						editButton.setImageResource(R.drawable.tvapp_icon_edit);
					}
					// Leaving mode rebinds, which hides the keyboard and shows the TextView again.
					setEditDevNameMode(false);
					return false;
				}
			});

			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same button toggles: outside edit mode it enters it, and inside edit
					// mode it vibrates, validates and confirms.
					if (isMode()) {
						String sendName = text.getText().toString().trim();
						LogUtil.e("DeviceNameEdit","sendName:"+sendName+"**"+checkText(sendName));
						DeviceDisplayHelp.vibrate(NewRemoteControlMainActivity.remoteControlMainActivity.getApplicationContext());
						// A rejected name keeps edit mode on and the OK icon showing.
						if (!checkText(sendName) || "".equals(sendName)) {
							isNameNotRight = false;
							Toast.makeText(context,
									R.string.editdevice_write_error,
									Toast.LENGTH_SHORT).show();
						} else {
							dismissSoftInput();
							if (!deviceName.equals(sendName)) {
								isNameNotRight = true;
								// Same storage and send as the editor-action path.
								SharedPreferences sp = context.getSharedPreferences("preDeviceIp", 0);
								sp.edit().putString("Nickname", sendName).commit();
								NewRemoteControlMainActivity.remoteControlMainActivity
										.SendDeviceNameToTV(sendName);
							}
							// Unlike the editor action, the icon is reset here even when the name
							// is unchanged.
							editButton
									.setImageResource(R.drawable.tvapp_icon_edit);
							setEditDevNameMode(false);
						}
					} else {
						// Entering mode rebinds first; while mode holds, getView also gives the
						// selected row the OK icon.
						setEditDevNameMode(true);
						editButton.setImageResource(R.drawable.tvapp_icon_ok);
					}
				}
			});

			minfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Chooses the Chinese toast text by which of the two selected devices exists;
					// when neither exists, nothing is shown.
					if(DeviceDisplayHelp.getOnSelectedDevice()!=null&&DeviceDisplayHelp.getOnFileFlySelectedDevice()!=null){
						Toast.makeText(context, "支持智能控制和传屏", Toast.LENGTH_SHORT).show();
					}else if(DeviceDisplayHelp.getOnSelectedDevice()!=null){
						Toast.makeText(context, "支持智能控制，暂不支持传屏", Toast.LENGTH_SHORT).show();
					}else if(DeviceDisplayHelp.getOnFileFlySelectedDevice()!=null){
						Toast.makeText(context, "支持智能传屏，暂不支持控制", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Hidden by default; only the selected-device block below can make it visible again.
			editButton.setVisibility(View.GONE);
			name.setText(removeIp(device.getNickname()));
			String statusString = "";
			// A status other than the four listed leaves the label empty.
			switch (device.getStatus()) {
			case UNKNOWN:
				statusString = context
						.getString(R.string.device_status_unknown);
				break;
			case CONNECTED:
				statusString = context
						.getString(R.string.device_status_connected);
				break;
			case DISCONNECTED:
				statusString = context
						.getString(R.string.device_status_disconnected);
				break;
			case ONLINE:
				statusString = context
						.getString(R.string.device_status_online);
				break;
			default:
				break;
			}
			status.setText(statusString);

			if (device.getStatus() != null
					&& device.getStatus() == DeviceDisplay.Status.DISCONNECTED) {
				// ARGB grey 202020 at alpha 0x5F (95 of 255, about 37%), which dims disconnected
				// rows.
				name.setTextColor(0x5F202020);
				status.setTextColor(0x5F202020);
			} else {
				name.setTextColor(context.getResources().getColor(
						R.color.c_202020));
				status.setTextColor(context.getResources().getColor(
						R.color.c_202020));
			}

			// Editable only while mode is on, the device is connected and its IP matches the
			// selected device, as checked in isCanEdit.
			if (isCanEdit(device)) {
				convertView.findViewById(R.id.device_name_item).setVisibility(
						View.INVISIBLE);
				text.setVisibility(View.VISIBLE);
				text.setText(removeIp(device.getNickname()));
				// Overwritten each time an editable row is bound; both confirm paths compare
				// against it.
				deviceName = text.getText().toString();
				text.requestFocus();
				text.setSelection(text.getText().length());
				// Stored in the static editText, so the static dismissSoftInput knows which window
				// to hide the keyboard from.
				editText = text;
				showSoftInput(text);
			} else {
				text.clearFocus();
				text.setVisibility(View.GONE);
				final TextView name1 = (TextView) convertView
						.findViewById(R.id.device_name_item);
				name1.setVisibility(View.VISIBLE);
				name1.setText(removeIp(device.getNickname()));
			}
			
			if (DeviceDisplayHelp.getOnSelectedDevice() != null
					&&DeviceDisplayHelp.getOnSelectedDevice().getIp().equals(device.getIp())
					&&type) {
				// Only a selected device whose model number contains "918" gets a visible edit
				// button; otherwise the button keeps its space but stays hidden.
				if (DeviceDisplayHelp.getOnSelectedDevice().getModeNumber().contains("918")) {
					// 显示智能遥控器机型修改按钮
					editButton.setVisibility(View.VISIBLE);
				}else{
					editButton.setVisibility(View.INVISIBLE);
				}
				// A focusable button inside a ListView row stops the row from receiving item
				// clicks, so its focus is turned off.
				editButton.setFocusable(false);
				if (mode) {
					editButton.setImageResource(R.drawable.tvapp_icon_ok);
				} else {
					editButton.setImageResource(R.drawable.tvapp_icon_edit);
				}
			}
			// The info button shows for a row whose IP matches either selected device, and only
			// when type is true.
			if (((DeviceDisplayHelp.getOnSelectedDevice() != null
					&&DeviceDisplayHelp.getOnSelectedDevice().getIp().equals(device.getIp()))
					||(DeviceDisplayHelp.getOnFileFlySelectedDevice() != null
					&&DeviceDisplayHelp.getOnFileFlySelectedDevice().getIp().equals(device.getIp())))
					&&type) {
				minfo.setVisibility(View.VISIBLE);
			} else {
				minfo.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Static, so it is shared by every adapter instance and holds the last editable EditText that
	 * was bound.
	 */
	private static EditText editText;

	public void showSoftInput(EditText et) {
		InputMethodManager imm = (InputMethodManager) et.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et, 0);

	}

	/**
	 * Does nothing until an editable row has been bound; after that, it hides the keyboard for
	 * that EditText's window.
	 */
	public static void dismissSoftInput() {
		if (editText != null) {
			InputMethodManager imm = (InputMethodManager) editText.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public boolean isMode() {
		return mode;
	}

	public void setMode(boolean mode) {
		this.mode = mode;
	}

	public static String linkDeviceName;

	/**
	 * Returns true for a non-empty name that is empty after stripping \w characters (ASCII
	 * letters, digits, underscore) and trimming: "TV 1" passes, while "TV-1", "电视" and "" fail.
	 */
	private boolean checkText(String sendName) {
		boolean isNull = false;
		if (sendName.replaceAll("\\w*", "").trim().equals("")
				&& !("".equals(sendName))) {
			isNull = true;
		} else {
			if (sendName.indexOf("@") != -1)
				isNull = true;
		}
		return isNull;
	}

	/**
	 * Takes DeviceDisplayHelp.syncObject around the null check and the IP read, so the selection
	 * cannot change between them while writers take the same lock.
	 */
	private boolean isCanEdit(final DeviceDisplay device) {
		boolean isCanEdit = false;
		if (mode && device.isConnected()) {
			synchronized (DeviceDisplayHelp.syncObject) {
				if (DeviceDisplayHelp.getOnSelectedDevice() != null
						&& DeviceDisplayHelp.getOnSelectedDevice().getIp().equals(device.getIp())) {
					isCanEdit = true;
				}
			}
		}
		return isCanEdit;
	}

}
