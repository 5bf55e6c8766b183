/*
 * Builds LibraryFile loadables for the loaders; creation fails with FileNotFoundException when the
 * path has no file.
 */
package com.quanelix.rastermaster.heic;

import com.quanelix.utils.IntegrityCheck;

import java.io.FileNotFoundException;
import java.nio.file.Path;

public class LibraryFactory {
	public LibraryLoadable create(Path path, IntegrityCheck integrityCheck)
			throws FileNotFoundException {
		return new LibraryFile(path, integrityCheck);
	}
}
