/*
 * On Windows, loads two dependency DLLs from the given directory, each checked against a fixed
 * digest string, and then runs the common wrapper extraction and load. The order is fixed:
 * libde265.dll first, then heif.dll, then the wrapper through super.load.
 */
package com.quanelix.rastermaster.heic;

import com.quanelix.utils.IntegrityCheck;
import com.quanelix.utils.ResourceExtractor;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Path;

/**
 * Loads the libde265 and heif libraries from the given directory
 * before loading the HEIF JNI wrapper lib.
 **/
public class LibHeifWindowsLoader extends LibHeifLoader {
	private Path directory;

	public LibHeifWindowsLoader(ResourceExtractor resourceExtractor,
			LibraryFactory libraryFactory, FileDataStore store, Path path) {
		super(resourceExtractor, libraryFactory, store);
		this.directory = path;
	}

	/**
	 * Verifies the integrity of the library files and then loads them.
	 */
	public void load() throws LibraryLoadException {
		// Unlike the base loader, these checks take an expected digest string rather than bytes,
		// so they must match the DLLs placed in the directory exactly.
		IntegrityCheck libde265Check = new IntegrityCheck("294d0176c1d1cd64423a8fde2c9d16a263a671320604e10b07516b2e10d869fa");
		IntegrityCheck heifCheck = new IntegrityCheck("236ae8b573d5fcc8af5f459e39c5b85f2c2bb6dbb44c91f55d0bcc9fa8d6bb00");
		try {
			File libde265File = new File(directory.toFile(), "libde265.dll");
			File heifWrapperFile = new File(directory.toFile(), "heif.dll");

			// Both loadables are created before either loads, so a missing file stops with
			// FileNotFoundException before any library is loaded.
			LibraryLoadable libde265 = libraryFactory.create(
					libde265File.toPath(), libde265Check);
			LibraryLoadable heifWrapperLib = libraryFactory.create(
					heifWrapperFile.toPath(), heifCheck);
			libde265.load();
			heifWrapperLib.load();
		} catch (FileNotFoundException ex) {
			throw new LibraryLoadException(ex);
		}

		// Reached only after both dependencies have loaded; an integrity or linking failure in
		// them has already propagated as LibraryLoadException.
		super.load();
	}

	protected String getWrapperLibResourcePath() {
		return "/com/quanelix/rastermaster/heic/jni/heifwrapper.dll";
	}
}
