/*
 * IOException subclass for page-level PDF errors, constructible only within this package.
 */
package com.quanelix.pdf.pd;

import java.io.IOException;

public class PdException extends IOException
{

	PdException(String s)
	{
		super(s);
	}

	
}
