/*
 * Describes one font as a node of a singly linked list. Each node wraps a TrueTypeFont with its
 * metrics, boolean style flags, resident and symbol flags, and int fields that hold object numbers
 * for the related PDF objects. Callers build the chain through setNext and fill every field
 * through setters, since no field is computed here. Getters return the stored arrays and the font
 * object by reference, so changes made through them show up in the node.
 */
package Snow;

import com.quanelix.rastermaster.TrueTypeFont;

/**
 * This class has to do with embedded PDF fonts. 
 * SNBD_PDFA_FONT_CHAIN describes a TrueTypeFont and the PDF objects
 * that belong to it.
 */
public class SNBD_PDFA_FONT_CHAIN
{
	/**
	 * widths and bbox start null, unlike the id, face-name, prefix and character-list buffers,
	 * which are allocated up front.
	 */
	private byte widths[];
	private int ascent;
	private int descent;
	private byte bbox[];
	private byte fontId[] = new byte[32];
	/**
	 * Sized 64 bytes here against 1128 in SNBD_FONT_CHAIN, and setFace_name can replace it with an
	 * array of any length.
	 */
	private byte faceName[] = new byte[64];
	private int fontNum;
	private int fontHeight;
	private boolean fontBold;
	private boolean fontItalic;
	private boolean fontUnderline;	
	private int fontType;
	/**
	 * Defaults to a 7-byte buffer, and setPrefix replaces it with the caller's array whatever its
	 * length.
	 */
	private byte prefix[] = new byte[7];
	/**
	 * These object-number fields start at 0 and keep that value until their own setter runs.
	 */
	private int toUnicodeObject;
	private int descendantFontObject;
	private int descendantFontArrayObject;
	private int fontDescriptorObject;
	private int baseFontObject;
	private int cidSystemObject;
	private int fontFileObject;
	/**
	 * numChars is kept apart from charList, whose default holds 255 shorts. Nothing here keeps the
	 * count within the array length, so callers that set either one must keep them consistent.
	 */
	private int numChars;
	private short charList[] = new short[255];
	byte buffer[] = new byte[260];
	/**
	 * Starts null, so getTtfont returns null until setTtfont has been called.
	 */
	private TrueTypeFont ttfont;
	private SNBD_PDFA_FONT_CHAIN next;
	/**
	 * resident and symbol default to false, like the three style flags above.
	 */
	private boolean resident;	
	private boolean symbol;
	
	public boolean isFont_underline() {
		return fontUnderline;
	}
	public void setFont_underline(boolean fontUnderline) {
		this.fontUnderline = fontUnderline;
	}	
	public int getAscent() {
		return ascent;
	}
	public void setAscent(int ascent) {
		this.ascent = ascent;
	}
	public int getDescent() {
		return descent;
	}
	public void setDescent(int descent) {
		this.descent = descent;
	}
	public byte[] getBbox() {
		return bbox;
	}
	public void setBbox(byte[] bbox) {
		this.bbox = bbox;
	}
	public boolean isFont_bold() {
		return fontBold;
	}
	public void setFont_bold(boolean fontBold) {
		this.fontBold = fontBold;
	}
	public int getFont_height() {
		return fontHeight;
	}
	public void setFont_height(int fontHeight) {
		this.fontHeight = fontHeight;
	}
	public byte[] getFont_id() {
		return fontId;
	}
	public void setFont_id(byte[] fontId) {
		this.fontId = fontId;
	}
	public byte[] getFace_name() {
		return faceName;
	}
	public void setFace_name(byte[] faceName) {
		this.faceName = faceName;
	}
	public SNBD_PDFA_FONT_CHAIN getNext() {
		return next;
	}
	public void setNext(SNBD_PDFA_FONT_CHAIN next) {
		this.next = next;
	}
	public int getNumChars() {
		return numChars;
	}
	public void setNumChars(int numChars) {
		this.numChars = numChars;
	}
	public TrueTypeFont getTtfont() {
		return ttfont;
	}
	public void setTtfont(TrueTypeFont ttfont) {
		this.ttfont = ttfont;
	}
	public boolean isFont_italic() {
		return fontItalic;
	}
	public void setFont_italic(boolean fontItalic) {
		this.fontItalic = fontItalic;
	}
	public boolean isSymbol() {
		return symbol;
	}
	public void setSymbol(boolean symbol) {
		this.symbol = symbol;
	}
	public byte[] getPrefix() {
		return prefix;
	}
	public void setPrefix(byte[] prefix) {
		this.prefix = prefix;
	}
	public int getCidSystemObject() {
		return cidSystemObject;
	}
	public void setCidSystemObject(int cidSystemObject) {
		this.cidSystemObject = cidSystemObject;
	}
	public int getDescendantFontObject() {
		return descendantFontObject;
	}
	public void setDescendantFontObject(int descendantFontObject) {
		this.descendantFontObject = descendantFontObject;
	}
	public int getFont_type() {
		return fontType;
	}
	public void setFont_type(int fontType) {
		this.fontType = fontType;
	}
	public int getFont_num() {
		return fontNum;
	}
	public void setFont_num(int fontNum) {
		this.fontNum = fontNum;
	}
	public int getBaseFontObject() {
		return baseFontObject;
	}
	public void setBaseFontObject(int baseFontObject) {
		this.baseFontObject = baseFontObject;
	}
	public int getDescendantFontArrayObject() {
		return descendantFontArrayObject;
	}
	public void setDescendantFontArrayObject(int descendantFontArrayObject) {
		this.descendantFontArrayObject = descendantFontArrayObject;
	}
	public int getToUnicodeObject() {
		return toUnicodeObject;
	}
	public void setToUnicodeObject(int toUnicodeObject) {
		this.toUnicodeObject = toUnicodeObject;
	}
	public short[] getCharList() {
		return charList;
	}
	public void setCharList(short[] charList) {
		this.charList = charList;
	}
	public int getFontFileObject() {
		return fontFileObject;
	}
	public void setFontFileObject(int fontFileObject) {
		this.fontFileObject = fontFileObject;
	}
	public int getFontDescriptorObject() {
		return fontDescriptorObject;
	}
	public void setFontDescriptorObject(int fontDescriptorObject) {
		this.fontDescriptorObject = fontDescriptorObject;
	}
	public byte[] getWidths() {
		return widths;
	}
	public void setWidths(byte[] widths) {
		this.widths = widths;
	}
	public boolean isResident() {
		return resident;
	}
	public void setResident(boolean resident) {
		this.resident = resident;
	}
}
