/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.transport;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.spi.UpnpStream;

/** Sends and receives the UPnP service's network messages. */
public interface Router {

    UpnpServiceConfiguration getConfiguration();

    ProtocolFactory getProtocolFactory();

    void received(IncomingDatagramMessage msg);

    void received(UpnpStream stream);

    void send(OutgoingDatagramMessage msg);

    StreamResponseMessage send(StreamRequestMessage msg);

    void broadcast(byte[] bytes);

    void shutdown();
}
