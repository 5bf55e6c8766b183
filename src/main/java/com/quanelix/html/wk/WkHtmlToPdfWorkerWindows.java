/*
 * Runs the wkhtmltopdf executable extracted from the embedded resource and wraps extraction and
 * run failures in WkHtmlToPdfException.
 */
package com.quanelix.html.wk;

import com.quanelix.utils.ProcessStarter;

import java.io.File;
import java.io.IOException;

public class WkHtmlToPdfWorkerWindows extends WkHtmlToPdfWorker {

  private WkHtmlToPdfEmbeddedResourceWindows embeddedResource;

  public WkHtmlToPdfWorkerWindows(WkHtmlToPdfEmbeddedResourceWindows embeddedResource) {
    super();
    this.embeddedResource = embeddedResource;
  }

  public WkHtmlToPdfWorkerWindows(WkHtmlToPdfEmbeddedResourceWindows embeddedResource,
      ProcessStarter processStarter) {
    super(processStarter);
    this.embeddedResource = embeddedResource;
  }

  @Override
  protected String getProcessName() throws WkHtmlToPdfException {
    try {
      // getTempFile re-extracts the executable when it is missing or fails its integrity check, so
      // each command build may write a new copy.
      File process = embeddedResource.getTempFile();
      // The canonical path is wrapped in double quotes so a path that contains spaces stays one
      // program name.
      return String.format("\"%s\"", process.getCanonicalPath());
    } catch (IOException e) {
      throw new WkHtmlToPdfException(
          "There was a problem extracting the WkHtmlToPdf executable file!", e);
    }
  }

  @Override
  protected void handleError(Exception e) throws WkHtmlToPdfException {
    throw new WkHtmlToPdfException("An error occured attempting to run WkHtmlToPdf!", e);
  }

}
