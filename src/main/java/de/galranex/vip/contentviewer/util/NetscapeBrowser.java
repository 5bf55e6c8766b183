/*
 * Gives a browser-hosted applet access to local files and system properties. It asks the
 * netscape.security.PrivilegeManager class, which is looked up by reflection at run time, for a
 * named privilege, and then hands the real work to a GenericBrowser. Every public operation
 * follows the same order: check the cached probe in isCapableOf, enable the privilege by
 * reflection, then delegate. Any exception, including a missing PrivilegeManager class, is printed
 * and swallowed, so callers get null, false or no effect instead of an error. The probe results
 * live in one static table shared by all instances.
 */
package de.galranex.vip.contentviewer.util;

import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class NetscapeBrowser extends Browser implements IBrowserImpl {
  /**
   * Delegate that does the actual file and property work once a privilege is enabled. It is set
   * only by the constructor and never null-checked, so a null here shows up as a printed
   * NullPointerException and a null or false result.
   */
  GenericBrowser genericBrowser;
  /**
   * These privilege names serve both as keys in the probe cache and as arguments that isCapableOf
   * passes to enablePrivilege.
   */
  public static String UNIVERSAL_FILE_ACCESS = "UniversalFileAccess";
  public static String UNIVERSAL_PROPERTY_READ = "UniversalPropertyRead";
  /**
   * Maps each privilege name to its Boolean probe result and is shared by every instance. It is
   * created lazily inside the synchronized isCapableOf, which is the only method that reads or
   * writes it.
   */
  private static Hashtable hash;
  public NetscapeBrowser(GenericBrowser genericBrowser) {
    this.genericBrowser = genericBrowser;
  }
  public File createDirectory(String filePath) {
    if (debug) {
      System.out.println("Netscape::createDirectory(String filePath)");
    }
    File f = null;
    try {
      // The probe calls enablePrivilege only once per privilege name and then reuses the cached
      // answer. Later calls therefore skip it, so the privilege is enabled again here, in this
      // method, right before the delegate call.
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
        Class pmClass =
          Class.forName("netscape.security.PrivilegeManager");
        Method enablePrivilege =
          pmClass.getMethod("enablePrivilege", new Class[] { String.class });
        enablePrivilege.invoke(null, new Object[] { "UniversalFileAccess" });
        // Without the capability, or when the enable call throws, f stays null, so a null return
        // can mean refusal or failure as well as whatever the delegate returns.
        f = genericBrowser.createDirectory(filePath);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return f;
  }

  public File createFile(String filePath) {
    if (debug) {
      System.out.println("Netscape::createFile(String filePath)");
    }
    File f = null;
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
        Class pmClass =
          Class.forName("netscape.security.PrivilegeManager");
        Method enablePrivilege =
          pmClass.getMethod("enablePrivilege", new Class[] { String.class });
        enablePrivilege.invoke(null, new Object[] { "UniversalFileAccess" });
        f = genericBrowser.createFile(filePath);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return f;
  }

  public void createFileFromBytes(String filePath, byte[] bytes) {
    if (debug) {
      System.out.println(
        "Netscape::createFileFromBytes(String filePath, byte[] bytes)");
    }
    try {
      // Nothing is returned, so a refused privilege or a failure in the delegate shows only as a
      // printed stack trace.
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
        Class pmClass =
          Class.forName("netscape.security.PrivilegeManager");
        Method enablePrivilege =
          pmClass.getMethod("enablePrivilege", new Class[] { String.class });
        enablePrivilege.invoke(null, new Object[] { "UniversalFileAccess" });
        genericBrowser.createFileFromBytes(filePath, bytes);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public byte[] getFileBytes(String filePath) {
    if (debug) {
      System.out.println("Netscape::getFileBytes");
    }
    byte[] bytes = null;
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
        Class pmClass =
          Class.forName("netscape.security.PrivilegeManager");
        Method enablePrivilege =
          pmClass.getMethod("enablePrivilege", new Class[] { String.class });
        enablePrivilege.invoke(null, new Object[] { "UniversalFileAccess" });
        // bytes stays null when the privilege is missing, so callers must treat null as no data,
        // not as an empty file.
        bytes = genericBrowser.getFileBytes(filePath);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return bytes;
  }

  public FileWriter getFileWriter(String filePath) {
    if (debug) {
      System.out.println("Netscape::createFile(String filePath)");
    }
    FileWriter fw = null;
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
        Class pmClass =
          Class.forName("netscape.security.PrivilegeManager");
        Method enablePrivilege =
          pmClass.getMethod("enablePrivilege", new Class[] { String.class });
        enablePrivilege.invoke(null, new Object[] { "UniversalFileAccess" });
        // writeText, which takes such a writer, enables the file privilege again before each
        // write.
        fw = genericBrowser.getFileWriter(filePath);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return fw;
  }

  public String getProperty(String property) {
    if (debug) {
      System.out.println("Netscape::getProperty(" + property + ")");
    }
    String result = null;
    try {
      // Uses the property-read privilege instead of file access, so its probe result is cached
      // under its own key; a refused read returns null.
      if (isCapableOf(UNIVERSAL_PROPERTY_READ)) {
        Class pmClass =
          Class.forName("netscape.security.PrivilegeManager");
        Method enablePrivilege =
          pmClass.getMethod("enablePrivilege", new Class[] { String.class });
        enablePrivilege.invoke(null, new Object[] { UNIVERSAL_PROPERTY_READ });
        result = genericBrowser.getProperty(property);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public boolean isDirectory(File file) {
    if (debug) {
      System.out.println("Netscape::isDirectory(File)");
    }
    boolean result = false;
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
        Class pmClass =
          Class.forName("netscape.security.PrivilegeManager");
        Method enablePrivilege =
          pmClass.getMethod("enablePrivilege", new Class[] { String.class });
        enablePrivilege.invoke(null, new Object[] { "UniversalFileAccess" });
        // A result of false covers a refused privilege, a thrown exception and a real
        // non-directory alike.
        result = genericBrowser.isDirectory(file);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public void saveImage(ImagingKit imgKit, String path, int saveFormat){
    if (debug) {
      System.out.println(
        "Netscape::saveImage(ImagingKit imgKit, String path, int saveFormat)");
    }
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
        Class pmClass =
          Class.forName("netscape.security.PrivilegeManager");
        Method enablePrivilege =
          pmClass.getMethod("enablePrivilege", new Class[] { String.class });
        enablePrivilege.invoke(null, new Object[] { "UniversalFileAccess" });
       genericBrowser.saveImage(imgKit, path, saveFormat);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void writeText(FileWriter workFileWriter, String byteString,
    int pageContentStart, int pageContentStop) {
    if (debug) {
      System.out.println(
        "Netscape::writeText(FileWriter workFileWriter, String byteString, int offset, int length)");
    }
   try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
        Class pmClass =
          Class.forName("netscape.security.PrivilegeManager");
        Method enablePrivilege =
          pmClass.getMethod("enablePrivilege", new Class[] { String.class });
        enablePrivilege.invoke(null, new Object[] { "UniversalFileAccess" });
       // The writer and both bounds pass to the delegate untouched; how start and stop are read is
       // up to it.
       genericBrowser.writeText(workFileWriter, byteString, pageContentStart, pageContentStop);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Probes whether enablePrivilege accepts a privilege, once per name for as long as the class
   * stays loaded. Being static and synchronized, concurrent first calls build only one table and
   * probe each name at most once.
   */
  protected static synchronized boolean isCapableOf(String privilege) {
    boolean result = false;
    try {
      if (hash == null) {
        hash = new Hashtable();
      }
      Boolean b = (Boolean) hash.get(privilege);
      // First request for this name: assume false, try the enable call, and cache whichever result
      // comes out.
      if (b == null) {
        b = Boolean.FALSE;
        // the following can throw an exception in a non-LC platform
        try {
          Class pmClass = Class.forName("netscape.security.PrivilegeManager");
          Method enablePrivilege =
            pmClass.getMethod("enablePrivilege", new Class[] { String.class });
          enablePrivilege.invoke(null, new Object[] { privilege });
          b = Boolean.TRUE;
        }
        catch (Exception e) {
          // Where the PrivilegeManager class is absent, Class.forName throws here and the stack
          // trace is printed once. FALSE is then cached, and every later file or property call
          // returns null or false without trying again.
          e.printStackTrace();
        }
        // A FALSE entry is never replaced, so a privilege refused once is not asked for again.
        hash.put(privilege, b);
      }
      result = b.booleanValue();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
  public boolean fileExists(String fileName) {
    if (debug) {
      System.out.println("Netscape::fileExists(fileName)");
    }
    boolean result = false;
    try {
      if (isCapableOf(UNIVERSAL_FILE_ACCESS)) {
        Class pmClass =
          Class.forName("netscape.security.PrivilegeManager");
        Method enablePrivilege =
          pmClass.getMethod("enablePrivilege", new Class[] { String.class });
        enablePrivilege.invoke(null, new Object[] { "UniversalFileAccess" });
        // false both when the file is absent and when access is refused.
        result = genericBrowser.fileExists(fileName);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }
}
