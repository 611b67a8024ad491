/*
 * Backs the speech-mode list of operation commands, one row per CommandObject showing its name, a
 * voice icon and a voice setting button. Rows are recycled through a ViewHolder kept in the view's
 * tag. Tapping the setting button opens a RemoteControlRecordDialog for that command's tag and
 * position, sharing the Handler given to the constructor.
 */
package com.raltenex.haier.tvrc.ui.activity.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.constants.TVRCConstant;
import com.raltenex.haier.tvrc.model.CommandObject;
import com.raltenex.haier.tvrc.ui.activity.main.RemoteControlMainActivity;
import com.raltenex.haier.tvrc.ui.activity.main.RemoteControlRecordDialog;

import java.util.List;

public class SpeechModeOperateAdapter extends BaseAdapter {
	private List<CommandObject> listCommands;
	private RemoteControlMainActivity mRemoteControlMainActivity;
	private RemoteControlRecordDialog mRemoteControlRecordDialog;
	private Handler mHandler;

	public SpeechModeOperateAdapter(
			RemoteControlMainActivity remoteControlMainActivity,
			List<CommandObject> listCommands, Handler handler) {
		this.mRemoteControlMainActivity = remoteControlMainActivity;
		this.listCommands = listCommands;
		this.mHandler = handler;
	}

	public int getCount() {
		return listCommands.size();
	}

	/**
	 * Returns the position itself, not the CommandObject.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater factory = LayoutInflater
				.from(mRemoteControlMainActivity);
		final ViewHolder holder;
		// Lookups and fixed styling run only when a row is first inflated; a recycled convertView
		// brings its holder back from the tag.
		if (convertView == null) {
			convertView = factory.inflate(R.layout.speech_mode_listitem, null);
			holder = new ViewHolder();
			holder.operate_name_txt = (TextView) convertView
					.findViewById(R.id.operate_name);
			holder.voice_setting_btn = (Button) convertView
					.findViewById(R.id.voice_setting);
			holder.channel_select = (CheckBox) convertView
					.findViewById(R.id.channel_select);
			holder.voice_img = (ImageView) convertView
					.findViewById(R.id.voice);
			holder.operate_name_txt.setTextSize(20);
			// The selection checkbox is hidden once here and stays hidden whenever the row is
			// reused.
			holder.channel_select.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommandObject command = listCommands.get(position);
		int size = command.getRecordSize();
		// Both branches set the icon and the button color, so a recycled row never keeps its
		// previous command's look: size zero or less gives the plain icon and red text, a positive
		// size the recorded icon and white text.
		if (size <= 0) {
			holder.voice_img
					.setBackgroundResource(R.drawable.nor_voice);
			holder.voice_setting_btn.setTextColor(mRemoteControlMainActivity
					.getResources().getColor(R.color.red));
		} else {
			holder.voice_img.setBackgroundResource(R.drawable.voice);
			holder.voice_setting_btn.setTextColor(mRemoteControlMainActivity
					.getResources().getColor(R.color.white));
		}
		holder.operate_name_txt.setText(command.getChannelName());
		// The listener is replaced on every bind so it captures this call's command and position,
		// not those from the row's earlier use; this adapter passes 1 as the dialog's mode
		// argument.
		holder.voice_setting_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mRemoteControlRecordDialog = new RemoteControlRecordDialog(
						mRemoteControlMainActivity, command.getTag(),
						TVRCConstant.SETTING_MENU, position, mHandler, 1,
						R.style.dialog);
				mRemoteControlRecordDialog.show();
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row.
	 */
	static class ViewHolder {
		TextView operate_name_txt;
		ImageView voice_img;
		CheckBox channel_select;
		Button voice_setting_btn;
	}

}
