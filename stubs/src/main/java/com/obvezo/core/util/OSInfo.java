// Stand-in for the host framework (not the real product): only what the extension calls.
package com.obvezo.core.util;

import java.util.Locale;

/**
 * The platform the program runs on.
 */
public class OSInfo {
	public enum OSType {
		WINDOWS, MAC, LINUX, OTHER
	}

	private OSInfo() {
	}

	/**
	 * The platform, from the os.name system property.
	 */
	public static OSType getOSType() {
		String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
		if (name.startsWith("windows"))
			return OSType.WINDOWS;
		if (name.startsWith("mac"))
			return OSType.MAC;
		if (name.startsWith("linux"))
			return OSType.LINUX;
		return OSType.OTHER;
	}
}
