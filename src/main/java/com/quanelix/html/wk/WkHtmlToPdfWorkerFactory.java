/*
 * Picks the worker for the current operating system: on Windows it uses the shared
 * embedded-executable singleton, and elsewhere it relies on an installed wkhtmltopdf.
 */
package com.quanelix.html.wk;

import com.quanelix.utils.RMSystemInfo;

public class WkHtmlToPdfWorkerFactory {

  private RMSystemInfo osInfo;

  public WkHtmlToPdfWorkerFactory() {
    this(new RMSystemInfo());
  }

  WkHtmlToPdfWorkerFactory(RMSystemInfo osInfo) {
    this.osInfo = osInfo;
  }

  /**
   * Each call returns a new worker, but every Windows worker shares the one extraction singleton.
   */
  public WkHtmlToPdfWorker create() {
    if (this.isWindows()) {
      WkHtmlToPdfEmbeddedResourceWindows embedded = 
          WkHtmlToPdfEmbeddedResourceWindows.getInstance();
      return new WkHtmlToPdfWorkerWindows(embedded);
    } else {
      // assume the user installed WkHtml on a compatible OS
      return new WkHtmlToPdfWorkerLinux();
    }
  }

  private boolean isWindows() {
    String osName = osInfo.getOsName();
    // Case-insensitive substring test, so an OS name such as Windows 10 matches.
    return osName.toLowerCase().contains("windows");
  }
}
