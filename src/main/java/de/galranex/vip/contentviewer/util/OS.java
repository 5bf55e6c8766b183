/*
 * Answers questions about the running OS, Java runtime and hosting browser using system properties
 * read once when the class loads. Each check is a prefix or substring test on those cached
 * strings; some are case-sensitive and some lower-case the name first. The getters swap spaces for
 * underscores. The separator getters and getOsShortName, which works on its arguments, do not use
 * the cached values.
 */
package de.galranex.vip.contentviewer.util;

public class OS {
  /**
   * Read once at class initialisation; later System.setProperty calls are not seen by any method
   * here.
   */
  private static String osName = System.getProperty("os.name");
  private static String osVersion = System.getProperty("os.version");
  private static String osArch = System.getProperty("os.arch");
  private static String javaVendor=System.getProperty("java.vendor");
  private static String javaVersion = System.getProperty("java.version");
  private static String userDir=System.getProperty("user.dir");
  private static String javaLibraryPath=System.getProperty("java.library.path");

  /**
   * Private, so the class is used only through its static methods.
   */
  private OS() {
  }

/**
 * Does the OS name start with "Windows"?
 */
  public static boolean isWindows() {
  return osName.startsWith("Windows");
  }
  public static boolean isUnix() {
  // isSolaris and isLinux are case-sensitive while the other tests lower-case the name. A
  // lower-case os.name of "linux" fails isLinux and contains no "unix", so isUnix returns false.
  return isSolaris() || isLinux() || isAix() || isHpUX() || isOS400() ||
      nameContainsUnix();
  }
  public static boolean isSolaris() {
  return osName.startsWith("SunOS") || osName.startsWith("Solaris");
  }
  public static boolean isLinux() {
  return osName.startsWith("Linux");
  }
  public static boolean isAix() {
	return  osName.toLowerCase().startsWith("aix");
  }
  public static boolean isHpUX() {
  return  osName.toLowerCase().startsWith("hp-ux");
  }
  public static boolean isOS400() {
  return osName.toLowerCase().indexOf("os/400") != -1;
  }
  public static boolean nameContainsUnix() {
	  return osName.toLowerCase().indexOf("unix") !=-1;
	  }
  public static boolean isMac() {
  // Case-sensitive matches only (exact, or a "Mac OS" prefix); other spellings of Mac names return false.
  return osName.equals("Macintosh") ||
        osName.equals("macos") ||
      osName.startsWith("Mac OS") ||
      osName.equals("MacOS");
  }

/**
 * Gets a short form of the OS name
 * @param osName not null
 * @param osVersion not null
 * @return short name
 */
  public static String getOsShortName(String osName, String osVersion) {
  // The fallback joins name and version with an underscore, so "HP-UX" and "B.11" give
  // "HP-UX_B.11". Only Solaris keeps its version: "SunOS" and "5.10" give "sunos_5.10".
  String osShortName = osName + "_" + osVersion;
  String osNameLower = osName.toLowerCase();
  // search for common OS names
  if (osNameLower.startsWith("windows")) {
    osShortName = "windows";
  }
  else if (osNameLower.startsWith("solaris") ||
      osNameLower.startsWith("sunos")) {
    osShortName = "sunos_" + osVersion;
  }
  else if (osNameLower.startsWith("linux")) {
    osShortName = "linux";
  }
  else if (osNameLower.startsWith("mac")) {
    osShortName = "mac";
  }
  else if (osNameLower.startsWith("aix")) {
    osShortName = "aix";
  }
  return osShortName;
  }

  public static String getOsName() {
    // Spaces become underscores, so "Windows 10" gives "Windows_10".
    return osName.replace(' ', '_');
  }
  public static String getOsVersion() {
    return osVersion.replace(' ', '_');
  }
  public static String getOsArch() {
    return osArch.replace(' ', '_');
  }
  public static String getFSep() {
	    // Read fresh on every call, unlike the cached fields.
	    return System.getProperty("file.separator");
  }
  public static String getLSep() {
	    return System.getProperty("line.separator");
}
  public static boolean isJDK13() {
    return javaVersion.startsWith("1.3");
  }
  public static boolean isJDK14() {
    return javaVersion.startsWith("1.4");
  }
  public static boolean isJDK5() {
    return javaVersion.startsWith("1.5");
  }
  public static boolean isJDK6() {
    return javaVersion.startsWith("1.6");
  }
  public static boolean isJDK7() {
    return (javaVersion.startsWith("1.7") ||
  javaVersion.startsWith("7"));
  }
  public static boolean isJDK8() {
    return (javaVersion.startsWith("1.8") ||
  javaVersion.startsWith("8"));
  }
  public static boolean isJava32bit() {
    // Only the exact value "x86" counts as 32-bit; "i386" returns false here and also fails
    // isJava64bit.
    return osArch.equals("x86");
  }
  public static boolean isJava64bit() {
    // A substring test, so "amd64" and "x86_64" both match.
    return osArch.indexOf("64") > -1;
  }
  public static boolean isNetscape(){
    return isFirefox();
  }
  public static boolean isFirefox(){
    // Decided from the working directory path rather than the vendor; isNetscape gives the same
    // answer.
    return userDir.indexOf("Firefox")>-1;
  }
  public static boolean isExplorer() {
    return javaLibraryPath.indexOf("Internet Explorer")>-1;
  }
  public static boolean isHotjava() {
    // Same test as isJava, so the two always agree.
    return (javaVendor.startsWith("Sun Microsystems"));
  }

  public static boolean isJava(){
    return (javaVendor.startsWith("Sun Microsystems"));
  }

  public static String getJavaVendor() {
    return javaVendor;
    }
}
