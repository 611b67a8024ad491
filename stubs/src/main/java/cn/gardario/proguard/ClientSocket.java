/*
 * A working replacement of the speech SDK's socket client (one of its obfuscated internals, outside
 * code that can't be had here), written from its callers: the control end's TCP link to a voice
 * server, in the framing of Link. connect() works on a thread of its own and reports to the
 * SocketClientListener on the main looper: the connect result, each message received, the end of
 * the link. send() never blocks: a message sent while connecting waits for the link, and is dropped
 * if the link fails; one sent with no link is dropped.
 */
package cn.gardario.proguard;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ClientSocket {
    private static final String TAG = "ClientSocket";
    private static final int RETRY_PAUSE_MS = 300;

    private final String vendor;
    private volatile int timeout = 3000, scanPort, scanRetry, heartbeat, localPort;
    private volatile HashMap params = new HashMap();
    private Session session;

    /** vendor: sent in the hello; a server of another vendor refuses the link. */
    public ClientSocket(String vendor) {
        this.vendor = vendor;
    }

    /** Time allowed (ms) to connect and for the server's answer to the hello. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** The server port that connect() uses when it is given none (a port of 0 or less). */
    public void setScanPort(int port) {
        this.scanPort = port;
    }

    /** How many more times connect() tries after a refused or timed-out attempt. */
    public void setScanRetry(int retry) {
        this.scanRetry = retry;
    }

    /**
     * The heartbeat (ms): with no message to send for this long a PING goes out, and a link that
     * hears nothing for three times this long is lost. 0: none.
     */
    public void setHeartbeat(int heartbeat) {
        this.heartbeat = heartbeat;
    }

    /** The local port to connect from; 0: any. */
    public void setPort(int port) {
        this.localPort = port;
    }

    /** The params sent in the hello (the SDK's UUID and NAME). */
    public void setParams(HashMap params) {
        this.params = params == null ? new HashMap() : params;
    }

    /** Connects to host:port; a link there was before is ended first (reported as reason 0). */
    public synchronized void connect(String host, int port, SocketClientListener listener) {
        if (session != null) {
            session.end();
        }
        session = new Session(host, port > 0 ? port : scanPort, listener);
        session.start();
    }

    public synchronized void disconnect() {
        if (session != null) {
            session.end();
            session = null;
        }
    }

    public synchronized void send(String text) {
        if (session == null || !session.queue(Link.data(text))) {
            Log.w(TAG, "no link, dropped: " + text);
        }
    }

    /** One link: its thread connects, then reads; a second thread writes. */
    private final class Session extends Thread {
        private final String host;
        private final int port;
        private final SocketClientListener listener;
        private final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<String>();
        private volatile boolean ended, failed;
        private volatile Socket socket;

        Session(String host, int port, SocketClientListener listener) {
            super("ClientSocket-" + host);
            setDaemon(true);
            this.host = host;
            this.port = port;
            this.listener = listener;
        }

        boolean queue(String line) {
            if (ended || failed) {
                return false;
            }
            out.offer(line);
            return true;
        }

        void end() {
            ended = true;
            out.offer("");
            close();
            interrupt();
        }

        private void close() {
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    // closed
                }
            }
        }

        @Override
        public void run() {
            int result = open();
            if (result != 0) {
                failed = true;
                out.clear();
                close();
                if (!ended) {
                    report(result);
                }
                return;
            }
            report(0);
            Thread writer = new Thread("ClientSocket-writer-" + host) {
                @Override
                public void run() {
                    write();
                }
            };
            writer.setDaemon(true);
            writer.start();
            read();
        }

        /** Connects and says hello: 0, or the result to report. */
        private int open() {
            if (host == null || host.trim().isEmpty()) {
                return 1;
            }
            InetAddress address;
            try {
                address = InetAddress.getByName(host.trim());
            } catch (UnknownHostException e) {
                return 1;
            }
            int result = 3;
            for (int attempt = 0; attempt <= scanRetry && !ended; attempt++) {
                if (attempt > 0) {
                    try {
                        Thread.sleep(RETRY_PAUSE_MS);
                    } catch (InterruptedException e) {
                        return 3;
                    }
                }
                Socket s = new Socket();
                socket = s;
                try {
                    if (localPort > 0) {
                        s.setReuseAddress(true);
                        s.bind(new InetSocketAddress(localPort));
                    }
                    s.connect(new InetSocketAddress(address, port), timeout);
                } catch (SocketTimeoutException e) {
                    result = 2;
                    close();
                    continue;
                } catch (IOException | IllegalArgumentException e) {
                    result = 3;
                    close();
                    continue;
                }
                try {
                    s.setSoTimeout(timeout);
                    Link.write(s.getOutputStream(), Link.hello(Link.HELLO, vendor, params));
                    String answer = Link.reader(s).readLine();
                    if (answer != null && Link.WELCOME.equals(Link.word(answer))) {
                        return 0;
                    }
                    return answer != null && Link.REFUSED.equals(Link.word(answer)) ? 4 : 3;
                } catch (SocketTimeoutException e) {
                    return 2;
                } catch (IOException e) {
                    return 3;
                }
            }
            return result;
        }

        private void read() {
            int reason = 1;
            try {
                Socket s = socket;
                s.setSoTimeout(heartbeat > 0 ? 3 * heartbeat : 0);
                BufferedReader in = Link.reader(s);
                String line;
                while ((line = in.readLine()) != null) {
                    String word = Link.word(line);
                    if (Link.PING.equals(word)) {
                        out.offer(Link.PONG);
                    } else if (Link.DATA.equals(word)) {
                        final String text = Link.text(Link.rest(line));
                        Link.post(new Runnable() {
                            public void run() {
                                listener.onReceived(text);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                // lost, timed out or closed by end()
            }
            if (ended) {
                reason = 0;
            }
            ended = true;
            out.offer("");
            close();
            final int why = reason;
            Link.post(new Runnable() {
                public void run() {
                    listener.onDisconnect(host, why);
                }
            });
        }

        private void write() {
            try {
                while (!ended) {
                    int wait = heartbeat > 0 ? heartbeat : Integer.MAX_VALUE;
                    String line = out.poll(wait, TimeUnit.MILLISECONDS);
                    if (ended) {
                        return;
                    }
                    Link.write(socket.getOutputStream(), line == null ? Link.PING : line);
                }
            } catch (IOException | InterruptedException e) {
                close();
            }
        }

        private void report(final int result) {
            Link.post(new Runnable() {
                public void run() {
                    listener.onConnectResult(host, result);
                }
            });
        }
    }
}
