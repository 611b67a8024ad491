/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.protocol;

/** Makes the protocols that answer received messages; the program calls none of its members. */
public interface ProtocolFactory {
}
