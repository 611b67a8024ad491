/*
 * Asks the device at the given IP, on port 7204, for its current channel id: the request carries a
 * 32-byte zeroed body, and the listener stores the reply's id in a shared Result.
 */
package com.evteren.cae;

import com.evteren.lib.cae.Data;
import com.evteren.lib.cae.Result;
import com.evteren.lib.cae.Sender;
import com.evteren.lib.net.EnumHostType;
import com.evteren.lib.net.Host;
import com.evteren.lib.net.SocketConnector;

import java.nio.ByteBuffer;

public class CaeCurrentCidUtils{
	public static int  getCurrentChannel(String ip){
		final Result result = new Result();
		result.Data = 0;
		
		Host host = Host.getHost(ip, 7204, EnumHostType.BigEndian);
		Data data = new Data(40048, 40049);
		
		Sender.send(host, data, new Sender.OnSendingListener(){
			
			public void onPrepare(SocketConnector conn, Data data) {
				conn.setReadingTimeout(1);
				ByteBuffer byteMsg = ByteBuffer.allocate(32);
				
				data.addArray(byteMsg.array());
				
			}

			public void onReceive(SocketConnector conn) {
				conn.skipHeader();
				try {
					int returnCode = conn.readInteger();
					// Only codes divisible by 100 pass, e.g. 200, so the next short becomes the
					// id; 201 or a read error leaves 0.
					if (returnCode % 100 == 0) {						
						int currentId = conn.readShort();
						result.Data = currentId;
					}
				} catch (Exception e) {
				}		
			}		
		});
		return (Integer)result.Data;
	}
}
