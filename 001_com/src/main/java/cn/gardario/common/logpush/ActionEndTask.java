/*
 * Holds a context and an action string so that e.b(context, action) can be run later as a
 * Runnable.
 */
package cn.gardario.common.logpush;

import android.content.Context;

import cn.gardario.proguard.e;

final class ActionEndTask implements Runnable {
	final Context context;
	final String action;

	ActionEndTask(Context context, String action) {
		this.context = context;
		this.action = action;
	}

	@Override
	public void run() {
		e.b(context, action);
	}
}
