/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.controlpoint;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.header.UpnpHeader;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.transport.RouterImpl;

/** Sends SSDP searches through the stack's router, and runs action callbacks on their own threads. */
public class ControlPointImpl implements ControlPoint {
    private final UpnpServiceConfiguration configuration;
    private final ProtocolFactory protocolFactory;
    private final Registry registry;
    private final ExecutorService callbacks = Executors.newCachedThreadPool();

    public ControlPointImpl(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory, Registry registry) {
        this.configuration = configuration;
        this.protocolFactory = protocolFactory;
        this.registry = registry;
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public ProtocolFactory getProtocolFactory() {
        return protocolFactory;
    }

    public Registry getRegistry() {
        return registry;
    }

    public void search() {
        search(null, 3);
    }

    public void search(UpnpHeader searchType) {
        search(searchType, 3);
    }

    /**
     * The stub sends one M-SEARCH on the calling thread and drops an IOException, whereas Cling
     * runs a search protocol on the configuration's asynchronous executor.
     */
    public void search(UpnpHeader searchType, int mxSeconds) {
        String target = searchType != null ? searchType.getString() : "ssdp:all";
        try {
            String text = "M-SEARCH * HTTP/1.1\r\n" + "HOST: 239.255.255.250:1900\r\n" + "MAN: \"ssdp:discover\"\r\n"
                    + "MX: " + mxSeconds + "\r\n" + "ST: " + target + "\r\n\r\n";
            protocolFactory.getUpnpService().getRouter()
                    .send(new OutgoingDatagramMessage(RouterImpl.ssdpAddress(), RouterImpl.ssdpPort(), text));
        } catch (IOException e) {
            // no SSDP address here: nothing is searched
        }
    }

    public Future execute(ActionCallback callback) {
        callback.setControlPoint(this);
        // Callbacks run on this object's own thread pool, not on the configuration's executor as
        // in Cling.
        return callbacks.submit(callback);
    }
}
