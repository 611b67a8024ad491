/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.transport.spi;

import org.teleal.cling.protocol.ProtocolFactory;

/** One received HTTP exchange, run on the configuration's sync protocol executor. */
public abstract class UpnpStream implements Runnable {
    protected final ProtocolFactory protocolFactory;

    protected UpnpStream(ProtocolFactory protocolFactory) {
        this.protocolFactory = protocolFactory;
    }

    public ProtocolFactory getProtocolFactory() {
        return protocolFactory;
    }
}
