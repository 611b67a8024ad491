/*
 * A plain stand-in of the speech SDK's UPnP discovery of voice servers (one of its obfuscated
 * internals, outside code that can't be had here). Voice servers are found here by their address
 * (IpScanner, IpTester, or the address the caller gives), so the UPnP search finds nothing and
 * reports nothing.
 */
package cn.gardario.proguard;

import android.content.Context;

public class UpnpClient {

    public UpnpClient(Context context, String vendor) {
    }

    public void setListener(SocketClientListener listener) {
    }

    public void startScan() {
    }

    public void stopScan() {
    }
}
