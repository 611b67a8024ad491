/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model;

import org.teleal.common.util.MimeType;

/** One protocol a renderer plays or a server sends: protocol:network:contentFormat:additionalInfo. */
public class ProtocolInfo {
    private final String protocol;
    private final String network;
    private final String contentFormat;
    private final String additionalInfo;

    public ProtocolInfo(String s) {
        String[] parts = s.trim().split(":", 4);
        protocol = parts[0];
        // Fewer than four fields are filled with "*" here, whereas Cling's ProtocolInfo throws
        // InvalidValueException for a string without exactly four.
        network = parts.length > 1 ? parts[1] : "*";
        contentFormat = parts.length > 2 ? parts[2] : "*";
        additionalInfo = parts.length > 3 ? parts[3] : "*";
    }

    public String getProtocol() {
        return protocol;
    }

    public String getContentFormat() {
        return contentFormat;
    }

    public MimeType getContentFormatMimeType() {
        return MimeType.valueOf(contentFormat);
    }

    @Override
    public String toString() {
        return protocol + ":" + network + ":" + contentFormat + ":" + additionalInfo;
    }
}
