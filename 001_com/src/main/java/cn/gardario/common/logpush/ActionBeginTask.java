/*
 * Holds a context and an action string so that e.a(context, action) can be run later as a
 * Runnable.
 */
package cn.gardario.common.logpush;

import android.content.Context;

import cn.gardario.proguard.e;

final class ActionBeginTask implements Runnable {
	final Context context;
	final String action;

	ActionBeginTask(Context context, String action) {
		this.context = context;
		this.action = action;
	}

	@Override
	public void run() {
		e.a(context, action);
	}
}
