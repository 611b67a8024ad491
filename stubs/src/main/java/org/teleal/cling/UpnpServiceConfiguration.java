/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling;

import java.util.concurrent.Executor;

/** What a UPnP service runs with: here the executor that runs incoming streams. */
public interface UpnpServiceConfiguration {

    Executor getSyncProtocolExecutor();

    void shutdown();
}
