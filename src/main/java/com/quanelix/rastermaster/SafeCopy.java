/*
 * Static helpers that copy arrays: each overload returns null for null input and otherwise
 * allocates a new array of the same length and fills it. Two-dimensional overloads call the
 * one-dimensional copy for each row, so rows are new arrays too and null rows stay null. Rgbquad
 * arrays get a new Rgbquad per entry through its copy constructor.
 */
package com.quanelix.rastermaster;

import Snow.Rgbquad;

public class SafeCopy {

	/**
	 * protected, unlike the int overloads, so it is reachable only from this package and
	 * subclasses.
	 */
	protected static byte[][] copy(byte[][] in) {
		if (in == null)
			return null;
		// Row lengths are copied per row, so the jagged input {{1,2},{3}} yields rows of length 2
		// and 1.
		byte[][] ret = new byte[in.length][];
		for (int i = 0; i < in.length; i++)
			ret[i] = SafeCopy.copy(in[i]);
		return ret;

	}

	public static int[][] copy(int[][] in) {
		if (in == null)
			return null;
		int[][] ret = new int[in.length][];
		for (int i = 0; i < in.length; i++)
			ret[i] = SafeCopy.copy(in[i]);
		return ret;

	}

	protected static short[][] copy(short[][] in) {
		if (in == null)
			return null;
		short[][] ret = new short[in.length][];
		for (int i = 0; i < in.length; i++)
			ret[i] = SafeCopy.copy(in[i]);
		return ret;

	}

	public static int[] copy(int[] in) {
		if (in == null)
			return null;
		int[] ret = new int[in.length];
		System.arraycopy(in, 0, ret, 0, ret.length);
		return ret;
	}

	public static byte[] copy(byte[] in) {
		if (in == null)
			return null;
		byte[] ret = new byte[in.length];
		System.arraycopy(in, 0, ret, 0, in.length);
		return ret;
	}

	public static short[] copy(short[] in) {
		if (in == null)
			return null;
		short[] ret = new short[in.length];
		System.arraycopy(in, 0, ret, 0, ret.length);
		return ret;
	}

	public static Rgbquad[] copy(Rgbquad[] in) {
		if (in == null)
			return null;
		Rgbquad[] ret = new Rgbquad[in.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new Rgbquad(in[i]);
		}
		return ret;
	}

}
