/*
 * A plain stand-in of the TV (a device, which is not rebuilt here) on this machine's loopback, for
 * runs and tests: its two UPnP root devices (the TV and its media renderer), their services and
 * actions, and the description and SCPD documents written from them.
 */
package standin.tv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** What the stand-in TV offers over UPnP, written as plain UPnP 1.0 documents. */
final class TvDescriptions {

    /** The manufacturer announced unless StandInTv is given another. */
    static final String MANUFACTURER = "Haier";
    /** "<model>,<...>": DeviceDisplay.choseVersion maps the part before the comma (U06B). */
    static final String MODEL_NAME = "LD55U9000,1";
    /** The platform code: no "628", "801" or "818" special case; "918" lets the TV be renamed. */
    static final String MODEL_NUMBER = "MS6A918";
    static final String SERIAL_NUMBER = "LD55U9000-0001";
    /** No "PC" (001 turns such TVs away) and no "918" (the mirroring special case). */
    static final String TV_NAME = "Stand-in TV";
    /** 001 shows a renderer of this name as "海尔智能电视@<last octet>". */
    static final String RENDERER_NAME = "Haier Smart DLNA";

    static final String TV_TYPE = "urn:raltenex-com:device:tvdevice:1";
    static final String RENDERER_TYPE = "urn:schemas-upnp-org:device:MediaRenderer:1";

    /** The TV's keys: the tvcontrol actions without arguments. */
    static final List<String> KEYS = keys();

    private static List<String> keys() {
        List<String> keys = new ArrayList<>(List.of("Power", "InputSource", "Mute", "ChannelPlus",
                "ChannelMinus", "VolumePlus", "VolumeMinus", "Up", "Down", "Left", "Right", "Enter", "Back",
                "Play", "Pause", "ChannelReturn", "Green", "Red", "Yellow", "Blue", "Menu", "Exit", "Info",
                "Forward", "Backward", "Format3D", "EPG", "Home", "PIP", "PrtSc", "PageUp", "PageDown",
                "StreamMedia", "Set", "FN", "Tools", "Sleep"));
        for (int i = 0; i <= 9; i++) keys.add("Num" + i);
        return List.copyOf(keys);
    }

    /** One service: its ids, its actions (argument = {name, "in"/"out", state variable}), its variables. */
    static final class Svc {
        final String key, serviceId, serviceType;
        final Map<String, List<String[]>> actions = new LinkedHashMap<>();
        final Map<String, String> vars = new LinkedHashMap<>();

        Svc(String key, String serviceId, String serviceType) {
            this.key = key;
            this.serviceId = serviceId;
            this.serviceType = serviceType;
        }

        String controlPath() { return "/upnp/control/" + key; }
        String scpdPath() { return "/upnp/scpd/" + key + ".xml"; }
        String eventPath() { return "/upnp/event/" + key; }

        /** args are "in Name Variable" or "out Name Variable". */
        Svc action(String name, String... args) {
            List<String[]> list = new ArrayList<>();
            for (String a : args) {
                String[] p = a.split(" ");
                list.add(new String[] {p[1], p[0], p[2]});
            }
            actions.put(name, list);
            return this;
        }

        Svc var(String name, String dataType) {
            vars.put(name, dataType);
            return this;
        }
    }

    /** One root device: the name of its description document, its type, name, UDN and services. */
    static final class Dev {
        final String doc, type, friendlyName, udn;
        final List<Svc> services;

        Dev(String doc, String type, String friendlyName, String udn, List<Svc> services) {
            this.doc = doc;
            this.type = type;
            this.friendlyName = friendlyName;
            this.udn = udn;
            this.services = services;
        }
    }

