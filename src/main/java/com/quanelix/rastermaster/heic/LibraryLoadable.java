package com.quanelix.rastermaster.heic;

/**
 * A native library that can be loaded into the JVM.
 */
public interface LibraryLoadable {

	/**
	 * Any failure to store, verify or load is reported as LibraryLoadException.
	 */
	void load() throws LibraryLoadException;
}
