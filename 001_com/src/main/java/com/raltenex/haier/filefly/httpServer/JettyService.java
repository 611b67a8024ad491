/*
 * Exposes HttpServer start and stop through a bound Binder and reports the outcome to the caller's
 * Handler as an int in a Bundle.
 */
package com.raltenex.haier.filefly.httpServer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

/**
 * 绑定后由 JettyServerBinder 启停手机的文件服务器 (HttpServer, 端口 8081)。
 * The outcome goes to the given handler as the int "state" in the message's data: 1 not started,
 * 5 stopping, 2 stopped, 3 not stopped. A start that succeeds sends nothing.
 */
public class JettyService extends Service {

	private final JettyServerBinder binder = new JettyServerBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class JettyServerBinder extends Binder {

		/** Starts the server on the root given, or on /sdcard when it is null. */
		public void startServer(Handler handler, String root) {
			// A null root falls back to RaltenexJettyServer.ROOT; only a failure is reported.
			if (!HttpServer.startHttpServer(RaltenexJettyServer.PORT, root != null ? root : RaltenexJettyServer.ROOT)) {
				sendState(handler, 1);
			}
		}

		public void stopServer(Handler handler) {
			// Two messages go out in order: 5 first, then 2 if no server runs afterwards or 3 if
			// closing the socket failed.
			sendState(handler, 5);
			sendState(handler, HttpServer.stopHttpServer() ? 2 : 3);
		}
	}

	private static void sendState(Handler handler, int state) {
		// With no handler, the outcome is dropped.
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("state", state);
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
