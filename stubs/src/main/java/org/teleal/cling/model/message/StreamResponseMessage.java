/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.message;

/** An HTTP response: status code and body. */
public class StreamResponseMessage {
    private final int statusCode;
    private final String body;

    public StreamResponseMessage(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
