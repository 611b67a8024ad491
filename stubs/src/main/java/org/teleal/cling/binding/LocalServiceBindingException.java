/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.binding;

/** A class whose annotations don't make a service. */
public class LocalServiceBindingException extends RuntimeException {

    public LocalServiceBindingException(String message) {
        super(message);
    }
}
