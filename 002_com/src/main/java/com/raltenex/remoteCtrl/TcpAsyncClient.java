/*
 * NIO TCP client that runs itself as its reader thread. connect opens a channel, connects in
 * blocking mode, switches to non-blocking mode and starts run. run polls the channel, decodes any
 * received bytes with the default charset into charBuffer and sleeps 30 ms when nothing came. When
 * close clears isRunning, run closes the channel. send writes a string only while the client is
 * running.
 */
package com.raltenex.remoteCtrl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class TcpAsyncClient implements Runnable {

	private final int MAX_LENGTH = 1024;
	private ByteBuffer readBuff = ByteBuffer.allocate(MAX_LENGTH);
	private ByteBuffer writeBuff = ByteBuffer.allocate(MAX_LENGTH);
	private Charset charset = Charset.defaultCharset();
	private CharBuffer charBuffer;
	private SocketChannel sc = null;
	private CharsetDecoder decoder = charset.newDecoder();
	private boolean isRunning = false;
	private InetSocketAddress addr;

	public TcpAsyncClient(String ip, int port) {
		addr = new InetSocketAddress(ip, port);
	}

	public boolean connect(){
		boolean isSuccess = true;
		try {
			sc = SocketChannel.open();
			sc.connect(addr);
			sc.socket().setTcpNoDelay(true);
			// Non-blocking mode is set only after connect, so connect still waits for the
			// handshake. Later reads then return 0 instead of blocking, which lets run check
			// isRunning.
			sc.configureBlocking(false);
			isRunning = true;
			new Thread(this).start() ;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	public boolean isConnected() {
		if (null != sc) {
			return sc.isConnected();
		} else {
			return false;
		}

	}

	public void send(String package_xml) {
		if (isRunning) {
			writeBuff.clear();
			// wrap replaces the buffer with one sized to this string's bytes, so the 1024-byte
			// MAX_LENGTH does not limit outgoing data.
			writeBuff = ByteBuffer.wrap(package_xml.getBytes());
			try {
				sc.write(writeBuff);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		try {
			while (isRunning) {
				int count = sc.read(readBuff);
				if (count > 0) {
					readBuff.flip();
					charBuffer = decoder.decode(readBuff);
					readBuff.clear();
				} else {
					Thread.sleep(30);
				}
			}
			sc.socket().close();
			sc.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void close() {
		isRunning = false;
	}

}
