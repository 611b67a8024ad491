/*
 * Part of the working replacement of the UPnP library org.teleal.cling 1.0.x, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.cling.support.model;

import java.util.ArrayList;
import java.util.List;

/** One sort key of Browse or Search: +property or -property. */
public class SortCriterion {
    private final boolean ascending;
    private final String propertyName;

    public SortCriterion(boolean ascending, String propertyName) {
        this.ascending = ascending;
        this.propertyName = propertyName;
    }

    public boolean isAscending() {
        return ascending;
    }

    public String getPropertyName() {
        return propertyName;
    }

    /** Reads a comma-separated list such as "+dc:title,-dc:date". */
    public static SortCriterion[] valueOf(String s) {
        List<SortCriterion> list = new ArrayList<SortCriterion>();
        if (s != null) {
            for (String key : s.split(",")) {
                key = key.trim();
                if (key.length() > 0) {
                    boolean descending = key.startsWith("-");
                    // A key without "+" or "-" counts as ascending here, whereas Cling's
                    // SortCriterion rejects it with IllegalArgumentException.
                    list.add(new SortCriterion(!descending, key.startsWith("+") || descending ? key.substring(1) : key));
                }
            }
        }
        return list.toArray(new SortCriterion[list.size()]);
    }

    @Override
    public String toString() {
        return (ascending ? "+" : "-") + propertyName;
    }
}
