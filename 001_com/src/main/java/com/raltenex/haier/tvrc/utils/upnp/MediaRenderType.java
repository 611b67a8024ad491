/*
 * A Cling DeviceType whose namespace is always "schemas-upnp-org"; parse builds one from a full
 * device URN by taking the type name and version from it.
 */
package com.raltenex.haier.tvrc.utils.upnp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.InvalidValueException;

public class MediaRenderType extends DeviceType {
    public static final String DEFAULT_NAMESPACE = "schemas-upnp-org";
    /**
     * The type name is 1 to 64 letters, digits, underscores or hyphens, and any text after the
     * version digits is still matched.
     */
    public static final Pattern PATTERN =
            Pattern.compile("urn:schemas-upnp-org:device:([a-zA-Z_0-9\\-]{1,64}):([0-9]+).*");
	
    /**
     * Declared as DeviceType, but the object returned is always a MediaRenderType.
     */
    public static DeviceType valueOf(String s) throws InvalidValueException {
        return parse(s);
    }
    
	public MediaRenderType(String type) {
		// The one-argument form always uses version 1.
		super("schemas-upnp-org", type, 1);
	}
	public MediaRenderType(String type, int version) {
		super("schemas-upnp-org", type,version);
	}
	
	 public static MediaRenderType parse(String s) throws InvalidValueException {
	        Matcher matcher = PATTERN.matcher(s);
	        if (!matcher.matches())
	            throw new InvalidValueException("Can't parse UDA device type string (namespace/type/version): " + s);
	        // "urn:schemas-upnp-org:device:MediaRenderer:1" gives type "MediaRenderer" and version
	        // 1; version digits too large for an int make Integer.valueOf throw
	        // NumberFormatException instead.
	        return new MediaRenderType(matcher.group(1), Integer.valueOf(matcher.group(2)));
	  }
}
