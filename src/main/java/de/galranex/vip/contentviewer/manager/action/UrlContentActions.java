/*
 * Downloads content from a URL into a byte array and wraps it in a ContentContainer. Page bounds
 * and line limits come from the manager's ContentViewerParameters, and the container is dispatched
 * as a ContentWrapperEvent. run opens the connection, and loadByteArray reads the body through
 * readStream. When the initial page is above 1, an ImagingKit counts the pages so the initial,
 * start and end pages can be clamped; corrected values are written back to the parameters. An
 * IOException inside run is printed, and in that case no event is dispatched.
 */
package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.ContentWrapperEvent;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.veo.container.ContentContainer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/**
 * UrlContentActions
 */
public class UrlContentActions extends Actions {
	
	/**
	 * Set only by the constructor; run calls openConnection on it without a check, so it must be
	 * non-null before run.
	 */
	private URL url = null;

	/**
	 * UrlContentActions Konstruktor
	 * 
	 * @param man
	 *            ContentViewer::Manager
	 * @param url
	 *            specified URL
	 */
	public UrlContentActions(Manager man, URL url) {
		super(man);
		if (debugM)
			System.out.println("UrlContentActions::Construktor");
		this.url = url;
	}

	/**
	 * run() - loads the content from the URL and dispatches it
	 */
	public void run() {
		ContentContainer cont = null;
		if (debugM)
			System.out.println("UrlContentActions::run");
		URLConnection urlconn = null;
		try {
			urlconn = url.openConnection();

			if (debugM)
				System.out.println("UrlContentActions::run: start loading URL.");

			// The whole body is held in memory; the same array goes into the container and, when
			// needed, is read again for page counting.
			byte[] dummy = loadByteArray(urlconn);
			cont = new ContentContainer();

			cont.setContent(dummy);

			// Use the according parameters int the ContentViewerParameters
			// object;
			int initPage = getManager().getContentViewerParameters().getInitialPage();
			int startPage = getManager().getContentViewerParameters().getStartPage();
			int endPage = getManager().getContentViewerParameters().getEndPage();

			// Now ensure that InitialPage, StartPage and EndPage are within the
			// document pageCount
			if (initPage > 1) {

				// Page counting runs only when initPage is above 1; with initPage 0 or 1 the start
				// and end pages pass through unchecked.
				InputStream pagesStream = null;

				ImagingKit kit = ImagingKitFactory.newImagingKit();

				int pageCount = 0;

				pagesStream = new ByteArrayInputStream(dummy);

				// The kit counts pages from a separate stream over the downloaded bytes, leaving
				// the array itself as it was.
				pageCount = kit.getPages(new DataInputStream(pagesStream));

				if (debugM)
					System.out.println("UrlContentActions::run: page count: [" + pageCount + "]");

				if (pageCount > 0) {

					pagesStream = null;

					// Example: initPage 12, pageCount 8, startPage 11, endPage 5 gives initPage 8.
					// endPage becomes 8 because 8 > 5, and startPage becomes 8 because 8 < 11.
					// Each changed value is also stored back as a string in the parameters.
					if (initPage > pageCount) {

						initPage = pageCount;
						Integer newValue = new Integer(initPage);
						getManager().getContentViewerParameters()
								.setInitialPage(newValue.toString());

						// Check if also startPage and/or endPage are greater
						// then pageCount
						if (initPage > endPage) {

							endPage = initPage;
							Integer newValue2 = new Integer(endPage);
							getManager().getContentViewerParameters().setEndPage(
									newValue2.toString());

						}

						if (initPage < startPage) {

							startPage = initPage;
							Integer newValue2 = new Integer(startPage);
							getManager().getContentViewerParameters().setStartPage(
									newValue2.toString());

						}

					} else {
						// When the initial page fits, only the end page is checked: pageCount 8
						// and endPage 10 give endPage 8, and startPage stays as given.
						if (endPage > pageCount) {

							endPage = pageCount;
							Integer newValue2 = new Integer(endPage);
							getManager().getContentViewerParameters().setEndPage(
									newValue2.toString());

						}

					}

				} else {

					// A page count of 0 or below leaves all three page values as they came from
					// the parameters.
					System.err
							.println("UrlContentActions::run: Image count not valid!");

				}

				kit.destroy();

				kit = null;

				dummy = null;
			}

			// These are the clamped values when counting ran, and the raw parameter values
			// otherwise.
			cont.setCurrentPage(initPage);

			cont.setStartPage(startPage);
			cont.setEndPage(endPage);

			Properties useProp = new Properties();
			// Line limits travel as strings in a Properties object under the keys MCPL and MLPP.
			useProp.put("MCPL", String.valueOf(getManager().getContentViewerParameters()
					.getMaxCharsPerLine()));
			useProp.put("MLPP", String.valueOf(getManager().getContentViewerParameters()
					.getMaxLinesPerPage()));

			cont.setContentProp(useProp);

			ContentWrapper cw = new ContentWrapper(cont);

			// Dispatched only when every step above completed; listeners on the applet key receive
			// the container through the ContentWrapper.
			CVEventDispatcher.getInstance().generateAction(getAppletKey(),
					new ContentWrapperEvent(this, cw));
		} catch (IOException e) {
			System.out
					.println("UrlContentActions::run: IOException caught" + e.getMessage() + "]");
		}
	}
	
