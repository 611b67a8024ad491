/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultUpnpServiceConfiguration implements UpnpServiceConfiguration {
    private final ExecutorService syncProtocolExecutor = Executors.newCachedThreadPool();
    private final ExecutorService asyncProtocolExecutor = Executors.newCachedThreadPool();

    public ExecutorService getSyncProtocolExecutor() {
        return syncProtocolExecutor;
    }

    public ExecutorService getAsyncProtocolExecutor() {
        return asyncProtocolExecutor;
    }

    public void shutdown() {
        syncProtocolExecutor.shutdownNow();
        asyncProtocolExecutor.shutdownNow();
    }
}
