package com.quanelix.pdf;

/**
 * An RC4 key schedule: state is the permutation of the 256 byte values (pdfparse.newRC4KEY
 * allocates it).
 */
class Rc4Key {
	int[] state;
	private int x, y;

	/** Key scheduling with the first length bytes of key. */
	void init(byte[] key, int length) {
		if (state == null)
			state = new int[256];
		for (int i = 0; i < 256; i++)
			state[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			// The key bytes repeat across all 256 steps; length must be at least 1.
			j = (j + state[i] + (key[i % length] & 0xFF)) & 0xFF;
			int t = state[i];
			state[i] = state[j];
			state[j] = t;
		}
		// Resetting x and y starts a fresh keystream, so each init decrypts from the first byte of
		// a stream.
		x = y = 0;
	}

	/** Encrypts or decrypts (the same operation) length bytes in place. */
	void crypt(byte[] data, int offset, int length) {
		for (int k = 0; k < length; k++) {
			x = (x + 1) & 0xFF;
			y = (y + state[x]) & 0xFF;
			int t = state[x];
			state[x] = state[y];
			state[y] = t;
			data[offset + k] ^= state[(state[x] + state[y]) & 0xFF];
		}
	}
}
