/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model;

/** A device or service that is not complete enough to publish. */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
