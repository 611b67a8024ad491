/*
 * Draws the device list of the TV device screen. Each row shows a device's name, a status icon
 * picked from its source type and connection state, and a delete button. Rows are recycled when
 * the list offers one, and the delete button passes its row's device to the activity and opens the
 * activity's delete dialog.
 */
package com.raltenex.haier.tvrc.ui.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.constants.TVRCConstant;
import com.raltenex.haier.tvrc.ui.activity.TVDeviceActivity;

public class DeviceArrayAdapter extends ArrayAdapter {
	private TVDeviceActivity activity;
	public DeviceArrayAdapter(TVDeviceActivity activity) {
		// No backing list is passed, so the adapter starts empty and only shows items added to it.
		super(activity, R.layout.device_item_view2);
		this.activity = activity;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View deviceItemView;
		if (convertView == null) {
			deviceItemView = LayoutInflater.from(activity).inflate(
					R.layout.device_item_view2, parent, false);
		} else {
			deviceItemView = convertView;
		}

		// 填充内容
		TextView device_name = (TextView) deviceItemView.findViewById(R.id.device_name);
		ImageView device_status = (ImageView) deviceItemView.findViewById(R.id.status_imgbtn);
		ImageView delete_imgbtn = (ImageView) deviceItemView.findViewById(R.id.delete_imgbtn);

		final DeviceDisplay deviceDisplay = (DeviceDisplay) getItem(position);
		if (deviceDisplay != null) {
		    if(TVRCConstant.setDeviceName_neo)
		        device_name.setText(deviceDisplay.getModelDescription());
		    else
		        device_name.setText(deviceDisplay.toString());
             
			// Source type 2 always shows the unknown icon, whatever isConnected returns. Other
			// types show ok or fail by their connection state.
			if(deviceDisplay.getSourcetype()== 2){  
				 device_status.setImageDrawable(activity.getResources().getDrawable(R.drawable.device_status_unknow));			 
			}else{
				if(deviceDisplay.isConnected()){	   			   	
					device_status.setImageDrawable(activity.getResources().getDrawable(R.drawable.device_status_ok));			
				}else {			
					device_status.setImageDrawable(activity.getResources().getDrawable(R.drawable.device_status_fail));
				}
			}
		} else {
			device_name.setText("Test");
		}
		delete_imgbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The field is set before the dialog is created and shown, so the activity holds
				// this row's device while the dialog is open. Because the listener is replaced on
				// every bind, a recycled row refers to its current device.
				activity.onDeleteDeviceDisplay = deviceDisplay;
				activity.createDeleteDeviceDialog().show();
			}
		});

		return deviceItemView;
	}
}
