/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.model;

/** Facts about where the library runs. */
public class ModelUtil {
    /** True on the Android emulator, whose network has no multicast and no Wi-Fi state to follow. */
    public static final boolean ANDROID_EMULATOR = "goldfish".equals(android.os.Build.HARDWARE) || "ranchu".equals(android.os.Build.HARDWARE);
}
