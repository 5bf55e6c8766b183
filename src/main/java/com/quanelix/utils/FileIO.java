package com.quanelix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/**
 * File operations of the resource extractors.
 */
public class FileIO {

	public InputStream openRead(File file) throws IOException {
		return new FileInputStream(file);
	}

	/** The file name in the folder path (the temporary folder when path is null). */
	public File get(Path path, String name) {
		// With a null path the file goes to the system temporary folder.
		return path == null ? new File(System.getProperty("java.io.tmpdir"), name) : path.resolve(name).toFile();
	}

	/** Writes the stream into the file, replacing what it held. */
	public void copy(InputStream in, File out) throws IOException {
		// An existing file is overwritten. The stream is read to its end and is not closed.
		Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
