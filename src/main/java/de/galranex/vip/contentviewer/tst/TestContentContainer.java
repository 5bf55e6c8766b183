/*
 * Builds ContentContainer fixtures by fetching sample files over HTTP from a local server and
 * attaching annotation property sets such as marks, file attachments, sticky notes, rubber stamps
 * and overlays. Many builders chain: each annotation variant calls the next smaller one and adds
 * one more annotation, so the five-annotation image holds everything the four-annotation image
 * holds plus a rubber stamp. Printing goes through ContentWrapper and per-type wrapper classes.
 * The static hash table is shared state for addContentCode and getContentCode. The three merge
 * methods copy, delete or update annotations between containers for five annotation kinds, pairing
 * each property list with a data list by index.
 */
package de.galranex.vip.contentviewer.tst;

import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.AttachmentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.JournalNoteWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.MarkWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.OverlayWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.RubberStampWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.StickyNoteWrapper;
import de.galranex.vip.contentviewer.util.Convert;
import de.galranex.vip.contentviewer.util.Stream;
import de.galranex.vip.veo.container.ContentContainer;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class TestContentContainer {
	
	/**
	 * Shared by every caller of addContentCode and getContentCode: keys are Integer codes and
	 * values are ContentContainer objects. Hashtable methods are synchronized, but the add and get
	 * methods do not combine steps under one lock.
	 */
	static Hashtable hash = new Hashtable();
	

		
		/**
		 * Returns the whole body of the file called name under a fixed local base path, or null
		 * when building the URL, connecting or reading throws. Every builder passes this result
		 * straight into the container, so a failed fetch leaves the content or data as null rather
		 * than stopping the builder.
		 */
		public static byte[] getUrlBytes( String name){
			
			try{						
										
				// The name is appended as is, with no encoding, so it must already be a valid path
				// segment such as "pages.tif".
				String str = "http://localhost/covi/"+name;
				URL url     = new URL( str );	
				if( url == null )
					return null;
				URLConnection con = url.openConnection();
				// The connection's input stream is wrapped in Stream and started before
				// toByteArray collects its bytes.
				Stream imageStream = new Stream( con.getInputStream() );
				imageStream.start();
				byte[] buffer = imageStream.toByteArray(true);
				imageStream = null;	
				con = null;
				url = null;
										
				return buffer;
									
				}
				catch( Exception ex ) {
					// Any exception is caught here, including a malformed URL or an I/O failure.
					// It is printed to standard output and control falls through to the null
					// return.
					System.out.println( "error retrieving file" );
					System.out.println( ex );
				}
			
			return null;
			
			}
			
									
	
	
	/**
	 * One-page image fixture: the page range is 1 to 1 and the current page is 1, with no
	 * annotations.
	 */
	public static ContentContainer testOnePageImage(){
		
		ContentContainer content = new ContentContainer();

		content.setContent(TestContentContainer.getUrlBytes("invoices.tif"));
		content.setStartPage(1);
		content.setEndPage(1);
		content.setCurrentPage(1);
		return content;
	}
	
	/**
	 * Three-page image fixture: the range is 1 to 3 and viewing starts on page 1.
	 */
	public static ContentContainer testThreePageImage() {
		
		ContentContainer content = new ContentContainer();
		
		content.setContent(TestContentContainer.getUrlBytes("pages.tif"));
		content.setStartPage(1);
		content.setEndPage(3);
		content.setCurrentPage(1);
		return content;
	}
	
	/**
	 * Builds a fresh three-page image, which means a new HTTP fetch, and only moves the current
	 * page to the last page of the range.
	 */
	public static ContentContainer testThreePageImageCurrentThree() {
		
		ContentContainer content = TestContentContainer.testThreePageImage();
		
		content.setCurrentPage(3);
		
		return content;
	}

	/**
	 * Same page settings as the one-page image, but with a text file as content.
	 */
	public static ContentContainer testOnePageTextReport() {
		
		ContentContainer content = new ContentContainer();
		
		content.setContent(TestContentContainer.getUrlBytes("guitar.txt"));		
		content.setStartPage(1);
		content.setEndPage(1);
		content.setCurrentPage(1);
		return content;
	}

	/**
	 * Declares the text content as three pages and spreads annotations over them: two marks on
	 * page 1, an attachment on page 2 and a sticky note on page 3. Their IDs 30 to 33 differ from
	 * each other, which matters because the merge methods match annotations by their "ID"
	 * property.
	 */
	public static ContentContainer testThreePageTextReport() {
		
		ContentContainer content = new ContentContainer();
		
		content.setContent(TestContentContainer.getUrlBytes("guitar.txt"));
		content.setStartPage(1);
		content.setEndPage(3);
		content.setCurrentPage(1);
		// Every annotation value is stored as a string, including coordinates, colours and page
		// numbers. The two marks differ in colour and opacity: the first has 0/0/0 with opacity
		// 100, the second 255/255/0 with opacity 0.
		java.util.Properties mark = new java.util.Properties();
		mark.put("xOne", "354170000");
		mark.put("yOne", "223220000");
		mark.put("xTwo", "861120000");
		mark.put("yTwo", "467860000");
		mark.put("redBg", "0");
		mark.put("greenBg", "0");
		mark.put("blueBg", "0");
		mark.put("opacity", "100");
		mark.put("pageNum", "1");
		mark.put("ID", "30");
		
		content.setMark(mark);
		
		mark = new java.util.Properties();
		mark.put("xOne", "48620000");
		mark.put("yOne", "400010000");
		mark.put("xTwo", "340280000");
		mark.put("yTwo", "553580000");
		mark.put("redBg", "255");
		mark.put("greenBg", "255");
		mark.put("blueBg", "0");
		mark.put("opacity", "0");
		mark.put("pageNum", "1");
		mark.put("ID", "31");
		
		content.setMark(mark);
		
		java.util.Properties attachment = new java.util.Properties();
		attachment.put("xOne", "74080000");
		attachment.put("yOne", "601790000");		
		attachment.put("fileName", "http://localhost/vipcovi/dogs.avi");
		attachment.put("pageNum", "2");
		attachment.put("ID", "32");		
		
		content.setAttachment(attachment);
		
		java.util.Properties stickyNote = new java.util.Properties();		
		stickyNote.put("subject", "A Sticky Note");
		stickyNote.put("xOne", "101860000");
		stickyNote.put("yOne", "69650000");
		stickyNote.put("xTwo", "254630000");
		stickyNote.put("yTwo", "389290000");
		stickyNote.put("pageNum", "3");
		stickyNote.put("ID", "33");
		
		content.setStickyNote(stickyNote);
		
		// getBytes uses the platform default charset, so the stored note bytes depend on the JVM's
		// default encoding.
		String note = new String("This is a StickyNote");
		
		content.setStickyNoteData(note.getBytes());
		
		return content;
	}
	
	/**
	 * Text report with one overlay and no annotations. The overlay edge values are strings and
	 * include a negative and a fractional number. The overlay data is a second fetch of an image
	 * file, so this builder makes two HTTP requests.
	 */
	public static ContentContainer testPageTextReportWithOverlay() {
		
		ContentContainer content = new ContentContainer();
		
		content.setContent(TestContentContainer.getUrlBytes("invoices.txt"));
		content.setStartPage(1);
		content.setEndPage(3);
		content.setCurrentPage(1);
		java.util.Properties overlay = new java.util.Properties();
		overlay.put("ID", "1");
		overlay.put("stream", "11");
		overlay.put("overlayId", "111");
		overlay.put("CCName", "OverlayClassName");
		overlay.put("top", "0");
		overlay.put("right", "-1");
		overlay.put("bottom", "1.3");
		overlay.put("left", "2");
		
		// None of the merge methods below touch overlays, so the overlay set here is only read
		// back by printContentContainer.
		content.setOverlay(overlay);
		
		content.setOverlayData(TestContentContainer.getUrlBytes("invoices.tif"));
		
		return content;
	}
	
	/**
	 * Reuses the fully annotated three-page text report and only moves the current page to 3.
	 */
	public static ContentContainer testThreePageTextReportCurrentThree() {
		
		ContentContainer content = TestContentContainer.testThreePageTextReport();
		content.setCurrentPage(3);
		
		return content;
	}
	
// Annotations for One Page Image ------------------------------------------
	public static ContentContainer testOnePageImageOneAnnotation() {
		
		// Start of the image annotation chain: the one-page image plus the mark with ID 30.
		ContentContainer content = TestContentContainer.testOnePageImage();
		java.util.Properties mark = new java.util.Properties();
		mark.put("xOne", "354170000");
		mark.put("yOne", "223220000");
		mark.put("xTwo", "861120000");
		mark.put("yTwo", "467860000");
		mark.put("redBg", "0");
		mark.put("greenBg", "0");
		mark.put("blueBg", "0");
		mark.put("opacity", "100");
		mark.put("pageNum", "1");
		mark.put("ID", "30");
		
		content.setMark(mark);
		
		return content;
	}
	
	public static ContentContainer testOnePageImageTwoAnnotation() {
		
		// Builds on the one-annotation result, so the container ends with two marks, IDs 30 and
		// 31, both on page 1.
		ContentContainer content = TestContentContainer.testOnePageImageOneAnnotation();
		java.util.Properties mark = new java.util.Properties();
		
		mark.put("xOne", "48620000");
		mark.put("yOne", "400010000");
		mark.put("xTwo", "340280000");
		mark.put("yTwo", "553580000");
		mark.put("redBg", "255");
		mark.put("greenBg", "255");
		mark.put("blueBg", "0");
		mark.put("opacity", "0");
		mark.put("pageNum", "1");
		mark.put("ID", "31");
		
		content.setMark(mark);
		
		return content;
	}
	
	public static ContentContainer testOnePageImageThreeAnnotation() {
		
		// Adds a file attachment with ID 32 on page 1. Only a top-left point is given, no second
		// corner.
		ContentContainer content = TestContentContainer.testOnePageImageTwoAnnotation();
		java.util.Properties attachment = new java.util.Properties();
		
		attachment.put("xOne", "74080000");
		attachment.put("yOne", "601790000");		
		attachment.put("fileName", "http://localhost/vipcovi/guitar.txt");
		attachment.put("pageNum", "1");
		attachment.put("ID", "32");		
		
		content.setAttachment(attachment);
		return content;
	}
	
	public static ContentContainer testOnePageImageFourAnnotation() {
		
		// Adds a sticky note with ID 33. Unlike the one in testThreePageTextReport, this one
		// carries background colour values and sits on page 1.
		ContentContainer content = TestContentContainer.testOnePageImageThreeAnnotation();
		
		java.util.Properties stickyNote = new java.util.Properties();		
		
		stickyNote.put("subject", "A Sticky Note");
		stickyNote.put("xOne", "101860000");
		stickyNote.put("yOne", "69650000");
		stickyNote.put("xTwo", "254630000");
		stickyNote.put("yTwo", "389290000");
		stickyNote.put("redBg", "255");
		stickyNote.put("greenBg", "255");
		stickyNote.put("blueBg", "0");
		stickyNote.put("pageNum", "1");
		stickyNote.put("ID", "33");
		
		content.setStickyNote(stickyNote);
		
		String note = new String("This is a StickyNote");
		
		content.setStickyNoteData(note.getBytes());
		
		return content;
	}
	
	public static ContentContainer testOnePageImageFiveAnnotation() {
		
		// Adds a rubber stamp with ID 34 and image bytes. Calling this method fetches the base
		// image and the stamp image, so it makes two HTTP requests in total.
		ContentContainer content = TestContentContainer.testOnePageImageFourAnnotation();
		
		java.util.Properties rubberStamp = new java.util.Properties();		
		rubberStamp.put("xOne", "474540000");
		rubberStamp.put("yOne", "583930000");
		rubberStamp.put("xTwo", "623243956");
		rubberStamp.put("yTwo", "615769622");
		rubberStamp.put("pageNum", "1");
		rubberStamp.put("ID", "34");
		
		content.setRubberStampProp(rubberStamp);
		
		
		content.setRubberStampImageData(TestContentContainer.getUrlBytes("Gauss-small.jpg"));
		
		return content;
	}
	
	public static ContentContainer testThreePageImageThreeAnnotation() {
		
		// Standalone three-page image with one annotation per page. The IDs are 30 to 32, so here
		// the attachment is 31 and the sticky note 32, which is not the numbering used by
		// testThreePageTextReport.
		ContentContainer content = new ContentContainer();
		
		content.setContent(TestContentContainer.getUrlBytes("pages.tif"));
		content.setStartPage(1);
		content.setEndPage(3);
		content.setCurrentPage(1);
		java.util.Properties mark = new java.util.Properties();
		mark.put("xOne", "48620000");
		mark.put("yOne", "400010000");
		mark.put("xTwo", "340280000");
		mark.put("yTwo", "553580000");
		mark.put("redBg", "255");
		mark.put("greenBg", "255");
		mark.put("blueBg", "0");
		mark.put("opacity", "0");
		mark.put("pageNum", "1");
		mark.put("ID", "30");
		
		content.setMark(mark);
		
		java.util.Properties attachment = new java.util.Properties();
		
		attachment.put("xOne", "74080000");
		attachment.put("yOne", "601790000");		
		attachment.put("fileName", "http://localhost/vipcovi/guitar.txt");
		attachment.put("pageNum", "2");
		attachment.put("ID", "31");		
		
		content.setAttachment(attachment);
		
		java.util.Properties stickyNote = new java.util.Properties();		
		
		stickyNote.put("subject", "A Sticky Note");
		stickyNote.put("xOne", "101860000");
		stickyNote.put("yOne", "69650000");
		stickyNote.put("xTwo", "254630000");
		stickyNote.put("yTwo", "389290000");
		stickyNote.put("redBg", "255");
		stickyNote.put("greenBg", "255");
		stickyNote.put("blueBg", "0");
		stickyNote.put("pageNum", "3");
		stickyNote.put("ID", "32");
		
		content.setStickyNote(stickyNote);
		
		String note = new String("This is a StickyNote");
		
		content.setStickyNoteData(note.getBytes());
		
		return content;
	}
	
		
	              
	/**
	 * Dumps a container to standard output through a ContentWrapper. It prints the content ID,
	 * whether content bytes exist (not the bytes themselves) and the start and end pages, then six
	 * annotation lists in a fixed order. The current page is not printed.
	 */
	public static void printContentContainer(ContentContainer container) {
		
		java.util.Vector vec = null;
		ContentWrapper cont = null;
		
		System.out.println("This is the print of the ContentContainer:");
		
		cont = new ContentWrapper(container);	
		
		// A null ID gets its own message, so null and a real value can be told apart in the
		// output.
		String id = cont.getContentID();
		if(id == null)
			System.out.println("\t The Content ID is [null].");
		else
			System.out.println("\t The Content is = [" + id + "]");
		
		byte[] bytes = cont.getContent();
		if(bytes == null)
			System.out.println("\t The Content is [null].");
		else
			System.out.println("\t The Content is not null.");
		
		Integer tmp = new Integer(cont.getStartPage());
		System.out.println("\t The Start Page is = [" + tmp.intValue() + "]");
		tmp = new Integer(cont.getEndPage());
		System.out.println("\t The End Page is = [" + tmp.intValue() + "]");
		
		// The label passed with each list picks the wrapper cast inside printVectors, so it must
		// be spelled exactly as one of the six names checked there.
		vec = cont.getStickyNoteList();
		printVectors(vec, "StickyNote");
		vec = cont.getRubberStampList();
		printVectors(vec, "RubberStamp");
		vec = cont.getJournalNoteList();
		printVectors(vec, "Journal");
		vec = cont.getAttachmentList();
		printVectors(vec, "Attachment");
		vec = cont.getMarkList();
		printVectors(vec, "Mark");
		vec = cont.getOverlayList();
		printVectors(vec, "Overlay");
		
	}
	
	
	/**
	 * A null list and an empty list print the same "no items" message. For a non-empty list, each
	 * element is cast to the wrapper type chosen by name. A label that matches none of the six
	 * names prints nothing for that list, and an element of another type would throw
	 * ClassCastException.
	 */
	private static void printVectors(java.util.Vector vec, String name) {
		
		if(vec != null)
			if(vec.size() > 0) {
				for(int i = 0; i < vec.size(); i++) {
					AbstractAnnotationWrapper abs = null;
					if(name.equals("StickyNote"))
						printStickyNote((StickyNoteWrapper)vec.elementAt(i));
					else if(name.equals("RubberStamp"))
						printRubberStamp((RubberStampWrapper)vec.elementAt(i));
					else if(name.equals("Journal"))
						printJournal((JournalNoteWrapper)vec.elementAt(i));
					else if(name.equals("Attachment"))
						printAttachment((AttachmentWrapper)vec.elementAt(i));
					else if(name.equals("Mark"))
						printMark((MarkWrapper)vec.elementAt(i));
					else if(name.equals("Overlay"))
						printOverlay((OverlayWrapper)vec.elementAt(i));
						
				}
			} else {
				System.out.println("Their are no " + name + " available.");
			}
		else {
			System.out.println("Their are no " + name + " available.");
		}
	}
	
	/**
	 * Prints the fields shared by the annotation wrappers: IDs, page, owner, modification, access,
	 * scope, foreground and background colours and data length. It reports the data only as null
	 * or not null. The sticky-note fields that follow are subject, display state, location and
	 * both anchors.
	 */
	private static void printStickyNote(StickyNoteWrapper snw) {
		
		System.out.println("\t A StickyNote:");
		System.out.println("\t \t The VeoID = [" + snw.getVeoID() + "]");
		System.out.println("\t \t The CObjId = [" + snw.getCObjId() + "]");
		System.out.println("\t \t The AnnotId = [" + snw.getAnnotId() + "]");
		System.out.println("\t \t The RevId = [" + snw.getRevId() + "]");
		System.out.println("\t \t The PageNumber = [" + snw.getPageNumber() + "]");
		System.out.println("\t \t The Owner = [" + snw.getOwner() + "]");
		System.out.println("\t \t The LastMod = [" + snw.getLastMod() + "]");
		System.out.println("\t \t The Access = [" + snw.getAccess() + "]");
		System.out.println("\t \t The Scope = [" + snw.getScope() + "]");
		System.out.println("\t \t The RedFg = [" + snw.getRedFg() + "]");
		System.out.println("\t \t The GreenFg = [" + snw.getGreenFg() + "]");
		System.out.println("\t \t The BlueFg = [" + snw.getBlueFg() + "]");
		System.out.println("\t \t The RedBg = [" + snw.getRedBg() + "]");
		System.out.println("\t \t The GreenBg = [" + snw.getGreenBg() + "]");
		System.out.println("\t \t The BlueBg = [" + snw.getBlueBg() + "]");
		System.out.println("\t \t The DataLength = [" + snw.getDataLength() + "]");
		byte[] d = snw.getData();
		if(d == null)
			System.out.println("\t \t The data are [null].");
		else
			System.out.println("\t \t The The data are not null.");
			
		System.out.println("\t \t The Subject = [" + snw.getSubject() + "]");
		System.out.println("\t \t The display State = [" + snw.getDisplayState() + "]");
		System.out.println("\t \t The location = [" + snw.getLocation() + "]");
		System.out.println("\t \t The TopLeftAnchor = [" + snw.getTopLeftAnchor() + "]");
		System.out.println("\t \t The BottomRightAnchor = [" + snw.getBottomRightAnchor() + "]");
	}
		
	
	/**
	 * Same shared fields as a sticky note, followed by location and both anchors. A rubber stamp
	 * prints no subject or display state.
	 */
	private static void printRubberStamp(RubberStampWrapper rsw) {
		System.out.println("\t A Rubber Stamp:");
		System.out.println("\t \t The VeoID = [" + rsw.getVeoID() + "]");
		System.out.println("\t \t The CObjId = [" + rsw.getCObjId() + "]");
		System.out.println("\t \t The AnnotId = [" + rsw.getAnnotId() + "]");
		System.out.println("\t \t The RevId = [" + rsw.getRevId() + "]");
		System.out.println("\t \t The PageNumber = [" + rsw.getPageNumber() + "]");
		System.out.println("\t \t The Owner = [" + rsw.getOwner() + "]");
		System.out.println("\t \t The LastMod = [" + rsw.getLastMod() + "]");
		System.out.println("\t \t The Access = [" + rsw.getAccess() + "]");
		System.out.println("\t \t The Scope = [" + rsw.getScope() + "]");
		System.out.println("\t \t The RedFg = [" + rsw.getRedFg() + "]");
		System.out.println("\t \t The GreenFg = [" + rsw.getGreenFg() + "]");
		System.out.println("\t \t The BlueFg = [" + rsw.getBlueFg() + "]");
		System.out.println("\t \t The RedBg = [" + rsw.getRedBg() + "]");
		System.out.println("\t \t The GreenBg = [" + rsw.getGreenBg() + "]");
		System.out.println("\t \t The BlueBg = [" + rsw.getBlueBg() + "]");
		System.out.println("\t \t The DataLength = [" + rsw.getDataLength() + "]");
		byte[] d = rsw.getData();
		if(d == null)
			System.out.println("\t \t The data are [null].");
		else
			System.out.println("\t \t The The data are not null.");
		System.out.println("\t \t The location = [" + rsw.getLocation() + "]");
		System.out.println("\t \t The TopLeftAnchor = [" + rsw.getTopLeftAnchor() + "]");
		System.out.println("\t \t The BottomRightAnchor = [" + rsw.getBottomRightAnchor() + "]");
	}
	
	/**
	 * A journal note prints only the shared fields and whether data is present.
	 */
	private static void printJournal(JournalNoteWrapper jnw) {
		System.out.println("\t A Journal Note:");
		System.out.println("\t \t The VeoID = [" + jnw.getVeoID() + "]");
		System.out.println("\t \t The CObjId = [" + jnw.getCObjId() + "]");
		System.out.println("\t \t The AnnotId = [" + jnw.getAnnotId() + "]");
		System.out.println("\t \t The RevId = [" + jnw.getRevId() + "]");
		System.out.println("\t \t The PageNumber = [" + jnw.getPageNumber() + "]");
		System.out.println("\t \t The Owner = [" + jnw.getOwner() + "]");
		System.out.println("\t \t The LastMod = [" + jnw.getLastMod() + "]");
		System.out.println("\t \t The Access = [" + jnw.getAccess() + "]");
		System.out.println("\t \t The Scope = [" + jnw.getScope() + "]");
		System.out.println("\t \t The RedFg = [" + jnw.getRedFg() + "]");
		System.out.println("\t \t The GreenFg = [" + jnw.getGreenFg() + "]");
		System.out.println("\t \t The BlueFg = [" + jnw.getBlueFg() + "]");
		System.out.println("\t \t The RedBg = [" + jnw.getRedBg() + "]");
		System.out.println("\t \t The GreenBg = [" + jnw.getGreenBg() + "]");
		System.out.println("\t \t The BlueBg = [" + jnw.getBlueBg() + "]");
		System.out.println("\t \t The DataLength = [" + jnw.getDataLength() + "]");
		byte[] d = jnw.getData();
		if(d == null)
			System.out.println("\t \t The data are [null].");
		else
			System.out.println("\t \t The The data are not null.");
	}
		
	/**
	 * Attachments print a single top-left anchor, matching the single point set in the fixtures,
	 * then file type and file name.
	 */
	private static void printAttachment(AttachmentWrapper aw) {
		System.out.println("\t A File attachment:");
		System.out.println("\t \t The VeoID = [" + aw.getVeoID() + "]");
		System.out.println("\t \t The CObjId = [" + aw.getCObjId() + "]");
		System.out.println("\t \t The AnnotId = [" + aw.getAnnotId() + "]");
		System.out.println("\t \t The RevId = [" + aw.getRevId() + "]");
		System.out.println("\t \t The PageNumber = [" + aw.getPageNumber() + "]");
		System.out.println("\t \t The Owner = [" + aw.getOwner() + "]");
		System.out.println("\t \t The LastMod = [" + aw.getLastMod() + "]");
		System.out.println("\t \t The Access = [" + aw.getAccess() + "]");
		System.out.println("\t \t The Scope = [" + aw.getScope() + "]");
		System.out.println("\t \t The RedFg = [" + aw.getRedFg() + "]");
		System.out.println("\t \t The GreenFg = [" + aw.getGreenFg() + "]");
		System.out.println("\t \t The BlueFg = [" + aw.getBlueFg() + "]");
		System.out.println("\t \t The RedBg = [" + aw.getRedBg() + "]");
		System.out.println("\t \t The GreenBg = [" + aw.getGreenBg() + "]");
		System.out.println("\t \t The BlueBg = [" + aw.getBlueBg() + "]");
		System.out.println("\t \t The DataLength = [" + aw.getDataLength() + "]");
		byte[] d = aw.getData();
		if(d == null)
			System.out.println("\t \t The data are [null].");
		else
			System.out.println("\t \t The The data are not null.");
		System.out.println("\t \t The location = [" + aw.getLocation() + "]");
		System.out.println("\t \t The TopLeftAnchor = [" + aw.getTopLeftAnchor() + "]");
		System.out.println("\t \t The FileType = [" + aw.getFileType() + "]");
		System.out.println("\t \t The FileName = [" + aw.getFileName() + "]");		
	}
		
	/**
	 * Marks print both anchors plus opacity, rotation and pen width after the shared fields.
	 */
	private static void printMark(MarkWrapper mw) {
		System.out.println("\t A Mark:");
		System.out.println("\t \t The VeoID = [" + mw.getVeoID() + "]");
		System.out.println("\t \t The CObjId = [" + mw.getCObjId() + "]");
		System.out.println("\t \t The AnnotId = [" + mw.getAnnotId() + "]");
		System.out.println("\t \t The RevId = [" + mw.getRevId() + "]");
		System.out.println("\t \t The PageNumber = [" + mw.getPageNumber() + "]");
		System.out.println("\t \t The Owner = [" + mw.getOwner() + "]");
		System.out.println("\t \t The LastMod = [" + mw.getLastMod() + "]");
		System.out.println("\t \t The Access = [" + mw.getAccess() + "]");
		System.out.println("\t \t The Scope = [" + mw.getScope() + "]");
		System.out.println("\t \t The RedFg = [" + mw.getRedFg() + "]");
		System.out.println("\t \t The GreenFg = [" + mw.getGreenFg() + "]");
		System.out.println("\t \t The BlueFg = [" + mw.getBlueFg() + "]");
		System.out.println("\t \t The RedBg = [" + mw.getRedBg() + "]");
		System.out.println("\t \t The GreenBg = [" + mw.getGreenBg() + "]");
		System.out.println("\t \t The BlueBg = [" + mw.getBlueBg() + "]");
		System.out.println("\t \t The DataLength = [" + mw.getDataLength() + "]");
		byte[] d = mw.getData();
		if(d == null)
			System.out.println("\t \t The data are [null].");
		else
			System.out.println("\t \t The The data are not null.");
		System.out.println("\t \t The location = [" + mw.getLocation() + "]");
		System.out.println("\t \t The TopLeftAnchor = [" + mw.getTopLeftAnchor() + "]");
		System.out.println("\t \t The BottomRightAnchor = [" + mw.getBottomRightAnchor() + "]");
		System.out.println("\t \t The Opacity = [" + mw.getOpacity() + "]");
		System.out.println("\t \t The Rotation = [" + mw.getRotation() + "]");
		System.out.println("\t \t The PenWidth = [" + mw.getPenWidth() + "]");		
		
	}
		
	/**
	 * Overlays print their own field set: IDs, content class name, stream ID and the four edges.
	 * None of the annotation owner or colour fields appear.
	 */
	private static void printOverlay(OverlayWrapper ow) {
		System.out.println("\t A Overlay:");
		System.out.println("\t \t The ID = [" + ow.getID() + "]");
		System.out.println("\t \t The OverlayId = [" + ow.getOverlayId() + "]");
		System.out.println("\t \t The ContentClassName = [" + ow.getContentClassName() + "]");
		System.out.println("\t \t The StreamID = [" + ow.getStreamID() + "]");
		System.out.println("\t \t The Top = [" + ow.getTop() + "]");
		System.out.println("\t \t The Right = [" + ow.getRight() + "]");
		System.out.println("\t \t The Bottom = [" + ow.getBottom() + "]");
		System.out.println("\t \t The Left = [" + ow.getLeft() + "]");		
		byte[] d = ow.getData();
		if(d == null)
			System.out.println("\t \t The data are [null].");
		else
			System.out.println("\t \t The The data are not null.");
	}
	
	
	/**
	 * A null code is ignored. A null container removes any entry for that code, and any other
	 * container replaces the earlier one. These checks matter because Hashtable throws on a null
	 * key or value. For example, add(5, c) then add(5, null) leaves getContentCode(5) returning
	 * null.
	 */
	public static void addContentCode(Integer code, ContentContainer content) {
		
		if(code == null)
			return;
		if(content == null) {	
			TestContentContainer.hash.remove(code);
		} else {
			TestContentContainer.hash.put(code, content);
		}
	}
	
	/**
	 * Returns null for a null code instead of letting Hashtable.get throw, and returns null for an
	 * unknown code.
	 */
	public static ContentContainer getContentCode(Integer code) {
		if(code == null)
			return null;
			
		Object cont = TestContentContainer.hash.get(code);
		if(cont != null)
			return (ContentContainer)cont;
		return null;
	}
	
	/**
	 * Appends every annotation of five kinds from got into orig, giving each a new random ID.
	 * Overlays are not merged. Matching property and data lists are passed together so their
	 * indexes stay paired.
	 */
	public static void mergeCreateContainer(ContentContainer orig, ContentContainer got) {
		createNew(got.getAttachmentList(), got.getAttachmentDataList(), orig.getAttachmentList(), orig.getAttachmentDataList());
		createNew(got.getJournalNoteList(), got.getJournalNoteDataList(), orig.getJournalNoteList(), orig.getJournalNoteDataList());
		createNew(got.getMarkList(), got.getMarkDataList(), orig.getMarkList(), orig.getMarkDataList());
		createNew(got.getRubberStampImagePropList(), got.getRubberStampImageDataList(), orig.getRubberStampPropList(), orig.getRubberStampImageDataList());
		createNew(got.getStickyNoteList(), got.getStickyNoteDataList(), orig.getStickyNoteList(), orig.getStickyNoteDataList());		
	}
	
	/**
	 * Appends each property object itself, not a copy, to aPropList after overwriting its "ID" in
	 * place. Afterwards the source and target containers share the same Properties objects, and
	 * the source's IDs are changed too.
	 */
	private static void createNew(java.util.Vector propList, java.util.Vector dataList, java.util.Vector aPropList, java.util.Vector aDataList) {
		if(propList != null) {
			for(int i = 0; i < propList.size(); i++) {
				Object obj = propList.elementAt(i);
				
				// Math.random() is below 1, so the cast gives a value from 0 to Integer.MAX_VALUE
				// - 1. Nothing checks it against IDs already present, so a duplicate ID is
				// possible.
				Integer val = new Integer((int)(Math.random() * Integer.MAX_VALUE));
				((java.util.Properties)obj).put("ID", val.toString());
				aPropList.addElement(obj);
				// Data is appended only when dataList has an element at index i. With three
				// property sets and one data entry, only the first data entry is appended.
				if(dataList.size() > i)
				aDataList.addElement(dataList.elementAt(i));
			}
		}
	}
	
	/**
	 * Uses the mark list of the second container as a list of IDs to delete. Any annotation in the
	 * five kinds whose ID matches one of those IDs is removed from the first container, together
	 * with the data at the same index. For example, IDs 31 and 33 applied to
	 * testThreePageTextReport remove the second mark and the sticky note.
	 */
	public static void mergeDeleteContainer(ContentContainer container, ContentContainer mark) {
		
		java.util.Vector idProps = mark.getMarkList();
		removeDeleted(container.getAttachmentList(), container.getAttachmentDataList(), idProps);
		removeDeleted(container.getJournalNoteList(), container.getJournalNoteDataList(), idProps);
		removeDeleted(container.getMarkList(), container.getMarkDataList(), idProps);
		removeDeleted(container.getRubberStampImagePropList(), container.getRubberStampImageDataList(), idProps);
		removeDeleted(container.getStickyNoteList(), container.getStickyNoteDataList(), idProps);
	}
	
	/**
	 * Compares each annotation's ID with every delete ID, after converting both through
	 * Convert.toIntegerObject.
	 */
	private static void removeDeleted(java.util.Vector propList, java.util.Vector dataList, java.util.Vector idProps) {
		
		if(propList != null) {
			for(int i = 0; i < propList.size(); i++) {
				Integer val = Convert.toIntegerObject(((java.util.Properties)propList.elementAt(i)).get("ID"));
				
				for(int j = 0; j < idProps.size(); j++) {
					Integer markVal = Convert.toIntegerObject(((java.util.Properties)idProps.elementAt(j)).get("ID"));
					if(val.intValue() == markVal.intValue()) {
						// Removing an element shifts later elements down by one, which makes the
						// next two steps necessary.
						propList.removeElementAt(i);
						if(dataList.size() > i)
							dataList.removeElementAt(i);
						// Stepping i back makes the outer loop re-check the same index, so the
						// element that moved into it is not skipped. With IDs [30, 31, 32] and
						// deletes 30 and 31: i=0 removes 30, giving [31, 32]; i goes to -1 and
						// then back to 0; 31 is removed, leaving [32].
						i--;
						// The current element is gone, so no further delete IDs are compared
						// against this index.
						break;
					}
				}
			}
		}
	}
			
	/**
	 * Copies annotations from the second container onto annotations in the first that have the
	 * same ID, in five kinds. An annotation with no match in the first container is ignored, not
	 * added.
	 */
	public static void mergeUpdateContainer(ContentContainer container, ContentContainer mark) {
		
		updateAnnotations(mark.getAttachmentList(), mark.getAttachmentDataList(), container.getAttachmentList(), container.getAttachmentDataList());
		updateAnnotations(mark.getJournalNoteList(), mark.getJournalNoteDataList(), container.getJournalNoteList(), container.getJournalNoteDataList());
		updateAnnotations(mark.getMarkList(), mark.getMarkDataList(), container.getMarkList(), container.getMarkDataList());
		updateAnnotations(mark.getRubberStampImagePropList(), mark.getRubberStampImageDataList(), container.getRubberStampPropList(), container.getRubberStampImageDataList());
		updateAnnotations(mark.getStickyNoteList(), mark.getStickyNoteDataList(), container.getStickyNoteList(), container.getStickyNoteDataList());		
	}
	
	/**
	 * For each new property set, finds the first old one with the same ID and merges the new
	 * values into that existing Properties object, so other references to it see the change. Keys
	 * present only in the old set are kept. For example, old {ID=30, opacity=100, pageNum=1} and
	 * new {ID=30, opacity=0} become {ID=30, opacity=0, pageNum=1}.
	 */
	private static void updateAnnotations(java.util.Vector newProps, java.util.Vector newPropsData, java.util.Vector oldProps, java.util.Vector oldPropsData) {
		
		if(newProps != null) {
			for(int i = 0; i < newProps.size(); i++) {
				Object newProp = newProps.elementAt(i);
				Integer val = Convert.toIntegerObject(((java.util.Properties)newProp).get("ID"));
				for(int j = 0; j < oldProps.size(); j++) {
					Object oldProp = oldProps.elementAt(j);
					Integer markVal = Convert.toIntegerObject(((java.util.Properties)oldProp).get("ID"));
					if(val.intValue() == markVal.intValue()) {
						// Same Id - update properties
						java.io.ByteArrayOutputStream stream = new java.io.ByteArrayOutputStream();
										
						((java.util.Properties)newProp).save(stream, "");
						// The save and load round trip copies every key and value. store escapes
						// special and non-Latin-1 characters and load decodes them again.
						java.io.ByteArrayInputStream stream2 = new java.io.ByteArrayInputStream(stream.toByteArray());
						try {
							((java.util.Properties)oldProp).load(stream2);
							// Data at the matched old index is replaced only when both data lists
							// reach the relevant index. Otherwise only the properties change.
							if(oldPropsData.size() > j && newPropsData.size() > i)
								oldPropsData.setElementAt(newPropsData.elementAt(i),j);
							
								
						} catch (IOException ex) {
							// A load failure is printed and the loop continues, so that old
							// annotation may be left only partly updated.
							ex.printStackTrace();
						}
						// Only the first old annotation with a matching ID is updated. Later
						// duplicates keep their values.
						break;
					}
				}
			}
		}
	}
	
	
				
}
