/*
 * A plain stand-in of the TV (a device, which is not rebuilt here) on this machine's loopback, for
 * runs and tests: it answers SSDP searches sent to its UDP port, serves the description and SCPD
 * documents of its two UPnP root devices (TvDescriptions) over HTTP, on one port or each on its own,
 * answers SOAP control posts, and keeps what it was sent, which tests read back through its getters.
 * It announces the manufacturer it is given (setManufacturer). Its media renderer fetches
 * the address it is sent and plays it: a position that advances with the clock. It asks the phone
 * for text input as the TV does (requestInput). The TCP services of the channel protocol (ports
 * 7204 and 7888) are in ChannelServices.
 */
package standin.tv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.tv.TvDescriptions.Dev;
import standin.tv.TvDescriptions.Svc;

/**
 * The stand-in TV. Of the TV's TCP services the channel protocol is here (ChannelServices); the
 * others (screen handshake, voice link) are not yet: one joins by starting in start() and handing
 * what must be closed to closeOnStop().
 */
public class StandInTv {

    private static final String SERVER = System.getProperty("os.name") + "/" + System.getProperty("os.version")
            + " UPnP/1.0 StandInTv/1.0";
    private static final String SINK = "http-get:*:image/jpeg:*,http-get:*:image/png:*,http-get:*:image/gif:*,"
            + "http-get:*:image/x-ms-bmp:*,http-get:*:audio/mpeg:*,http-get:*:video/mp4:*,http-get:*:video/mpeg:*";
    private static final String NO_MEDIA = "NO_MEDIA_PRESENT", ZERO_TIME = "00:00:00";
    /** How long a track plays whose metadata gives no duration. */
    static final String DEFAULT_DURATION = "00:05:00";
    /** The renderer reads at most this much of what it is sent, for at most this long. */
    private static final long MAX_FETCH_BYTES = 64L << 20, MAX_FETCH_MILLIS = 30000;
    private static final int MAX_LOG = 10000;

    /** wantedRendererPort < 0: the renderer on the TV device's port. */
    private final int wantedSsdpPort, wantedHttpPort, wantedRendererPort;
    private final String tvUdn = UUID.nameUUIDFromBytes("standin-tv:tvdevice".getBytes()).toString();
    private final String rendererUdn = UUID.nameUUIDFromBytes("standin-tv:MediaRenderer".getBytes()).toString();
    private final List<Dev> devices = List.of(
            new Dev("TvDevice.xml", TvDescriptions.TV_TYPE, TvDescriptions.TV_NAME, tvUdn, TvDescriptions.tvServices()),
            new Dev("DLNA.xml", TvDescriptions.RENDERER_TYPE, TvDescriptions.RENDERER_NAME, rendererUdn,
                    TvDescriptions.rendererServices()));
    private final List<AutoCloseable> toClose = new ArrayList<>();
    private volatile int ssdpPort, httpPort, rendererPort;
    private volatile String manufacturer = TvDescriptions.MANUFACTURER;
    private boolean started;
    private volatile int rtspPort = 554;
    private final ChannelServices channels = new ChannelServices();
    /** The voice link (speech screen) and the voice-command port (iFlytek screen): what they received. */
    public final VoiceLink voice = new VoiceLink();
    public final VafCommands vaf = new VafCommands();

    // What the TV was sent, guarded by lock.
    private final Object lock = new Object();
    private final List<String> keys = new ArrayList<>(), invocations = new ArrayList<>();
    private String lastKey, text, deviceName, lastImageOperation;
    private int volume = 50, keepAlives;
    private boolean mute;
    private String uri = "", uriMetaData = "", nextUri = "", nextUriMetaData = "";
    private String transportState = NO_MEDIA;
    // The play position: positionMs, plus the time since playingSince while PLAYING.
    private long positionMs, playingSince;
    // The renderer's fetch of the current URI: its number, HTTP status (0 before an answer, -1 if
    // none came), bytes read and content type.
    private int fetches, fetchStatus;
    private long fetchedBytes;
    private String fetchContentType;
    private Map<String, String> lastTouch = Map.of(), lastMouse = Map.of(), lastGravity = Map.of();

