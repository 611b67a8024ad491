/*
 * Part of the working replacement of the utility library org.teleal.common, which no registry
 * serves: only the classes and members that the program calls, written from its callers.
 */
package org.teleal.common.util;

/** A MIME type, type/subtype. */
public class MimeType {
    private final String type;
    private final String subtype;

    public MimeType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }

    /** Reads type/subtype; a text without a slash is all type, with the subtype "*". */
    public static MimeType valueOf(String s) {
        int slash = s.indexOf('/');
        return slash < 0 ? new MimeType(s.trim(), "*") : new MimeType(s.substring(0, slash).trim(), s.substring(slash + 1).trim());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MimeType && toString().equalsIgnoreCase(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return type + "/" + subtype;
    }
}
