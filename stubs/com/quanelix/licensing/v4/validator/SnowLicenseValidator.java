/*
 * STAND-IN (stubs/): the license validator of the imaging library (its signature check cannot
 * be had). It always refuses: every license, given as JSON, by path or found in the search
 * paths, is rejected with an exception, so LicenseManager runs in its license-less
 * (evaluation, watermarked) mode. It makes no key and lets nothing pass.
 */
package com.quanelix.licensing.v4.validator;

import com.quanelix.licensing.v4.common.tools.LicenseJSON;
import com.quanelix.licensing.v4.objects.QuanelixLicense;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SnowLicenseValidator {

	private static final List<String> searchPaths = new ArrayList<>();
	private static String lastPath = "";

	public static void AddAdditionalSearchPaths(List<String> paths) {
		searchPaths.addAll(paths);
	}

	/**
	 * Looks for a license file in the search paths; whatever is found is refused. Returns null
	 * (no license) when none is found.
	 */
	public static QuanelixLicense ValidateLicense() throws Exception {
		for (String path : searchPaths) {
			if (new File(path).isFile()) {
				return ValidateLicense_ByPath(path);
			}
		}
		return null;
	}

	public static QuanelixLicense ValidateLicense_ByPath(String path) throws Exception {
		lastPath = path;
		throw new Exception("License at " + path + " refused: its signature cannot be verified");
	}

	/**
	 * Parses the license and refuses it: text that is not a license fails in the parse, a
	 * license in its signature check, which this stand-in never passes.
	 */
	public static QuanelixLicense ValidateLicense_ByJSON(String json) throws Exception {
		LicenseJSON.Decode(json);
		throw new Exception("License refused: its signature cannot be verified");
	}

	public static String LastPath() {
		return lastPath;
	}

	public static String getLastCleanJSON() {
		return "";
	}
}
