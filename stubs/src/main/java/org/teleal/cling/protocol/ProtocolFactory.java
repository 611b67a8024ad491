/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.protocol;

import org.teleal.cling.UpnpService;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;

/** Answers what the router receives: SSDP datagrams, and HTTP requests to this program's devices. */
public interface ProtocolFactory {

    UpnpService getUpnpService();

    /**
     * Cling's interface instead creates protocol objects, through createReceivingAsync and
     * createReceivingSync.
     */
    void received(IncomingDatagramMessage msg);

    StreamResponseMessage received(StreamRequestMessage msg);
}
