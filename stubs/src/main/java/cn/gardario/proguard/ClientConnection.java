/*
 * Part of a working replacement of the speech SDK's socket link (its obfuscated internals, outside
 * code that can't be had here): one control end connected to a SocketServer. send() never blocks:
 * its thread writes.
 */
package cn.gardario.proguard;

import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class ClientConnection {
    private final Socket socket;
    private final HashMap params;
    private final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<String>();
    private volatile boolean closed;

    ClientConnection(Socket socket, HashMap params) {
        this.socket = socket;
        this.params = params;
        Thread writer = new Thread("ClientConnection-writer") {
            @Override
            public void run() {
                write();
            }
        };
        writer.setDaemon(true);
        writer.start();
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * The client's UPnP identity (UUID, NAME). There is no UPnP discovery here: these are the
     * params of the client's hello, which carry the same keys.
     */
    public HashMap getUpnpInfo() {
        return new HashMap(params);
    }

    /** The params of the client's hello (UUID, NAME). */
    public HashMap getParams() {
        return new HashMap(params);
    }

    public void send(String text) {
        if (!closed) {
            out.offer(Link.data(text));
        }
    }

    void sendLine(String line) {
        if (!closed) {
            out.offer(line);
        }
    }

    void close() {
        closed = true;
        out.offer("");
        try {
            socket.close();
        } catch (IOException e) {
            // closed
        }
    }

    private void write() {
        try {
            while (true) {
                String line = out.take();
                if (closed) {
                    return;
                }
                Link.write(socket.getOutputStream(), line);
            }
        } catch (IOException | InterruptedException e) {
            close();
        }
    }
}