    static List<Svc> tvServices() {
        Svc control = new Svc("tvcontrol1", "urn:raltenex-com:serviceId:tvcontrol1",
                "urn:raltenex-com:service:tvcontrol:1");
        for (String key : KEYS) control.action(key);
        control.action("SendString", "in StringValue A_ARG_TYPE_StringValue")
                .action("SendDeviceName", "in StringValue A_ARG_TYPE_StringValue")
                .action("GetTVLiveAddr", "out TVLiveAddr TVLiveAddr")
                .var("A_ARG_TYPE_StringValue", "string").var("TVLiveAddr", "string");
        Svc mouse = new Svc("TvMouseInput", "urn:raltenex-com:serviceId:TvMouseInput",
                "urn:raltenex-com:service:TvMouseInput:1");
        for (String a : List.of("LeftButtonPress", "LeftButtonRelease", "Motion")) {
            mouse.action(a, "in CoordinateType A_ARG_TYPE_CoordinateType", "in X A_ARG_TYPE_X", "in Y A_ARG_TYPE_Y");
        }
        mouse.var("A_ARG_TYPE_CoordinateType", "string").var("A_ARG_TYPE_X", "string").var("A_ARG_TYPE_Y", "string");
        Svc touch = new Svc("TvTouchInput", "urn:raltenex-com:serviceId:TvTouchInput",
                "urn:raltenex-com:service:TvTouchInput:1");
        for (String a : List.of("SinglePress", "SingleRelease", "SingleMotion", "MultiTouch")) {
            touch.action(a, "in X A_ARG_TYPE_X", "in Y A_ARG_TYPE_Y");
        }
        touch.var("A_ARG_TYPE_X", "string").var("A_ARG_TYPE_Y", "string");
        Svc gravity = new Svc("TvGravityInput", "urn:raltenex-com:serviceId:TvGravityInput",
                "urn:raltenex-com:service:TvGravityInput:1")
                .action("Accelerometer", "in X A_ARG_TYPE_X", "in Y A_ARG_TYPE_Y", "in Z A_ARG_TYPE_Z")
                .var("A_ARG_TYPE_X", "string").var("A_ARG_TYPE_Y", "string").var("A_ARG_TYPE_Z", "string");
        return List.of(control, mouse, touch, gravity);
    }

    /**
     * The renderer describes fewer actions than the UPnP AV standard lists for these service
     * types. AVTransport:1 has no GetDeviceCapabilities, GetTransportSettings, Next or Previous.
     * RenderingControl:1 has no ListPresets or SelectPreset. ConnectionManager:1 has no
     * GetCurrentConnectionIDs or GetCurrentConnectionInfo. A client that asks for any of these
     * finds no such action in the SCPD.
     */
    static List<Svc> rendererServices() {
        String id = "in InstanceID A_ARG_TYPE_InstanceID";
        Svc avt = new Svc("AVTransport", "urn:upnp-org:serviceId:AVTransport",
                "urn:schemas-upnp-org:service:AVTransport:1")
                .action("SetAVTransportURI", id, "in CurrentURI AVTransportURI",
                        "in CurrentURIMetaData AVTransportURIMetaData")
                .action("SetNextAVTransportURI", id, "in NextURI NextAVTransportURI",
                        "in NextURIMetaData NextAVTransportURIMetaData")
                .action("Play", id, "in Speed TransportPlaySpeed")
                .action("Pause", id)
                .action("Stop", id)
                .action("Seek", id, "in Unit A_ARG_TYPE_SeekMode", "in Target A_ARG_TYPE_SeekTarget")
                .action("GetPositionInfo", id, "out Track CurrentTrack", "out TrackDuration CurrentTrackDuration",
                        "out TrackMetaData CurrentTrackMetaData", "out TrackURI CurrentTrackURI",
                        "out RelTime RelativeTimePosition", "out AbsTime AbsoluteTimePosition",
                        "out RelCount RelativeCounterPosition", "out AbsCount AbsoluteCounterPosition")
                .action("GetTransportInfo", id, "out CurrentTransportState TransportState",
                        "out CurrentTransportStatus TransportStatus", "out CurrentSpeed TransportPlaySpeed")
                .action("GetMediaInfo", id, "out NrTracks NumberOfTracks", "out MediaDuration CurrentMediaDuration",
                        "out CurrentURI AVTransportURI", "out CurrentURIMetaData AVTransportURIMetaData",
                        "out NextURI NextAVTransportURI", "out NextURIMetaData NextAVTransportURIMetaData",
                        "out PlayMedium PlaybackStorageMedium", "out RecordMedium RecordStorageMedium",
                        "out WriteStatus RecordMediumWriteStatus")
                .var("A_ARG_TYPE_InstanceID", "ui4").var("AVTransportURI", "string")
                .var("AVTransportURIMetaData", "string").var("NextAVTransportURI", "string")
                .var("NextAVTransportURIMetaData", "string").var("TransportPlaySpeed", "string")
                .var("A_ARG_TYPE_SeekMode", "string").var("A_ARG_TYPE_SeekTarget", "string")
                .var("CurrentTrack", "ui4").var("CurrentTrackDuration", "string")
                .var("CurrentTrackMetaData", "string").var("CurrentTrackURI", "string")
                .var("RelativeTimePosition", "string").var("AbsoluteTimePosition", "string")
                .var("RelativeCounterPosition", "i4").var("AbsoluteCounterPosition", "i4")
                .var("TransportState", "string").var("TransportStatus", "string")
                .var("NumberOfTracks", "ui4").var("CurrentMediaDuration", "string")
                .var("PlaybackStorageMedium", "string").var("RecordStorageMedium", "string")
                .var("RecordMediumWriteStatus", "string");
        Svc rc = new Svc("RenderingControl", "urn:upnp-org:serviceId:RenderingControl",
                "urn:schemas-upnp-org:service:RenderingControl:1")
                .action("GetVolume", id, "in Channel A_ARG_TYPE_Channel", "out CurrentVolume Volume")
                .action("SetVolume", id, "in Channel A_ARG_TYPE_Channel", "in DesiredVolume Volume")
                .action("GetMute", id, "in Channel A_ARG_TYPE_Channel", "out CurrentMute Mute")
                .action("SetMute", id, "in Channel A_ARG_TYPE_Channel", "in DesiredMute Mute")
                .var("A_ARG_TYPE_InstanceID", "ui4").var("A_ARG_TYPE_Channel", "string")
                .var("Volume", "ui2").var("Mute", "boolean");
        Svc cm = new Svc("ConnectionManager", "urn:upnp-org:serviceId:ConnectionManager",
                "urn:schemas-upnp-org:service:ConnectionManager:1")
                .action("GetProtocolInfo", "out Source SourceProtocolInfo", "out Sink SinkProtocolInfo")
                .var("SourceProtocolInfo", "string").var("SinkProtocolInfo", "string");
        Svc rcx = new Svc("RalteNexRenderingControlExtension",
                "urn:raltenex-com:serviceId:RalteNexRenderingControlExtension",
                "urn:raltenex-com:service:RalteNexRenderingControlExtension:1");
        for (String a : List.of("ZoomIn", "ZoomOut", "RotateClockwise", "RotateCounterclockwise")) rcx.action(a, id);
        rcx.var("A_ARG_TYPE_InstanceID", "ui4");
        Svc cmx = new Svc("RalteNexConnectionManagerExtension",
                "urn:raltenex-com:serviceId:RalteNexConnectionManagerExtension",
                "urn:raltenex-com:service:RalteNexConnectionManagerExtension:1")
                .action("ConnectionKeepAlive", "in ConnectionID A_ARG_TYPE_ConnectionID")
                .var("A_ARG_TYPE_ConnectionID", "i4");
        return List.of(avt, rc, cm, rcx, cmx);
    }

