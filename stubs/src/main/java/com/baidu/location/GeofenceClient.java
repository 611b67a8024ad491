/*
 * A stand-in of the Baidu location SDK (an outside SDK that no registry serves): only the classes
 * and members that the program calls, written from its callers. The program only creates a
 * GeofenceClient (FileFlyApplication.onCreate) and never sets up a geofence, so it has no other
 * member.
 */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
    public GeofenceClient(Context context) {
    }
}
