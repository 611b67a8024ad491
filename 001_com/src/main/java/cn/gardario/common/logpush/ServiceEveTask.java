/*
 * Holds a context, a tag name and a tag value, and passes them to e.b when run; setLogServiceEve
 * builds it.
 */
package cn.gardario.common.logpush;

import android.content.Context;

import cn.gardario.proguard.e;

final class ServiceEveTask implements Runnable {
	final Context context;
	final String key;
	final String value;

	ServiceEveTask(Context context, String tagName, String tagValue) {
		this.context = context;
		this.key = tagName;
		this.value = tagValue;
	}

	@Override
	public void run() {
		e.b(context, key, value);
	}
}