    static String deviceXml(Dev d, int httpPort, String manufacturer) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n")
                .append("<specVersion><major>1</major><minor>0</minor></specVersion>\n")
                .append("<URLBase>http://127.0.0.1:").append(httpPort).append("/</URLBase>\n<device>\n");
        el(sb, "deviceType", d.type);
        el(sb, "friendlyName", d.friendlyName);
        el(sb, "manufacturer", manufacturer);
        // 003 takes the text after ':' of the model description as the TV's address.
        el(sb, "modelDescription", d.friendlyName + ":127.0.0.1");
        el(sb, "modelName", MODEL_NAME);
        el(sb, "modelNumber", MODEL_NUMBER);
        el(sb, "serialNumber", SERIAL_NUMBER);
        el(sb, "UDN", "uuid:" + d.udn);
        sb.append("<serviceList>\n");
        for (Svc s : d.services) {
            sb.append("<service>");
            el(sb, "serviceType", s.serviceType);
            el(sb, "serviceId", s.serviceId);
            el(sb, "SCPDURL", s.scpdPath());
            el(sb, "controlURL", s.controlPath());
            el(sb, "eventSubURL", s.eventPath());
            sb.append("</service>\n");
        }
        return sb.append("</serviceList>\n</device>\n</root>\n").toString();
    }

    static String scpdXml(Svc s) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                .append("<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">\n")
                .append("<specVersion><major>1</major><minor>0</minor></specVersion>\n<actionList>\n");
        for (Map.Entry<String, List<String[]>> a : s.actions.entrySet()) {
            sb.append("<action>");
            el(sb, "name", a.getKey());
            if (!a.getValue().isEmpty()) {
                sb.append("<argumentList>");
                for (String[] arg : a.getValue()) {
                    sb.append("<argument>");
                    el(sb, "name", arg[0]);
                    el(sb, "direction", arg[1]);
                    el(sb, "relatedStateVariable", arg[2]);
                    sb.append("</argument>");
                }
                sb.append("</argumentList>");
            }
            sb.append("</action>\n");
        }
        sb.append("</actionList>\n<serviceStateTable>\n");
        for (Map.Entry<String, String> v : s.vars.entrySet()) {
            sb.append("<stateVariable sendEvents=\"no\">");
            el(sb, "name", v.getKey());
            el(sb, "dataType", v.getValue());
            sb.append("</stateVariable>\n");
        }
        return sb.append("</serviceStateTable>\n</scpd>\n").toString();
    }

    private static void el(StringBuilder sb, String name, String text) {
        sb.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private TvDescriptions() {
    }
}
