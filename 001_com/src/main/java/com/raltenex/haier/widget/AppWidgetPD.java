/*
 * Home-screen widget provider that shows a device name on its button and binds five buttons to
 * broadcasts carrying the action strings below. onUpdate sets the label and click intents on every
 * instance. onReceive reacts to Define.SELECT_DEVICE_ACTION by rewriting only the button text,
 * using either the text supplied in the broadcast or the device currently selected in
 * DeviceDisplayHelp.
 */
package com.raltenex.haier.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.constants.Define;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;

public class AppWidgetPD extends AppWidgetProvider {
	private RemoteViews remoteViews;
	private ComponentName thisWidget;
	/**
	 * Each string is the action of the broadcast one widget button sends; receivers must match
	 * these values exactly.
	 */
	public static String action_off = "android.select.off";
	public static String action_vol_up = "android.select.vol.up";
	public static String action_vol_down = "android.select.vol.down";
	public static String action_ch_up = "android.select.ch.up";
	public static String action_ch_down = "android.select.ch.down";
	/**
	 * Set only in onUpdate, from the current selection at that moment.
	 */
	private DeviceDisplay device;
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		
		super.onEnabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		// A fresh RemoteViews that changes only the button text; partiallyUpdateAppWidget merges
		// it in, so the click intents set in onUpdate are kept.
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.appwidgetinfo);
		if (Define.SELECT_DEVICE_ACTION.equals(intent.getAction())) {
			// A missing "code" extra reads as 0 and takes the else branch.
			int code = intent.getIntExtra("code", 0);
			// Code 1 shows the "showcontent" text exactly as sent; any other code rebuilds the
			// label from the current selection.
			if(code==1){
				views.setTextViewText(R.id.btn, intent.getStringExtra("showcontent"));// 设置按钮文字
				ComponentName componentName = new ComponentName(context,
						AppWidgetPD.class);
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(componentName), views);
			}
			else{
				String name=null;
				// Both getOnSelectedDevice calls run while holding DeviceDisplayHelp.syncObject.
				synchronized (DeviceDisplayHelp.syncObject) {
					if (DeviceDisplayHelp.getOnSelectedDevice() == null) {
						name= context.getResources().getString(R.string.devicenull);
					}else {
						// The device is known to be non-null here, so the "disconnected" branch of
						// getMedialenderName is not reached from this call.
						name=getMedialenderName(DeviceDisplayHelp.getOnSelectedDevice(), context);
					}
				}
				views.setTextViewText(R.id.btn, name);// 设置按钮文字
				ComponentName componentName = new ComponentName(context,
						AppWidgetPD.class);
				awm.partiallyUpdateAppWidget(awm.getAppWidgetIds(componentName), views);
			}
		}
		// Still runs for every intent, so the standard widget broadcasts keep reaching onUpdate
		// and the other callbacks.
		super.onReceive(context, intent);
	}
	
	/**
	 * Null gives the "disconnected" string. A nickname equal, ignoring case, to one of two TV
	 * names (e.g. "haier smart tv") causes a lookup of the online device at the same IP, and that
	 * device's nickname is used if found. Every other case returns the device's own nickname.
	 */
	public String getMedialenderName(DeviceDisplay device,Context pContext){
	  if (device == null) {
		return  pContext.getResources().getString(R.string.disconnected);
	  }else if (device.getNickname().equalsIgnoreCase("Haier Smart TV")|| device.getNickname().equalsIgnoreCase("Haier 918 TV")) {
		DeviceDisplay medialenderDev = DeviceDisplayHelp.getOnlineDevice(device.getIp(), true);
        if(medialenderDev != null){
            return medialenderDev.getNickname();
        }else {
            return device.getNickname();
        }
      }else{
        return device.getNickname();
       }
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// 创建一前远程视图，创建该视图需要应用程序包名以及相应的布局视图资源ID
		remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.appwidgetinfo);
		thisWidget = new ComponentName(context, AppWidgetPD.class);
		// 创建Intent
		Intent intentBtnOff = new Intent();
		Intent intentVolUp = new Intent();
		Intent intentVolDown = new Intent();
		Intent intentChUp = new Intent();
		Intent intentChDown = new Intent();
		// 给Intent指定一些属性,设置Intent所维护的Actions名称
		intentBtnOff.setAction(action_off);
		intentVolUp.setAction(action_vol_up);
		intentVolDown.setAction(action_vol_down);
		intentChUp.setAction(action_ch_up);
		intentChDown.setAction(action_ch_down);
		// All five share request code 0, yet remain separate PendingIntents because their actions
		// differ.
		PendingIntent btnOffPendingIntent = PendingIntent.getBroadcast(context,
				0 /* no requestCode */, intentBtnOff, 0 /* no flags */);
		PendingIntent volUpPendingIntent = PendingIntent.getBroadcast(context,
				0 /* no requestCode */, intentVolUp, 0 /* no flags */);
		PendingIntent volDownPendingIntent = PendingIntent.getBroadcast(context,
				0 /* no requestCode */, intentVolDown, 0 /* no flags */);
		PendingIntent chUpPendingIntent = PendingIntent.getBroadcast(context,
				0 /* no requestCode */, intentChUp, 0 /* no flags */);
		PendingIntent chDownPendingIntent = PendingIntent.getBroadcast(context,
				0 /* no requestCode */, intentChDown, 0 /* no flags */);
		// 通过ID查找View，然后将PendingIntent连接AN上去
		device = DeviceDisplayHelp.getOnSelectedDevice();
		// The label comes from the selected device's nickname, or else the "devicenull" string if
		// the UPnP service class is running, or else a fixed prompt.
		if (device != null) {
			remoteViews.setTextViewText(R.id.btn, device.getNickname());
		} else if(WidgetServiceReceiver.isServiceRunning(context, "com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl")){
			remoteViews.setTextViewText(R.id.btn,context.getResources().getString(R.string.devicenull));
		}else{
			remoteViews.setTextViewText(R.id.btn, "开启后台服务即可使用");
		}
		remoteViews.setOnClickPendingIntent(R.id.off, btnOffPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.vol_up_layout, volUpPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.vol_down_layout, volDownPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.ch_up_layout, chUpPendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.ch_down_layout, chDownPendingIntent);

		// 通知AppWidgetManager对当前应用程序小部件进行更新
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	}

}
