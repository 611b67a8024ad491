/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.transport;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.spi.UpnpStream;

/** A router that can be switched off: while disabled, nothing is sent or received. */
public class SwitchableRouterImpl implements Router {
    protected final UpnpServiceConfiguration configuration;
    protected final ProtocolFactory protocolFactory;
    public Router router;

    public SwitchableRouterImpl(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
        this.configuration = configuration;
        this.protocolFactory = protocolFactory;
    }

    public synchronized boolean enable() {
        if (router == null) {
            router = new RouterImpl(configuration, protocolFactory);
            return true;
        }
        return false;
    }

    public synchronized boolean disable() {
        if (router != null) {
            router.shutdown();
            router = null;
            return true;
        }
        return false;
    }

    public synchronized boolean isEnabled() {
        return router != null;
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public synchronized void received(UpnpStream stream) {
        if (router != null) {
            router.received(stream);
        }
    }

    public synchronized void send(OutgoingDatagramMessage msg) {
        if (router != null) {
            router.send(msg);
        }
    }

    public synchronized StreamResponseMessage send(StreamRequestMessage msg) {
        return router != null ? router.send(msg) : null;
    }

    public synchronized void broadcast(byte[] bytes) {
        if (router != null) {
            router.broadcast(bytes);
        }
    }

    public synchronized void shutdown() {
        disable();
    }
}
