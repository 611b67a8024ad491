package com.evteren.cae.engine;

import com.evteren.cae.listener.SendingListener;
import com.evteren.lib.cae.Data;
import com.evteren.lib.cae.Sender;
import com.evteren.lib.net.EnumHostType;
import com.evteren.lib.net.Host;
import com.evteren.lib.net.SocketConnector;

import java.util.concurrent.atomic.AtomicReference;

public class BaseEngine {
	protected static final String TAG = "BaseEngine";
	
	/**
	 * messgaeID needs at least two entries: [0] is the app-to-CAE id and [1] the CAE-to-app reply
	 * id. A shorter array throws ArrayIndexOutOfBoundsException. Returns what the listener's
	 * onReceive gave, or null when no reply was read.
	 */
	public static <T> T initInfoCAE(String address, int port,
			 EnumHostType hostType, int[] messgaeID, final SendingListener<T> listener) {
			
			Host host = Host.getHost(address, port, hostType);
			int app2Cae =  messgaeID[0] ;
			int cae2App =  messgaeID[1] ;
			
            final AtomicReference<T> result = new AtomicReference<T>();
            // Both callbacks go straight to listener, which must be non-null.
            Sender.send(host, new Data(app2Cae, cae2App), new Sender.OnSendingListener() {

                @Override
                public void onReceive(SocketConnector conn) {
                    result.set(listener.onReceive(conn));
                }

                @Override
                public void onPrepare(SocketConnector conn, Data data) {
                    listener.onPrepare(conn, data);
                }
            });
            return result.get();
	}
}
