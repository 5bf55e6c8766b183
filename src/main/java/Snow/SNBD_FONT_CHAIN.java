/*
 * Holds per-font records as a singly linked list. Each node carries metrics, style values and
 * byte-array identifiers, and next points to the following node, with null at the end. Nothing
 * here walks or builds the chain: callers create nodes, fill them through setters and link them
 * with setNext. Getters return the stored arrays themselves, so writing into a returned array
 * changes the node.
 */
package Snow;

/**
 * For each actual Font in the document that has a Text Object for it, then an
 * SNBD_FONT_CHAIN item exists. This holds statistical information for the Font.
 * There are members for checking on bold, italic, underline attributes.
 */
public class SNBD_FONT_CHAIN
{
	/**
	 * widths and bbox start null, while fontId and faceName get default buffers, so readers must
	 * handle a null widths or bbox until their setters run.
	 */
	private byte widths[];
	private int ascent;
	private int descent;
	private byte bbox[];
	private byte fontId[] = new byte[32];
	private byte faceName[] = new byte[1128];
	private int fontNum;
	private int fontHeight;
	/**
	 * Bold, italic and underline are kept as ints here, unlike the booleans in
	 * SNBD_PDFA_FONT_CHAIN, and all three start at 0.
	 */
	private int fontBold;
	private int fontItalic;
	private int fontUnderline;	
	private int fontType;
	/**
	 * Null marks the last node; setNext replaces the link and does not reattach the node that used
	 * to follow.
	 */
	private SNBD_FONT_CHAIN next;
	
	public int getDescent() {
		return descent;
	}
	public void setDescent(int descent) {
		this.descent = descent;
	}
	public int getAscent() {
		return ascent;
	}
	public void setAscent(int ascent) {
		this.ascent = ascent;
	}
	public int getFont_num() {
		return fontNum;
	}
	public void setFont_num(int fontNum) {
		this.fontNum = fontNum;
	}


	public int getFont_type() {
		return fontType;
	}
	public void setFont_type(int fontType) {
		this.fontType = fontType;
	}
	public SNBD_FONT_CHAIN getNext() {
		return next;
	}
	public void setNext(SNBD_FONT_CHAIN next) {
		this.next = next;
	}
	public byte[] getWidths() {
		return widths;
	}
	public void setWidths(byte[] widths) {
		this.widths = widths;
	}
	public byte[] getFont_id() {
		return fontId;
	}
	/**
	 * Stores the passed array itself in place of the 32-byte default, so its length is whatever
	 * the caller supplies.
	 */
	public void setFont_id(byte[] fontId) {
		this.fontId = fontId;
	}
	public int getFont_italic() {
		return fontItalic;
	}
	public void setFont_italic(int fontItalic) {
		this.fontItalic = fontItalic;
	}
	public int getFont_bold() {
		return fontBold;
	}
	public void setFont_bold(int fontBold) {
		this.fontBold = fontBold;
	}
	public byte[] getFace_name() {
		return faceName;
	}
	public void setFace_name(byte[] faceName) {
		this.faceName = faceName;
	}
	public int getFont_height() {
		return fontHeight;
	}
	public void setFont_height(int fontHeight) {
		this.fontHeight = fontHeight;
	}
	public int getFont_underline() {
		return fontUnderline;
	}
	public void setFont_underline(int fontUnderline) {
		this.fontUnderline = fontUnderline;
	}
	public byte[] getBbox() {
		return bbox;
	}
	public void setBbox(byte[] bbox) {
		this.bbox = bbox;
	}
}
