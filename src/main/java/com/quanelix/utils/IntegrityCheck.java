package com.quanelix.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Checks data against a SHA-256 digest: given as hex text, or taken from reference data.
 */
public class IntegrityCheck {

	private final byte[] expected;

	/** @param sha256Hex the expected digest as hex text */
	public IntegrityCheck(String sha256Hex) {
		// Either letter case is accepted. Odd-length text or non-hex characters throw
		// IllegalArgumentException.
		expected = HexFormat.of().parseHex(sha256Hex);
	}

	/** @param reference the data the checked data must equal */
	public IntegrityCheck(byte[] reference) {
		expected = digest(reference);
	}

	/** @param reference the data the checked data must equal, read to its end */
	public IntegrityCheck(InputStream reference) throws IOException {
		// The stream is read to its end but not closed.
		expected = digest(reference.readAllBytes());
	}

	/**
	 * @throws IntegrityException when the data does not match
	 */
	public void verify(byte[] data) throws IntegrityException {
		// isEqual takes the same time wherever the first differing byte lies.
		if (!MessageDigest.isEqual(expected, digest(data))) {
			throw new IntegrityException("data does not match its SHA-256 digest");
		}
	}

	/** True when the stream's data (read to its end) matches. */
	public boolean tryVerify(InputStream in) throws IOException {
		return MessageDigest.isEqual(expected, digest(in.readAllBytes()));
	}

	private static byte[] digest(byte[] data) {
		try {
			// Every Java platform must provide SHA-256, so this exception is not expected.
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
