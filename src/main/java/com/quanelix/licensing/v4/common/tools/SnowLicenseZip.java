package com.quanelix.licensing.v4.common.tools;

import com.quanelix.licensing.v4.common.LicenseCommon;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Finds a license inside a zip (jar) archive.
 */
public class SnowLicenseZip {

	/**
	 * Returns the text of the first .json entry of the archive, or "" when it holds none.
	 */
	public static String GetLicenseInZipStream(InputStream in) throws IOException {
		ZipInputStream zip = new ZipInputStream(in);
		ZipEntry entry;
		while ((entry = zip.getNextEntry()) != null) {
			if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".json")) {
				return LicenseCommon.InputStreamToString(zip);
			}
		}
		return "";
	}
}
