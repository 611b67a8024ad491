/*
 * Sends UscLogPush's event JSON through e.b as "event". It then nulls all three static buffers, so
 * later logs start fresh objects.
 */
package cn.gardario.common.logpush;

import android.content.Context;

import cn.gardario.proguard.e;

final class PushEventTask implements Runnable {
	final Context context;

	PushEventTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		e.b(context, "event", UscLogPush.mRecord.toString());
		UscLogPush.mRecord = null;
		UscLogPush.mVoice = null;
		UscLogPush.mSematic = null;
	}
}
