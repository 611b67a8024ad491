/*
 * Part of a working replacement of the speech SDK's scanners (its obfuscated internals, outside
 * code that can't be had here): one run of IpScanner or IpTester. Each host is probed at each port
 * of a range (Link.probe: SCAN, answered WELCOME, within the timeout), THREADS at a time; each
 * server found, then the end of the run (result 0), go to the SocketClientListener on the main
 * looper. A stopped run reports nothing more.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

final class ProbeRun {
    static final int THREADS = 16;

    private final ExecutorService pool;
    private volatile boolean stopped;

    ProbeRun(final String name, List<String> hosts, int fromPort, int toPort, final String vendor,
            Map params, final int timeoutMs, final SocketClientListener listener) {
        pool = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        });
        final HashMap sent = params == null ? new HashMap() : new HashMap(params);
        for (final String host : new ArrayList<String>(hosts)) {
            for (int p = fromPort; p <= toPort; p++) {
                final int port = p;
                pool.execute(new Runnable() {
                    public void run() {
                        if (stopped) {
                            return;
                        }
                        final HashMap found = Link.probe(host, port, vendor, sent, timeoutMs);
                        if (found != null && !stopped && listener != null) {
                            Link.post(new Runnable() {
                                public void run() {
                                    listener.onScanned(host, port, found);
                                }
                            });
                        }
                    }
                });
            }
        }
        pool.shutdown();
        Thread end = new Thread(name + "-end") {
            @Override
            public void run() {
                try {
                    pool.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                if (!stopped && listener != null) {
                    Link.post(new Runnable() {
                        public void run() {
                            listener.onScanResult(0);
                        }
                    });
                }
            }
        };
        end.setDaemon(true);
        end.start();
    }

    void stop() {
        stopped = true;
        pool.shutdownNow();
    }
}
