/*
 * A working replacement of the speech SDK's IP scanner (one of its obfuscated internals, outside
 * code that can't be had here), written from its callers: it looks for voice servers of its vendor
 * on the local address's subnet (the /24 of that address, hosts 1 to 254) at one port, each host
 * probed over TCP within PROBE_TIMEOUT_MS (ProbeRun). Each server found and the end of the scan go
 * to the SocketClientListener on the main looper.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IpScanner {
    static final int PROBE_TIMEOUT_MS = 300;

    private final String vendor;
    private volatile HashMap params = new HashMap();
    private volatile SocketClientListener listener;
    private ProbeRun run;

    public IpScanner(String vendor) {
        this.vendor = vendor;
    }

    public void setListener(SocketClientListener listener) {
        this.listener = listener;
    }

    /** The params sent with each probe (the SDK's UUID and NAME). */
    public void setParams(HashMap params) {
        this.params = params == null ? new HashMap() : params;
    }

    /** Scans localIp's /24 at port; a local address that is not dotted IPv4 fails the scan (result 1). */
    public synchronized void startScan(String localIp, int port) {
        stopScan();
        if (localIp == null || !localIp.trim().matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            final SocketClientListener l = listener;
            if (l != null) {
                Link.post(new Runnable() {
                    public void run() {
                        l.onScanResult(1);
                    }
                });
            }
            return;
        }
        String net = localIp.trim().substring(0, localIp.trim().lastIndexOf('.') + 1);
        List<String> hosts = new ArrayList<String>();
        for (int i = 1; i <= 254; i++) {
            hosts.add(net + i);
        }
        run = new ProbeRun("IpScanner", hosts, port, port, vendor, params, PROBE_TIMEOUT_MS, listener);
    }

    /** Stops the scan; nothing more is reported. */
    public synchronized void stopScan() {
        if (run != null) {
            run.stop();
            run = null;
        }
    }
}