    /** Ports on 127.0.0.1; 0 takes any free port. Both devices on httpPort. */
    public StandInTv(int ssdpPort, int httpPort) {
        this(ssdpPort, httpPort, -1);
    }

    /** The TV device on httpPort, its renderer on rendererPort (0 takes any free port for either). */
    public StandInTv(int ssdpPort, int httpPort, int rendererPort) {
        this.wantedSsdpPort = this.ssdpPort = ssdpPort;
        this.wantedHttpPort = this.httpPort = httpPort;
        this.wantedRendererPort = rendererPort;
        this.rendererPort = rendererPort < 0 ? httpPort : rendererPort;
    }

    public synchronized void start() throws IOException {
        if (started) throw new IllegalStateException("already started");
        started = true;
        try {
            InetAddress loopback = InetAddress.getByName("127.0.0.1");
            // One thread: requests are answered in the order they arrive, so keys() keeps the order
            // of posts that their senders never wait on. (A request left half-sent holds the others
            // until its sender closes; idle keep-alive connections hold nothing.)
            ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "standin-tv-http");
                t.setDaemon(true);
                return t;
            });
            closeOnStop(pool::shutdownNow);
            HttpServer server = HttpServer.create(new InetSocketAddress(loopback, wantedHttpPort), 0);
            closeOnStop(() -> server.stop(0));
            httpPort = rendererPort = server.getAddress().getPort();
            if (wantedRendererPort < 0) {
                serve(server, devices, pool);
            } else {
                HttpServer renderer = HttpServer.create(new InetSocketAddress(loopback, wantedRendererPort), 0);
                closeOnStop(() -> renderer.stop(0));
                rendererPort = renderer.getAddress().getPort();
                serve(server, devices.subList(0, 1), pool);
                serve(renderer, devices.subList(1, 2), pool);
            }
            DatagramSocket ssdp = new DatagramSocket(new InetSocketAddress(loopback, wantedSsdpPort));
            closeOnStop(ssdp);
            ssdpPort = ssdp.getLocalPort();
            Thread t = new Thread(() -> ssdpLoop(ssdp), "standin-tv-ssdp");
            t.setDaemon(true);
            t.start();
            channels.start();
            closeOnStop(channels);
            voice.start();
            closeOnStop(voice);
            vaf.start();
            closeOnStop(vaf);
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
    }

    /** Closes the sockets and ends the threads; what the TV was sent stays readable. It may start again. */
    public synchronized void stop() {
        started = false;
        for (int i = toClose.size() - 1; i >= 0; i--) {
            try {
                toClose.get(i).close();
            } catch (Exception e) {
                // closing anyway
            }
        }
        toClose.clear();
    }

    /** Serves the devices' documents and control on the server, whose port they name. */
    private void serve(HttpServer server, List<Dev> served, ExecutorService pool) {
        int port = server.getAddress().getPort();
        Map<String, String> documents = new HashMap<>();
        Map<String, Svc> byControlPath = new HashMap<>();
        for (Dev d : served) {
            documents.put("/" + d.doc, TvDescriptions.deviceXml(d, port, manufacturer));
            for (Svc s : d.services) {
                documents.put(s.scpdPath(), TvDescriptions.scpdXml(s));
                byControlPath.put(s.controlPath(), s);
            }
        }
        server.createContext("/", ex -> handle(ex, documents, byControlPath));
        server.setExecutor(pool);
        server.start();
    }

    /** Something that stop() closes, in the reverse order of registering. */
    protected synchronized void closeOnStop(AutoCloseable c) {
        toClose.add(c);
    }

    /** The port bound by start() (the one asked for before it). */
    public int ssdpPort() { return ssdpPort; }
    /** The TV device's HTTP port, and its renderer's (the same unless it was given its own). */
    public int httpPort() { return httpPort; }
    public int rendererPort() { return rendererPort; }

    /** The manufacturer the devices announce (by default Haier); set before start(). */
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }

    public String tvUdn() { return tvUdn; }
    public String rendererUdn() { return rendererUdn; }
    public int rtspPort() { return rtspPort; }
    public void setRtspPort(int port) { rtspPort = port; }

    /** What GetTVLiveAddr answers: 001 goes on only with ".VER1101" after "liveplay.". */
    public String liveAddress() {
        return "rtsp://127.0.0.1:" + rtspPort + "/liveplay.123.VER1101";
    }

    // ---- state, as tests read it ----
    public String lastKey() { synchronized (lock) { return lastKey; } }
    public List<String> keys() { synchronized (lock) { return List.copyOf(keys); } }
    public String text() { synchronized (lock) { return text; } }
    public String deviceName() { synchronized (lock) { return deviceName; } }
    public int volume() { synchronized (lock) { return volume; } }
    public boolean mute() { synchronized (lock) { return mute; } }
    public String transportUri() { synchronized (lock) { return uri; } }
    public String transportMetaData() { synchronized (lock) { return uriMetaData; } }
    public String nextUri() { synchronized (lock) { return nextUri; } }
    public String transportState() { synchronized (lock) { position(); return transportState; } }
    /** The play position as HH:MM:SS; it advances with the clock while PLAYING. */
    public String relTime() { synchronized (lock) { return time(position()); } }
    /** The HTTP status of the renderer's fetch of the current URI: 0 before an answer, -1 if none came. */
    public int fetchStatus() { synchronized (lock) { return fetchStatus; } }
    /** The bytes the renderer has read of the current URI. */
    public long fetchedBytes() { synchronized (lock) { return fetchedBytes; } }
    /** The Content-Type the current URI was answered with (null before an answer). */
    public String fetchContentType() { synchronized (lock) { return fetchContentType; } }
    /** The last event as {"Action": name, argument: value, ...}; empty before the first. */
    public Map<String, String> lastTouch() { synchronized (lock) { return lastTouch; } }
    public Map<String, String> lastMouse() { synchronized (lock) { return lastMouse; } }
    public Map<String, String> lastGravity() { synchronized (lock) { return lastGravity; } }
    public String lastImageOperation() { synchronized (lock) { return lastImageOperation; } }
    public int keepAlives() { synchronized (lock) { return keepAlives; } }
    /** The channel shown, by country id (what port 7204 answers to 40048). */
    public short currentChannel() { return channels.currentChannel(); }
    public void setCurrentChannel(short countryId) { channels.setCurrentChannel(countryId); }
    /** The hot channels in the order port 7204 answers them to 40160 (most watched first). */
    public List<ChannelServices.Channel> hotChannels() { return channels.hotChannels(); }
    public int signalSource() { return channels.signalSource(); }
    public void setSignalSource(int source) { channels.setSignalSource(source); }
    /** Every action answered, as "<service>#<Action>", in order (the newest MAX_LOG). */
    public List<String> invocations() { synchronized (lock) { return List.copyOf(invocations); } }

    // ---- SSDP ----
    private void ssdpLoop(DatagramSocket socket) {
        byte[] buf = new byte[4096];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return; // closed by stop()
            }
            String[] lines = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).split("\r?\n");
            if (!lines[0].trim().toUpperCase().startsWith("M-SEARCH")) continue;
            String st = null;
            for (String line : lines) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("ST")) st = line.substring(colon + 1).trim();
            }
            if (st == null) continue;
            // Each matching search is answered at once, without the random wait of up to MX
            // seconds that a UPnP device makes. For ssdp:all each device sends one response,
            // carrying its device type, where a UPnP device sends one each for upnp:rootdevice,
            // its uuid, its device type and every service type. A search for a service type gets
            // no answer here at all.
            for (Dev d : devices) {
                String replySt = st.equals("ssdp:all") ? d.type
                        : st.equals("upnp:rootdevice") || st.equals(d.type) || st.equals("uuid:" + d.udn) ? st : null;
                if (replySt != null) reply(socket, p.getSocketAddress(), d, replySt);
            }
        }
    }

    private void reply(DatagramSocket socket, SocketAddress to, Dev d, String st) {
        String usn = st.startsWith("uuid:") ? st : "uuid:" + d.udn + "::" + st;
        String msg = "HTTP/1.1 200 OK\r\n"
                + "CACHE-CONTROL: max-age=1800\r\n"
                + "DATE: " + DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC)) + "\r\n"
                + "EXT:\r\n"
                + "LOCATION: http://127.0.0.1:" + (d.type.equals(TvDescriptions.TV_TYPE) ? httpPort : rendererPort) + "/" + d.doc + "\r\n"
                + "SERVER: " + SERVER + "\r\n"
                + "ST: " + st + "\r\n"
                + "USN: " + usn + "\r\n\r\n";
        byte[] bytes = msg.getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, to));
        } catch (IOException e) {
            // the searcher is gone
        }
    }

    // ---- HTTP: documents and SOAP control ----
    private void handle(HttpExchange ex, Map<String, String> documents, Map<String, Svc> byControlPath) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Svc svc = byControlPath.get(path);
            if (method.equals("GET") && documents.containsKey(path)) {
                send(ex, 200, documents.get(path));
            } else if (method.equals("POST") && svc != null) {
                soap(ex, svc, body);
            } else {
                // SUBSCRIBE and UNSUBSCRIBE land here and get 404, or 405 on a control path. This
                // stub has no GENA eventing, unlike a UPnP device, which takes subscriptions to
                // its services' events (AVTransport and RenderingControl report theirs through
                // LastChange).
                send(ex, svc != null ? 405 : 404, "");
            }
        } catch (IOException e) {
            // some senders close without reading the reply
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex, Svc svc, byte[] body) throws IOException {
        try {
            Element action = actionElement(body);
            String name = action.getLocalName();
            String header = ex.getRequestHeaders().getFirst("SOAPACTION");
            if (header != null) {
                String h = header.trim().replace("\"", "");
                if (!h.equals(svc.serviceType + "#" + name)) throw new Fault(401, "Invalid Action");
            }
            List<String[]> args = svc.actions.get(name);
            if (args == null) throw new Fault(401, "Invalid Action");
            Map<String, String> in = new LinkedHashMap<>();
            for (String[] arg : args) {
                if (!arg[1].equals("in")) continue;
                Element e = child(action, arg[0]);
                if (e == null) throw new Fault(402, "Invalid Args");
                in.put(arg[0], checked(svc.vars.get(arg[2]), e.getTextContent()));
            }
            Map<String, String> out = invoke(svc, name, in);
            StringBuilder sb = new StringBuilder("<u:").append(name).append("Response xmlns:u=\"")
                    .append(svc.serviceType).append("\">");
            for (String[] arg : args) {
                if (arg[1].equals("out")) {
                    sb.append('<').append(arg[0]).append('>')
                            .append(TvDescriptions.escape(out.getOrDefault(arg[0], ""))).append("</").append(arg[0]).append('>');
                }
            }
            send(ex, 200, envelope(sb.append("</u:").append(name).append("Response>").toString()));
        } catch (Fault f) {
            send(ex, 500, envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + f.code + "</errorCode>"
                    + "<errorDescription>" + f.getMessage() + "</errorDescription></UPnPError></detail></s:Fault>"));
        }
    }

    private static Element actionElement(byte[] body) throws Fault {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element envelope = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
            Element b = child(envelope, "Body");
            Element action = b == null ? null : firstChild(b);
            if (action != null) return action;
        } catch (Exception e) {
            // not a SOAP envelope
        }
        throw new Fault(402, "Invalid Args");
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) return (Element) n;
        }
        return null;
    }

    private static String checked(String dataType, String value) throws Fault {
        try {
            switch (dataType) {
                case "ui4": if (Long.parseLong(value.trim()) >>> 32 != 0) throw new NumberFormatException(); break;
                case "ui2": if (Integer.parseInt(value.trim()) >>> 16 != 0) throw new NumberFormatException(); break;
                case "i4": Integer.parseInt(value.trim()); break;
                case "boolean": bool(value); break;
                default: break;
            }
            return dataType.equals("string") ? value : value.trim();
        } catch (NumberFormatException e) {
            throw new Fault(402, "Invalid Args");
        }
    }

    private static boolean bool(String v) {
        switch (v.trim().toLowerCase()) {
            case "1": case "true": case "yes": return true;
            case "0": case "false": case "no": return false;
            default: throw new NumberFormatException(v);
        }
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + body + "</s:Body></s:Envelope>";
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        ex.getResponseHeaders().set("Server", SERVER);
        ex.getResponseHeaders().set("EXT", "");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    // ---- the actions ----
    private Map<String, String> invoke(Svc svc, String action, Map<String, String> in) throws Fault {
        Map<String, String> out = new HashMap<>();
        synchronized (lock) {
            switch (svc.key) {
                case "tvcontrol1":
                    if (action.equals("SendString")) text = in.get("StringValue");
                    else if (action.equals("SendDeviceName")) deviceName = in.get("StringValue");
                    else if (action.equals("GetTVLiveAddr")) out.put("TVLiveAddr", liveAddress());
                    else key(action);
                    break;
                case "TvMouseInput": lastMouse = event(action, in); break;
                case "TvTouchInput": lastTouch = event(action, in); break;
                case "TvGravityInput": lastGravity = event(action, in); break;
                case "AVTransport": avTransport(action, in, out); break;
                case "RenderingControl":
                    // InstanceID is never read here, so every id reaches the one volume and mute,
                    // where RenderingControl answers 702 (Invalid InstanceID) for an id it does
                    // not have.
                    if (!"Master".equals(in.get("Channel"))) throw new Fault(402, "Invalid Args");
                    if (action.equals("GetVolume")) out.put("CurrentVolume", String.valueOf(volume));
                    else if (action.equals("GetMute")) out.put("CurrentMute", mute ? "1" : "0");
                    else if (action.equals("SetMute")) mute = bool(in.get("DesiredMute"));
                    else if (Integer.parseInt(in.get("DesiredVolume")) > 100) throw new Fault(402, "Invalid Args");
                    else volume = Integer.parseInt(in.get("DesiredVolume"));
                    break;
                case "ConnectionManager":
                    // Whatever ConnectionManager action comes, only Source and Sink are filled and
                    // any other output argument goes out empty. A UPnP ConnectionManager instead
                    // answers GetCurrentConnectionIDs and GetCurrentConnectionInfo with values of
                    // their own.
                    out.put("Source", "");
                    out.put("Sink", SINK);
                    break;
                case "RalteNexRenderingControlExtension": lastImageOperation = action; break;
                case "RalteNexConnectionManagerExtension": keepAlives++; break;
                default: throw new Fault(401, "Invalid Action");
            }
            log(invocations, svc.key + "#" + action);
        }
        return out;
    }

    private void key(String action) {
        lastKey = action;
        log(keys, action);
        if (action.equals("VolumePlus")) volume = Math.min(100, volume + 1);
        else if (action.equals("VolumeMinus")) volume = Math.max(0, volume - 1);
        else if (action.equals("Mute")) mute = !mute;
    }

    /**
     * The renderer: SetAVTransportURI fetches the URI (in the background, a "[...]" tag before the
     * address dropped, loopback addresses only), Play plays it: the position advances with the
     * clock until the track's duration (then STOPPED at 0), Pause holds it, Stop goes back to 0.
     */
    private void avTransport(String action, Map<String, String> in, Map<String, String> out) throws Fault {
        // The InstanceID argument is never read, so every id drives the one transport, where an
        // AVTransport service answers 718 (Invalid InstanceID) for an id it has not made.
        boolean media = !transportState.equals(NO_MEDIA);
        switch (action) {
            case "SetAVTransportURI":
                uri = in.get("CurrentURI");
                uriMetaData = in.get("CurrentURIMetaData");
                positionMs = 0;
                transportState = uri.isEmpty() ? NO_MEDIA : "STOPPED";
                fetch(uri);
                break;
            case "SetNextAVTransportURI":
                nextUri = in.get("NextURI");
                nextUriMetaData = in.get("NextURIMetaData");
                break;
            case "Play":
                playable(media, null);
                if (!transportState.equals("PLAYING")) {
                    positionMs = position();
                    playingSince = System.currentTimeMillis();
                    transportState = "PLAYING";
                }
                break;
            case "Pause":
                // Pause is also taken in STOPPED, moving to PAUSED_PLAYBACK. Under the AVTransport
                // state machine, Pause is a valid transition only while PLAYING or RECORDING and
                // otherwise answers 701.
                playable(media, null);
                positionMs = position();
                transportState = "PAUSED_PLAYBACK";
                break;
            case "Stop":
                if (media) {
                    transportState = "STOPPED";
                    positionMs = 0;
                }
                break;
            case "Seek":
                playable(media, null);
                String unit = in.get("Unit"), target = in.get("Target");
                if ((unit.equals("REL_TIME") || unit.equals("ABS_TIME")) && target.matches("\\d+:\\d{2}:\\d{2}(\\.\\d+)?")) {
                    positionMs = Math.min(millis(target), millis(duration()));
                } else if (unit.equals("TRACK_NR") && target.matches("\\d+")) {
                    positionMs = 0;
                } else {
                    throw new Fault(402, "Invalid Args");
                }
                playingSince = System.currentTimeMillis();
                break;
            case "GetPositionInfo":
                String relTime = time(position());
                out.put("Track", media ? "1" : "0");
                out.put("TrackDuration", media ? duration() : ZERO_TIME);
                out.put("TrackMetaData", uriMetaData);
                out.put("TrackURI", uri);
                out.put("RelTime", relTime);
                out.put("AbsTime", relTime);
                out.put("RelCount", "2147483647");
                out.put("AbsCount", "2147483647");
                break;
            case "GetTransportInfo":
                position();
                out.put("CurrentTransportState", transportState);
                out.put("CurrentTransportStatus", "OK");
                out.put("CurrentSpeed", "1");
                break;
            default: // GetMediaInfo
                out.put("NrTracks", media ? "1" : "0");
                out.put("MediaDuration", media ? duration() : ZERO_TIME);
                out.put("CurrentURI", uri);
                out.put("CurrentURIMetaData", uriMetaData);
                out.put("NextURI", nextUri);
                out.put("NextURIMetaData", nextUriMetaData);
                out.put("PlayMedium", media ? "NETWORK" : "NONE");
                out.put("RecordMedium", "NOT_IMPLEMENTED");
                out.put("WriteStatus", "NOT_IMPLEMENTED");
                break;
        }
    }

    private static String playable(boolean media, String next) throws Fault {
        if (!media) throw new Fault(701, "Transition not available");
        return next;
    }

    /** The play position now (under lock); a track played to its end is STOPPED again at 0. */
    private long position() {
        if (!transportState.equals("PLAYING")) return positionMs;
        // The position follows the clock alone, whether the fetch of the URI succeeded, failed or
        // is still running, and the duration comes only from the metadata. A real renderer's
        // position follows the media it actually decodes.
        long now = positionMs + System.currentTimeMillis() - playingSince;
        // A track played to its end stops at 0, and the URI set by SetNextAVTransportURI is never
        // taken up, unlike AVTransport, which goes on to that next URI by itself.
        if (now >= millis(duration())) {
            transportState = "STOPPED";
            positionMs = 0;
            return 0;
        }
        return now;
    }

    /** The track's duration: from the DIDL-Lite res element of its metadata, else DEFAULT_DURATION. */
    private String duration() {
        Matcher m = Pattern.compile("duration=\"(\\d+:\\d{2}:\\d{2})[^\"]*\"").matcher(uriMetaData == null ? "" : uriMetaData);
        return m.find() ? m.group(1) : DEFAULT_DURATION;
    }

    private static long millis(String time) {
        String[] p = time.split("[:.]");
        return (Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2])) * 1000;
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** Reads the URI as a renderer does (under lock: starts a thread that records the outcome). */
    private void fetch(String address) {
        final int fetch = ++fetches;
        fetchStatus = 0;
        fetchedBytes = 0;
        fetchContentType = null;
        final String target = address.replaceFirst("^\\[[^\\]]*\\]", "");
        Thread t = new Thread(() -> {
            int status = -1;
            long bytes = 0;
            String type = null;
            try {
                URL url = new URL(target);
                // Only http addresses on this machine are fetched, and the body is only counted,
                // never decoded or shown. The TV's renderer fetches from addresses on its network,
                // such as the phone's.
                if (!url.getProtocol().equals("http") || !InetAddress.getByName(url.getHost()).isLoopbackAddress()) {
                    throw new IOException("not an http address on this machine: " + target);
                }
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                status = c.getResponseCode();
                type = c.getContentType();
                synchronized (lock) {
                    if (fetch != fetches) return;
                    fetchStatus = status;
                    fetchContentType = type;
                }
                if (status < 400) {
                    long until = System.currentTimeMillis() + MAX_FETCH_MILLIS;
                    try (InputStream body = c.getInputStream()) {
                        byte[] buf = new byte[16384];
                        int n;
                        while (bytes < MAX_FETCH_BYTES && System.currentTimeMillis() < until && (n = body.read(buf)) != -1) {
                            bytes += n;
                            synchronized (lock) {
                                if (fetch != fetches) return;
                                fetchedBytes = bytes;
                            }
                        }
                    }
                }
                c.disconnect();
            } catch (IOException | RuntimeException e) {
                synchronized (lock) {
                    if (fetch == fetches && fetchStatus == 0) fetchStatus = -1;
                }
            }
        }, "standin-tv-fetch");
        t.setDaemon(true);
        t.start();
    }

    // ---- the TV's request for text input ----
    /**
     * What the TV does when a text field on it wants the phone's keyboard: it reads the phone's
     * device description (the phone is a UPnP device, urn:schemas-upnp-org:device:MobileDevice:1,
     * at the address given), finds its MobileInput service and calls SetControlPointIp there with
     * its own address. Answers the HTTP status of the call; IOException if the phone has no such
     * service or can't be reached.
     */
    public int requestInput(String phoneDescriptionUrl) throws IOException {
        URL description = new URL(phoneDescriptionUrl);
        String serviceType = null, controlUrl = null;
        try (InputStream in = open(description).getInputStream()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            org.w3c.dom.NodeList services = f.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "service");
            for (int i = 0; i < services.getLength() && controlUrl == null; i++) {
                Element s = (Element) services.item(i);
                Element type = child(s, "serviceType"), control = child(s, "controlURL");
                if (type != null && control != null && type.getTextContent().trim().contains(":service:MobileInput:")) {
                    serviceType = type.getTextContent().trim();
                    controlUrl = control.getTextContent().trim();
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("not a device description: " + phoneDescriptionUrl, e);
        }
        if (controlUrl == null) throw new IOException("the phone has no MobileInput service");
        HttpURLConnection post = open(new URL(description, controlUrl));
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        post.setRequestProperty("SOAPACTION", "\"" + serviceType + "#SetControlPointIp\"");
        post.getOutputStream().write(envelope("<u:SetControlPointIp xmlns:u=\"" + serviceType + "\"><ControlPointIp>127.0.0.1"
                + "</ControlPointIp></u:SetControlPointIp>").getBytes(StandardCharsets.UTF_8));
        int status = post.getResponseCode();
        post.disconnect();
        return status;
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        return c;
    }

    private static Map<String, String> event(String action, Map<String, String> in) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("Action", action);
        e.putAll(in);
        return Collections.unmodifiableMap(e);
    }

    private static void log(List<String> list, String entry) {
        if (list.size() >= MAX_LOG) list.remove(0);
        list.add(entry);
    }

    /** A UPnP error answered as a SOAP fault. */
    private static final class Fault extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fault(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    /**
     * Runs until killed: arguments [ssdpPort [httpPort [rendererPort [manufacturer]]]], by default
     * 1901, 49152, the renderer on httpPort, Haier.
     */
    public static void main(String[] args) throws Exception {
        StandInTv tv = new StandInTv(args.length > 0 ? Integer.parseInt(args[0]) : 1901,
                args.length > 1 ? Integer.parseInt(args[1]) : 49152, args.length > 2 ? Integer.parseInt(args[2]) : -1);
        if (args.length > 3) tv.setManufacturer(args[3]);
        tv.start();
        ScreenServices screen = new ScreenServices();
        screen.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            screen.close();
            tv.stop();
        }));
        System.out.println("Stand-in TV (" + tv.manufacturer + "): SSDP on 127.0.0.1:" + tv.ssdpPort() + ", HTTP on 127.0.0.1:"
                + tv.httpPort() + "/TvDevice.xml (uuid:" + tv.tvUdn() + ") and 127.0.0.1:" + tv.rendererPort()
                + "/DLNA.xml (uuid:" + tv.rendererUdn() + "), channel protocol on "
                + ChannelServices.CHANNEL_PORT + " and " + ChannelServices.SOURCE_PORT + ", screen handshake on 10080 (RTSP "
                + screen.rtspPort() + "), voice link on " + VoiceLink.PORT + ", voice commands on " + VafCommands.PORT);
        Thread.currentThread().join();
    }
}
