/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling;

import java.util.concurrent.Executor;

/** What a UPnP service runs with: the executors of received streams and of everything else. */
public interface UpnpServiceConfiguration {

    Executor getSyncProtocolExecutor();

    Executor getAsyncProtocolExecutor();

    void shutdown();
}
