package com.quanelix.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads resources embedded in the library's jar.
 */
public class ResourceExtractor {

	/**
	 * The resource at path (relative to the class path root when it does not start with "/").
	 *
	 * @throws FileNotFoundException when there is no such resource
	 */
	public InputStream getResourceAsStream(String path) throws IOException {
		// A leading slash is added, so the path always resolves from the class path root, never
		// from this class's package.
		InputStream in = ResourceExtractor.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
		// Class.getResourceAsStream returns null rather than throwing when the resource is
		// missing.
		if (in == null) {
			throw new FileNotFoundException("resource not found: " + path);
		}
		return in;
	}
}
