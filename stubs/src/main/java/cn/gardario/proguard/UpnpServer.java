/*
 * A plain stand-in of the speech SDK's UPnP advertisement of a voice server (one of its obfuscated
 * internals, outside code that can't be had here). Control ends find the server here by its address
 * (SocketServer answers their scans), so nothing is advertised and nothing is reported.
 */
package cn.gardario.proguard;

import android.content.Context;

import java.util.HashMap;

public class UpnpServer {

    public UpnpServer(Context context, String vendor) {
    }

    public void start(ServerSocketListener listener) {
    }

    public void stop() {
    }

    public void setParams(HashMap params) {
    }
}
