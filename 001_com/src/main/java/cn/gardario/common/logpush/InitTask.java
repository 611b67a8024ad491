/*
 * Sets up e with the decoded app key and secret. It then reports an "activation" or a "firing"
 * event whose CubeId is a user id followed by the current milliseconds. Any exception silently
 * ends the remaining steps.
 */
package cn.gardario.common.logpush;

import android.content.Context;
import android.util.Log;

import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.e;

import org.json.JSONObject;

final class InitTask implements Runnable {
	final Context context;

	InitTask(Context context) {
		this.context = context;
	}

	public void run() {
		try {
			final String key = UscLogPush.getAppkey();
			final String secret = UscLogPush.getAppSecret();
			final String channel = UscLogPush.getUmengChannel(context);
			Log.d(UscLogPush.TAG, "key : " + key);
			e.a(context, key, secret);
			e.a(LogUtil.DEBUG);
			if (!e.b()) {// 上报 activation 事件
				e.c();
				JSONObject jsonObject = new JSONObject();
				// saveUserId yields "-2" when user_id.txt already exists or writing fails, so
				// CubeId can be "-2" followed by the milliseconds.
				String userid = UscLogPush.saveUserId(context)
						+ System.currentTimeMillis();
				jsonObject.put("CubeId", userid);
				jsonObject.put("model", android.os.Build.MODEL);
				jsonObject.put("Vendor", UscLogPush.getAppVendor(context));
				UscLogPush.setLogServiceEvent(context, "activation",
						jsonObject.toString());
			} else {// 上报 firing 事件
				JSONObject jsonObject = new JSONObject();
				// getUserId yields "-1" when user_id.txt is missing.
				String userid = UscLogPush.getUserId(context)
						+ System.currentTimeMillis();
				jsonObject.put("CubeId", userid);
				UscLogPush.setLogServiceEvent(context, "firing",
						jsonObject.toString());
			}
			e.b(LogUtil.DEBUG);
			e.a(context, 0, 0);
			LogUtil.i(UscLogPush.TAG, "appKey: " + key + " channelId:" + channel);
		} catch (Exception e) {
		}
	}
}
