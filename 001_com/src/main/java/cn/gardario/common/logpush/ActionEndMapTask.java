/*
 * Captures a context, an action string and a map, and passes all three to e.a when run. UscLogPush
 * builds it after its own checks.
 */
package cn.gardario.common.logpush;

import android.content.Context;

import cn.gardario.proguard.e;

import java.util.HashMap;

final class ActionEndMapTask implements Runnable {
	final Context context;
	final String action;
	final HashMap map;

	ActionEndMapTask(Context context, String action, HashMap map) {
		this.context = context;
		this.action = action;
		this.map = map;
	}

	@Override
	public void run() {
		e.a(context, action, map);
	}
}
