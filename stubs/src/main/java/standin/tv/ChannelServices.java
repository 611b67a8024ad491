/*
 * Part of a plain stand-in of the TV (a device, which is not rebuilt here) on this machine's
 * loopback: the TCP services of the program's channel protocol. Port 7204 (big-endian) answers the
 * hot ("top X") channels, the local channel id of a country id and the current channel; port 7888
 * (little-endian) answers the signal source. The TV answers from its own channel list, current
 * channel and signal source.
 */
package standin.tv;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every message is a 16-byte common header (ints: message id, serial number, 0, length of the data
 * that follows) and the data; strings are fixed-length fields of UTF-8 bytes padded with NUL. The
 * reply echoes the request's serial number. One request is answered per connection.
 */
public class ChannelServices implements AutoCloseable {

    /** The ports the program uses (Host.getHost(ip, 7204, BigEndian), CaeCommand.HOST_PORT_7888). */
    public static final int CHANNEL_PORT = 7204, SOURCE_PORT = 7888;

    static final int TOP_X = 40160, TOP_X_RE = 40161, LOCAL_ID = 40084, LOCAL_ID_RE = 40085,
            CURRENT = 40048, CURRENT_RE = 40049, SOURCE = 0x9C50, SOURCE_RE = 0x9C51;
    static final int OK = 200, TOP_X_OK = 4006000, UNKNOWN_CHANNEL = 404;
    private static final int NAME_LEN = 64, HOT = 3, READ_TIMEOUT_MS = 5000, MAX_DATA = 65536;

    /** A channel of the TV: country id, local number, name and viewing time. */
    public record Channel(short countryId, short localId, String name, int viewTime) { }

    /** The TV's channels; the EPG replacement (standin/epg/programmes.xml) has the same ids and names. */
    public static final List<Channel> CHANNELS = List.of(
            new Channel((short) 1001, (short) 1, "综合频道", 5200),
            new Channel((short) 1002, (short) 2, "财经频道", 1800),
            new Channel((short) 1003, (short) 3, "综艺频道", 4100),
            new Channel((short) 1004, (short) 4, "体育频道", 6900),
            new Channel((short) 1005, (short) 5, "电影频道", 3600),
            new Channel((short) 1006, (short) 6, "电视剧频道", 2500),
            new Channel((short) 1007, (short) 7, "少儿频道", 1200),
            new Channel((short) 1008, (short) 8, "新闻频道", 3000));

    private final Object lock = new Object();
    private short currentChannel = CHANNELS.get(0).countryId();
    private int signalSource = 1;

    private final List<ServerSocket> servers = new ArrayList<>();
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();

    /** Listens on 127.0.0.1 at both ports; close() stops. */
    public synchronized void start() throws IOException {
        try {
            listen(CHANNEL_PORT);
            listen(SOURCE_PORT);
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

    /** The hot channels: the top three by viewing time, most watched first. */
    public List<Channel> hotChannels() {
        List<Channel> all = new ArrayList<>(CHANNELS);
        all.sort(Comparator.comparingInt(Channel::viewTime).reversed());
        return List.copyOf(all.subList(0, HOT));
    }

    /** The channel the TV shows, by country id. */
    public short currentChannel() { synchronized (lock) { return currentChannel; } }

    public void setCurrentChannel(short countryId) {
        if (byCountryId(countryId) == null) throw new IllegalArgumentException("no channel " + countryId);
        synchronized (lock) { currentChannel = countryId; }
    }

    public int signalSource() { synchronized (lock) { return signalSource; } }
    public void setSignalSource(int source) { synchronized (lock) { signalSource = source; } }

    public static Channel byCountryId(short countryId) {
        for (Channel c : CHANNELS) {
            if (c.countryId() == countryId) return c;
        }
        return null;
    }

    // ---- the sockets ----
    private void listen(int port) throws IOException {
        ServerSocket server = new ServerSocket();
        servers.add(server);
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread t = new Thread(() -> acceptLoop(server, port), "standin-tv-" + port);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop(ServerSocket server, int port) {
        while (!server.isClosed()) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                return; // closed by close()
            }
            open.add(s);
            Thread t = new Thread(() -> serve(s, port), "standin-tv-conn");
            t.setDaemon(true);
            t.start();
        }
    }

    private void serve(Socket s, int port) {
        ByteOrder order = port == CHANNEL_PORT ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
        try (s) {
            s.setSoTimeout(READ_TIMEOUT_MS);
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] header = new byte[16];
            in.readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header).order(order);
            int id = h.getInt(), serial = h.getInt();
            h.getInt();
            int length = h.getInt();
            if (length < 0 || length > MAX_DATA) return;
            byte[] data = new byte[length];
            in.readFully(data);
            ByteBuffer reply = answer(port, id, ByteBuffer.wrap(data).order(order));
            if (reply == null) return; // not a request of this port
            reply.flip();
            ByteBuffer out = ByteBuffer.allocate(16 + reply.remaining()).order(order);
            out.putInt(id + 1).putInt(serial).putInt(0).putInt(reply.remaining()).put(reply);
            s.getOutputStream().write(out.array());
            s.getOutputStream().flush();
            // The client closes after reading the reply; wait for that so nothing is cut off.
            s.shutdownOutput();
            while (in.read(header) >= 0) { /* whatever it still sends */ }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent a short request
        } finally {
            open.remove(s);
        }
    }

    /** The reply's data, or null when the id is not one this port answers. */
    private ByteBuffer answer(int port, int id, ByteBuffer request) {
        ByteBuffer r = ByteBuffer.allocate(1024).order(request.order());
        synchronized (lock) {
            if (port == SOURCE_PORT) {
                if (id != SOURCE) return null;
                // VDUtil.getTVSignalSource: the command, four ints skipped, the source, one more int.
                return r.putInt(OK).putInt(signalSource).putInt(0);
            }
            switch (id) {
                case TOP_X: // request: ints 4, 3, 1, 0 and 32 zero bytes (TopXEngine)
                    List<Channel> hot = hotChannels();
                    r.putInt(TOP_X_OK).putInt(hot.size());
                    for (Channel c : hot) {
                        r.putShort(c.countryId()).put(field(c.name())).putInt(c.viewTime()).putInt(0);
                    }
                    return r;
                case LOCAL_ID: // request: int source, short country id, 64-byte name
                    int source = request.getInt();
                    Channel c = byCountryId(request.getShort());
                    if (c == null) return r.putInt(UNKNOWN_CHANNEL);
                    // int tvModel (the source asked with; VDUtil skips it), short local id, short
                    // country id, 64-byte name: SmartTvProtocolEngine reads all, VDUtil the first three
                    return r.putInt(OK).putInt(source).putShort(c.localId()).putShort(c.countryId())
                            .put(field(c.name()));
                case CURRENT: // request: 32 zero bytes; CurrentChannelTask compares with country ids
                    return r.putInt(OK).putShort(currentChannel);
                default:
                    return null;
            }
        }
    }

    /** A 64-byte field: the name's UTF-8 bytes (whole characters only), padded with NUL. */
    private static byte[] field(String name) {
        byte[] field = new byte[NAME_LEN];
        int n = 0;
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            byte[] b = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8);
            if (n + b.length > NAME_LEN) break;
            System.arraycopy(b, 0, field, n, b.length);
            n += b.length;
            i += Character.charCount(cp);
        }
        return field;
    }

    private static void closeQuietly(AutoCloseable c) {
        try {
            c.close();
        } catch (Exception e) {
            // closing anyway
        }
    }
}
