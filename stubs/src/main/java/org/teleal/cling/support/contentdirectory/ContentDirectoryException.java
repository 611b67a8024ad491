/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.contentdirectory;

import org.teleal.cling.model.action.ActionException;

/** A content directory action that failed, with its error code. */
public class ContentDirectoryException extends ActionException {

    public ContentDirectoryException(ContentDirectoryErrorCode errorCode, String message) {
        super(errorCode.getCode(), errorCode.getDescription() + ". " + message);
    }
}
