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
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.IncomingDatagramMessage;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.spi.InitializationException;
import org.teleal.cling.transport.spi.UpnpStream;

/**
 * The network itself: one UDP socket that sends SSDP and receives the answers, an HTTP server for
 * this program's own devices, and HTTP requests to other devices. The system properties
 * upnp.ssdp.address and upnp.ssdp.port send SSDP to that address instead of the multicast group
 * (to a TV on this machine).
 */
public class RouterImpl implements Router {
    private static final int TIMEOUT = 5000;
    protected final UpnpServiceConfiguration configuration;
    protected final ProtocolFactory protocolFactory;
    /** Where received streams go: this router, or the switchable router that holds it. */
    Router receiver = this;
    private final DatagramSocket datagramSocket;
    private final ServerSocket streamServer;
    private volatile boolean running = true;

    public RouterImpl(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) throws InitializationException {
        this.configuration = configuration;
        this.protocolFactory = protocolFactory;
        try {
            // This socket binds an ephemeral port and joins no multicast group, so only unicast
            // replies such as search responses reach it; Cling's RouterImpl also listens on the
            // SSDP group through its multicast receivers.
            datagramSocket = new DatagramSocket();
            streamServer = new ServerSocket(0);
        } catch (IOException e) {
            throw new InitializationException("Could not open the network", e);
        }
        thread("datagrams", this::receiveDatagrams);
        thread("streams", this::acceptStreams);
    }

    public static InetAddress ssdpAddress() throws IOException {
        return InetAddress.getByName(System.getProperty("upnp.ssdp.address", "239.255.255.250"));
    }

    public static int ssdpPort() {
        return Integer.getInteger("upnp.ssdp.port", 1900);
    }

    public UpnpServiceConfiguration getConfiguration() {
        return configuration;
    }

    public ProtocolFactory getProtocolFactory() {
        return protocolFactory;
    }

    /** The port of the HTTP server for this program's own devices. */
    public int getStreamServerPort() {
        return streamServer.getLocalPort();
    }

    public void received(final IncomingDatagramMessage msg) {
        configuration.getAsyncProtocolExecutor().execute(new Runnable() {
            public void run() {
                protocolFactory.received(msg);
            }
        });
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
            String body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            StreamResponseMessage response = new StreamResponseMessage(status, connection.getResponseMessage(), body);
            connection.disconnect();
            return response;
        } catch (IOException e) {
            return null;
        }
    }

    public void broadcast(byte[] bytes) {
        try {
            sendDatagram(bytes, ssdpAddress(), ssdpPort());
        } catch (IOException e) {
            // no such group here: the broadcast is lost, as on a network without it
        }
    }

    public void shutdown() {
        running = false;
        datagramSocket.close();
        try {
            streamServer.close();
        } catch (IOException e) {
            // closing anyway
        }
    }

    private void sendDatagram(byte[] bytes, InetAddress address, int port) {
        try {
            datagramSocket.send(new DatagramPacket(bytes, bytes.length, address, port));
        } catch (IOException e) {
            // a datagram that can't be sent is lost, as UDP loses it
        }
    }

    private void receiveDatagrams() {
        byte[] buffer = new byte[8192];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                datagramSocket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                received(new IncomingDatagramMessage(text, packet.getAddress(), packet.getPort(), datagramSocket.getLocalAddress()));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void acceptStreams() {
        while (running) {
            try {
                final Socket socket = streamServer.accept();
                receiver.received(new UpnpStream(protocolFactory) {
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** Reads one HTTP request, has the protocol factory answer it, and writes the answer. */
    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(TIMEOUT);
            InputStream in = socket.getInputStream();
            String[] requestLine = readLine(in).split(" ");
            StreamRequestMessage request;
            int length = 0;
            Map<String, String> headers = new java.util.LinkedHashMap<String, String>();
            for (String line; !(line = readLine(in)).isEmpty();) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    String name = line.substring(0, colon).trim().toUpperCase(Locale.ROOT);
                    headers.put(name, line.substring(colon + 1).trim());
                    if (name.equals("CONTENT-LENGTH")) {
                        length = Integer.parseInt(line.substring(colon + 1).trim());
                    }
                }
            }
            byte[] body = new byte[length];
            for (int read = 0, n; read < length && (n = in.read(body, read, length - read)) > 0;) {
                read += n;
            }
            request = new StreamRequestMessage(requestLine[0], new URL("http", socket.getLocalAddress().getHostAddress(),
                    socket.getLocalPort(), requestLine.length > 1 ? requestLine[1] : "/"), new String(body, StandardCharsets.UTF_8));
            request.getHeaders().putAll(headers);
            StreamResponseMessage response = protocolFactory.received(request);
            byte[] out = response.getBody() != null ? response.getBody().getBytes(StandardCharsets.UTF_8) : new byte[0];
            StringBuilder head = new StringBuilder("HTTP/1.1 " + response.getOperation().getResponseDetails() + "\r\n");
            for (Map.Entry<String, String> header : response.getHeaders().entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            head.append("Content-Length: ").append(out.length).append("\r\nConnection: close\r\n\r\n");
            OutputStream os = socket.getOutputStream();
            os.write(head.toString().getBytes(StandardCharsets.UTF_8));
            os.write(out);
            os.flush();
        } catch (IOException | RuntimeException e) {
            // a broken request gets no answer
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n';) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    private static void thread(String name, Runnable body) {
        Thread thread = new Thread(body, "upnp-" + name);
        thread.setDaemon(true);
        thread.start();
    }
}
