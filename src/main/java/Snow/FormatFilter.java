package Snow;

/**
 * A reader of one document format (e-mail, text, office documents, ...) that Snowbnd hands a
 * stream to: it counts pages, decodes a page into the Snowbnd bitmap and extracts text.
 * Formats without a text layer, PDF pages or attachments keep the defaults, which report none.
 */
public abstract class FormatFilter {

	/**
	 * Filters are created by name through this no-argument constructor.
	 */
	public FormatFilter() {
	}

	/** Decodes page pageNo into the bitmap of kernel; 0 or a negative error. */
	public abstract int decompressImage(int pageNo, Snowbnd kernel, SnbdFileio io, String toolName);

	/** Number of pages, or a negative error. */
	public abstract int getPages(SnbdFileio io, Snowbnd kernel, String toolName);

	/** Text of page pageNo; size[0] receives its length, status[0] an error. */
	public abstract byte[] extractText(Snowbnd kernel, SnbdFileio io, int pageNo, int[] size, int[] status, int format);

	/**
	 * Whether page pageNo has a text layer; false unless a format overrides it.
	 */
	public boolean hasText(Snowbnd kernel, SnbdFileio io, int pageNo) {
		return false;
	}

	/** The page as a PDF, for formats that hold PDF pages; null otherwise. */
	public byte[] extract_pdf_page(Snowbnd kernel, SnbdFileio io, int pageNo, int[] rcArray) {
		return null;
	}

	/** Description of the attachments of the document; null when it has none. */
	public byte[] getAttachmentInfo(byte[] data) {
		return null;
	}

	/** Attachment index of the document; null when it has none. */
	public byte[] getAttachment(byte[] data, int index) {
		// index picks one of the attachments that getAttachmentInfo describes; the default has
		// none.
		return null;
	}
}
