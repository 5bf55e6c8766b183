/*
 * Exception whose getErrorCode always reports -57, whatever code the base class stores.
 */
package com.quanelix.rastermaster.exceptions;

public class InvalidLicenseException extends SnowException {
	private static final long serialVersionUID = 58L;

	public int getErrorCode() {
		return -57;
	}
}
