/*
 * Checked IOException for COS errors, constructible only within this package.
 */
package com.quanelix.pdf.cos;

import java.io.IOException;

public class CosException extends	IOException{
	
	CosException(String msg){
	    super(msg);
	}
}
