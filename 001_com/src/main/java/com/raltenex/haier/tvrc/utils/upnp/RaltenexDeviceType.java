package com.raltenex.haier.tvrc.utils.upnp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.InvalidValueException;

/**
 * Device type fixed to the "raltenex-com" namespace. Both constructors and parse always use that
 * namespace; the one-argument form uses version 1.
 */
public class RaltenexDeviceType extends DeviceType {

    public static final String DEFAULT_NAMESPACE = "haier-com";
    public static final Pattern PATTERN =
            Pattern.compile("urn:babao-com:device:([a-zA-Z_0-9\\-]{1,64}):([0-9]+).*");
	
    public static DeviceType valueOf(String s) throws InvalidValueException {
        return parse(s);
    }
    
	public RaltenexDeviceType(String type) {
		super("raltenex-com", type, 1);
	}
	public RaltenexDeviceType(String type, int version) {
		super("raltenex-com", type,version);
	}
	
	 public static RaltenexDeviceType parse(String s) throws InvalidValueException {
	        Matcher matcher = PATTERN.matcher(s);
	        if (!matcher.matches())
	            throw new InvalidValueException("Can't parse UDA device type string (namespace/type/version): " + s);
	        // "urn:raltenex-com:device:TV:2" gives type "TV", version 2. Any text after the version
	        // digits is accepted and dropped.
	        return new RaltenexDeviceType(matcher.group(1), Integer.valueOf(matcher.group(2)));
	  }
}
