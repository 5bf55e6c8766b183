package com.quanelix.html.wk;

import com.quanelix.utils.FileIO;
import com.quanelix.utils.IntegrityCheck;
import com.quanelix.utils.ResourceExtractor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * A singleton class for extracting the embedded wkhtmltopdf executable into a
 * specified location on Windows.
 */
public class WkHtmlToPdfEmbeddedResourceWindows {

  /**
   * Lazily created by getInstance; one instance shares one extracted executable across all Windows
   * workers.
   */
  private static WkHtmlToPdfEmbeddedResourceWindows instance;
  /**
   * Null until set or until the first extraction creates a directory under the system temp parent.
   */
  private Path extractionPath;
  /**
   * The extracted executable, reused while it still exists and passes the integrity check.
   */
  private File tempFile;
  /**
   * Built lazily from the embedded resource, so the reference bytes are read once.
   */
  private IntegrityCheck integrityCheck;
  private ResourceExtractor resourceExtractor;
  private FileIO fileIO;

  /**
   * Package-private constructor.
   * @param path path
   * @param resourceExtractor resource extractor
   * @param fileIO file io
   */
  WkHtmlToPdfEmbeddedResourceWindows(Path path, ResourceExtractor resourceExtractor,
      FileIO fileIO) {
    // No file is extracted until getTempFile is first called.
    this.tempFile = null;
    this.extractionPath = path;
    this.resourceExtractor = resourceExtractor;
    this.fileIO = fileIO;
  }

  /**
   * Private singleton constructor.
   */
  private WkHtmlToPdfEmbeddedResourceWindows() {
    // A null path defers choosing the directory to createExtractionDirectory.
    this(null, new ResourceExtractor(), new FileIO());
  }

  /**
   * Synchronized on the class so concurrent first calls cannot create two instances.
   */
  public synchronized static WkHtmlToPdfEmbeddedResourceWindows getInstance() {
    if (instance == null) {
      instance = new WkHtmlToPdfEmbeddedResourceWindows();
    }
    return instance;
  }

  /**
   * Returns false and changes nothing unless the path is an existing directory.
   */
  public synchronized boolean setExtractionPath(Path path) {
    if (!path.toFile().exists() || !path.toFile().isDirectory()) {
      return false;
    }
    // A file extracted to the old directory is deleted so the next getTempFile extracts into the
    // new one.
    if (null != tempFile && tempFile.exists()) {
      tempFile.delete();
      tempFile = null;
    }
    extractionPath = path;
    return true;
  }

  public synchronized Path getExtractionPath() {
    return this.extractionPath;
  }

  /**
   * Opens a new stream on each call; the caller must close it.
   */
  public InputStream getStream() throws IOException {
    String filename = "/com/quanelix/rastermaster/html/wkhtml/wkhtmltopdf.exe";
    return resourceExtractor.getResourceAsStream(filename);
  }

  public String getDefaultExtension() {
    return ".exe";
  }

  public String getName() {
    return "com.quanelix.rastermaster.html.wkhtml.wkhtmltopdf";
  }

  /**
   * Re-extracts when nothing was extracted yet, the file was removed, or its contents no longer
   * match the embedded resource.
   */
  public synchronized File getTempFile() throws IOException {
    if (tempFile == null || !tempFile.exists() || !verifyFile(tempFile)) {
      extractResource();
    }
    return tempFile;
  }

  /**
   * An unreadable file counts as unverified, so the caller extracts a fresh copy.
   */
  private boolean verifyFile(File file) throws IOException {
    if (integrityCheck == null) {
      initIntegrityCheck();
    }
    try (InputStream inputStream = fileIO.openRead(file)) {
      return this.integrityCheck.tryVerify(inputStream);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * The check is seeded from the embedded executable, and the stream is closed once it has been
   * read.
   */
  private void initIntegrityCheck() throws IOException {
    try (InputStream inputStream = getStream()) {
      this.integrityCheck = new IntegrityCheck(inputStream);
    }
  }

  /**
   * Writes to name.NN.ext, for example name.00.exe, then name.01.exe. An existing file is deleted
   * first. If it cannot be deleted, the next index is tried, up to index 99.
   */
  private File writeUniqueFile(InputStream inputStream, Path path, String name, String extension)
      throws IOException {
    int i = 0;
    int maxTries = 99;
    File out;
    do {
      // %02d keeps two digits, so index 7 becomes "07".
      String fileName = String.format("%s.%02d%s", name, i, extension);
      out = fileIO.get(path, fileName);
      if (out.exists()) {
        if (!out.delete()) {
          // Couldn't delete for some other reason. Add to the counter then
          // try again.
          if (++i <= maxTries) {
            continue;
          }
          // After 99 failed deletes the loop stops, and the copy below targets the last name tried
          // even though that file still exists.
          break;
        }
      }
    } while (out.exists());
    // Only runs once a name has been chosen, so the resource stream is read exactly once.
    fileIO.copy(inputStream, out);
    return out;
  }

  /**
   * The synchronized callers guard this method, so two threads never write the executable at the
   * same time.
   */
  private void extractResource() throws IOException {
    if (extractionPath == null) {
      createExtractionDirectory();
    }

    // Get the stream of the resource file.
    try (InputStream resourceStream = getStream()) {
      // Store the filename in this.tempFile.
      this.tempFile = writeUniqueFile(resourceStream, extractionPath, getName(),
          getDefaultExtension());
    } // Close the input stream.
  }

  /**
   * Creates a throwaway temp directory only to learn the system temp location, then builds a fixed
   * subpath under it.
   */
  private void createExtractionDirectory() throws IOException {
    // Get the path of a unique temp directory.
    Path tempDir = Files.createTempDirectory("Northwind");
    // A root-level temp directory has no parent, and then no extraction path can be derived.
    Path parent = tempDir.getParent();

    // If there is no parent, tell the user to call setExtractionPath manually.
    if (parent == null) {
      throw new IOException("Could not extract resource file to temporary "
          + "directory. Please specify the extraction path manually.");
    }

    // Delete the uniquified temp directory, leaving the parent directory
    // ($TEMP by default).
    tempDir.toFile().delete();

    // Set the extraction path accordingly.
    extractionPath = Paths.get(parent.toFile().getCanonicalPath(), "Northwind", "RasterMaster",
        "x64");

    // Then make sure that the path exists.
    extractionPath.toFile().mkdirs();

  }
}
