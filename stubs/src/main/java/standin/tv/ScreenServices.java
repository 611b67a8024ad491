/*
 * Part of a plain stand-in of the TV (a device, which is not rebuilt here) on this machine's
 * loopback: the TCP services the screen mirroring reaches. Port 10080 answers the screen handshake
 * from the TV's own screen size, making a session auth string for each accepted one, and takes game
 * mode's pause and play; the RTSP port accepts the stream request of the current session. It sends
 * no stream: the player library's stand-in (stubs/native/avjni.c) makes the frames itself.
 */
package standin.tv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Port 10080 takes one request per connection, in either form the program sends:
 * <ul>
 * <li>{@code getresolutionratio wigth=W&&high=H} (a line): answered with the line
 * {@code errorcode=E&&wigth=W&&high=H&&authstring=A&&rtspport=P}; E is 0 with the size asked for
 * and a new session's auth string when it fits the TV's screen, else 2 ("beyond the TV's
 * resolution") with the TV's own size and no auth string;</li>
 * <li>{@code GET_PARAMETER} with RTSP-style headers and {@code key: value} lines (video_format,
 * video_bitrates, signal_list, signal_valid): answered {@code RTSP/1.0 200 OK} with the CSeq and the
 * lines video_format (the size asked for, or the TV's own when it is bigger), video_bitrates,
 * signal_list, auth_number (a new session's) and, when asked, signal_valid;</li>
 * <li>{@code playerpause} / {@code playerplay} (a line, no answer): kept in commands().</li>
 * </ul>
 * The RTSP port answers every request on a connection {@code RTSP/1.0 200 OK} with its CSeq when
 * the URL holds "liveplay." and the current auth string, 404 otherwise.
 */
public class ScreenServices implements AutoCloseable {

    /** The ports: the program's (TalkWithTV, YiPingMainActivity, FFMpegAV; YiPingActivity asks for the stream on 554). */
    public static final int HANDSHAKE_PORT = 10080, RTSP_PORT = 554;
    private static final int MAX_LINE = 4096, READ_TIMEOUT_MS = 5000, MAX_LOG = 10000;
    private static final Pattern WIDTH = Pattern.compile("wigth=(\\d{1,5})"), HEIGHT = Pattern.compile("high=(\\d{1,5})"),
            FORMAT = Pattern.compile("(\\d{1,5})\\s+(\\d{1,5})");

    private final int wantedRtspPort;
    private volatile int rtspPort;
    private final SecureRandom random = new SecureRandom();
    private final List<ServerSocket> servers = new ArrayList<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    // The TV's state, guarded by lock.
    private final Object lock = new Object();
    private int screenWidth = 1920, screenHeight = 1080;
    private String auth;
    private boolean paused;
    private final List<String> commands = new ArrayList<>(), streamRequests = new ArrayList<>();

    /** The RTSP port on RTSP_PORT. */
    public ScreenServices() {
        this(RTSP_PORT);
    }

    /** The RTSP port on rtspPort (0: any free port; rtspPort() tells it after start()). */
    public ScreenServices(int rtspPort) {
        this.wantedRtspPort = this.rtspPort = rtspPort;
    }

    /** Listens on 127.0.0.1; close() stops. */
    public synchronized void start() throws IOException {
        try {
            listen(HANDSHAKE_PORT, false);
            rtspPort = listen(wantedRtspPort, true);
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
    }

    @Override
    public synchronized void close() {
        for (ServerSocket s : servers) closeQuietly(s);
        servers.clear();
        for (Socket s : open) closeQuietly(s);
    }

    // ---- state, as tests read it ----
    public int rtspPort() { return rtspPort; }
    public int screenWidth() { synchronized (lock) { return screenWidth; } }
    public int screenHeight() { synchronized (lock) { return screenHeight; } }
    public void setScreenSize(int width, int height) { synchronized (lock) { screenWidth = width; screenHeight = height; } }
    /** The auth string of the current session (the last accepted handshake); null before one. */
    public String authString() { synchronized (lock) { return auth; } }
    /** Whether game mode paused the picture (playerpause, until playerplay). */
    public boolean paused() { synchronized (lock) { return paused; } }
    /** The commands taken on port 10080 ("playerpause", "playerplay"), in order. */
    public List<String> commands() { synchronized (lock) { return List.copyOf(commands); } }
    /** The request lines the RTSP port accepted (e.g. "DESCRIBE rtsp://... RTSP/1.0"), in order. */
    public List<String> streamRequests() { synchronized (lock) { return List.copyOf(streamRequests); } }

    // ---- the sockets ----
    private int listen(int port, boolean rtsp) throws IOException {
        ServerSocket server = new ServerSocket();
        servers.add(server);
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread(() -> acceptLoop(server, rtsp), "standin-tv-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    private void acceptLoop(ServerSocket server, boolean rtsp) {
        while (!server.isClosed()) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return; // closed by close()
            }
            open.add(s);
            Thread t = new Thread(() -> serve(s, rtsp), "standin-tv-screen-conn");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket s, boolean rtsp) {
        try (s) {
            InputStream in = s.getInputStream();
            if (rtsp) {
                // the player keeps its connection while it plays: requests until it closes
                String line;
                while ((line = readLine(in)) != null) {
                    if (line.isEmpty()) continue;
                    Map<String, String> headers = headers(in);
                    skip(in, headers);
                    write(s, rtspAnswer(line, headers.getOrDefault("cseq", "0")));
                }
                return;
            }
            s.setSoTimeout(READ_TIMEOUT_MS);
            String line = readLine(in);
            if (line == null) return;
            String answer = handshake(line.trim(), in);
            if (answer == null) return; // a command, or not understood
            write(s, answer);
            // The client closes after reading the answer; wait for that so nothing is cut off.
            s.shutdownOutput();
            while (in.read() >= 0) { /* whatever it still sends */ }
        } catch (IOException | RuntimeException e) {
            // the client went away, sent too much or stayed silent
        } finally {
            open.remove(s);
        }
    }

    // ---- port 10080 ----
    private String handshake(String line, InputStream in) throws IOException {
        if (line.equals("playerpause") || line.equals("playerplay")) {
            synchronized (lock) {
                paused = line.equals("playerpause");
                log(commands, line);
            }
            return null;
        }
        if (line.startsWith("getresolutionratio")) {
            Matcher w = WIDTH.matcher(line), h = HEIGHT.matcher(line);
            if (!w.find() || !h.find()) return null;
            int width = Integer.parseInt(w.group(1)), height = Integer.parseInt(h.group(1));
            synchronized (lock) {
                if (width > screenWidth || height > screenHeight) {
                    return "errorcode=2&&wigth=" + screenWidth + "&&high=" + screenHeight + "&&authstring=&&rtspport="
                            + rtspPort + "\r\n";
                }
                return "errorcode=0&&wigth=" + width + "&&high=" + height + "&&authstring=" + newSession()
                        + "&&rtspport=" + rtspPort + "\r\n";
            }
        }
        if (!line.equals("GET_PARAMETER")) return null;
        Map<String, String> headers = headers(in);
        Map<String, String> asked = new LinkedHashMap<>();
        for (String l : body(in, headers).split("\r?\n")) {
            int colon = l.indexOf(':');
            if (colon > 0) asked.put(l.substring(0, colon).trim(), l.substring(colon + 1).trim());
        }
        StringBuilder content = new StringBuilder();
        synchronized (lock) {
            Matcher f = FORMAT.matcher(asked.getOrDefault("video_format", ""));
            if (f.matches()) {
                int width = Integer.parseInt(f.group(1)), height = Integer.parseInt(f.group(2));
                if (width > screenWidth || height > screenHeight) {
                    width = screenWidth;
                    height = screenHeight;
                }
                content.append("video_format: ").append(width).append(' ').append(height).append("\r\n")
                        .append("video_bitrates: ").append(asked.getOrDefault("video_bitrates", "1000000")).append("\r\n");
            }
            content.append("signal_list: hdmi/main/yes\r\n");
            if (asked.containsKey("signal_valid")) content.append("signal_valid: 1\r\n");
            if (f.matches()) content.append("auth_number: ").append(newSession()).append("\r\n");
        }
        return "RTSP/1.0 200 OK\r\nCSeq: " + headers.getOrDefault("cseq", "0") + "\r\nContent-Type: text/parameters\r\n"
                + "Content-Length: " + content.length() + "\r\n\r\n" + content;
    }

    /** A new session: its auth string (8 digits), which the RTSP port accepts from now on. */
    private String newSession() {
        auth = String.format("%08d", random.nextInt(100_000_000));
        return auth;
    }

    // ---- the RTSP port ----
    private String rtspAnswer(String requestLine, String cseq) {
        String[] parts = requestLine.split(" ");
        boolean ok;
        synchronized (lock) {
            // The method is not looked at, so TEARDOWN too is answered 200 and the auth string
            // stays valid, whereas in RTSP a TEARDOWN ends the session.
            ok = parts.length == 3 && parts[2].startsWith("RTSP/") && auth != null && holdsSession(parts[1], auth);
            if (ok) log(streamRequests, requestLine);
        }
        // Every accepted request, DESCRIBE and SETUP included, gets a bare 200 carrying only CSeq,
        // with no SDP description and no Session or Transport header. An RTSP server answers
        // DESCRIBE with the session description and SETUP with the session and transport it set
        // up.
        return (ok ? "RTSP/1.0 200 OK" : "RTSP/1.0 404 Not Found") + "\r\nCSeq: " + cseq + "\r\n\r\n";
    }

    /** Whether url holds "liveplay." followed by the auth string (and not by more of a longer one). */
    private static boolean holdsSession(String url, String auth) {
        String key = "liveplay." + auth;
        for (int i = url.indexOf(key); i >= 0; i = url.indexOf(key, i + 1)) {
            int end = i + key.length();
            if (end == url.length() || !Character.isLetterOrDigit(url.charAt(end))) return true;
        }
        return false;
    }

    // ---- reading and writing ----
    /** A line without its end (CRLF or LF), or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            if (line.size() >= MAX_LINE) throw new IOException("line too long");
            line.write(b);
        }
        String s = line.toString(StandardCharsets.UTF_8);
        return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
    }

    /** Header lines up to the empty one, by lower-case name. */
    private static Map<String, String> headers(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        for (int n = 0; (line = readLine(in)) != null && !line.isEmpty(); n++) {
            if (n >= 64) throw new IOException("too many headers");
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        return headers;
    }

    private static String body(InputStream in, Map<String, String> headers) throws IOException {
        int length = contentLength(headers);
        byte[] body = in.readNBytes(length);
        if (body.length < length) throw new IOException("short body");
        return new String(body, StandardCharsets.UTF_8);
    }

    private static void skip(InputStream in, Map<String, String> headers) throws IOException {
        in.readNBytes(contentLength(headers));
    }

    private static int contentLength(Map<String, String> headers) throws IOException {
        try {
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            if (length < 0 || length > MAX_LINE) throw new IOException("bad Content-Length");
            return length;
        } catch (NumberFormatException e) {
            throw new IOException("bad Content-Length");
        }
    }

    private static void write(Socket s, String answer) throws IOException {
        // in one write: the program reads its answer with a single read
        s.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
        s.getOutputStream().flush();
    }

    private static void log(List<String> list, String entry) {
        if (list.size() >= MAX_LOG) list.remove(0);
        list.add(entry);
    }

    private static void closeQuietly(AutoCloseable c) {
        try {
            c.close();
        } catch (Exception e) {
            // closing anyway
        }
    }
}
