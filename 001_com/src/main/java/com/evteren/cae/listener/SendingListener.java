/*
 * Two-step callback over a SocketConnector: onPrepare is given a Data, and onReceive returns a
 * value of type T.
 */
package com.evteren.cae.listener;

import com.evteren.lib.cae.Data;
import com.evteren.lib.net.SocketConnector;

public interface SendingListener<T> {

	public void onPrepare(SocketConnector connector, final Data data);

	public T onReceive(SocketConnector connector);
}
