/*
 * Groups four byte fields named red, green, blue and alpha, without methods.
 */
package Snow;

class ByteRgba {
	byte red;
	byte green;
	byte blue;
	byte alpha;
}
