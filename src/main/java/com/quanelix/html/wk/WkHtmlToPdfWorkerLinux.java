/*
 * Runs wkhtmltopdf by bare name and, when starting it fails because the program is missing, adds
 * installation guidance to the error it throws.
 */
package com.quanelix.html.wk;

import com.quanelix.utils.ProcessStarter;

import java.io.IOException;

public class WkHtmlToPdfWorkerLinux extends WkHtmlToPdfWorker {

  public WkHtmlToPdfWorkerLinux(ProcessStarter processStarter) {
    super(processStarter);
  }

  public WkHtmlToPdfWorkerLinux() {
    this(new ProcessStarter());
  }

  @Override
  protected String getProcessName() throws WkHtmlToPdfException {
    // A bare name, so the operating system resolves it through the search path.
    return "wkhtmltopdf";
  }

  @Override
  protected void handleError(Exception e) throws WkHtmlToPdfException {
    StringBuilder sb = new StringBuilder("An error occured attempting to run WkHtmlToPdf!");
    if (e instanceof IOException) {
      IOException ioe = (IOException) e;
      // The hint is appended only when the cause's message contains this text, as for a program
      // that could not be found; every other failure gets the generic first line.
      if (ioe.getCause() != null && ioe.getCause().getMessage().contains("No such file or directory")) {
        sb.append("\nThe program 'wkhtmltopdf' does not seem to be installed.");
        sb.append("\nThis program must be installed in order for RasterMaster to convert HTML files.");
        sb.append("\nRefer to toolkit help at \"https://docs.example/RasterMaster/latest/index.html\"");
      }
    }
    // Always throws, with the original exception as cause.
    throw new WkHtmlToPdfException(sb.toString(), e);
  }

}
