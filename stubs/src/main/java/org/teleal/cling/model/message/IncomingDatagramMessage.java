/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.message;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** A received SSDP datagram: its first line and headers, and who sent it. */
public class IncomingDatagramMessage {
    private final String firstLine;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final InetAddress sourceAddress;
    private final int sourcePort;
    private final InetAddress localAddress;

    public IncomingDatagramMessage(String text, InetAddress sourceAddress, int sourcePort, InetAddress localAddress) {
        String[] lines = text.split("\r?\n");
        this.firstLine = lines[0].trim();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
        }
        this.sourceAddress = sourceAddress;
        this.sourcePort = sourcePort;
        this.localAddress = localAddress;
    }

    public String getFirstLine() {
        return firstLine;
    }

    /** A header's value (the name in any case), or null. */
    public String getHeader(String name) {
        return headers.get(name.toUpperCase(Locale.ROOT));
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public InetAddress getSourceAddress() {
        return sourceAddress;
    }

    public int getSourcePort() {
        return sourcePort;
    }

    public InetAddress getLocalAddress() {
        return localAddress;
    }
}
