/*
 * Represents a native library file on disk that is verified before it is loaded into the JVM. The
 * constructor rejects a path with no file. load reads the whole file, passes the bytes to the
 * IntegrityCheck, and calls System.load only if that succeeds. I/O, integrity, security and
 * linking failures all surface as LibraryLoadException.
 */
package com.quanelix.rastermaster.heic;

import com.quanelix.utils.IntegrityCheck;
import com.quanelix.utils.IntegrityException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

/**
 * A library that can be loaded using the load method.
 **/
public class LibraryFile implements LibraryLoadable {
	private Path path;
	private IntegrityCheck integrityCheck;

	public LibraryFile(Path path, IntegrityCheck integrityCheck)
			throws FileNotFoundException {
		if (!path.toFile().exists()) {
			throw new FileNotFoundException(String.format(
					"The library file '%s' does not exist!", path.toString()));
		}
		this.path = path;
		this.integrityCheck = integrityCheck;
	}

	public void load() throws LibraryLoadException {
		// Verification must come first so that a file failing the check is never loaded.
		verifyIntegrity();
		loadLibrary();
	}

	private void loadLibrary() throws LibraryLoadException {
		try {
			// System.load requires an absolute path; a relative one makes it throw
			// UnsatisfiedLinkError, which is reported as a load failure.
			System.load(this.path.toString());
		} catch (SecurityException ex) {
			throw new LibraryLoadException(ex);
		} catch (UnsatisfiedLinkError ex) {
			throw new LibraryLoadException(ex);
		}
	}

	private void verifyIntegrity() throws LibraryLoadException {
		InputStream stream = null;

		try {
			stream = new FileInputStream(this.path.toFile());
			this.integrityCheck.verify(readStream(stream));
		} catch (IOException ex) {
			throw new LibraryLoadException(ex);
		} catch (IntegrityException ex) {
			throw new LibraryLoadException(ex);
		} finally {
			// The stream stays null if opening failed, so only an opened stream is closed; an
			// error on close is ignored because the outcome is already decided.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}
		}
	}

	/**
	 * Reads until end of stream in 1024-byte chunks and returns every byte, holding the whole
	 * library in memory.
	 */
	private static byte[] readStream(InputStream stream) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		int nRead;
		byte[] data = new byte[1024];

		while ((nRead = stream.read(data)) != -1) {
			buffer.write(data, 0, nRead);
		}

		return buffer.toByteArray();
	}
}
