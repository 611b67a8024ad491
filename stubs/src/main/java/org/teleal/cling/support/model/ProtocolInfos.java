/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model;

import java.util.ArrayList;

/** A comma-separated list of protocol infos, as GetProtocolInfo answers. */
public class ProtocolInfos extends ArrayList<ProtocolInfo> {

    public ProtocolInfos(String s) {
        if (s != null) {
            for (String info : s.split(",")) {
                if (info.trim().length() > 0) {
                    add(new ProtocolInfo(info));
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (ProtocolInfo info : this) {
            s.append(s.length() > 0 ? "," : "").append(info);
        }
        return s.toString();
    }
}
