/*
 * A stand-in of the Baidu location SDK (an outside SDK that no registry serves): only the classes
 * and members that the program calls, written from its callers. LocationClient calls this listener
 * on the main looper with each location it delivers.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
