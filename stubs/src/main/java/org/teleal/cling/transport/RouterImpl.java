/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.spi.UpnpStream;

/**
 * The network itself: datagrams over UDP, requests over HTTP, and broadcasts to the SSDP group.
 * The system properties upnp.ssdp.address and upnp.ssdp.port send the broadcasts elsewhere (to a
 * TV on this machine).
 */
public class RouterImpl implements Router {
    private static final int TIMEOUT = 5000;
    protected final UpnpServiceConfiguration configuration;
    protected final ProtocolFactory protocolFactory;

    public RouterImpl(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
        this.configuration = configuration;
        this.protocolFactory = protocolFactory;
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void received(UpnpStream stream) {
        configuration.getSyncProtocolExecutor().execute(stream);
    }

    public void send(OutgoingDatagramMessage msg) {
        sendDatagram(msg.getBytes(), msg.getDestinationAddress(), msg.getDestinationPort());
    }

    public StreamResponseMessage send(StreamRequestMessage msg) {
        try {
            HttpURLConnection connection = (HttpURLConnection) msg.getUrl().openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(msg.getMethod());
            for (Map.Entry<String, String> header : msg.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (msg.getBody() != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(msg.getBody().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = in == null ? "" : read(in);
            connection.disconnect();
            return new StreamResponseMessage(status, body);
        } catch (IOException e) {
            return null;
        }
    }

    public void broadcast(byte[] bytes) {
        try {
            sendDatagram(bytes, InetAddress.getByName(System.getProperty("upnp.ssdp.address", "239.255.255.250")),
                    Integer.getInteger("upnp.ssdp.port", 1900));
        } catch (IOException e) {
            // no such group here: the broadcast is lost, as on a network without it
        }
    }

    public void shutdown() {
    }

    private static void sendDatagram(byte[] bytes, InetAddress address, int port) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(bytes, bytes.length, address, port));
        } catch (IOException e) {
            // a datagram that can't be sent is lost, as UDP loses it
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
