/*
 * Part of a working replacement of the speech SDK's socket link (its obfuscated internals, outside
 * code that can't be had here): what SocketServer (and UpnpServer) report. Every event comes on
 * the main looper.
 */
package cn.gardario.proguard;

import java.net.InetAddress;
import java.util.HashMap;

public interface ServerSocketListener {

    /** The end of start(): 0 listening; 1 the port is taken; 2 the server could not start. */
    void onStartResult(int result, String message);

    /** A control end of the same vendor connected. */
    void onAcceptedClient(ClientConnection client);

    /** A control end's link ended ("closed", "timeout", "stopped" or the error). */
    void onDisconnect(ClientConnection client, String error);

    /** A message from a control end, with the client's UPnP info. */
    void onReceived(ClientConnection client, HashMap upnpInfo, String content);

    /** A scan (IpScanner, IpTester) found this server, from client with these params. */
    void onScannedByDevice(InetAddress client, HashMap upnpInfo);
}
