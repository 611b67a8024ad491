package com.raltenex.haier.yiping.remoteCtrl;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Socket client with a bounded send queue drained by a send thread and a receive thread that reads
 * and discards data. Results go to the callback tagged with clientIdentify.
 */
public class YiPingSocketClient {
	private final String TAG = "YiPingSocketClient";
	private int clientIdentify;
	private SocketAddress address;
	private SocketClientCallBack callback;
	private Socket socket;
	private InputStream iStream;
	private OutputStream oStream;

	private Thread sendThread;
	private Thread receiveThread;

	//  when it equals true, we don't allow sending data out from client
	private boolean sendLimit = true;
	
	private final int connectTimeOut = 1000;
	private final int readTimeOut = 1000;
	private final int sendBufferSize = 1024 * 6;
	private final int receiveBufferSize = 512;
	private final int receiveThreadSleepTime = 30;
	/**
	 * Strings longer than 600 characters are rejected through dataIsInvalid and never queued.
	 */
	private final int maxDataLength = 600;


	/****************************** INTERFACE DEFINITION ************************************/

	public interface SocketClientCallBack {
		// connection states
		final int CONN_STATE_SUCCESS = 1;
		final int CONN_STATE_DONT_CONN = 0;
		final int CONN_STATE_INVALID_ADDRESS_OR_TIMEOUT = 2;
		final int CONN_STATE_IO_ERROR = 3;

		// socket client connect state
		void connectState(int clientIdentify, int state);

		// invalid data
		void dataIsInvalid(int clientIdentify);

		void inputStreamIOException(int clientIdentify);

		void outStreamIoException(int clientIdentify);

		void receiveIOException(int clientIdentify);

		void exitFinish(int clientIdentify, boolean dueToReconnect);
	}

	/********************* CONSTRUCTOR ***********************************/

	public YiPingSocketClient(int identify) {
		// A closed Socket cannot reconnect, so after destroy a new client instance is needed.
		socket = new Socket();
		this.clientIdentify = identify;
	}

	/******************************* CONFIGURATION FUNCTION **********************************/

	public void setAddress(String ip, int port) {
		this.address = new InetSocketAddress(ip, port);
	}

	/**
	 * Call before asyncConnect so the 1 s read timeout applies to the receive loop.
	 */
	public void setSocket() throws SocketException {
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(readTimeOut);
		socket.setSendBufferSize(sendBufferSize);
		socket.setReceiveBufferSize(receiveBufferSize);
	}

	/******************************* CONNECT FUNCTION **********************************/

	private int connect() {
		int state = SocketClientCallBack.CONN_STATE_SUCCESS;

		try {
			socket.connect(address, connectTimeOut);
		} catch (IllegalArgumentException e) {
			// A null or unsupported address gives IllegalArgumentException. Timeouts and
			// unreachable hosts are IOExceptions and report CONN_STATE_IO_ERROR.
			state = SocketClientCallBack.CONN_STATE_INVALID_ADDRESS_OR_TIMEOUT;
		} catch (IOException e) {
			state = SocketClientCallBack.CONN_STATE_IO_ERROR;
		}

		return state;
	}

