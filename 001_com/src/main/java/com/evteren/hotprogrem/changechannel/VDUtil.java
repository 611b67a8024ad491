/*
 * Switches a TV at a given address to a channel. notifyToChangeChannel first checks the platform,
 * then asks port 7888 for the current signal source using a little-endian request. It passes that
 * source and the country channel ID to getLocalChannelID on port 7204 to learn the local channel
 * ID. Only if that ID is at least 1 does it send the big-endian change command to port 29808 and
 * return the TV's reply code. getSerialNumber is a shared counter stamped into each signal-source
 * request.
 */
package com.evteren.hotprogrem.changechannel;

import com.evteren.hotprogrem.utils.SLog;
import com.evteren.lib.cae.Data;
import com.evteren.lib.cae.Result;
import com.evteren.lib.cae.Sender;
import com.evteren.lib.net.EnumHostType;
import com.evteren.lib.net.Host;
import com.evteren.lib.net.SocketConnector;

import java.nio.ByteBuffer;

public class VDUtil {

	private final static String TAG = "Constant";
	private static int SERIAL_NUMBER = 0x0;
	
	/**
	 * Sends command 40084, expecting reply 40085, carrying mode as an int, countryCid as a short
	 * and 64 empty bytes. It returns the local ID as decimal text; Short.parseShort throws for
	 * text outside the short range.
	 */
	public static String getLocalChannelID(final int mode, final String countryCid, final String mAddress) {
		final Result result = new Result();
		// This default stays when no usable reply sets the ID, and notifyToChangeChannel treats it
		// as no channel.
		result.Data = "0";
		Host host = Host.getHost(mAddress, 7204, EnumHostType.BigEndian);
		Sender.send(host, new Data(40084, 40085), new Sender.OnSendingListener() {
			@Override
			public void onPrepare(SocketConnector conn, Data data) {
				conn.setReadingTimeout(3);
				data.addInteger(mode);
				data.addShort(Short.parseShort(countryCid));
				data.addEmptyArray(64);
				SLog.i("countryCid", "获取本地ID");
			}

			@Override
			public void onReceive(SocketConnector conn) {
				conn.skipHeader();
				try {
					int returnCode = conn.readInteger();
					SLog.i("countryCid", "returnCode:" + returnCode);
					// Only a return code that is a multiple of 100, such as 0 or 200, counts as
					// success; any other code keeps "0".
					if (returnCode % 100 == 0) {
						// 跳过频道号，读取本地ID
						conn.readInteger();
						SLog.i("countryCid", "获取本地ID成功");
						result.Data = String.valueOf(conn.readShort());
					}
				} catch (Exception e) {
					
				}
			}
		});
		return (String) result.Data;
		
	}
	
	/**
	 * Returns the source read from the reply, or -1 when connecting, sending, reading or the reply
	 * command fails.
	 */
	public static int getTVSignalSource(String mAddress) {
		boolean status = false;
		String error = "";
        int source = -1;
        
        SocketClient client = new SocketClient(mAddress, CaeCommand.HOST_PORT_7888);
    	client.connect();
    	SLog.i("countryCid", "获取信号源");
        if(client.getStatus() == SocketClient.SOCKET_STATUS_READY) {
        	SLog.i("countryCid", "获取信号源成功");
        	/*
        	 * Command: 4 byte
        	 * Serial: 4 byte
        	 * 3 int parameters: 4 byte each
        	 */
        	int dataSize = 4 + 4 + 4 + 4 + 4;
        	
			// Little-endian layout: command, serial number, then the int fields 0, 4 and 0, 20
			// bytes in all.
			ByteBuffer sBuffer = ByteBuffer.allocate(dataSize);
			sBuffer.put(SmallEndianConvertor.toBytes(CaeCommand.CMD_VD_REQ_CURRENT_SIG_SOURCE));
			sBuffer.put(SmallEndianConvertor.toBytes(getSerialNumber()));
			sBuffer.put(SmallEndianConvertor.toBytes(0));
			sBuffer.put(SmallEndianConvertor.toBytes(4));
			sBuffer.put(SmallEndianConvertor.toBytes(0));
			
			if(client.sendData(sBuffer.array()) == dataSize) {
				byte[] rBuffer = new byte[4];
				
				if(client.receiveData(rBuffer) == rBuffer.length) {
					int command = SmallEndianConvertor.toInteger(rBuffer);
					
					if(command == CaeCommand.CMD_VD_REQ_CURRENT_SIG_SOURCE_RE) {
						// After the reply command come five 4-byte reads, and the fifth holds the
						// source; a sixth read then consumes the next word.
						client.receiveData(rBuffer);
						client.receiveData(rBuffer);
						client.receiveData(rBuffer);
						client.receiveData(rBuffer);
						client.receiveData(rBuffer);
						source = SmallEndianConvertor.toInteger(rBuffer);//信号源
						client.receiveData(rBuffer);
						
						status = true;
					} else {
						error = "Invalid command back";
					}
				}
			}
        	
        	sBuffer.clear();
			
        }
        // Reached on both success and failure, so an opened socket is closed either way.
        client.disconnect();
        
		if(!status && error.length() == 0) {
			error = SocketClient.getErrorsMessage(client.getErrors());
		}
        
        return source;
	}
	
