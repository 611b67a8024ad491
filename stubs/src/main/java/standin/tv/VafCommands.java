/*
 * Part of a plain stand-in of the TV (a device, which is not rebuilt here) on this machine's
 * loopback: the end of the voice commands that the phone's iFlytek voice SDK sends when a spoken
 * candidate is chosen. The real SDK's transport is unknown; this is the one of its stand-in
 * (com.iflytek.vaf.mobie.RemoteVAF.doCandidate): a TCP connection to port 7930 carrying one UTF-8
 * line, the command text. The TV keeps the commands in the order received.
 */
package standin.tv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** One command line is read per connection. */
public class VafCommands implements AutoCloseable {

    /** The port the phone sends to (RemoteVAF.TV_PORT). */
    public static final int PORT = 7930;
    private static final int READ_TIMEOUT_MS = 5000, MAX_LINE = 4096;

    private final List<String> commands = new ArrayList<>();
    private ServerSocket server;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    /** Listens on 127.0.0.1 at PORT; close() stops. */
    public synchronized void start() throws IOException {
        ServerSocket s = new ServerSocket();
        try {
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        } catch (IOException | RuntimeException e) {
            closeQuietly(s);
            throw e;
        }
        server = s;
        Thread t = new Thread(() -> acceptLoop(s), "standin-tv-" + PORT);
        t.setDaemon(true);
        t.start();
    }

    @Override
    public synchronized void close() {
        if (server != null) closeQuietly(server);
        server = null;
        for (Socket s : open) closeQuietly(s);
    }

    /** The commands received, oldest first. */
    public List<String> commands() {
        synchronized (commands) {
            return List.copyOf(commands);
        }
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return; // closed by close()
            }
            open.add(s);
            Thread t = new Thread(() -> serve(s), "standin-tv-conn");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(READ_TIMEOUT_MS);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            if (line == null || line.length() > MAX_LINE) return;
            synchronized (commands) {
                commands.add(line);
            }
        } catch (IOException | RuntimeException e) {
            // the phone went away before a whole line
        } finally {
            open.remove(s);
        }
    }

    private static void closeQuietly(AutoCloseable c) {
        try {
            c.close();
        } catch (Exception e) {
            // closing anyway
        }
    }
}
