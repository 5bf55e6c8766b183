/*
 * Describes one bitmap as a node of a singly linked list. Its size, pixel depth, compression,
 * mask, angle and opacity sit beside the raw data bytes and a 32-byte identifier buffer. Callers
 * link nodes with setNext, and a null next ends the chain.
 */
package Snow;

/**
 * One link in a chain of embedded bitmaps.
 */
public class SNBD_PDFA_BITMAP_CHAIN
{
	private int width;
	private int height;
	private int bitsPix;
	private int compression;
	private int mask;
	private int angle;
	private double opacity;
	/**
	 * dataLength is stored apart from data and is never checked against data.length, so whoever
	 * sets one must keep the other in step.
	 */
	private int dataLength;
	private byte[] data;
	private byte bitmapId[] = new byte[32];
	private int bitmapNum;
	private int objNum;
	private SNBD_PDFA_BITMAP_CHAIN next;

	public SNBD_PDFA_BITMAP_CHAIN getNext() {
		return next;
	}
	public void setNext(SNBD_PDFA_BITMAP_CHAIN next) {
		this.next = next;
	}
	public int getObjNum() {
		return objNum;
	}
	public void setObjNum(int objNum) {
		this.objNum = objNum;
	}
	public int getCompression() {
		return compression;
	}
	public void setCompression(int compression) {
		this.compression = compression;
	}
	public int getBits_pix() {
		return bitsPix;
	}
	public void setBits_pix(int bitsPix) {
		this.bitsPix = bitsPix;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getData_length() {
		return dataLength;
	}
	public void setData_length(int dataLength) {
		this.dataLength = dataLength;
	}
	public byte[] getData() {
		return data;
	}
	/**
	 * Keeps the caller's array itself, and getData returns that same reference, so later writes to
	 * either array show up in the node.
	 */
	public void setData(byte[] data) {
		this.data = data;
	}
	public double getOpacity() {
		return opacity;
	}
	public void setOpacity(double opacity) {
		this.opacity = opacity;
	}
	public int getAngle() {
		return angle;
	}
	public void setAngle(int angle) {
		this.angle = angle;
	}
	public byte[] getBitmap_id() {
		return bitmapId;
	}
	public void setBitmap_id(byte[] bitmapId) {
		this.bitmapId = bitmapId;
	}
	public int getBitmap_num() {
		return bitmapNum;
	}
	public void setBitmap_num(int bitmapNum) {
		this.bitmapNum = bitmapNum;
	}
	public int getMask() {
		return mask;
	}
	public void setMask(int mask) {
		this.mask = mask;
	}
}
