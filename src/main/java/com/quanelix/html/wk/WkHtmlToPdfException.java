/*
 * Checked exception thrown by the HTML-to-PDF workers, optionally wrapping the failure that caused
 * it.
 */
package com.quanelix.html.wk;

public class WkHtmlToPdfException extends Exception {

  public WkHtmlToPdfException(String message) {
    super(message);
  }

  public WkHtmlToPdfException(String message, Throwable cause) {
    super(message, cause);
  }
}
