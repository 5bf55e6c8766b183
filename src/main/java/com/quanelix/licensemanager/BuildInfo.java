/*
 * Compile-time constants that describe the build, with a helper that joins the numeric version
 * parts into a dotted string.
 */
package com.quanelix.licensemanager;

public final class BuildInfo {
  
  public static final int VERSION_MAJOR           = 20;
  public static final int VERSION_MINOR           = 13;
  public static final int VERSION_REVISION        = 0;
  public static final int VERSION_BUILD           = 191;
  public static final String VERSION_QUALIFIER    = "";
  
  public static String GetVersionString() {
    // Joins the four numbers with dots, e.g. major 1, minor 2, revision 0 and build 5 give
    // 1.2.0.5.
    String version = String.format("%d.%d.%d.%d", 
        BuildInfo.VERSION_MAJOR,
        BuildInfo.VERSION_MINOR,
        BuildInfo.VERSION_REVISION,
        BuildInfo.VERSION_BUILD
        );
    if (BuildInfo.VERSION_QUALIFIER.length() > 0) {
      version += "-";
    }
    return version;
  }

  /**
   * LicenseManager parses this as MM-dd-yyyy to compare it with the license's maintenance expiry;
   * any other layout makes that parse fail, and the check then reports not expired.
   */
  public static final String BUILD_DATE           = "04-11-2024";
  public static final String GIT_HASH             = "b851b89c960245372d48ac64bd5a26fef00a1729";
  public static final String COPYRIGHT_STRING     = "Copyright (c)1996-2024 Bluefield Imaging Ltd.";
}
