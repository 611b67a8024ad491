/*
 * A plain stand-in of the speech SDK's LAN session thread (one of its obfuscated internals, outside
 * code that can't be had here), which the SDK runs only when its status is VUI_STATUS_FAKE: the
 * session is with a server (its address is one of the SDK's hidden strings) that can't be had here,
 * so the thread ends at once and reports nothing to its TalkCallback.
 */
package cn.gardario.proguard;

public class LanPvrThread extends Thread {

    /** name, server, app key, app secret, IMEI, version, history and two more (the SDK passes ""). */
    public LanPvrThread(String name, String server, String appKey, String appSecret, String imei,
            String version, String history, String extra1, String extra2) {
        super(name);
        setDaemon(true);
    }

    public void setListener(TalkCallback listener) {
    }

    @Override
    public void run() {
    }

    public void cancel() {
        interrupt();
    }
}
