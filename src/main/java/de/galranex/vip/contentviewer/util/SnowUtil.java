/*
 * Applies a fixed JSON license text to a Snowbnd instance, printing its byte length and the
 * library's integer result while debug is set.
 */
package de.galranex.vip.contentviewer.util;

import Snow.Snowbnd;

/**
 * SnowUtil offers an interface to RasterMaster library.
 */
public class SnowUtil {
    private static boolean debug = true;
    private static final String license;

    static {
        license = "YOUR_RASTERMASTER_LICENSE_JSON";
    }

    public static void setLicense(Snowbnd snowbnd) {
        byte[] licenseByteArray = license.getBytes();
        if (debug) {
            if (licenseByteArray != null) {
                System.out.println("SnowUtil:setLicense() GOT LICENSE " + licenseByteArray.length + " bytes");
                System.out.println("SnowUtil:setLicense() GOT LICENSE applied " + licenseByteArray.length);
            } else {
                System.out.println("SnowUtil:setLicense() licenseByteArray from license file is empty");
            }
        }
        // The license string itself is passed, not the byte array; the returned code is only
        // printed, so callers get no signal of a rejected license.
        int isLicAppliedInt = snowbnd.IMGLOW_set_license_json(license);
        if (debug) {
            System.out.println("SnowUtil:setLicense() license error = " + isLicAppliedInt);
        }
    }
}
