/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.contentdirectory;

import org.teleal.cling.protocol.Soap;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.PersonWithRole;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.item.Item;
import org.w3c.dom.Element;

/** Writes and reads DIDL-Lite, the content directory's XML of items. */
public class DIDLParser {

    /**
     * Writes only items, never containers. Each item gets only title, creator, class, album,
     * artist and res with size, duration and bitrate, and restricted is always 1. Cling's parser
     * also writes containers, the other properties and each item's own restricted flag.
     */
    public String generate(DIDLContent content) throws Exception {
        StringBuilder xml = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\"")
                .append(" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (Item item : content.getItems()) {
            xml.append("<item id=\"").append(Soap.escape(item.getId())).append("\" parentID=\"").append(Soap.escape(item.getParentID()))
                    .append("\" restricted=\"1\">");
            element(xml, "dc:title", item.getTitle());
            element(xml, "dc:creator", item.getCreator());
            element(xml, "upnp:class", item.getUpnpClass());
            element(xml, "upnp:album", item.getAlbum());
            if (item.getArtist() != null) {
                xml.append("<upnp:artist role=\"").append(Soap.escape(item.getArtist().getRole())).append("\">")
                        .append(Soap.escape(item.getArtist().getName())).append("</upnp:artist>");
            }
            for (Res res : item.getResources()) {
                xml.append("<res protocolInfo=\"").append(Soap.escape(res.getProtocolInfo().toString())).append('"');
                attribute(xml, "size", res.getSize());
                attribute(xml, "duration", res.getDuration());
                attribute(xml, "bitrate", res.getBitrate());
                xml.append('>').append(Soap.escape(res.getValue())).append("</res>");
            }
            xml.append("</item>");
        }
        return xml.append("</DIDL-Lite>").toString();
    }

    public DIDLContent parse(String xml) throws Exception {
        DIDLContent content = new DIDLContent();
        // Only item elements are read, and only the fields below. Containers and the other
        // properties that Cling's parser reads are skipped.
        for (Element element : Soap.children(Soap.parse(xml).getDocumentElement())) {
            if (!Soap.localName(element).equals("item")) {
                continue;
            }
            String title = null, creator = null, upnpClass = null, album = null;
            PersonWithRole artist = null;
            java.util.List<Res> resources = new java.util.ArrayList<Res>();
            for (Element field : Soap.children(element)) {
                String name = Soap.localName(field), text = field.getTextContent().trim();
                if (name.equals("title")) {
                    title = text;
                } else if (name.equals("creator")) {
                    creator = text;
                } else if (name.equals("class")) {
                    upnpClass = text;
                } else if (name.equals("album")) {
                    album = text;
                } else if (name.equals("artist")) {
                    artist = new PersonWithRole(text, field.getAttribute("role"));
                } else if (name.equals("res")) {
                    resources.add(new Res(new ProtocolInfo(field.getAttribute("protocolInfo")), number(field.getAttribute("size")),
                            field.hasAttribute("duration") ? field.getAttribute("duration") : null, number(field.getAttribute("bitrate")), text));
                }
            }
            content.addItem(new Item(element.getAttribute("id"), element.getAttribute("parentID"), title, creator, upnpClass,
                    resources.toArray(new Res[resources.size()])).setAlbum(album).setArtist(artist));
        }
        return content;
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append('>').append(Soap.escape(value)).append("</").append(name).append('>');
        }
    }

    private static void attribute(StringBuilder xml, String name, Object value) {
        if (value != null) {
            xml.append(' ').append(name).append("=\"").append(Soap.escape(value.toString())).append('"');
        }
    }

    private static Long number(String s) {
        return s == null || s.isEmpty() ? null : Long.valueOf(s);
    }
}
