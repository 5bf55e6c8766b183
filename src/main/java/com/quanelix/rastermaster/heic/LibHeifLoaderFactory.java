package com.quanelix.rastermaster.heic;

import com.quanelix.utils.ResourceExtractor;

import java.nio.file.Path;

public class LibHeifLoaderFactory {
	/**
	 * Creates and returns the appropriate concrete implementation of the
	 * LibHeifLoader for the current operating system.
	 * 
	 * @param heifTempLibDir directory used for the library files
	 * @return the loader for the current operating system
	 */
	public LibHeifLoader create(Path heifTempLibDir) {
		ResourceExtractor resourceExtractor = new ResourceExtractor();
		// Any OS name without "Windows" gets the Linux loader.
		String osname = System.getProperty("os.name");
		LibraryFactory loader = new LibraryFactory();
		// Both loaders share this one store rooted at heifTempLibDir.
		FileDataStore store = new FileDataStore(heifTempLibDir);
		
		if (osname.contains("Windows")) { // Windows support
			return new LibHeifWindowsLoader(resourceExtractor, loader, store, heifTempLibDir);
		} else { // Linux support
			return new LibHeifLinuxLoader(resourceExtractor, loader, store);
		}
	}
}
