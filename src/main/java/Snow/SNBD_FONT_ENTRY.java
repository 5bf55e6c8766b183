/*
 * Pairs an object number and a file offset with a font-name buffer, which is 255 bytes until
 * setFontName swaps in the caller's array.
 */
package Snow;

public class SNBD_FONT_ENTRY
{
	private int objectNum;
	private int fileOffset;
	private byte fontName[] = new byte[255];
	
	public int getObjectNum() {
		return objectNum;
	}
	public void setObjectNum(int objectNum) {
		this.objectNum = objectNum;
	}
	public int getFileOffset() {
		return fileOffset;
	}
	public void setFileOffset(int fileOffset) {
		this.fileOffset = fileOffset;
	}
	public byte[] getFontName() {
		return fontName;
	}
	public void setFontName(byte[] fontName) {
		this.fontName = fontName;
	}
}
