/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.message;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** A UDP message (SSDP) to one address and port. */
public class OutgoingDatagramMessage {
    private final InetAddress destinationAddress;
    private final int destinationPort;
    private final String text;

    public OutgoingDatagramMessage(InetAddress destinationAddress, int destinationPort, String text) {
        this.destinationAddress = destinationAddress;
        this.destinationPort = destinationPort;
        this.text = text;
    }

    public InetAddress getDestinationAddress() {
        return destinationAddress;
    }

    public int getDestinationPort() {
        return destinationPort;
    }

    public byte[] getBytes() {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
