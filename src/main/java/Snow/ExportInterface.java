package Snow;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Adds content to a page of a document and writes the result.
 */
public interface ExportInterface {

	/** Opens the document of the stream at page pageNum; the result goes to os on close. */
	int open(DataInputStream is, int pageNum, OutputStream os) throws IOException;

	/** Adds content (page description operators) to the page. */
	int addContent(byte[] content);

	/** Writes the document with the content added. */
	int close() throws IOException;
}
