/*
 * A UPnP device type whose namespace is always "schemas-upnp-org", with a parser for device type
 * URN strings.
 */
package com.raltenex.haier.filefly.upnp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.InvalidValueException;

public class MediaRenderType extends DeviceType {

	/**
	 * Standard UPnP namespace "schemas-upnp-org".
	 */
	public static final String DEFAULT_NAMESPACE = "schemas-upnp-org";

	public static final Pattern PATTERN = Pattern
			.compile("urn:schemas-upnp-org:device:([a-zA-Z_0-9\\-]{1,64}):([0-9]+).*");

	public MediaRenderType(String sTypeSuffix) {
		// Version defaults to 1.
		super(DEFAULT_NAMESPACE, sTypeSuffix, 1);
	}

	public MediaRenderType(String sTypeSuffix, int version) {
		super(DEFAULT_NAMESPACE, sTypeSuffix, version);
	}

	/**
	 * @throws org.teleal.cling.model.types.InvalidValueException
	 *             If the string representation is invalid.
	 */
	public static org.teleal.cling.model.types.DeviceType valueOf(String str) throws InvalidValueException {
		// Hides the base class's static parser and returns the MediaRenderType built by valueOf_2,
		// typed as the base class.
		return valueOf_2(str);
	}

	/**
	 * For example, "urn:schemas-upnp-org:device:MediaRenderer:1" gives type MediaRenderer and
	 * version 1. Trailing text after the version is accepted, and a type name must be 1 to 64
	 * letters, digits, underscores or hyphens. A version too large for an int makes
	 * Integer.valueOf throw NumberFormatException rather than InvalidValueException.
	 */
	public static MediaRenderType valueOf_2(String str) throws InvalidValueException {
		Matcher matcher = PATTERN.matcher(str);
		if (!matcher.matches()) {
			throw new InvalidValueException(
					"Can't parse UDA device type string (namespace/type/version): "
							+ str);
		}
		return new MediaRenderType(matcher.group(1), Integer.valueOf(matcher
				.group(2)));
	}
}