	/* connect the client to server asynchronously */
	public void asyncConnect() {
		(new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, clientIdentify + " start connect");
				// The callback must be set first; it is invoked on the connect thread, not the
				// caller's.
				callback.connectState(clientIdentify, connect());
			}
		})).start();
	}

	/********************************** SENT FUNCTION **********************************/

	private LinkedList<String> dataList = new LinkedList<String>();
	private int queueLen = 0;
	// sending thread
	private volatile boolean stopSendThread = false;
	private int sendThreadSleepTime = 100;
	private Runnable sendThreadRunnable = new Runnable() {
		@Override
		public void run() {
			while (stopSendThread == false) {
				try {
					// get returns null on an empty queue. data.getBytes then throws, and the
					// NullPointerException branch below treats it as nothing to send.
					String data = get();
					// Kept in the field so destroy can close it.
					oStream = socket.getOutputStream();
					oStream.write(data.getBytes());
					oStream.flush();
					
				} catch (IOException e) {
					// Write errors are reported only while sending is allowed.
					if (!sendLimit)
					// send success can only be allowed by sendLimit
					callback.outStreamIoException(clientIdentify);	
				} catch (NullPointerException e) {
					; // queue is empty
				}
				
				try {
					Thread.sleep(sendThreadSleepTime);
				} catch (InterruptedException e) {
					; // OK
				}
			}
		}
	};

	public void setQueueLength(int length) {
		queueLen = length;
	}

	public void setSendThreadSleepTime(int time) {
		sendThreadSleepTime = time;
	}
	
	public synchronized void setSendLimit(boolean limit) {
		sendLimit = limit;
	}
	
	public synchronized boolean getSendLimit() {
		return sendLimit;
	}

	private synchronized void add(String data) {
		// When the queue holds queueLen items, the oldest is dropped before appending. With
		// queueLen 3 and three queued, the first goes. With the default 0 only the newest item is
		// kept.
		if (dataList.size() >= queueLen) {
			try {
				dataList.removeFirst();
			} catch (NoSuchElementException e) {
				; // ok
			}
		}
		dataList.addLast(data);
	}

	/**
	 * @Description get data from queue
	 * @return the first queued data, or null if the queue is empty
	 */
	private synchronized String get() {
		String data = null;
		try {
			data = dataList.getFirst();
			dataList.removeFirst();
		} catch (NoSuchElementException e) {
			; // ok return null
		}
		return data;
	}

	/**
	 * @Description send data to server
	 * @param dataString
	 * 			data to be sent
	 */
	public void send(String dataString) {
		// Data is dropped silently while sendLimit is true. The first accepted send starts both
		// threads, once per instance.
		if(!sendLimit){
			if(dataString.length() > maxDataLength){
				callback.dataIsInvalid(clientIdentify);
			}else{
				add(dataString);
				
				if (sendThread == null) {
					// sending data to server
					sendThread = new Thread(sendThreadRunnable);
					sendThread.start();
				}
				if (receiveThread == null) {
					// receiving data from server
					receiveThread = new Thread(receiveThreadRunnable);
					receiveThread.start();
				}
			}
		}
	}

	/********************************* RECEIVE DATA ************************************/

	private volatile boolean stopRceeiveThread = false;
	private Runnable receiveThreadRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				iStream = socket.getInputStream();
				// The buffer is reused each read and its contents are never used.
				byte[] buffer = new byte[1024];
				while (!stopRceeiveThread) {
					int len = 0;
					
					int timeoutTimes = 0;
					// The round ends on end of stream, on an IOException, on the fourth read
					// timeout, or when the thread is asked to stop. With the 1 s timeout that is
					// about 4 s, since successful reads do not reset the count.
					while (len != -1 && !stopRceeiveThread) {
						try {
							len = iStream.read(buffer);
							continue;
						} catch (SocketTimeoutException e) {
							timeoutTimes++;
							if(timeoutTimes <= 3) {
								continue;
							}
						} catch (IOException e) {
							callback.receiveIOException(clientIdentify);
						}
						break;
					}

					// receive thread sleeps 30 ms between read rounds
					try {
						Thread.sleep(receiveThreadSleepTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e1) {
				callback.inputStreamIOException(clientIdentify);
				return;
			}
		}
	};

	/******************************** DESTROY FUNCTION ***************************************/

	private void destroy() {
		// The flags are volatile, so each thread sees them at its next loop check. join may wait
		// up to a sleep or read timeout.
		stopSendThread = true;
		stopRceeiveThread = true;

		try {
			sendThread.join();
			// shutting down input makes a pending read return end of stream
			try {
				socket.shutdownInput();
			} catch (IOException e) {
				e.printStackTrace();
			}
			receiveThread.join();
			try {
				iStream.close();
				oStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			; // not started
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void asyncExitSocketClient(final boolean byReconnect) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, clientIdentify + " destroy start()");
				destroy();		
				Log.i(TAG, clientIdentify + " destroy end()");	
				// Called only after destroy returns, passing byReconnect through unchanged.
				callback.exitFinish(clientIdentify, byReconnect);
				
			}
		}).start();
	}

	/**************************** OTHER.... **********************************************************/

	public void setCallback(SocketClientCallBack callBack) {
		this.callback = callBack;
	}

}
