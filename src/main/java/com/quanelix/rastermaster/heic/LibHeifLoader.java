/*
 * Extracts the JNI wrapper library from the classpath, writes it through the file store and loads
 * it through a loadable made by LibraryFactory. Subclasses choose the resource path, and the
 * stored file name is that path's last segment. The bytes read from the resource also build the
 * IntegrityCheck, which LibraryFile later hands the stored file's bytes before loading it.
 */
package com.quanelix.rastermaster.heic;

import com.quanelix.utils.IntegrityCheck;
import com.quanelix.utils.ResourceExtractor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

public abstract class LibHeifLoader implements LibraryLoadable {
	private ResourceExtractor resourceExtractor;
	protected FileDataStore store;
	protected LibraryFactory libraryFactory;

	public LibHeifLoader(ResourceExtractor resourceExtractor,
			LibraryFactory libraryAbstraction, FileDataStore store) {
		this.resourceExtractor = resourceExtractor;
		this.libraryFactory = libraryAbstraction;
		this.store = store;
	}

	/**
	 * Reads the wrapper library from the embedded resources, stores it in
	 * the file data store, and then attempts to load it.
	 */
	public void load() throws LibraryLoadException {
		try {
			byte[] buffer = readStream(resourceExtractor
					.getResourceAsStream(getWrapperLibResourcePath()));
			// The check is built from the embedded resource bytes, so what is verified later is
			// the stored copy against what was read here.
			IntegrityCheck libCheck = new IntegrityCheck(buffer);
			String filename = getWrapperLibFileName();
			// The name returned by storeData, not the one requested, is what getFile must resolve.
			filename = store.storeData(buffer, filename);
			Path libFilePath = store.getFile(filename).toPath();
			libraryFactory.create(libFilePath, libCheck).load();
		} catch (IOException ex) {
			// Only I/O failures from reading or storing are wrapped here; verification and linking
			// failures already arrive as LibraryLoadException from the loadable.
			throw new LibraryLoadException(ex);
		}
	}

	private String getWrapperLibFileName() {
		// Example: "/com/quanelix/rastermaster/heic/jni/libheifwrapper.so" splits on "/" and
		// yields "libheifwrapper.so".
		String[] splitPath = getWrapperLibResourcePath().split("/");

		return splitPath[splitPath.length - 1];
	}

	private byte[] readStream(InputStream stream) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int nRead;
		byte[] data = new byte[1024];

		// Copies in 1024-byte chunks until read returns -1, so the whole resource ends up in
		// memory.
		while ((nRead = stream.read(data)) != -1) {
			buffer.write(data, 0, nRead);
		}

		return buffer.toByteArray();
	}

	protected abstract String getWrapperLibResourcePath();
}
