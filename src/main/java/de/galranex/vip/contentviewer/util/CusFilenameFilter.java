package de.galranex.vip.contentviewer.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name ends with one extension (given with its dot, e.g. ".pdf"),
 * case-insensitively. An empty extension accepts every file.
 */
public class CusFilenameFilter implements FilenameFilter {
  private String ext;

  public CusFilenameFilter(String ext) {
    // Lower-cased once here, and accept lower-cases each name, so ".PDF" and ".pdf" match alike. A
    // null extension throws.
    this.ext = ext.toLowerCase();
  }

  public boolean accept(File dir, String name) {
    return ext.length() == 0 || name.toLowerCase().endsWith(ext);
  }
}
