/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.transport.spi;

/** The network could not be opened. */
public class InitializationException extends RuntimeException {

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
