/*
 * Opens a non-blocking TCP connection and runs a selector loop on its own thread. The loop moves
 * the channel's interest from connect to write, then alternates read and write. prepare must run
 * before send, since prepare creates the channel. The loop sleeps one second after each pass and
 * stops after the first IOException, then closes the channel and the selector.
 */
package com.raltenex.haier.yiping.remoteCtrl;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Set;

public class NIOClient {
	private ByteBuffer sendbuffer = ByteBuffer.allocate(64 * 1024);
	private ByteBuffer receivebuffer = ByteBuffer.allocate(64 * 1024);
	private SocketChannel channel;
	private Selector selector;
	private InetSocketAddress address;
	/**
	 * prepare sets this to true again, and it is cleared only when the loop catches an
	 * IOException.
	 */
	private boolean selectorRunning = true;

	public NIOClient(String ip, int port) {
		address = new InetSocketAddress(ip, port);
	}

	public void prepare() throws IOException {
		selectorRunning = true;
		selector = Selector.open();
		channel = SocketChannel.open();
		// Disabling Nagle's algorithm lets small writes go out without delay.
		channel.socket().setTcpNoDelay(true);
		channel.configureBlocking(false);
		// A non-blocking connect normally returns before the handshake ends; the loop finishes it
		// once OP_CONNECT is ready.
		channel.connect(address);
		channel.register(selector, SelectionKey.OP_CONNECT);

		Log.v("----------", "--prepare");
		new Thread(selectorRunnable).start();
	}

	public void send(String dataString) throws ClosedChannelException{
		if(!channel.isConnected()) return;
	}
	
	private Runnable selectorRunnable = new Runnable() {
		@SuppressWarnings("static-access")
		@Override
		public void run() {
			while (selectorRunning) {
				try {
					Log.v("----------", "--select()");
					selector.select();

					Set<SelectionKey> ready = selector.selectedKeys();
					for (SelectionKey key : ready) {
						if (key.isConnectable()) {
							if (channel.isConnectionPending()) {
								Log.v("----------", "--fininshcONNECT");
								channel.finishConnect();
								// Registering again on the same selector replaces the key's
								// interest set, so each step waits for just one kind of event.
								channel.register(selector, SelectionKey.OP_WRITE);
							}
						} else if (key.isWritable()) {
							Log.v("----------", "--WRITE-");
							if (channel.isConnected()) {
								Log.v("----------", "--WRITE+");
								// flip sets the limit to the current position and the position to
								// zero, so the bytes put into the buffer before this point are
								// written out.
								sendbuffer.flip();
								channel.write(sendbuffer);
								channel.register(selector, SelectionKey.OP_READ);
							}
						} else if (key.isReadable()) {
							Log.v("----------", "--READ");
							receivebuffer.clear();
							channel.read(receivebuffer);
							channel.register(selector, SelectionKey.OP_WRITE);
						}
						ready.remove(key);
					}
				} catch (IOException e) {
					e.printStackTrace();
					selectorRunning = false;
				}

				try {
					// Because of this one-second pause, each step of the connect, write and read
					// cycle takes at least a second.
					Thread.currentThread().sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				channel.close();
				selector.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
}
