/*
 * A small working replacement of the EPG service (an outside server) on this machine's loopback:
 * it answers the three queries the program sends to /sscepg/epgservice (the programme now on a
 * channel, the hot programmes, a programme by fid) from the programme data it holds
 * (standin/epg/programmes.xml), in the XML that the program's parsers read. The program reaches it
 * by its own host name through a hosts file (stubs/hosts, -Djdk.net.hosts.file).
 */
package standin.epg;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Queries (the other parameters of the program's URLs are accepted and not checked):
 * <ul>
 * <li>searchtype=11&amp;cid=C: the programme now on channel C, one &lt;program&gt; (ProgramParser);</li>
 * <li>epgflag=8&amp;toptotal=N (no searchtype): the programmes now on the N hottest channels, one
 * &lt;programs&gt; each (HotProgramInfoParser);</li>
 * <li>searchtype=4&amp;fid=F: the airing of programme F on now, or else its next one, one
 * &lt;program&gt; (HotSearchProgramParser).</li>
 * </ul>
 * An unknown cid or fid answers 200 with an empty body: the program's download gives "" and
 * PBSProgramInfo returns null without parsing. Any other query answers 400.
 */
public class StandInEpg {

    public static final String PATH = "/sscepg/epgservice";
    /** pstime and pftime: the adapter takes their first five characters (HH:mm) as the time of day. */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    /** A programme of the data file; its slot repeats daily, past midnight when end is not after start. */
    record Programme(String pid, String fid, String name, LocalTime start, LocalTime end, String type,
            String picurl, String js) {

        Duration length() {
            Duration d = Duration.between(start, end);
            return d.isNegative() || d.isZero() ? d.plusDays(1) : d;
        }

        /** The start of the airing on at now, or else of the next one. */
        LocalDateTime airing(LocalDateTime now) {
            LocalDateTime s = now.toLocalDate().atTime(start);
            if (s.isAfter(now)) s = s.minusDays(1);
            if (!s.plus(length()).isAfter(now)) s = s.plusDays(1);
            return s;
        }

        boolean onAt(LocalDateTime now) {
            return !airing(now).isAfter(now);
        }
    }

    record Channel(String cid, String name, int hot, List<Programme> programmes) {
        Programme onAt(LocalDateTime now) {
            for (Programme p : programmes) {
                if (p.onAt(now)) return p;
            }
            return null;
        }
    }

    private final int wantedPort;
    private final List<Channel> channels;
    private HttpServer server;
    private volatile int port;

    /** Port on 127.0.0.1; 0 takes any free port. */
    public StandInEpg(int port) {
        this.wantedPort = this.port = port;
        this.channels = load();
    }

    public synchronized void start() throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 0);
        s.createContext(PATH, this::handle);
        s.start();
        server = s;
        port = s.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The port bound by start() (the one asked for before it). */
    public int port() { return port; }

    // ---- the queries ----
    private void handle(HttpExchange ex) {
        try (ex) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            LocalDateTime now = LocalDateTime.now();
            String searchType = q.get("searchtype");
            String body;
            if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 405, "");
                return;
            } else if ("11".equals(searchType)) {
                Channel c = byCid(q.get("cid"));
                Programme p = c == null ? null : c.onAt(now);
                body = p == null ? "" : document(program(c, p, now));
            } else if ("4".equals(searchType)) {
                body = byFid(q.get("fid"), now);
            } else if (searchType == null && "8".equals(q.get("epgflag"))) {
                body = document(hot(topTotal(q.get("toptotal")), now));
            } else {
                send(ex, 400, "");
                return;
            }
            send(ex, 200, body);
        } catch (IOException e) {
            // the client went away
        }
    }

    private static int topTotal(String value) {
        try {
            return Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return 3;
        }
    }

    /** ProgramParser and HotSearchProgramParser read these children of &lt;program&gt;. */
    private static String program(Channel c, Programme p, LocalDateTime now) {
        LocalDateTime start = p.airing(now);
        return "<program>" + element("pid", p.pid()) + element("pn", p.name()) + element("cid", c.cid())
                + element("cname", c.name()) + element("date", start.toLocalDate().toString())
                + element("pweekday", String.valueOf(start.getDayOfWeek().getValue()))
                + element("pstime", TIME.format(p.start())) + element("pftime", TIME.format(p.end()))
                + element("ptype", p.type()) + element("picurl", p.picurl()) + element("js", p.js()) + "</program>";
    }

    /** HotProgramInfoParser reads programid, programmac (the fid the program searches by) and programname. */
    private String hot(int total, LocalDateTime now) {
        List<Channel> hot = new ArrayList<>();
        for (Channel c : channels) {
            if (c.hot() > 0) hot.add(c);
        }
        hot.sort(Comparator.comparingInt(Channel::hot));
        StringBuilder sb = new StringBuilder();
        for (Channel c : hot.subList(0, Math.min(total, hot.size()))) {
            Programme p = c.onAt(now);
            if (p == null) continue;
            sb.append("<programs>").append(element("programid", p.pid())).append(element("programmac", p.fid()))
                    .append(element("programname", p.name())).append("</programs>");
        }
        return sb.toString();
    }

    private String byFid(String fid, LocalDateTime now) {
        for (Channel c : channels) {
            for (Programme p : c.programmes()) {
                if (p.fid().equals(fid)) return document(program(c, p, now));
            }
        }
        return "";
    }

    private Channel byCid(String cid) {
        for (Channel c : channels) {
            if (c.cid().equals(cid)) return c;
        }
        return null;
    }

    private static String document(String content) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<epg>" + content + "</epg>\n";
    }

    private static String element(String name, String text) {
        return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    // ---- the data file ----
    private static List<Channel> load() {
        try (InputStream in = StandInEpg.class.getResourceAsStream("programmes.xml")) {
            if (in == null) throw new IllegalStateException("standin/epg/programmes.xml is not on the class path");
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList cs = f.newDocumentBuilder().parse(in).getDocumentElement().getElementsByTagName("channel");
            List<Channel> channels = new ArrayList<>();
            for (int i = 0; i < cs.getLength(); i++) {
                Element c = (Element) cs.item(i);
                NodeList ps = c.getElementsByTagName("program");
                List<Programme> programmes = new ArrayList<>();
                for (int j = 0; j < ps.getLength(); j++) {
                    Element p = (Element) ps.item(j);
                    programmes.add(new Programme(p.getAttribute("pid"), p.getAttribute("fid"), p.getAttribute("name"),
                            LocalTime.parse(p.getAttribute("start")), LocalTime.parse(p.getAttribute("end")),
                            p.getAttribute("type"), p.getAttribute("picurl"), p.getAttribute("js")));
                }
                String hot = c.getAttribute("hot");
                channels.add(new Channel(c.getAttribute("cid"), c.getAttribute("name"),
                        hot.isEmpty() ? 0 : Integer.parseInt(hot), List.copyOf(programmes)));
            }
            return List.copyOf(channels);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read standin/epg/programmes.xml", e);
        }
    }

    /** Runs until killed: argument [port], by default 8080. */
    public static void main(String[] args) throws Exception {
        StandInEpg epg = new StandInEpg(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        epg.start();
        Runtime.getRuntime().addShutdownHook(new Thread(epg::stop));
        System.out.println("EPG replacement: http://127.0.0.1:" + epg.port() + PATH);
        Thread.currentThread().join();
    }
}
