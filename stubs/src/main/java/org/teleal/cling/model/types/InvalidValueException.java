/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.types;

/** A value that does not fit its type. */
public class InvalidValueException extends Exception {

    public InvalidValueException(String message) {
        super(message);
    }
}
