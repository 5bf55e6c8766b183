package com.quanelix.utils;

/**
 * Facts about the system the library runs on.
 */
public class RMSystemInfo {

	public String getOsName() {
		// The runtime's os.name property, as reported by the JVM.
		return System.getProperty("os.name");
	}
}
