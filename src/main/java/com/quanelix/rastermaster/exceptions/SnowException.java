/*
 * Base exception carrying an integer error code, which stays -38 unless the int constructor sets
 * it and subclasses may override.
 */
package com.quanelix.rastermaster.exceptions;

public class SnowException extends Exception {
	
	protected static final long serialVersionUID = 58;
	
	private int errorCode = -38;

	public SnowException() {
		super();
	}

	public SnowException(int errorCode) {
		this.errorCode = errorCode;
	}
	
	/**
	 * Copies only the stack trace of e; its message and cause are not kept, and the error code
	 * stays -38.
	 */
	public SnowException(Exception e) {
		setStackTrace(e.getStackTrace());
	}

	public int getErrorCode() {
		return errorCode;
	}
}
