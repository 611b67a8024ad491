/*
 * A plain stand-in of the UM web service client com.raltenex.um.UmWebService (not in the tree; its
 * server and protocol are not known here): it reaches no server, and each call fails with the
 * IOException its callers (com.raltenex.swapi.BackgroubService) catch, so nothing is registered,
 * stored or logged out.
 */
package com.raltenex.um;

import java.io.IOException;

public class UmWebService {

    /** The client id the service gives this phone (by its IMEI). */
    public static String getClientId(String imei) throws IOException {
        throw new IOException("no UM service here");
    }

    /** The certificate the service registers for the client id. */
    public static String registerFromUM(String clid) throws IOException {
        throw new IOException("no UM service here");
    }

    public static void loginOutFromUM(String bbno, String clid) throws IOException {
        throw new IOException("no UM service here");
    }
}
