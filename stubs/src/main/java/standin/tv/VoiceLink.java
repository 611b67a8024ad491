/*
 * Part of a plain stand-in of the TV (a device, which is not rebuilt here) on this machine's
 * loopback: the TV's voice link, the server end of the speech SDK's control link on 127.0.0.1:PORT
 * (the SDK's PreferenceDefaults.SOCKET_PORT). A phone's voice screen connects to it, mirrors its
 * talks to it and asks it for the TV's grammar and recognize type.
 *
 * It speaks the SDK's link (as cn.gardario.proguard.Link writes it: one UTF-8 line a frame; HELLO
 * <vendor> <params> answered WELCOME <params>, or REFUSED for another vendor; SCAN likewise, then
 * closed; PING answered PONG; DATA <text> with "\" "\n" "\r" escaped) and the SDK's messages
 * (cn.gardario.vui.util.TransferData: a JSON object {"type": the PROTOCAL_ name, "data": Base64 of
 * the UTF-8 text}, data left out when there is none). It keeps every message it receives (type and
 * decoded data, in order) and answers the phone's requests: PROTOCAL_GRAMMAR_MG with its grammar
 * (GRAMMAR_MG, the text form of cn.gardario.proguard.GrammarStruct), PROTOCAL_GRAMMAR_DATA with the
 * items of that grammar's GRAMMAR_MAIN tag, PROTOCAL_RECOGNIZE_TYPE with TYPE_COMMAND.
 * sendCustomData sends PROTOCAL_CUSTOMER_DATA to the phones connected.
 */
