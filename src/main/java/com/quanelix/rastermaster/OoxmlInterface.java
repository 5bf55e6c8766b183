/*
 * Declares license setup in three forms, format detection from a SnbdFileio, selection of an
 * intermediate format per document type, and byte-array conversion that may throw.
 */
package com.quanelix.rastermaster;

import Snow.SnbdFileio;

import java.io.InputStream;

public interface OoxmlInterface {

	int setLicense(String license);
	public int setLicense();
	public int setLicenseInputStream(InputStream isLicense);
	public int detectFormat(SnbdFileio fh);
	public int setIntermediateFormat(int docType, int IFformat);
	public byte[] getConvertedStream(int docType, byte[] inputStream, int streamSize) throws Exception;

}
