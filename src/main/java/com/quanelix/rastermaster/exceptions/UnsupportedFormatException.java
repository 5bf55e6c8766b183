/*
 * Signals an unsupported format, with a message built from the format name and the fixed error
 * code -7.
 */
package com.quanelix.rastermaster.exceptions;

public class UnsupportedFormatException extends SnowException {

	private static final long serialVersionUID = 58L;
	
	private String formatName;
	
	/**
	 * Without a name, the message reads "??? is not a supported format."
	 */
	public UnsupportedFormatException() {
		this.formatName = "???";
	}
	
	public UnsupportedFormatException(String formatName) {
		this.formatName = formatName;
	}

	public int getErrorCode() {
		return -7;
	}
	
	public String getMessage() {
		return formatName + " is not a supported format.";
	}
}