package standin.tv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceLink implements AutoCloseable {

    /** The SDK's PreferenceDefaults.SOCKET_PORT. */
    public static final int PORT = 10090;
    /** The SDK's vendor (PreferenceDefaults.vendor): a phone of another vendor is refused. */
    public static final String VENDOR = "tvrc";
    /** The TV's params, sent back in WELCOME. */
    static final String UUID = java.util.UUID.nameUUIDFromBytes("standin-tv:voice".getBytes()).toString();
    static final String RECOGNIZE_TYPE = "TYPE_COMMAND";

    /** A message the TV received: its PROTOCAL_ type ("" when it had none) and its data, decoded (null when none). */
    public record Message(String type, String data) { }

    /** The TV's grammar: the slot Channel, whose items (the TV's channels) GRAMMAR_MAIN holds. */
    static final String GRAMMAR_MG;
    static final String GRAMMAR_MAIN;
    static {
        StringBuilder main = new StringBuilder("<Channel>\n");
        for (ChannelServices.Channel c : ChannelServices.CHANNELS) {
            main.append(c.name()).append('\n');
        }
        main.append("</Channel>");
        GRAMMAR_MAIN = main.toString();
        GRAMMAR_MG = "# The TV's grammar\n[Channel key=channel]\n[GRAMMAR_MAIN skip]\n" + GRAMMAR_MAIN + "\n";
    }

    private final Object lock = new Object();
    private final List<Message> messages = new ArrayList<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final Set<Socket> phones = ConcurrentHashMap.newKeySet();
    private ServerSocket server;

    /** Listens on 127.0.0.1:PORT; close() stops. */
    public synchronized void start() throws IOException {
        if (server != null) return;
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        try {
            s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
        } catch (IOException e) {
            s.close();
            throw e;
        }
        server = s;
        Thread t = new Thread(() -> acceptLoop(s), "standin-tv-voice");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public synchronized void close() {
        if (server != null) {
            closeQuietly(server);
            server = null;
        }
        for (Socket s : open) closeQuietly(s);
        open.clear();
        phones.clear();
    }

    /** The messages received, in order. */
    public List<Message> messages() {
        synchronized (lock) {
            return List.copyOf(messages);
        }
    }

    /** Sends text as PROTOCAL_CUSTOMER_DATA to each phone connected; how many it went to. */
    public int sendCustomData(String text) {
        int sent = 0;
        for (Socket s : phones) {
            if (send(s, "PROTOCAL_CUSTOMER_DATA", text)) sent++;
        }
        return sent;
    }

    // ---- the link ----
    private void acceptLoop(ServerSocket s) {
        while (!s.isClosed()) {
            Socket c;
            try {
                c = s.accept();
            } catch (IOException e) {
                return; // closed by close()
            }
            open.add(c);
            Thread t = new Thread(() -> serve(c), "standin-tv-voice-conn");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket s) {
        try (s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String hello = in.readLine();
            if (hello == null) return;
            String[] parts = hello.split(" ", -1);
            boolean scan = parts[0].equals("SCAN");
            if (!scan && !parts[0].equals("HELLO")) return;
            if (parts.length < 2 || !VENDOR.equals(URLDecoder.decode(parts[1], StandardCharsets.UTF_8))) {
                write(s, "REFUSED vendor");
                return;
            }
            write(s, "WELCOME UUID=" + URLEncoder.encode(UUID, StandardCharsets.UTF_8) + "&NAME="
                    + URLEncoder.encode(TvDescriptions.TV_NAME, StandardCharsets.UTF_8));
            if (scan) return;
            phones.add(s);
            String line;
            while ((line = in.readLine()) != null) {
                if (line.equals("PING")) {
                    write(s, "PONG");
                } else if (line.startsWith("DATA ")) {
                    received(s, unescape(line.substring(5)));
                }
            }
        } catch (IOException | RuntimeException e) {
            // the phone went, or close()
        } finally {
            phones.remove(s);
            open.remove(s);
        }
    }

    private void received(Socket s, String text) {
        String type = "", data = null;
        try {
            Map<String, String> object = Json.object(text);
            type = object.getOrDefault("type", "");
            if (type == null) type = "";
            String encoded = object.get("data");
            if (encoded != null) {
                data = new String(Base64.getDecoder().decode(encoded.replaceAll("\\s", "")), StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            data = text; // not a TransferData: kept as it came
        }
        synchronized (lock) {
            messages.add(new Message(type, data));
        }
        switch (type) {
            case "PROTOCAL_GRAMMAR_MG" -> send(s, "PROTOCAL_GRAMMAR_MG", GRAMMAR_MG);
            case "PROTOCAL_GRAMMAR_DATA" -> send(s, "PROTOCAL_GRAMMAR_DATA", GRAMMAR_MAIN);
            case "PROTOCAL_RECOGNIZE_TYPE" -> send(s, "PROTOCAL_RECOGNIZE_TYPE", RECOGNIZE_TYPE);
            default -> { }
        }
    }

    private boolean send(Socket s, String type, String text) {
        String data = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        String message = "{\"type\":\"" + type + "\",\"data\":\"" + data + "\"}";
        try {
            write(s, "DATA " + message.replace("\\", "\\\\"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void write(Socket s, String line) throws IOException {
        OutputStream out = s.getOutputStream();
        synchronized (s) {
            out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    private static String unescape(String payload) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < payload.length(); i++) {
            char c = payload.charAt(i);
            if (c == '\\' && i + 1 < payload.length()) {
                char n = payload.charAt(++i);
                b.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    private static void closeQuietly(AutoCloseable c) {
        try {
            c.close();
        } catch (Exception e) {
            // closed
        }
    }

    /** Reads a flat JSON object of string, number, true/false/null values (TransferData's form). */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Map<String, String> object(String text) {
            Json j = new Json(text);
            Map<String, String> out = new LinkedHashMap<>();
            j.expect('{');
            if (j.peek() == '}') {
                j.i++;
            } else {
                while (true) {
                    String key = j.string();
                    j.expect(':');
                    out.put(key, j.value());
                    char c = j.next();
                    if (c == '}') break;
                    if (c != ',') throw new IllegalArgumentException("not an object");
                }
            }
            if (j.peek() != 0) throw new IllegalArgumentException("text after the object");
            return out;
        }

        private char peek() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            return i < s.length() ? s.charAt(i) : 0;
        }

        private char next() {
            char c = peek();
            if (c == 0) throw new IllegalArgumentException("unended");
            i++;
            return c;
        }

        private void expect(char c) {
            if (next() != c) throw new IllegalArgumentException("expected " + c);
        }

        private String value() {
            if (peek() == '"') return string();
            int start = i;
            while (i < s.length() && ",}".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i).trim();
            if (word.isEmpty()) throw new IllegalArgumentException("no value");
            return word.equals("null") ? null : word;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                if (i >= s.length()) throw new IllegalArgumentException("unended string");
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                if (i >= s.length()) throw new IllegalArgumentException("unended string");
                char e = s.charAt(i++);
                switch (e) {
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'n' -> b.append('\n');
                    case 'r' -> b.append('\r');
                    case 't' -> b.append('\t');
                    case 'u' -> {
                        if (i + 4 > s.length()) throw new IllegalArgumentException("bad escape");
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                    }
                    default -> b.append(e);
                }
            }
        }
    }
}
