/*
 * Builds and runs a wkhtmltopdf command line that converts one HTML file into a PDF, and leaves
 * the executable's name and error reporting to subclasses. Callers set the input and output files
 * and, if needed, the page size, DPI and encoding, then call run. run assembles the arguments with
 * complileArgList, starts the process through ProcessStarter, and collects its merged output on a
 * second thread while waiting up to the timeout. Afterwards getExitCode and getConsoleOutput
 * report the result; a non-zero exit code is not turned into an exception.
 */
package com.quanelix.html.wk;

import com.quanelix.utils.ProcessStarter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public abstract class WkHtmlToPdfWorker {

  protected static final int DEFAULT_HTML_RESOLUTION_DPI = 200;
  protected static final String DPI_COMMAND = "--dpi";
  protected static final String HEIGHT_COMMAND = "--page-height";
  protected static final String WIDTH_COMMAND = "--page-width";
  protected static final String DISABLE_SHRINKING_COMMAND = "--disable-smart-shrinking";
  protected static final String ENCODING_COMMAND = "--encoding";
  protected static final String DISABLE_EXTERNAL_LINKS = "--disable-external-links";
  protected static final String DISABLE_LOCAL_LINKS = "--disable-internal-links";
  protected static final String DISABLE_JAVASCRIPT = "--disable-javascript";

  protected File processFile;
  private File htmlFile;
  private File pdfFile;
  /**
   * Never cleared, so calling run twice on one worker appends the second run's output after the
   * first.
   */
  private StringBuilder consoleOutput = new StringBuilder();
  /**
   * Upper bound on the wait for the process to exit; on expiry the process is killed.
   */
  private long timeoutSeconds = 180L;
  private double pageWidth = 8.5;
  private double pageHeight = 11;
  private int dpi = DEFAULT_HTML_RESOLUTION_DPI;
  /**
   * Stays null unless setEncoding accepts a name; while null, no --encoding pair is emitted.
   */
  private String encoding;
  protected ProcessStarter processStarter = new ProcessStarter();
  /**
   * Set only when the process exits within the timeout and its output is fully read; it stays 0
   * before any run.
   */
  private int exitCode;

  public WkHtmlToPdfWorker() {
    this(new ProcessStarter());
  }

  WkHtmlToPdfWorker(ProcessStarter processStarter) {
    this.encoding = null;
    this.processStarter = processStarter;
  }

  /**
   * Order matters: the executable comes first, then the fixed flags, DPI, page height and width,
   * the optional encoding, and last the input and output paths, which wkhtmltopdf takes
   * positionally. With defaults the options are --dpi 200 --page-height 11.00in --page-width
   * 8.50in.
   */
  protected List<String> complileArgList() throws WkHtmlToPdfException {

    List<String> list = new ArrayList<>();
    // May throw WkHtmlToPdfException, e.g. when the Windows subclass cannot extract its
    // executable, so no process is started.
    list.add(getProcessName());

    list.add(DISABLE_EXTERNAL_LINKS);
    list.add(DISABLE_LOCAL_LINKS);
    list.add(DISABLE_JAVASCRIPT);

    // Locale.US keeps the digits ASCII whatever the default locale.
    String dpiArg = String.format(Locale.US, "%d", dpi);
    list.add(DPI_COMMAND);
    list.add(dpiArg);

    // Sizes are in inches with two decimals; the default 11 becomes "11.00in", with a decimal point
    // whatever the default locale.
    String heightArg = String.format(Locale.US, "%.2fin", pageHeight);
    list.add(HEIGHT_COMMAND);
    list.add(heightArg);

    String widthArg = String.format(Locale.US, "%.2fin", pageWidth);
    list.add(WIDTH_COMMAND);
    list.add(widthArg);

    if (encoding != null) {
      String paramValue = encoding;
      list.add(ENCODING_COMMAND);
      list.add(paramValue);
    }

    // Either file is simply omitted when unset; no check is made here that both are present.
    if (htmlFile != null) {
      list.add(htmlFile.getAbsolutePath());
    }

    if (pdfFile != null) {
      list.add(pdfFile.getAbsolutePath());
    }

    return list;
  }

  public void run() throws WkHtmlToPdfException {
    List<String> command = complileArgList();
    processStarter.command(command);
    // Merging stderr into stdout lets the one reader thread collect both, so error text also ends
    // up in getConsoleOutput.
    processStarter.redirectErrorStream(true);
    try {
      Process p = processStarter.start();
      // The output is read on its own thread while this one waits, so the timeout also applies to
      // a child that never closes its output.
      FutureTask<Void> reader = new FutureTask<>(() -> {
        readConsoleOutput(p);
        return null;
      });
      new Thread(reader).start();
      if (!p.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
        // This WkHtmlToPdfException is not one of the caught types, so it leaves run directly and
        // bypasses handleError.
        p.destroyForcibly();
        throw new WkHtmlToPdfException("WkHtmlToPdf process took too long to complete!");
      }
      // Waits for the reader to finish so the console output is complete; an IOException while
      // reading arrives here wrapped in ExecutionException.
      reader.get();
      this.exitCode = p.exitValue();
    } catch (IOException | InterruptedException | ExecutionException e) {
      // Both shown subclasses always throw from handleError, so in them run never returns normally
      // after one of these failures.
      handleError(e);
    }
  }

  /**
   * Receives start, read and interruption failures from run and is declared to throw the exception
   * reported to the caller.
   */
  protected abstract void handleError(Exception e) throws WkHtmlToPdfException;

  /**
   * Becomes the first element of the command, i.e. the program that ProcessStarter launches.
   */
  protected abstract String getProcessName() throws WkHtmlToPdfException;

  public String getConsoleOutput() {
    return consoleOutput.toString().trim();
  }

  private void readConsoleOutput(Process process) throws IOException {
    InputStream in = process.getInputStream();
    if (in == null) {
      return;
    }
    // Decodes with the platform default charset.
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    String line;
    while ((line = reader.readLine()) != null) {
      consoleOutput.append(line).append('\n');
    }
  }

  public void setHtmlFile(File htmlFile) {
    this.htmlFile = htmlFile;
  }

  public void setPdfFile(File pdfFile) {
    this.pdfFile = pdfFile;
  }

  public File getPdfFile() {
    return pdfFile;
  }

  public File getHtmlFile() {
    return this.htmlFile;
  }

  /**
   * Both values are inches and are formatted with two decimals, e.g. 8.27 and 11.69 become 8.27in
   * and 11.69in.
   */
  public void setPageSize(double width, double height) {
    this.pageWidth = width;
    this.pageHeight = height;
  }

  public void setDpi(int dpi) {
    this.dpi = dpi;
  }

  public int getExitCode() {
    return exitCode;
  }

  /**
   * A name is kept unless Charset.isSupported throws IllegalCharsetNameException; null or illegal
   * names leave the previous encoding in place.
   */
  public void setEncoding(String encoding) {
    if (encoding == null) {
      return;
    }

    try {
      Charset.isSupported(encoding);
      this.encoding = encoding;
    } catch (IllegalCharsetNameException ex) {
      return;
    }
  }
}
