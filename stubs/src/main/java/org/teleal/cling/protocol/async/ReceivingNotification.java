/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.protocol.async;

/** The program's filter of SSDP notifications: only those whose NT contains it are followed. */
public class ReceivingNotification {
    public static String DEVICE_TYPE_FOR_FILTER = null;

    public static boolean accepts(String notificationType) {
        String filter = DEVICE_TYPE_FOR_FILTER;
        return filter == null || (notificationType != null && notificationType.contains(filter));
    }
}
