/*
 * Reports a requested page outside the available count, carrying both numbers into its message and
 * returning the fixed error code -11.
 */
package com.quanelix.rastermaster.exceptions;

public class PageNotFoundException extends SnowException {

	private int pageCount;
	private int pageNumber;
	
	private static final long serialVersionUID = 58L;

	public PageNotFoundException(int pageNumber, int pageCount) {
		super();
		this.pageNumber = pageNumber;
		this.pageCount = pageCount;
	}

	@Override
	public int getErrorCode() {
		return -11;
	}
	
	/**
	 * Example: pageNumber 5 with pageCount 3 gives "Page count is 3. Page 5 is unavailable."
	 */
	public String getMessage() {
		return "Page count is " + pageCount + ". Page " + pageNumber + " is unavailable.";
	}

}
