/*
 * Declares a service with no behaviour of its own; onBind returns null, so clients cannot bind to
 * it.
 */
package com.raltenex.haier.tvrc.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 前台服务。Its FOREGROUND action (the notification that keeps the app in the foreground) is
 * handled by RaltenexUpnpServiceImpl.ACTION_FOREGROUND now; nothing starts this service, and the
 * old main screen (RemoteControlMainActivity) only stops it when it exits.
 */
public class ForegroundService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
