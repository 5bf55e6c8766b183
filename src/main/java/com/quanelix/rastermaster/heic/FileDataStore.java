package com.quanelix.rastermaster.heic;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stores data as files in one directory (created when needed), e.g. native libraries taken
 * out of the resources so that System.load can load them.
 */
public class FileDataStore {

	private final Path directory;

	public FileDataStore(Path directory) {
		this.directory = directory;
	}

	/**
	 * Writes the data under the name. A file of that name with other content is kept and the
	 * data goes to a new name ("name-1", ...), so a library in use is never overwritten.
	 *
	 * @return the name the data was stored under
	 */
	public String storeData(byte[] data, String filename) throws IOException {
		Files.createDirectories(directory);
		String name = filename;
		for (int i = 1;; i++) {
			Path p = directory.resolve(name);
			if (!Files.exists(p)) {
				Files.write(p, data);
				return name;
			}
			// A file with the same content is reused as it is.
			if (java.util.Arrays.equals(Files.readAllBytes(p), data))
				return name;
			int dot = filename.lastIndexOf('.');
			// The suffix goes before the last dot: "lib.so" becomes "lib-1.so", then "lib-2.so". A
			// name with no dot, or only a leading one, gets the suffix at its end.
			name = dot > 0 ? filename.substring(0, dot) + "-" + i + filename.substring(dot) : filename + "-" + i;
		}
	}

	public File getFile(String filename) {
		return directory.resolve(filename).toFile();
	}
}
