package com.quanelix.rastermaster.heic;

/**
 * A native library could not be stored, verified or loaded.
 */
public class LibraryLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	public LibraryLoadException(Throwable cause) {
		// The message is the cause's message, or null when there is no cause.
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
