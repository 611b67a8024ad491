/*
 * Part of a working replacement of the speech SDK's socket link (its obfuscated internals, outside
 * code that can't be had here): what ClientSocket, IpScanner, IpTester and UpnpClient report. Every
 * event comes on the main looper.
 */
package cn.gardario.proguard;

import java.util.HashMap;

public interface SocketClientListener {

    /**
     * The end of ClientSocket.connect: 0 connected; 1 unknown host (also none given); 2 timed out;
     * 3 failed (refused, or the server did not answer as a voice server); 4 the server is of
     * another vendor.
     */
    void onConnectResult(String host, int result);

    /** A message from the server (one DATA line). */
    void onReceived(String content);

    /** The connection ended: reason 0 by disconnect() (or a new connect), 1 by the server or lost. */
    void onDisconnect(String host, int reason);

    /** A scan or check found a voice server of the same vendor at host:port, with its params. */
    void onScanned(String host, int port, HashMap params);

    /** A scan or check ended: 0 done, 1 failed (no local address to scan from). */
    void onScanResult(int result);
}
