package com.quanelix.j2common;

/**
 * The C memory and string helpers the ported PDF code calls, in Java terms.
 */
public final class J2C {

	private J2C() {
	}

	public static byte[] newByteArray(int size) {
		return new byte[size];
	}

	public static int[] newIntArray(int size) {
		return new int[size];
	}

	/** An array of size rows, each allocated when it is filled. */
	public static byte[][] new2DByteArray(int size) {
		return new byte[size][];
	}

	/** A zero-filled buffer, as calloc gives it. */
	public static byte[] img_fmalloc(int size) {
		return new byte[size];
	}

	/**
	 * Releases a buffer. Java reclaims memory once nothing refers to it, so there is nothing to
	 * do beyond the caller dropping its reference.
	 */
	public static void pdfFree(Object buffer) {
	}

	/** Length of the zero-terminated string in s (its length when it has no zero). */
	public static int strlen(byte[] s) {
		if (s == null) {
			return 0;
		}
		for (int i = 0; i < s.length; i++) {
			if (s[i] == 0) {
				return i;
			}
		}
		return s.length;
	}

	public static void arraycopy(Object src, int srcPos, Object dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
}
