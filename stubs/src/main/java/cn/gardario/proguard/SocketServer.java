/*
 * A working replacement of the speech SDK's socket server (one of its obfuscated internals, outside
 * code that can't be had here), written from its callers: the TV end of the control link, in the
 * framing of Link. It accepts control ends of its own vendor (another vendor is refused), answers
 * scans, heartbeats and hands every message to the ServerSocketListener on the main looper. It
 * listens on this machine's loopback only (127.0.0.1): the runs here keep to loopback.
 */
package cn.gardario.proguard;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SocketServer {
    private final String vendor;
    private volatile int timeout = 3000, port, heartbeat;
    private volatile HashMap params = new HashMap();
    private ServerSocket server;
    private final Set<ClientConnection> clients = ConcurrentHashMap.newKeySet();

    /** vendor: a control end that says another vendor in its hello is refused. */
    public SocketServer(String vendor) {
        this.vendor = vendor;
    }

    /** Time allowed (ms) for a new connection's hello. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** The port that start() uses when it is given none (a port of 0 or less). */
    public void setPort(int port) {
        this.port = port;
    }

    /** A control end that sends nothing (not even PING) for three times this long (ms) is dropped. 0: none. */
    public void setHeartbeat(int heartbeat) {
        this.heartbeat = heartbeat;
    }

    /** The params sent back in WELCOME (the SDK's UUID and NAME). */
    public void setParams(HashMap params) {
        this.params = params == null ? new HashMap() : params;
    }

    public synchronized void start(int port, final ServerSocketListener listener) {
        stop();
        int result = 0;
        String message = "ok";
        try {
            ServerSocket s = new ServerSocket();
            s.setReuseAddress(true);
            try {
                s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port > 0 ? port : this.port));
            } catch (IOException e) {
                s.close();
                throw e;
            }
            server = s;
            Thread accept = new Thread("SocketServer-accept") {
                @Override
                public void run() {
                    accept(s, listener);
                }
            };
            accept.setDaemon(true);
            accept.start();
        } catch (BindException e) {
            result = 1;
            message = String.valueOf(e.getMessage());
        } catch (IOException | IllegalArgumentException e) {
            result = 2;
            message = String.valueOf(e.getMessage());
        }
        final int r = result;
        final String m = message;
        Link.post(new Runnable() {
            public void run() {
                listener.onStartResult(r, m);
            }
        });
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                // closed
            }
            server = null;
        }
        for (ClientConnection c : clients) {
            c.close();
        }
    }

    private void accept(ServerSocket s, ServerSocketListener listener) {
        while (!s.isClosed()) {
            final Socket socket;
            try {
                socket = s.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread("SocketServer-client") {
                @Override
                public void run() {
                    serve(socket, listener);
                }
            };
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket socket, final ServerSocketListener listener) {
        ClientConnection client = null;
        String error = "closed";
        try {
            socket.setSoTimeout(timeout);
            BufferedReader in = Link.reader(socket);
            String hello = in.readLine();
            if (hello == null) {
                socket.close();
                return;
            }
            String word = Link.word(hello);
            String[] parts = Link.rest(hello).split(" ", -1);
            String theirVendor = Link.decode(parts[0]);
            final HashMap theirParams = Link.parseParams(parts.length > 1 ? parts[1] : "");
            if (!Link.HELLO.equals(word) && !Link.SCAN.equals(word)) {
                socket.close();
                return;
            }
            if (!String.valueOf(vendor).equals(theirVendor)) {
                Link.write(socket.getOutputStream(), Link.REFUSED + " vendor");
                socket.close();
                return;
            }
            Link.write(socket.getOutputStream(), Link.WELCOME + " " + Link.params(params));
            if (Link.SCAN.equals(word)) {
                final InetAddress from = socket.getInetAddress();
                socket.close();
                Link.post(new Runnable() {
                    public void run() {
                        listener.onScannedByDevice(from, theirParams);
                    }
                });
                return;
            }
            final ClientConnection c = new ClientConnection(socket, theirParams);
            client = c;
            clients.add(c);
            Link.post(new Runnable() {
                public void run() {
                    listener.onAcceptedClient(c);
                }
            });
            socket.setSoTimeout(heartbeat > 0 ? 3 * heartbeat : 0);
            String line;
            while ((line = in.readLine()) != null) {
                String w = Link.word(line);
                if (Link.PING.equals(w)) {
                    c.sendLine(Link.PONG);
                } else if (Link.DATA.equals(w)) {
                    final String text = Link.text(Link.rest(line));
                    Link.post(new Runnable() {
                        public void run() {
                            listener.onReceived(c, c.getUpnpInfo(), text);
                        }
                    });
                }
            }
        } catch (SocketTimeoutException e) {
            error = "timeout";
        } catch (IOException e) {
            error = server == null ? "stopped" : String.valueOf(e.getMessage());
        }
        if (client != null) {
            final ClientConnection c = client;
            final String why = error;
            clients.remove(c);
            c.close();
            Link.post(new Runnable() {
                public void run() {
                    listener.onDisconnect(c, why);
                }
            });
        } else {
            try {
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }
}
