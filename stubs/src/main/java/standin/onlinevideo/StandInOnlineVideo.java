/*
 * A small working replacement of the online-video servers (outside servers) on this machine's
 * loopback: the programme-guide service (http://transaction.epg.example/interface/raltenexService.jsp)
 * and the search service (http://dsearch.example/interface/searchService.jsp), port 80, as 003's
 * BaseOnlineEPG and OnlineEPGHaier call them. It answers their JSON requests from its data file
 * (standin/onlinevideo/programmes.xml) and serves the logos and episodes its answers point at. The
 * program reaches it by its own host names through a hosts file (stubs/hosts, -Djdk.net.hosts.file).
 */
package standin.onlinevideo;

import static standin.sites.StandInSites.icon;
import static standin.sites.StandInSites.send;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * POST GUIDE with {"ns":"DynEpg","nm":N,"bd":{...}}: N "GetKeyword" lists the sites (typ 15: lo,
 * kw "id:name", sn), channels (typ 6: kw, id of its site, sn) or stars (typ 3: id, sn); "GetRec" the
 * recommended groups of the sites in pts. POST SEARCH: "GetSearch" the groups whose site id (typ
 * 15), channel (typ 5, by its start), an actor (typ 3) or title (typ 0) matches kwd[0], of the sites
 * in pts; "GetPgrpList" a group's episodes (bd id, its: pid, sz, ln, nm, le). A group is lo, ti, at,
 * dr, sr (its site's name), id, ds, pn (its number of episodes). Lists are paged by pgi and pgn.
 * Answers are {"err":0,"bd":{...}}; an unknown request or group answers {"err":1}. GET
 * LOGOS&lt;id&gt;.png and MEDIA&lt;pid&gt;.mp4 serve what the answers point at.
 */
public class StandInOnlineVideo {

    public static final String GUIDE = "/interface/raltenexService.jsp", SEARCH = "/interface/searchService.jsp",
            LOGOS = "/interface/logos/", MEDIA = "/interface/media/";

    record Episode(String pid, String name, String length, int size) { }

    record Group(Map<String, String> fields, List<Episode> episodes) {
        String get(String name) { return fields.get(name); }
    }

    private final int wantedPort;
    private volatile int port;
    private HttpServer server;
    private final List<Map<String, String>> sites = new ArrayList<>(), channels = new ArrayList<>(),
            stars = new ArrayList<>();
    private final List<Group> groups = new ArrayList<>();

    /** Port on 127.0.0.1 (the program's addresses name 80); 0 takes any free port. */
    public StandInOnlineVideo(int port) {
        this.wantedPort = this.port = port;
        try (InputStream in = StandInOnlineVideo.class.getResourceAsStream("programmes.xml")) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = f.newDocumentBuilder().parse(in).getDocumentElement();
            read(root, "site", sites);
            read(root, "channel", channels);
            read(root, "star", stars);
            List<Map<String, String>> list = new ArrayList<>();
            NodeList elements = read(root, "group", list);
            for (int i = 0; i < elements.getLength(); i++) {
                List<Episode> episodes = new ArrayList<>();
                NodeList e = ((Element) elements.item(i)).getElementsByTagName("episode");
                for (int j = 0; j < e.getLength(); j++) {
                    Element episode = (Element) e.item(j);
                    episodes.add(new Episode(episode.getAttribute("id"), episode.getAttribute("name"),
                            episode.getAttribute("length"), Integer.parseInt(episode.getAttribute("size"))));
                }
                groups.add(new Group(list.get(i), episodes));
            }
        } catch (Exception e) {
            throw new IllegalStateException("can't read standin/onlinevideo/programmes.xml", e);
        }
    }

    private static NodeList read(Element root, String tag, List<Map<String, String>> into) {
        NodeList list = root.getElementsByTagName(tag);
        for (int i = 0; i < list.getLength(); i++) {
            Map<String, String> fields = new LinkedHashMap<>();
            var attributes = list.item(i).getAttributes();
            for (int a = 0; a < attributes.getLength(); a++) {
                fields.put(attributes.item(a).getNodeName(), attributes.item(a).getNodeValue());
            }
            into.add(fields);
        }
        return list;
    }

    public synchronized void start() throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), wantedPort), 0);
        s.createContext(GUIDE, this::service);
        s.createContext(SEARCH, this::service);
        s.createContext(LOGOS, this::file);
        s.createContext(MEDIA, this::file);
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

    // ---- the requests ----
    private void service(HttpExchange ex) throws IOException {
        try (ex) {
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, "text/plain", new byte[0]);
                return;
            }
            JSONObject answer = null;
            try {
                JSONObject request = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String host = "http://" + ex.getRequestHeaders().getFirst("Host");
                boolean search = ex.getRequestURI().getPath().equals(SEARCH);
                answer = answer(search, request.getString("nm"), request.getJSONObject("bd"), host);
            } catch (Exception e) {
                // a body that isn't the JSON a request of the program holds: no answer
            }
            String text = answer == null ? "{\"err\":1}" : answer.toString();
            send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to request name of the guide or search service, or null when there is none. */
    private JSONObject answer(boolean search, String name, JSONObject bd, String host) throws JSONException {
        List<String> pts = new ArrayList<>();
        JSONArray p = bd.optJSONArray("pts");
        for (int i = 0; p != null && i < p.length(); i++) pts.add(p.get(i).toString());
        Predicate<Group> ofTheSites = g -> pts.isEmpty() || pts.contains(g.get("site"));
        JSONArray its = new JSONArray();
        if (!search && name.equals("GetKeyword")) {
            int typ = bd.getInt("typ");
            List<Map<String, String>> list = typ == 15 ? sites : typ == 6 ? channels : typ == 3 ? stars : null;
            if (list == null) return null;
            for (Map<String, String> item : page(list, bd)) {
                JSONObject it = new JSONObject().put("sn", item.get("name"));
                if (typ == 15) it.put("kw", item.get("id") + ":" + item.get("name")).put("lo", host + LOGOS + "s" + item.get("id") + ".png");
                else if (typ == 6) it.put("kw", item.get("id")).put("id", item.get("site"));
                else it.put("id", item.get("id"));
                its.put(it);
            }
        } else if (!search && name.equals("GetRec")) {
            groups(its, bd, host, g -> ofTheSites.test(g) && Boolean.parseBoolean(g.get("recommended")));
        } else if (search && name.equals("GetSearch")) {
            String kwd = bd.getJSONArray("kwd").getString(0);
            int typ = bd.getJSONArray("typ").getInt(0);
            Predicate<Group> match = typ == 15 ? g -> g.get("site").equals(kwd)
                    : typ == 5 ? g -> g.get("channel").startsWith(kwd)
                    : typ == 3 ? g -> List.of(g.get("actors").split(",")).contains(kwd)
                    : typ == 0 ? g -> g.get("title").contains(kwd) : null;
            if (match == null) return null;
            groups(its, bd, host, g -> ofTheSites.test(g) && match.test(g));
        } else if (search && name.equals("GetPgrpList")) {
            Group group = groups.stream().filter(g -> g.get("id").equals(bd.optString("id"))).findFirst().orElse(null);
            if (group == null) return null;
            for (Episode e : page(group.episodes(), bd)) {
                its.put(new JSONObject().put("pid", e.pid()).put("sz", String.valueOf(e.size()))
                        .put("ln", host + MEDIA + e.pid() + ".mp4").put("nm", e.name()).put("le", e.length()));
            }
            return new JSONObject().put("err", 0).put("bd", new JSONObject().put("id", group.get("id")).put("its", its));
        } else {
            return null;
        }
        return new JSONObject().put("err", 0).put("bd", new JSONObject().put("its", its));
    }

    private void groups(JSONArray its, JSONObject bd, String host, Predicate<Group> which) throws JSONException {
        for (Group g : page(groups.stream().filter(which).toList(), bd)) {
            String site = sites.stream().filter(s -> s.get("id").equals(g.get("site"))).map(s -> s.get("name"))
                    .findFirst().orElse("");
            its.put(new JSONObject().put("id", g.get("id")).put("ti", g.get("title")).put("at", g.get("actors"))
                    .put("dr", g.get("director")).put("sr", site).put("ds", g.get("desc"))
                    .put("pn", g.episodes().size()).put("lo", host + LOGOS + "g" + g.get("id") + ".png"));
        }
    }

    /** Page pgi (from 0) of pgn items. */
    private static <T> List<T> page(List<T> list, JSONObject bd) {
        int size = bd.optInt("pgn", 20), from = Math.min(list.size(), bd.optInt("pgi", 0) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private void file(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            for (Map<String, String> site : sites) {
                if (path.equals(LOGOS + "s" + site.get("id") + ".png")) {
                    send(ex, 200, "image/png", icon(Color.decode(site.get("color"))));
                    return;
                }
            }
            for (Group g : groups) {
                if (path.equals(LOGOS + "g" + g.get("id") + ".png")) {
                    send(ex, 200, "image/png", icon(Color.decode(g.get("color"))));
                    return;
                }
                for (Episode e : g.episodes()) {
                    if (path.equals(MEDIA + e.pid() + ".mp4")) {
                        send(ex, 200, "video/mp4", new byte[e.size()]);
                        return;
                    }
                }
            }
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** Runs until killed: argument [port], by default 80. */
    public static void main(String[] args) throws Exception {
        StandInOnlineVideo video = new StandInOnlineVideo(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        video.start();
        Runtime.getRuntime().addShutdownHook(new Thread(video::stop));
        System.out.println("Online-video servers: http://127.0.0.1:" + video.port() + GUIDE + " and " + SEARCH);
        Thread.currentThread().join();
    }
}