	/**
	 * Pre-increments and then wraps at 65536: 0 gives 1, and 65535 gives 65536 % 65536 = 0.
	 * Synchronized so concurrent callers each see their own increment.
	 */
	static synchronized int getSerialNumber(){
		return SERIAL_NUMBER = ++SERIAL_NUMBER % 65536;
	}


/**
 * 通知电视切台
 * @param countryCid 该频道的国别ID
 * @param mAdress 电视地址
 * @return 电视返回的结果；平台不支持时为CHANGE_SUPPORT_NOT，无本地频道时为NOT_CHANNEL，通信失败时为-1
 */
	public static int notifyToChangeChannel(String countryCid, String mAdress){
		int changeMsg = -1;
		if (Constant.nonsupport()) {
			changeMsg = MsgConstant.CHANGE_SUPPORT_NOT;
		} else {
			int source = getTVSignalSource(mAdress);//获取信号源
			SLog.i("countryCid", "countryCid:"+countryCid);
			// source may be -1 when the signal query failed, and it is still passed on as mode.
			String localId = VDUtil.getLocalChannelID(source, countryCid+"", mAdress);
			SLog.i("countryCid", "localId:"+localId);
			// An ID below 1, including the default "0", means the TV reported no local channel for
			// this country ID.
			if(Integer.valueOf(localId) < 1) {
				changeMsg = MsgConstant.NOT_CHANNEL;
			} else {
				SocketClient client = new SocketClient(mAdress, CommandConstants.SERVICE_HOST_PORT_VD);
				client.connect();
				// socket通信方式
				byte[] bodyBytes = (countryCid+"").getBytes();
				if (client.getStatus() == SocketClient.SOCKET_STATUS_READY) {
					// Big-endian frame: command, body length, then the country ID's bytes in the
					// default charset. For "123" that is 4 + 4 + 3 = 11 bytes.
					int dataSize = (countryCid+"").getBytes().length + 4 + 4;
					ByteBuffer sBuffer = ByteBuffer.allocate(dataSize);
					sBuffer.put(BigEndianConvertor.toBytes(CommandConstants.CMD_UMW_CHANGE_CHANNEL));
					sBuffer.put(BigEndianConvertor.toBytes(bodyBytes.length));
					sBuffer.put(bodyBytes);
					
					if (client.sendData(sBuffer.array()) == dataSize) {
						// Parse result returned from server
						byte[] rBuffer = new byte[4];
						
						// Read the first 4 bytes are command from server
						if (client.receiveData(rBuffer) == rBuffer.length) {
							int command = BigEndianConvertor.toInteger(rBuffer);
							
							// The reply is this 4-byte command followed by a 4-byte result, which
							// is returned unchanged; any other command leaves -1.
							if (command == CommandConstants.CMD_UMW_CHANGE_CHANNEL_RE) {
								client.receiveData(rBuffer);
								
								changeMsg = BigEndianConvertor.toInteger(rBuffer);
							}
						}
					} 
					sBuffer.clear();
				}
				client.disconnect();
				
			} 
			
		}
		return changeMsg;
	}

}
