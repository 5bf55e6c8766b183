/*
 * Holds a single byte array as a plain field, with no methods.
 */
package Snow;

class ByteBuffer2 {
byte[] bytes;
}
