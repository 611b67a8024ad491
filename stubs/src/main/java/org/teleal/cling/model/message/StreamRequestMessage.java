/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model.message;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP request: method, address, headers and body. */
public class StreamRequestMessage {
    private final String method;
    private final URL url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final String body;

    public StreamRequestMessage(String method, URL url, String body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public URL getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }
}