    /**
     * Loads data from a stream into a byte-array. 
     */
    private byte[] loadByteArray(URLConnection theLocation) throws IOException {

        BufferedInputStream inStream = null;
        byte[] readBuffer;
        long startTime;

        startTime = System.currentTimeMillis();

        inStream = new BufferedInputStream(theLocation.getInputStream());

        // getContentLength returns -1 when the length is unknown, and readStream then reads to the
        // end of the stream.
        readBuffer = readStream(inStream, theLocation.getContentLength());

        if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
				System.out.println("UrlContentActions::loadByteArray: IOException caught during closing stream = " + e.getMessage()+"]");
			}
		}

        if (debugM) {
			long length = readBuffer.length;
			System.out.println("UrlContentActions:: loadByteArray took =["
					+ (System.currentTimeMillis() - startTime)
					+ "] milli sec. for a array of the length =[" + length + "]");
		}

        return readBuffer;
    }
	
    /**
     * Reads data from an input stream.
     */
    private byte[] readData(BufferedInputStream inStream, byte[] buf) throws IOException {

        // Fills buf completely and loops because one read may return fewer bytes than asked. An
        // end of stream before buf is full raises EOFException. offset stays 0, so pos alone marks
        // the write position.
        int pos = 0, offset = 0, bytesRead = 0;

        while (pos < buf.length) {
            bytesRead = inStream.read(buf, offset + pos, buf.length - pos);

            if (bytesRead < 0) {
                throw new EOFException();
            }

            pos += bytesRead;
        }

        return buf;
    }	

    /**
     * Reads the given number of bytes from an input stream, or up to the end
     * of the stream if the length is unknown (negative).
     */
    private byte[] readStream(BufferedInputStream inStream, int length) throws IOException {

        // The initial capacity is capped at 8192 even for a larger declared length; the output
        // buffer grows as data arrives.
        ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? Math.min(length, 8192) : 8192);
        byte[] chunk = new byte[8192];
        int remaining = length;

        // With a known length the loop stops after exactly that many bytes, so 20000 is read as
        // 8192, 8192 and 3616. A length of 0 skips the loop and returns an empty array, and a
        // negative length reads until read returns -1.
        while (length < 0 || remaining > 0) {
            int toRead = (length < 0) ? chunk.length : Math.min(chunk.length, remaining);
            int bytesRead = inStream.read(chunk, 0, toRead);

            if (bytesRead < 0) {
                if (length < 0) {
                    break;
                }
                // A stream that ends before the declared length raises EOFException instead of
                // returning a short array.
                throw new EOFException();
            }

            out.write(chunk, 0, bytesRead);
            remaining -= bytesRead;
        }

        return out.toByteArray();
    }
}
