/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.message;

import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP response: status, headers and body. */
public class StreamResponseMessage {
    private final UpnpResponse operation;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final String body;

    public StreamResponseMessage(int statusCode, String statusMessage, String body) {
        this.operation = new UpnpResponse(statusCode, statusMessage);
        this.body = body;
    }

    public UpnpResponse getOperation() {
        return operation;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}
