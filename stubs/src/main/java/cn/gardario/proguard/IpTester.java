/*
 * A working replacement of the speech SDK's IP tester (one of its obfuscated internals, outside code
 * that can't be had here), written from its callers: it checks given addresses for voice servers of
 * its vendor, each at every port from fromPort to toPort, over TCP (ProbeRun). Each server found and
 * the end of the check go to the SocketClientListener on the main looper.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IpTester {
    private final String vendor;
    private volatile HashMap params = new HashMap();
    private volatile SocketClientListener listener;
    private ProbeRun run;

    public IpTester(String vendor) {
        this.vendor = vendor;
    }

    /** The params sent with each probe (the SDK's UUID and NAME). */
    public void setParams(HashMap params) {
        this.params = params == null ? new HashMap() : params;
    }

    public void setListener(SocketClientListener listener) {
        this.listener = listener;
    }

    /** Checks each address of ips (Strings) at ports fromPort..toPort, each probe within timeoutMs. */
    public synchronized void startCheck(int fromPort, int toPort, ArrayList ips, int timeoutMs) {
        stopCheck();
        List<String> hosts = new ArrayList<String>();
        if (ips != null) {
            for (Object ip : ips) {
                if (ip != null) {
                    hosts.add(String.valueOf(ip).trim());
                }
            }
        }
        run = new ProbeRun("IpTester", hosts, fromPort, toPort, vendor, params, timeoutMs, listener);
    }

    /** Stops the check; nothing more is reported. */
    public synchronized void stopCheck() {
        if (run != null) {
            run.stop();
            run = null;
        }
    }
}
