/*
 * Shows the TV connection settings list as a view over another ArrayAdapter of devices. Each row
 * shows a device name, its connection text and a connect button. Tapping the button on an
 * available device moves the connected label from the previously chosen row to this one and stores
 * the choice in DeviceDisplayHelp.onSelectedDevice and TVRCConstant.CONNETC_FLAG. It then redraws
 * the list by setting a fresh adapter on the same ListView. Rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.raltenex.haier.tvrc.ui.activity.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.constants.TVRCConstant;
import com.raltenex.haier.tvrc.ui.activity.main.RemoteControlMainActivity;

public class SettingTVConnectionAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Bitmap mIcon1;
	private Bitmap mIcon2;
	private ArrayAdapter<DeviceDisplay> listAdapter;
	private ListView listView;
	private RemoteControlMainActivity remoteControlMainActivity;

	public SettingTVConnectionAdapter(LayoutInflater mInflater,
			Bitmap Icon1, Bitmap Icon2, ArrayAdapter<DeviceDisplay> listAdapter,
			ListView listView,
			RemoteControlMainActivity remoteControlMainActivity) {
		this.mInflater = mInflater;
		this.mIcon1 = Icon1;
		this.mIcon2 = Icon2;
		this.listAdapter = listAdapter;
		this.listView = listView;
		this.remoteControlMainActivity = remoteControlMainActivity;
	}

	// 长度，多少个
	@Override
	public int getCount() {

		// The row count follows the wrapped adapter, so items added to it or removed from it
		// change this list.
		return listAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 判断界面是否缓存过来
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.list_item_tv_connect_icon_text, null);
			holder = new ViewHolder();
			holder.connect_text = (TextView) convertView
					.findViewById(R.id.connection_text);
			holder.text = (TextView) convertView
					.findViewById(R.id.item_tv_connect_text);
			holder.icon = (Button) convertView
					.findViewById(R.id.item_tv_connect_icon);
			holder.icon_line = (ImageView) convertView
					.findViewById(R.id.tv_connect_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 更新界面的信息

		final DeviceDisplay deviceDisplay = listAdapter.getItem(position);
		if (deviceDisplay != null) {
		    holder.text.setText(deviceDisplay.toString());
			
			String connect_txt = deviceDisplay.getConnectFlag();
			// The stored value noconnect is replaced by the localized disconnected string. Any
			// other value is shown as stored.
			if ("noconnect".equals(connect_txt)) {
				connect_txt = remoteControlMainActivity.getResources().getString(
						R.string.disconnected);
			}
			holder.connect_text.setText(connect_txt);
			holder.icon.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
	
					// A device can be chosen only if it exists, has a status, and is either
					// connected or of source type 2. Otherwise a toast says it is unavailable.
					if (listAdapter.getItem(position) != null
							&& listAdapter.getItem(position).getStatus() != null
							&& (listAdapter.getItem(position).isConnected() || listAdapter.getItem(position).getSourcetype() == 2)) {
						// 改变所选机顶盒状态
						if (TVRCConstant.CONNETC_FLAG != -1) {
							listAdapter.getItem(TVRCConstant.CONNETC_FLAG).setConnectFlag(
									remoteControlMainActivity.getResources().getString(
											R.string.disconnected));
						}
						deviceDisplay.setConnectFlag(remoteControlMainActivity
								.getResources().getString(R.string.connected));
						DeviceDisplayHelp.onSelectedDevice = listAdapter.getItem(position);
						TVRCConstant.CONNETC_FLAG = position;
						Bitmap mIcon1 = BitmapFactory.decodeResource(
								remoteControlMainActivity.getResources(),
								R.drawable.btn_nor02);
						Bitmap mIcon2 = BitmapFactory.decodeResource(
								remoteControlMainActivity.getResources(),
								R.drawable.line);
						// The new adapter, built with freshly decoded icons, rebuilds every row
						// from the updated flags. The wrapped adapter is notified afterwards.
						listView.setAdapter(new SettingTVConnectionAdapter(
								LayoutInflater
										.from(remoteControlMainActivity), mIcon1,
								mIcon2, listAdapter, listView,
								remoteControlMainActivity));
						listAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(
								remoteControlMainActivity,
								remoteControlMainActivity.getResources().getString(
										R.string.device_not_available),
								Toast.LENGTH_LONG).show();
					}
	
				}
			});
		}

		// The divider bitmap is set on every bind, including rows whose device is null.
		holder.icon_line.setImageBitmap(mIcon2);

		return convertView;
	}

	static class ViewHolder {
		TextView text;
		TextView connect_text;
		Button icon;
		ImageView icon_line;
	}
}
