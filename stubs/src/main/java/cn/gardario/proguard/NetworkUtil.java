/*
 * A working replacement of the speech SDK's network helper (one of its obfuscated internals, outside
 * code that can't be had here), written from its callers: this device's address on its Wi-Fi
 * network, where voice servers are looked for; 127.0.0.1 (this machine) when it has none.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {

    public static String getLocalIpAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            int ip = info == null ? 0 : info.getIpAddress();
            if (ip != 0) {
                return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
            }
        } catch (RuntimeException e) {
            // no Wi-Fi service
        }
        return "127.0.0.1";
    }
}
