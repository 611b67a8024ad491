/*
 * Wraps one blocking TCP socket and reports failures through status and error codes instead of
 * exceptions. connect opens the socket and buffered streams, moving status from CLOSED to
 * CONNECTED to READY. sendData and receiveData act only in READY and record an error code that
 * getErrors returns afterwards. disconnect tears everything down and resets status and errors;
 * connect calls it first, so the same client can reconnect.
 */
package com.evteren.hotprogrem.changechannel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public final class SocketClient {
	public static final int SOCKET_ERRORS_NONE = 0x0800;
	public static final int SOCKET_ERRORS_UNKNOWN_HOST = 0x0801;
	public static final int SOCKET_ERRORS_IO = 0x0802;
	public static final int SOCKET_ERRORS_EMPTY_DATA = 0x0803;
	public static final int SOCKET_ERRORS_INVALID_BUFFER = 0x0804;
	public static final int SOCKET_ERRORS_NOT_READY = 0x0805;
	public static final int SOCKET_ERRORS_DISCONNECT = 0x0806;

	public static final int SOCKET_STATUS_CLOSED = 0;
	public static final int SOCKET_STATUS_CONNECTED = 1;
	public static final int SOCKET_STATUS_READY = 2;

	private static final int TICK_INTERVAL = 100;

	private static final int READING_TIMEOUT_SECONDS = 1;

	private boolean isReading = false;
	private int timeout_reading = READING_TIMEOUT_SECONDS;
	private int timeout_reading_tick = 0;
	
	private String host = null;
	private int port = -1;
	private Socket client = null;
	private BufferedOutputStream output = null;
	private BufferedInputStream input = null;
	private int status = SOCKET_STATUS_CLOSED;
	private int errors = SOCKET_ERRORS_NONE;

	public SocketClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Maps an error code to text. SOCKET_ERRORS_NONE yields the connect-failure message, and an
	 * unlisted code yields an empty string.
	 */
	public static String getErrorsMessage(int errors) {
		String msg = "";
		switch(errors) {
		case SocketClient.SOCKET_ERRORS_NONE: {
			msg = "Can not connect to server";
			}
			break;
		case SocketClient.SOCKET_ERRORS_UNKNOWN_HOST: {
			msg = "Unknown host error";
			}
			break;
		case SocketClient.SOCKET_ERRORS_IO: {
			msg = "Input or Output error";
			}
			break;
		case SocketClient.SOCKET_ERRORS_EMPTY_DATA: {
			msg = "Sending empty data error";
			}
			break;
		case SocketClient.SOCKET_ERRORS_INVALID_BUFFER: {
			msg = "Invalid data buffer error";
			}
			break;
		case SocketClient.SOCKET_ERRORS_NOT_READY: {
			msg = "Client is not ready";
			}
			break;
		case SocketClient.SOCKET_ERRORS_DISCONNECT: {
			msg = "Client is disconnect";
			}
			break;
		}
		return msg;
	}

	public BufferedInputStream getInputStream() {
		return this.input;
	}

	public int getStatus() {
		return this.status;
	}

	public int getErrors() {
		return this.errors;
	}

	/**
	 * A failed Socket construction leaves status CLOSED and only records the error, so callers
	 * must check getStatus afterwards.
	 */
	public void connect() {
		disconnect();
		try {
			this.client = new Socket(this.host, this.port);
			status = SOCKET_STATUS_CONNECTED;
		} catch (UnknownHostException e) {
			errors = SOCKET_ERRORS_UNKNOWN_HOST;
		} catch (IOException e) {
			errors = SOCKET_ERRORS_IO;
		} catch (Exception e) {
		}

		if (status == SOCKET_STATUS_CONNECTED) {
			try {
				this.output = new BufferedOutputStream(client.getOutputStream());
				this.input = new BufferedInputStream(client.getInputStream());
				status = SOCKET_STATUS_READY;
			} catch (IOException e) {
				// disconnect resets errors to NONE, so the IO error has to be set after it, as
				// here.
				disconnect();
				errors = SOCKET_ERRORS_IO;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns data.length on success. It returns 0 for null or empty data, a stream failure or a
	 * client that is not READY, with errors naming the cause.
	 */
	public int sendData(byte[] data) {
		int sentBytes = 0;
		errors = SOCKET_ERRORS_NONE;
		if ((data == null) || (data.length == 0)) {
			errors = SOCKET_ERRORS_EMPTY_DATA;
		} else {
			sentBytes = data.length;
			if (status == SOCKET_STATUS_READY) {
				try {
					this.output.write(data);
					this.output.flush();
				} catch (IOException e) {
					errors = SOCKET_ERRORS_IO;
					sentBytes = 0;
				} catch (Exception e) {
				}
			} else {
				errors = SOCKET_ERRORS_NOT_READY;
				sentBytes = 0;
			}
		}
		return sentBytes;
	}
	
	public synchronized void beginRead() {
		isReading = true;
		timeout_reading_tick = 0;
	}
	
	public synchronized void endRead() {
		isReading = false;
		timeout_reading_tick = 0;
	}

	/**
	 * Returns the count from a single read, which may be fewer than buffer.length. -1 means end of
	 * stream (DISCONNECT) or an IO error. 0 means a null buffer, or a client that is not READY,
	 * which leaves errors at NONE.
	 */
	public int receiveData(byte[] buffer) {
		int receivedBytes = 0;
		
		errors = SOCKET_ERRORS_NONE;
		
		if (buffer == null) {
			errors = SOCKET_ERRORS_INVALID_BUFFER;
			return receivedBytes;			
		}

		if (status == SOCKET_STATUS_READY) {
			
			beginRead();
			
			try {
				receivedBytes = input.read(buffer);
				if (receivedBytes == -1) {
					errors = SOCKET_ERRORS_DISCONNECT;
				}
			} catch (IOException e) {
				errors = SOCKET_ERRORS_IO;
				receivedBytes = -1;
			} catch (Exception e) {
			}
			
			endRead();
		}
		
		return receivedBytes;
	}

	/**
	 * Each close runs in its own try, so one failure does not skip the rest. The finally block
	 * leaves status CLOSED and errors NONE.
	 */
	public synchronized void disconnect() {
		try {
			if (this.input != null) {
				this.input.close();
				this.input = null;
			}
		} catch (Exception e) {
		}
		try {
			if (this.output != null) {
				this.output.close();
				this.output = null;
			}
		} catch (Exception e) {
		}
		if (client != null) {
			try {
				this.client.shutdownInput();
			} catch (Exception e) {
			}
			try {
				this.client.shutdownOutput();
			} catch (Exception e) {
			}
		}
		try {
			if (this.client != null){
				this.client.close();
				this.client = null;
			}
		} catch (Exception e) {
		} finally {
			status = SOCKET_STATUS_CLOSED;
			errors = SOCKET_ERRORS_NONE;
			isReading = false;
		}
	}
	
	public void release() {
		isReading = false;
		disconnect();
	}
}
