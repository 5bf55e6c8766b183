package com.quanelix.pdf;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An MD5 computation on the JDK's MessageDigest.
 */
class Md5Context {
	private final MessageDigest digest;

	Md5Context() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
	}

	void update(byte[] data, int offset, int length) {
		digest.update(data, offset, length);
	}

	/**
	 * MessageDigest.digest resets the digest, so the same context can start a new hash afterwards.
	 */
	byte[] digest() {
		return digest.digest();
	}
}
