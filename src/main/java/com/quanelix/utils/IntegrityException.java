package com.quanelix.utils;

/**
 * Data does not match the digest it was checked against.
 */
public class IntegrityException extends Exception {

	/**
	 * Exception is Serializable, so a fixed version is declared.
	 */
	private static final long serialVersionUID = 1L;

	public IntegrityException(String message) {
		super(message);
	}
}
