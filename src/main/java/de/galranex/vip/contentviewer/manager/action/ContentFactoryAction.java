/*
 * Builds the viewer's page objects for one ContentWrapper and announces them through the
 * CVEventDispatcher. run() first reconciles the page range and cached content bytes between the
 * wrapper, the shared Document and the applet parameters for PCL, PDF and empty file types. It
 * then tries to create an image page or a text report page for each wrapper page number. Every
 * created page gets its own annotation, bookmark and stamp template managers, settings from the
 * wrapper and the annotations whose page number matches. The Document's cached content, header and
 * footer persist across runs, and the helpers read and write them.
 */
package de.galranex.vip.contentviewer.manager.action;

import Snow.Snowbnd;

import de.galranex.vip.contentviewer.AbstractPage;
import de.galranex.vip.contentviewer.Document;
import de.galranex.vip.contentviewer.ImagePage;
import de.galranex.vip.contentviewer.Overlay;
import de.galranex.vip.contentviewer.TextReportContent;
import de.galranex.vip.contentviewer.TextReportPage;
import de.galranex.vip.contentviewer.annotation.AbstractAnnotation;
import de.galranex.vip.contentviewer.annotation.AnnotationManager;
import de.galranex.vip.contentviewer.annotation.Bookmark;
import de.galranex.vip.contentviewer.annotation.BookmarkManager;
import de.galranex.vip.contentviewer.annotation.DefaultTransform;
import de.galranex.vip.contentviewer.annotation.FileAttachment;
import de.galranex.vip.contentviewer.annotation.Highlight;
import de.galranex.vip.contentviewer.annotation.Note;
import de.galranex.vip.contentviewer.annotation.PageNote;
import de.galranex.vip.contentviewer.annotation.Redaction;
import de.galranex.vip.contentviewer.annotation.RubberStamp;
import de.galranex.vip.contentviewer.annotation.RubberStampTemplateManager;
import de.galranex.vip.contentviewer.annotation.VeoAnnotation;
import de.galranex.vip.contentviewer.event.AbstractPageEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.UserMessageEvent;
import de.galranex.vip.contentviewer.gui.CVUserInterface;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKit;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitDecodingException;
import de.galranex.vip.contentviewer.gui.imaging.ImagingKitFactory;
import de.galranex.vip.contentviewer.gui.imaging.SnowbndKit;
import de.galranex.vip.contentviewer.localization.CoViMessage;
import de.galranex.vip.contentviewer.manager.ContentManager;
import de.galranex.vip.contentviewer.manager.Manager;
import de.galranex.vip.contentviewer.manager.wrapper.AbstractAnnotationWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.AttachmentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.BookmarkWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.HitHighlightWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.JournalNoteWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.MarkWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.OverlayWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.RubberStampTemplateWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.RubberStampWrapper;
import de.galranex.vip.contentviewer.manager.wrapper.StickyNoteWrapper;
import de.galranex.vip.contentviewer.security.Acl;
import de.galranex.vip.contentviewer.util.Browser;
import de.galranex.vip.contentviewer.util.Log;
import de.galranex.vip.contentviewer.util.SnowUtil;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;

/**
 * Action that turns one ContentWrapper into AbstractPage objects when run() is called; the manager
 * passed in must be a ContentManager, because run() and the page builders cast it to one.
 */
public class ContentFactoryAction extends Actions
{
	/**
	 * Guards the extra timestamp logging. As a field initializer it is already set when the
	 * constructor bodies test it, because initializers run after super(manager) and before the
	 * rest of the constructor.
	 */
	private boolean debug = true;
	/**
	 * Source of content bytes, page range, ACL data and annotation lists. run() may replace its
	 * content bytes and its start and end pages, and the page builders read those values
	 * afterwards.
	 */
	private ContentWrapper contentWrapper = null;

	/**
	 * Only "contentFactoryPrintRead" changes behaviour, at the end of run(); any other value,
	 * including this default, makes run() fire one event carrying all created pages.
	 */
	private String cmd = "contentFactoryDefaultRead";

	/**
	 * Form feed character that splits text report content into pages in createTextReportPage(); it
	 * is passed to the tokenizer as a delimiter that is also returned as a token.
	 */
	public final static char PAGE_SEPARATOR = 0x0C;

	/**
	 * cmd must not be null, because run() ends by calling equals on it.
	 */
	public ContentFactoryAction(Manager manager, ContentWrapper contentWrapper, String cmd)
	{
		super(manager);
		if (debug)
		{
			Log.printTimestamp("ContentFactoryAction:Constructor1");
		}
		this.contentWrapper = contentWrapper;
		this.cmd = cmd;
	}

	/**
	 * Keeps the default cmd, so a run() started through this constructor always finishes with the
	 * all-pages event and never with the print-read event.
	 */
	public ContentFactoryAction(Manager manager, ContentWrapper contentWrapper)
	{
		super(manager);
		if (debug)
		{
			Log.printTimestamp("ContentFactoryAction:Constructor2");
		}
		this.contentWrapper = contentWrapper;

	}

	@Override
	public void run()
	{
		// Cast needed for the Document, multi print and multi email state and the text report
		// content, none of which the base Manager exposes here.
		ContentManager cManager = (ContentManager) getManager();

		AbstractPage page = null;

		Document document = cManager.getDocument();
		// The HIPPAA flag is copied onto the shared Document before any page is built, so later
		// users of the document see the flag of the current wrapper.
		document.setHIPPAALoggingSupported( contentWrapper.isHIPPAALoggingSupported() );

		if ( debug )
		{
			Log.printTimestamp( "ContentFactoryAction:run() Document HIPPAA = " + document.isHIPPAALoggingSupported() );
		}

		// Selects the page kind in the switch below: 1 builds image pages, 2 builds text report
		// pages, and any other value builds none, so an empty page vector is announced.
		int contentType = cManager.getContentViewerParameters().getContentType();

		String sAppletFileType = cManager.getContentViewerParameters().getFileType();

		Log.printTimestamp("ContentFactoryAction:run() applet contentType = " + contentType + ", applet fileType = "
				+ sAppletFileType);

		// Captured before the PCL and PDF blocks overwrite the wrapper's start and end pages, so
		// the page loop runs over the original wrapper range. Example: wrapper 3..3 and applet
		// 1..5 for PDF leaves the wrapper at 1..5, yet the loop still builds only page 3.
		int wrapperStartPage = contentWrapper.getStartPage();
		int wrapperEndPage = contentWrapper.getEndPage();

		// PCL branch. A null file type skips this branch and the PDF branch, and the content is
		// used exactly as the wrapper delivered it.
		if (sAppletFileType != null && sAppletFileType.equalsIgnoreCase("pcl"))
		{
			int appletStartPage = cManager.getContentViewerParameters().getStartPage();
			int appletEndPage = cManager.getContentViewerParameters().getEndPage();

			// A single-page applet range has its end page recomputed from the real page count of
			// the wrapper's content. Example: applet range 1..1 and content holding 7 pages sets
			// the end page parameter to "7" and appletEndPage to 7.
			if (appletStartPage == appletEndPage)
			{
				int correctedEndPage = checkAndCorrectEndPage( contentWrapper );
				if (appletEndPage != correctedEndPage)
				{
					// Update applet endPage from correctedEndPage
					cManager.getContentViewerParameters().setEndPage(Integer.toString(correctedEndPage) );
					appletEndPage = correctedEndPage;
				}
			}

			if( debug)
			{
				Log.printTimestamp( "ContentFactoryAction:run() PCL case - corrected applet end page = " +appletEndPage );
				Log.printTimestamp( "ContentFactoryAction:run() PCL case - wrapper start,end pages = " +wrapperStartPage+ "," +wrapperEndPage );
			}

            // Read from the wrapper because the applet parameters only hold the file type, not the
            // content file type that the RPT test below needs.
            String wrapperContentFileType = contentWrapper.getContentFileType();

            // report content on CoEx is left untouched
            if( (wrapperContentFileType != null && !wrapperContentFileType.equalsIgnoreCase("RPT"))
                || !getManager().getContentViewerParameters().isOnCoEx() )
            {
                // if the wrapper start page equals the applet start page,
                // the cache already holds the requested data,
                // so don t reload the document again
                // else get content from cached document
                if( wrapperStartPage == appletStartPage )
                {
                    // In multi print or multi email mode the cached bytes are always replaced with
                    // this wrapper's bytes. Otherwise they are filled only when the cache is still
                    // empty, so the first bytes loaded stay cached across later runs.
                    if( document != null )
                    {
                        // multiprint mode or email in background
                        if( cManager.isMultiPrint() || cManager.isMultiEmail() )
                        {
                            document.setContentBytes( contentWrapper.getContent() );
                        }
                        else
                        {
                            // single print or online mode
                            if( document.getContentBytes() == null )
                            {
                                if( debug )
                                {
                                    Log.printTimestamp( "ContentFactoryAction:run() set PCL content to doc" );
                                }
                                document.setContentBytes( contentWrapper.getContent() );
                            }
                        }
                    }
                }
                // For a multi-page applet range the wrapper takes the cached document bytes.
                // Because the cache fill above runs first, on a first read the wrapper receives
                // back the same bytes it supplied.
                if( appletStartPage != appletEndPage )
                {
                    if( document != null )
                    {
                        if( document.getContentBytes() != null )
                        {
                            if( debug )
                            {
                                Log.printTimestamp( "ContentFactoryAction:run() get PCL content from doc and update wrapper content bytes" );
                            }
                            contentWrapper.setContent( document.getContentBytes() );
                        }
                    }
                }
                if( debug )
                {
                    Log.printTimestamp( "ContentFactoryAction:run() applet  start,end pages = " + appletStartPage + "," + appletEndPage );
                }

                // Update values w.r.t. applet parameter values
                if( debug )
                {
                    Log.printTimestamp( "ContentFactoryAction:run() set applet  start,end pages  back to wrapper" );
                }
                // From here on the wrapper range equals the applet range. createImagePage()
                // computes its source page index from the wrapper start page, so with wrapper
                // start 3 replaced by applet start 1, page 3 maps to source index 2 instead of 0.
                contentWrapper.setStartPage( appletStartPage );
                contentWrapper.setEndPage( appletEndPage );
            }
		}

		// An empty file type is handled like PDF. The steps match the PCL branch, except that the
		// wrapper's content file type is first copied into the applet parameters.
		if ((sAppletFileType != null && sAppletFileType.equalsIgnoreCase("pdf"))
			|| (sAppletFileType != null && sAppletFileType.equals("")))
		{
			int appletStartPage = cManager.getContentViewerParameters().getStartPage();
			int appletEndPage = cManager.getContentViewerParameters().getEndPage();

			// Copied before the end page correction, so the parameters carry the content file type
			// even when the RPT test below skips the cache and range updates.
			cManager.getContentViewerParameters().setContentFileType(contentWrapper.getContentFileType());

			if (appletStartPage == appletEndPage)
			{
				// Same correction as in the PCL branch. When the page count cannot be read, the
				// wrapper's own end page comes back and the parameter is changed only if it
				// differs.
				int correctedEndPage = checkAndCorrectEndPage( contentWrapper );
				if( appletEndPage != correctedEndPage )
				{
					// Update applet endPage from correctedEndPage
					cManager.getContentViewerParameters().setEndPage(Integer.toString(correctedEndPage) );
					appletEndPage = correctedEndPage;
				}
			}

			if( debug )
			{
				Log.printTimestamp( "ContentFactoryAction:run() corrected applet end page = " +appletEndPage );
				Log.printTimestamp( "ContentFactoryAction:run() wrapper start,end pages = " +wrapperStartPage+ "," +wrapperEndPage );
			}

			String wrapperContentFileType = contentWrapper.getContentFileType();

			// report content on CoEx is left untouched
			if( (wrapperContentFileType != null && !wrapperContentFileType.equalsIgnoreCase("RPT"))
				|| !getManager().getContentViewerParameters().isOnCoEx() )
			{
				// if the wrapper start page equals the applet start page,
				// the cache already holds the requested data,
				// so don t reload the document again
				// else get content from cached document
				if( wrapperStartPage == appletStartPage )
				{
					// Same cache rule as in the PCL branch: background multi print or multi email
					// always overwrites the cached bytes, while other modes only fill an empty
					// cache.
					if( document != null )
					{
						// multiprint mode or email in background
						if( cManager.isMultiPrint() || cManager.isMultiEmail() )
						{
							document.setContentBytes( contentWrapper.getContent() );
						}
						else
						{
							// single print or online mode
							if( document.getContentBytes() == null )
							{
								if( debug )
								{
									Log.printTimestamp( "ContentFactoryAction:run() set PDF content to doc" );
								}
								document.setContentBytes( contentWrapper.getContent() );
							}
						}
					}
				}
				// Hands the cached full content to the wrapper whenever the applet range spans
				// more than one page, so the page builders decode from the complete byte array.
				if( appletStartPage != appletEndPage )
				{
					if( document != null )
					{
						if( document.getContentBytes() != null )
						{
							if( debug )
							{
								Log.printTimestamp( "ContentFactoryAction:run() get PDF content from doc and update wrapper content bytes" );
							}
							contentWrapper.setContent( document.getContentBytes() );
						}
					}
				}
				if( debug )
				{
					Log.printTimestamp( "ContentFactoryAction:run() applet  start,end pages = " + appletStartPage + "," + appletEndPage );
				}

				// Update values w.r.t. applet parameter values
				if( debug )
				{
					Log.printTimestamp( "ContentFactoryAction:run() set applet  start,end pages  back to wrapper" );
				}
				// Writes the applet range back to the wrapper, which changes the source page index
				// and page count that createImagePage() derives from it.
				contentWrapper.setStartPage( appletStartPage );
				contentWrapper.setEndPage( appletEndPage );
			}
		}

		// Collects the created pages in ascending page order. Pages whose builder returned null
		// are left out, so the vector can be shorter than the page range or empty.
		Vector vPages = new Vector();
		switch (contentType)
		{
			case 1:
				// The range is inclusive on both ends; an end page below the start page builds no
				// page at all.
				for (int i = wrapperStartPage; i <= wrapperEndPage; i++)
				{
					page = null;
					// createImagePage() fires its own user message when it returns null, so
					// nothing more is reported here.
					page = createImagePage(i);
					if (page != null)
					{
						// Only pages that were actually created are made focusable and kept.
						page.setFocusable(true);
						vPages.addElement(page);

					}
				}

				break;

			case 2:
				for (int i = wrapperStartPage; i <= wrapperEndPage; i++)
				{
					page = null;
					// Each text page is cut out of the same wrapper content by
					// createTextReportPage(), which tokenizes the text again for every page
					// number.
					page = createTextReportPage(i);
					if (page != null)
					{
						page.setFocusable(true);
						vPages.addElement(page);
					}

				}
		}

		if ( debug )
		{
			Log.printTimestamp("ContentFactoryAction:run() vector pages size = "+ vPages.size() );
		}

		// The enumeration is taken before the configuration loop below, which only changes the
		// pages themselves and never the vector.
		Enumeration e = vPages.elements();

		// vPages has all pages as abstractPages with content
		AbstractPage aPage = null;

		// Reads the state of the show-annotations menu item once. The first component of the
		// applet's content pane must be the CVUserInterface, or the cast throws; the value is
		// applied to every page after its annotations are loaded.
		boolean showAnnotations = ((CVUserInterface) ((JApplet) cManager.getApplet()).getContentPane()
				.getComponent(0)).getCVMenuBar().getShowAnnotationsMenuItem().getState();


        ///read userName value from the applet parameter
    	String pageUserName = cManager.getContentViewerParameters().getUserName();
    	if (debug)
		{
    		Log.printTimestamp( "ContentFactoryAction:run() applet param userName = " + pageUserName + " for AnnotationManager" );
		}

    	// The wrapper's user name is used only when the applet parameter is null or empty. It is
    	// written back to the parameters when it is itself non-empty, so later readers of the
    	// parameters get the same name.
    	if( pageUserName == null || pageUserName.equals("") )
    	{
    		///get from wrapper then
    		pageUserName = contentWrapper.getUserName();
    		if ( debug )
    		{
    			Log.printTimestamp( "ContentFactoryAction:run() no userName in applet. Get it from wrapper userName = " + pageUserName + " for AnnotationManager" );

    		}
    		if( pageUserName != null && !pageUserName.equals("") )
    		{
    			cManager.getContentViewerParameters().setUserName( pageUserName );
    		}

    	}

    	// Read once and handed to every page at the end of its configuration.
    	String focusRequest = cManager.getContentViewerParameters().getFocusRequest();

		while (e.hasMoreElements())
		{
			// Each page is configured in full before the next one: wrapper settings first, then
			// the managers, then annotations and bookmarks.
			aPage = (AbstractPage) e.nextElement();

			aPage.setCanCriticallyAnnotate( contentWrapper.getCanCriticallyAnnotate() );
			aPage.setHasCriticalAnnotations( contentWrapper.hasCriticalAnnotations() );
			aPage.setAclProperties( contentWrapper.getAclProperties() );
			aPage.setCObjId( contentWrapper.getCObjId() );

			// A new manager for each page, so annotations never leak between pages; the user name
			// is set only when it is non-empty.
			AnnotationManager aManager = new AnnotationManager(getAppletKey());
			if( pageUserName != null && !pageUserName.equals("") )
	        {
				aManager.setUserName( pageUserName );
	        }
			// The manager checks against an Acl built from the same wrapper ACL properties that
			// were just set on the page.
			aManager.setAcl( new Acl( contentWrapper.getAclProperties() ) );

			// Bookmark and template managers are also created per page; loadBookmarks() fills the
			// bookmark manager through the page getter.
			BookmarkManager bManager = new BookmarkManager(getAppletKey());
			RubberStampTemplateManager templateManager = new RubberStampTemplateManager( getAppletKey() );

			// Dimension and transform are copied onto the manager from the page before any
			// annotation is added to it.
			aManager.setDimension(aPage.getDefaultDimension());
			aManager.setTransform(aPage.getTransform());

			// The managers must be attached before loadAnnotations() and loadBookmarks(), because
			// those methods reach them only through page.getAnnotationManager() and
			// page.getBookmarkManager().
			aPage.setAnnotationManager(aManager);
			aPage.setBookmarkManager(bManager);
			aPage.setRubberStampTemplateManager( templateManager );
			aPage.setSaveAnnotationsAsRevision( contentWrapper.isSaveAnnotationsAsRevision() );
			aPage.setCheckedOut(contentWrapper.isCheckedOut());
			aPage.setLockType(contentWrapper.getLockType());

			aPage.setRevSupport( contentWrapper.getRevSupport() );
			aPage.setRevisionID( contentWrapper.getRevisionID() );
			aPage.setIsEditable( contentWrapper.getIsEditable() );


	        // Unlike the annotation manager, the page receives the user name even when it is null
	        // or empty.
	        aPage.setUserName( pageUserName );

	        // Annotations load before bookmarks, and visibility is applied only after both, so it
	        // covers every annotation just added.
	        loadAnnotations( aPage );
	        loadBookmarks(aPage);
	        aPage.setAnnotationVisibility( showAnnotations );
	        aPage.setFocusRequest( focusRequest );
		}

		// Logged once after all pages are configured, whether or not any page was created.
		Log.printTimestamp("ContentFactoryAction:run() page is ready.");

		// A print read sends only the first page with event id 909. If no page was created, a null
		// page is sent, so a waiting print or mail job goes on without it.
		if( cmd.equals( "contentFactoryPrintRead" ) )
		{
			if( debug )
			{
				Log.printTimestamp( "ContentFactoryAction:run() fire AbstractPageEvent SET_PAGE" );
			}
			if( vPages.size() > 0 )
			{
				aPage = (AbstractPage) vPages.elementAt( 0 );
				CVEventDispatcher.getInstance().generateAction( getAppletKey(), new AbstractPageEvent( this, aPage,
						909 ) );
			}
			else
			{
				Log.printTimestamp( "ContentFactoryAction:run() no page was created for print read" );
				CVEventDispatcher.getInstance().generateAction( getAppletKey(), new AbstractPageEvent( this,
						(AbstractPage) null, 909 ) );
			}
		}
		else
		{
			if( debug )
			{
				Log.printTimestamp( "ContentFactoryAction:run() fire AbstractPageEvent ABSTRACT_PAGES_CREATED" );
			}
			// Carries the whole vector, empty or not, so listeners receive every created page in a
			// single event.
			CVEventDispatcher.getInstance().generateAction( getAppletKey(), new AbstractPageEvent( this, vPages ) );

		}
	}

	/**
	 * Returns null unless all three components are present and within 0..255. Example: (255, 128,
	 * -1) gives null. Callers substitute black for redactions and yellow for highlights and sticky
	 * notes, while bookmarks receive the null unchanged.
	 */
	private Color getColor(Integer red, Integer green, Integer blue)
	{
		Color color;

		if (red == null || red.intValue() < 0 || red.intValue() > 255)
		{
			return null;
		}

		if (green == null || green.intValue() < 0 || green.intValue() > 255)
		{
			return null;
		}

		if (blue == null || blue.intValue() < 0 || blue.intValue() > 255)
		{
			return null;
		}

		color = new Color(red.intValue(), green.intValue(), blue.intValue());

		return color;
	}

	/**
	 * Tries every overlay wrapper in list order. Entries with null or empty data are skipped, and
	 * each successful decode replaces the previous result, so the last decodable overlay wins and
	 * null comes back when none decodes. A decode or margin failure fires a user message and moves
	 * on to the next entry.
	 */
	private Overlay getOverlay()
	{
		if (debug)
		{
			Log.printTimestamp("ContentFactoryAction::getOverlay()");
		}
		Overlay overlay = null;

		OverlayWrapper ow = null;
		// The catch for NumberFormatException sits inside the loop, so a bad margin on one overlay
		// does not stop the remaining overlays from being tried.
		for (Enumeration e = contentWrapper.getOverlayList().elements(); e.hasMoreElements(); )
		{
			try
			{
				ow = (OverlayWrapper) e.nextElement();

				if (debug)
				{
					Log.printTimestamp("ContentFactoryAction::getOverlay(): overlay available !");
					Log.printTimestamp("ContentFactoryAction::getOverlay(): overlay properties = ["
						+ ow.getProperties() + "]");
				}

				byte data[] = ow.getData();

				if (data == null)
				{
					if (debug)
					{
						Log.printTimestamp("ContentFactoryAction::getOverlay: No overlay available -- data[] null");
					}
					// Skipping goes straight to the next wrapper without any user message.
					continue;
				}

				if (data.length == 0)
				{
					if (debug)
					{
						Log.printTimestamp("ContentFactoryAction::getOverlay: Overlay has no bytes");
					}
					continue;

				}
				if (debug)
				{
					Log.printTimestamp("ContentFactoryAction::getOverlay: got bytes for Overlay = " + data.length);
				}
				// we get the overlay as a compressed byte stream which
				// can be decoded by an imagingKit

				double topMargin = ow.getTop();
				// The margins are read before the imaging kit is created, so a margin failure
				// jumps to the outer catch without decoding anything.
				double rightMargin = ow.getRight();
				double bottomMargin = ow.getBottom();
				double leftMargin = ow.getLeft();
				if (debug)
				{
					Log.printTimestamp("ContentFactoryAction::getOverlay: topMargin = [" + topMargin + "]");
					Log.printTimestamp("ContentFactoryAction::getOverlay: rightMargin = [" + rightMargin + "]");
					Log.printTimestamp("ContentFactoryAction::getOverlay: bottomMargin = [" + bottomMargin + "]");
					Log.printTimestamp("ContentFactoryAction::getOverlay: leftMargin = [" + leftMargin + "]");
				}
				// A fresh imaging kit for each overlay, since the kit holds the decoded image that
				// the Overlay keeps.
				ImagingKit ik = ImagingKitFactory.newImagingKit();
				DataInputStream dis = new DataInputStream( new ByteArrayInputStream(data) );

				try
				{
					ik.setImage(dis, 0); // pageNr = 0 the first page
					// The Overlay constructor takes the margins in top, bottom, left, right order,
					// which differs from the order they were read in.
					overlay = new Overlay(ik, topMargin, bottomMargin, leftMargin, rightMargin);
				}
				catch (ImagingKitDecodingException ide)
				{
					System.err.println("ContentFactoryAction::getOverlay: Given overlay is corrupted [" + ide + "]");
					// let user know about the problem
					UserMessageEvent ume = new UserMessageEvent(this, CoViMessage
						.getString("&M#ERROR_OVERLAY_DECOMPRESS"), 1);
					// The message carries type 1, the same value used for the other decode
					// failures in this class.
					CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
				}
			}
			catch (NumberFormatException nfe)
			{
				// that happens if a margin could not be parsed
				System.err
					.println("ContentFactoryAction::getOverlay: NumberFormatException caught -- check the margins !");
				nfe.printStackTrace();
				// let the user know about the problem
				UserMessageEvent ume = new UserMessageEvent(this, CoViMessage.getString("&M#ERROR_MARGINS_NOT_VALID"),
					1);
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
			}
		}
		return overlay;
	}

	/**
	 * Copies identity, ownership, modification, scope and access data from the wrapper onto the
	 * annotation. The bookmark flag becomes true only when the wrapper holds exactly 1; null or
	 * any other value gives false.
	 */
	private void setVeoData(VeoAnnotation vAnnot, AbstractAnnotationWrapper wrapper)
	{
		vAnnot.setVeoID(wrapper.getVeoID());
		vAnnot.setAnnotationId(wrapper.getAnnotId());
		vAnnot.setAuthor(wrapper.getOwner());
		vAnnot.setLastModified(wrapper.getLastMod());
		vAnnot.setScope(wrapper.getScope());
		vAnnot.setAccess(wrapper.getAccess());

		Integer bookmarkFlag = wrapper.getBookmark();

		boolean b = false;
		if (bookmarkFlag != null && bookmarkFlag.intValue() == 1)
		{
			b = true;
		}
		vAnnot.setBookmark(b);
	}

	/**
	 * Decodes one page of the wrapper content into an ImagePage. The full byte array goes to a new
	 * imaging kit together with a page index relative to the wrapper start. When there are no
	 * bytes or decoding fails, it fires a user message and returns null.
	 */
	private AbstractPage createImagePage(int pageNum)
	{
		byte[] byteArray = null;

		ImagingKit rasterImage = null;
		ImagePage newPage = null;
		DataInputStream dis = null;

		UserMessageEvent ume = null;

		byteArray = contentWrapper.getContent();

		// Without bytes no kit is created; the message names pageNum, and null is returned because
		// newPage is still unset.
		if (byteArray == null || byteArray.length == 0)
		{
			ume = new UserMessageEvent( this, new CoViMessage("&M#ERROR_NO_IMAGE_DATA", new Integer(pageNum) ).getMessage() );
			CVEventDispatcher.getInstance().generateAction( getAppletKey(), ume );
			return newPage;
		}

		// The file type is lower-cased below without a null check, so it must be set whenever
		// image content is built.
		String sFileType = getManager().getContentViewerParameters().getFileType();

		rasterImage = ImagingKitFactory.newImagingKit();

		// The same array is read a second time; for AFP it is replaced by a larger array with
		// header and footer around the content.
		byte[] byteArrayTIF = contentWrapper.getContent();

       if ( debug )
       {
           Log.printTimestamp("ContentFactoryAction:createImagePage() got " + ( byteArrayTIF != null ? byteArrayTIF.length : 0)
                 + " bytes from wrapper" );
       }

		// set the render alias flag for TIFF images
		if (sFileType.toLowerCase().equals("tiff") || sFileType.toLowerCase().equals("tif"))
		{
			rasterImage.setAlias(4);
			if (debug)
			{
				Log.printTimestamp("ContentFactoryAction::createImagePage() set image alias flag = 4 to render TIFF");
			}
		}

		// set AFP input resource directory and get also header/footer data bytes
		if (sFileType.toLowerCase().equals("afp"))
		{
			Log.printTimestamp("ContentFactoryAction:createImagePage() set AFP resource dir and get all data");

			// get AFP resolution for document and formfiles
			int iAfpDpi = getManager().getContentViewerParameters().getAfpDpi();
			((SnowbndKit) rasterImage).setDpiForAFP(iAfpDpi);

			Log.printTimestamp("ContentFactoryAction:createImagePage() set AFP dpi = " + iAfpDpi);

			// AFP resources are looked up in a folder under the user's home directory, with the
			// home path taken from the Browser properties.
			String sAfpPath = Browser.getBrowser().getProperty("user.home") + File.separator + "coviresources";
			rasterImage.setResourcePath(sAfpPath);

			// Empty arrays instead of null, so the three arraycopy calls below also work when
			// there is no header or footer.
			byte[] header = new byte[0];
			byte[] footer = new byte[0];
			int iSize = byteArrayTIF.length;
			Document doc = ((ContentManager)getManager()).getDocument();
		    // After the first page stores the wrapper's header and footer on the document and sets
		    // the flag, later pages take them from the document cache, even when a later wrapper
		    // delivers different ones.
		    if (doc.isHasHeaderAndFooter())
		    {
		      if (doc.getHeader() != null)
		      {
		        header = doc.getHeader();
		        iSize = iSize + header.length;
				if (debug)
				{
					Log.printTimestamp("Getting header from Cache =" + header.length);
				}		        
		      }
		      if (doc.getFooter() != null)
		      {
		        footer = doc.getFooter();
		        iSize = iSize + footer.length;
				if (debug)
				{
					Log.printTimestamp("Getting footer from Cache =" + footer.length);
				}		        
		      }
		    }
		    else
		    {
		    	if (contentWrapper.getHeader() != null)
		    	{
		    		header = contentWrapper.getHeader();
		    		doc.setHeader(header);
		    		doc.setHasHeaderAndFooter(true);
		    		iSize = iSize + header.length;
					if (debug)
					{
						Log.printTimestamp("Getting header from Wrapper and storing in Cache =" + header.length);
					}	    	        
		    	}
		    	if (contentWrapper.getFooter() != null)
		    	{
		    		footer = contentWrapper.getFooter();
		    		doc.setFooter(footer);
		    		doc.setHasHeaderAndFooter(true);
		    		iSize = iSize + footer.length;
					if (debug)
					{
						Log.printTimestamp("Getting footer from Wrapper and storing in Cache =" + footer.length);
					}	    	       
		    	}
		    }
			if (debug)
			{
				Log.printTimestamp("Getting Content from Wrapper =" + byteArrayTIF.length);				
			}
			// Concatenates header, content and footer. Example: header 100, content 5000 and
			// footer 50 bytes give a 5150-byte array, with the content starting at offset 100 and
			// the footer at offset 5100.
			byte[] encryptedFile = byteArrayTIF;
			byteArrayTIF = new byte[iSize];
			System.arraycopy(header, 0, byteArrayTIF, 0, header.length);
			System.arraycopy(encryptedFile, 0, byteArrayTIF, header.length, encryptedFile.length);
			System.arraycopy(footer, 0, byteArrayTIF, (header.length + encryptedFile.length), footer.length);
			if (debug)
			{
				Log.printTimestamp("Getting content+header+footer =" + byteArrayTIF.length);
			} 
		}

		
		// The stream covers the whole array; the kit selects the page by sourcePageNr.
		dis = new DataInputStream( new ByteArrayInputStream( byteArrayTIF ) );

		// Index of the page inside the wrapper content. Example: pageNum 5 with wrapper start page
		// 4 gives 1.
		int sourcePageNr = pageNum - contentWrapper.getStartPage();

		if (!getManager().getContentViewerParameters().isOnCoEx())
		{
			Log.printTimestamp("ContentFactoryAction:createImagePage() non COEX cases");

            // for case of exchg image hit, applet page number is 1 while wrapper start page = wrapper end page = hit page number
            if( getManager().getContentViewerParameters().getObjectType() != null )
            {
                if( getManager().getContentViewerParameters().getObjectType().equals( "img_hit" ) )
                {
                    // For an img_hit object outside CoEx the content holds only the hit page,
                    // while the applet numbers it 1, so page 1 maps to index 0.
                    sourcePageNr = pageNum - 1;
                }
            }
		}
		else
		{
			Log.printTimestamp("ContentFactoryAction:createImagePage() COEX case");
		}

	        /* Distinguishing between the page number (pageNum) which corresponds to
                 the index of the page in the whole document, and the index of the page of the
                 wrapper (sourcePageNr) which might not starts at 1 if we are in thumbnail mode.
                 For AnnotationManager, the page index must be relative to the whole document.
	        */
	        Log.printTimestamp("ContentFactoryAction:createImagePage() page = " + pageNum + ", sourcePage = " + sourcePageNr
			   + ", contentWrapper startPage = " + contentWrapper.getStartPage()
			   +", contentWrapper endPage = " + contentWrapper.getEndPage() );

		// getPages
		int pageCount = contentWrapper.getEndPage() - contentWrapper.getStartPage() + 1;
    	Log.printTimestamp("ContentFactoryAction:createImagePage() pageCount = " + pageCount);
		if( pageCount <= 0 )
		{
			pageCount = 1;
    		Log.printTimestamp("ContentFactoryAction:createImagePage() corrected pageCount = " + pageCount);
		}

		// get max page from applet parameters
		int startPage = getManager().getContentViewerParameters().getStartPage();
		int pageCountFromGUI = getManager().getContentViewerParameters().getEndPage() - startPage + 1;
		if ( pageCount < pageCountFromGUI )
		{
			pageCount = pageCountFromGUI;
	    	Log.printTimestamp("ContentFactoryAction:createImagePage() corrected from applet params pageCount = "
				+ pageCount);
		}

		try
		{
			// The ImagePage keeps the document-wide pageNum, while the kit receives the
			// wrapper-relative sourcePageNr.
			newPage = new ImagePage(new DefaultTransform(), pageNum, getAppletKey());

			newPage.setPageCount( pageCount );

			// The frame is set on the kit before any setImage() call in this method.
			rasterImage.setFrame(getManager().getContentViewerParameters().getApplet());

			if (sFileType.toLowerCase().equals("pdf"))
			{
				 int iDefaultPdfDpi = getManager().getContentViewerParameters().getDefaultPdfDpi();
				 int iDefaultPdfBits = getManager().getContentViewerParameters().getDefaultPdfBits();

				 // Custom PDF render settings apply only when both dpi and bits are positive;
				 // otherwise the kit keeps its own values.
				 if( iDefaultPdfDpi > 0 && iDefaultPdfBits > 0 )
				 {
				 	rasterImage.setPdfRenderParams(iDefaultPdfDpi, iDefaultPdfBits);
				 }

				 if( debug )
				 {
					Log.printTimestamp("ContentFactoryAction::createImagePage() iDefaultPdfDpi = " + iDefaultPdfDpi
						+ ", iDefaultPdfBits = " + iDefaultPdfBits + ". If = 0 then use internal value");
				 }

				rasterImage.setAlias(4);
				if (debug)
				{
					Log.printTimestamp("ContentFactoryAction::createImagePage() set render PDF as vector graphics");
				}
			}

			Log.printTimestamp("ContentFactoryAction:createImagePage() call setImage() on rasterImage");
			// Any ImagingKitDecodingException thrown here drops the half-built page: the catch
			// below fires a type 1 message naming pageNum and returns null.
			rasterImage.setImage(dis, sourcePageNr);

			Log.printTimestamp("ContentFactoryAction:createImagePage() call setRasterImage() on imgPage");
			// Reached only when decoding succeeded, so a returned page always carries a decoded
			// image.
			newPage.setRasterImage(rasterImage);
			Log.printTimestamp("ContentFactoryAction:createImagePage() rasterImage is set on imgPage");

		}
		catch (ImagingKitDecodingException ide)
		{
			// let the user know about the problem
			ide.printStackTrace(System.out);
			ume = new UserMessageEvent(this, new CoViMessage("&M#ERROR_DECOMPRESS", new Integer(pageNum))
				.getMessage(), 1);
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
			return null;
		}
		return newPage;
	}

	/**
	 * Builds an image page from URL-loaded content. When the wrapper holds no bytes, the
	 * document's external URL bytes are used with index pageNum - 1. When the wrapper holds bytes
	 * and its content command is "comUrl", they are cached on the document for later calls.
	 * Otherwise it follows createImagePage(), including the AFP header and footer assembly.
	 */
	private AbstractPage createUrlImagePage(int pageNum)
	{
		if (debug)
		{
			Log.printTimestamp("ContentFactoryAction::createUrlImagePage(" + pageNum + ")");
		}

		AbstractPage newPage = null;
		DataInputStream dis = null;

		UserMessageEvent ume = null;
		// Built in advance, but fired only when neither the wrapper nor the document has bytes;
		// the decode failure below replaces it with a type 1 message.
		ume = new UserMessageEvent(this, new CoViMessage("&M#ERROR_NO_IMAGE_DATA", new Integer(pageNum))
			.getMessage());

		Document doc = ((ContentManager)getManager()).getDocument();

        byte[] byteArray = null;
        byte[] byteArrayTIF = contentWrapper.getContent();
        int sourcePageNr = pageNum - contentWrapper.getStartPage();

		if (byteArrayTIF == null || byteArrayTIF.length == 0)
		{

			byteArray = doc.getExternalUrlBytes();

			if (byteArray == null || byteArray.length == 0)
			{
				CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
				Log.printTimestamp("ContentFactoryAction::createUrlImagePage : byteArray==null");
				return null;
			}
			// The document cache holds the whole content, so the index counts from page 1 instead
			// of from the wrapper start page.
			byteArrayTIF = byteArray;
			sourcePageNr = pageNum-1;			
		}
		else
		{
			// getContentCommand() must not return null here, because equals is called on it.
			if (contentWrapper.getContentCommand().equals("comUrl"))
			{
				doc.setExternalUrlBytes(byteArrayTIF);
			}
		}

		String sFileType = getManager().getContentViewerParameters().getFileType();

		ImagingKit ik = ImagingKitFactory.newImagingKit();

		if (sFileType.toLowerCase().equals("afp"))
		{
			String sAfpPath = Browser.getBrowser().getProperty("user.home") + File.separator + "coviresources";
			ik.setResourcePath(sAfpPath);

			byte[] header = new byte[0];
			byte[] footer = new byte[0];
			int iSize = byteArrayTIF.length;
		    // Same cache rule as in createImagePage(): a header or footer already on the document
		    // wins, otherwise the wrapper's are stored there and the flag is set.
		    if (doc.isHasHeaderAndFooter())
		    {
		      if (doc.getHeader() != null)
		      {
		        header = doc.getHeader();
		        iSize = iSize + header.length;		        
		      }
		      if (doc.getFooter() != null)
		      {
		        footer = doc.getFooter();
		        iSize = iSize + footer.length;
		      }
		    }
		    else
		    {
		    	if (contentWrapper.getHeader() != null)
		    	{
		    		header = contentWrapper.getHeader();
		    		doc.setHeader(header);
		    		doc.setHasHeaderAndFooter(true);
		    		iSize = iSize + header.length;	    	        
		    	}
		    	if (contentWrapper.getFooter() != null)
		    	{
		    		footer = contentWrapper.getFooter();
		    		doc.setFooter(footer);
		    		doc.setHasHeaderAndFooter(true);
		    		iSize = iSize + footer.length;	    	        
		    	}
		    }

			// Same layout as in createImagePage(): header, then content, then footer in a new
			// array sized by iSize.
			byte[] encryptedFile = byteArrayTIF;
			byteArrayTIF = new byte[iSize];

			System.arraycopy(header, 0, byteArrayTIF, 0, header.length);
			System.arraycopy(encryptedFile, 0, byteArrayTIF, header.length, encryptedFile.length);
			System.arraycopy(footer, 0, byteArrayTIF, (header.length + encryptedFile.length), footer.length);

		}

		dis = new DataInputStream( new ByteArrayInputStream( byteArrayTIF ) );

		try
		{
			newPage = new ImagePage(new DefaultTransform(), pageNum, getAppletKey());
			ik.setFrame(getManager().getContentViewerParameters().getApplet());


			// getPages on first page
			if (sourcePageNr == 0)
			{
				int currentMaxPage = ik.getPages(dis);
				// set the max page based on the document.
				getManager().getContentViewerParameters().setEndPage( currentMaxPage + "" );
			}

			// Same PDF rule as in createImagePage(), but no render alias is set on this path.
			if (sFileType.toLowerCase().equals("pdf"))
			{
				int iDefaultPdfDpi = getManager().getContentViewerParameters().getDefaultPdfDpi();
				int iDefaultPdfBits = getManager().getContentViewerParameters().getDefaultPdfBits();
				if (iDefaultPdfDpi > 0 && iDefaultPdfBits > 0)
				{
					ik.setPdfRenderParams(iDefaultPdfDpi, iDefaultPdfBits);
				}

				if (debug)
				{
					Log.printTimestamp("ContentFactoryAction::createUrlImagePage() iDefaultPdfDpi = " + iDefaultPdfDpi
						+ ", iDefaultPdfBits = " + iDefaultPdfBits + ". If = 0 then use internal value");
				}
			}
			ik.setImage(dis, sourcePageNr);

			((ImagePage) newPage).setRasterImage(ik);

			if (debug)
			{
				Log.printTimestamp("ContentFactoryAction::CreateUrlImagePage - [sourcePage=" + sourcePageNr
					+ ", actualPage=" + pageNum + "] ");
			}

		}
		catch (ImagingKitDecodingException ide)
		{
			// let the user know about the problem
			ide.printStackTrace(System.out);
			ume = new UserMessageEvent(this, new CoViMessage("&M#ERROR_DECOMPRESS", new Integer(pageNum))
				.getMessage(), 1);
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
			return null;
		}
		return newPage;
	}

	/**
	 * Cuts one page of text out of the wrapper content and wraps it with overlay, hit highlights
	 * and layout data. Returns null with a user message when the content is null or the requested
	 * page is not found.
	 */
	private AbstractPage createTextReportPage(int pageNum)
	{
		TextReportPage page = null;
		UserMessageEvent ume = null;

		// Fired without a type only for null content; the not-found case below builds a new
		// message with type 1.
		ume = new UserMessageEvent(this, new CoViMessage("&M#TEXT_NOT_FOUND", new Integer(pageNum)).getMessage());

		byte[] content = contentWrapper.getContent();

		if (content == null)
		{
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);

			return null;
		}

		// Decoded with the platform default charset; the whole text is tokenized again for every
		// page.
		String text = new String( content );
		StringTokenizer token = new StringTokenizer(text, ""+PAGE_SEPARATOR, true);

		// pageCount starts at -1 so the first text token becomes page 0. A single separator only
		// ends a page, while a second adjacent separator counts an empty page whose text is the
		// separator itself. Example: "A\f\fB" gives A as 0, the second separator as 1 and B as 2.
		// A single leading separator creates no page.
		boolean lastTokWasSeparator = false;

		int sourcePageNr = pageNum - contentWrapper.getStartPage();
		int pageCount = -1;

		String tokStr = null;
		while (token.hasMoreTokens())
		{
			tokStr = token.nextToken();
			if (tokStr.charAt(0) == PAGE_SEPARATOR)
			{
				if (lastTokWasSeparator)
				{
					pageCount++;
				}
				else
				{
					lastTokWasSeparator = true;
				}
			}
			else
			{
				pageCount++;
				lastTokWasSeparator = false;
			} // End...if(tok=PAGESEPARATOR)

			// Stops on the token that reaches the requested index, so tokStr holds that page's
			// text.
			if (pageCount == sourcePageNr)
			{
				break;
			} // End...if( pageCount == sourcePageNr )
			// Cleared at the end of each pass, so tokStr is null after the loop unless the
			// requested page was found; an empty content string also leaves it null.
			tokStr = null;

		} // End...while( token.hasMoreTokens() )

		// page count delivered from token
		Log.printTimestamp("ContentFactoryAction:createTextReportPage() pageCount from token = " + pageCount);

		if (tokStr == null)
		{
			ume = new UserMessageEvent(this, new CoViMessage("&M#TEXT_NOT_FOUND", new Integer(pageNum)).getMessage(),
				1);
			CVEventDispatcher.getInstance().generateAction(getAppletKey(), ume);
			return null;
		}

		ContentManager cntMgr = (ContentManager) getManager();

		TextReportContent trContent = cntMgr.getTextReportContent();

		// Decodes every overlay again for each text page.
		Overlay overlay = getOverlay();

		// The hit highlights are only logged here; the same list is passed to the page constructor
		// below.
		Vector hhAnnots = contentWrapper.getHitHighlightList();
		if (hhAnnots != null)
		{
			for (int i=0; i < hhAnnots.size(); i++)
			{
				HitHighlightWrapper hhw = (HitHighlightWrapper) hhAnnots.get( i );
				Log.printTimestamp("ContentFactoryAction:createTextReportPage() highlight prop = "
					+ hhw.getProperties().toString());
				Log.printTimestamp("ContentFactoryAction:createTextReportPage() highlight startColumn = "
					+ hhw.getStartColumn());
				Log.printTimestamp("ContentFactoryAction:createTextReportPage() highlight endColumn = "
					+ hhw.getEndColumn());
			}
		}

		page = new TextReportPage(tokStr, pageNum, contentWrapper.getMaxCharsPerLine(), contentWrapper
			.getMaxLinesPerPage(), overlay, trContent, contentWrapper.getHitHighlightList(), getAppletKey() );

		// set the hitHighlights
		if( cntMgr.getDocument().getSearchMode() == 2 )
		{
			page.addHitHighlight( cntMgr.getDocument().getCurrHitHighlightWrapper() );
		}

		// set charsPerInch, linesPerInch
		Log.printTimestamp("ContentFactoryAction:createTextReportPage() chars per inch = "
			+ contentWrapper.getCharsPerInch() + ", lines per inch = " + contentWrapper.getLinesPerInch());
			// Passed through from the wrapper without any check.
			page.setCharsPerInch( contentWrapper.getCharsPerInch() );
			page.setLinesPerInch( contentWrapper.getLinesPerInch() );

		// set page count of document
		Log.printTimestamp("ContentFactoryAction:createTextReportPage() pageCount from token = " + pageCount);
		// Because the loop stops at the requested page, pageCount equals sourcePageNr here and not
		// the number of pages in the content. Only for the first page, and only for content
		// sources 0 to 2, is the count taken from the applet range. Example: applet range 1..20
		// gives 20.
		if( pageCount == 0 )
		{
			int sourceType = contentWrapper.getContentSource();
			boolean bSetPages = false;
			switch( sourceType )
			{
				case 0:
				case 1:
				case 2:
					bSetPages = true;
					break;

				default:
					bSetPages = false;
					break;
			}

			if( bSetPages )
			{
				pageCount = cntMgr.getContentViewerParameters().getEndPage() - cntMgr.getContentViewerParameters().getStartPage() + 1;
			}
		}

		Log.printTimestamp("ContentFactoryAction:createTextReportPage() pageCount = " + pageCount);

		// A count of zero or less is not set, so the page keeps its own default count.
		if( pageCount > 0 )
		{
			page.setPageCount( pageCount );
		}

		return page;
	}

	/**
	 * Marks are loaded even without annotation support; in that case loadMarkAnnotations() builds
	 * only redactions and skips highlights. The other annotation kinds load only with support.
	 */
	private void loadAnnotations(AbstractPage page)
	{
		loadMarkAnnotations(page);

		if (contentWrapper.hasAnnotationSupport())
		{
			loadRubberStampAnnotations(page);
			loadJournalNoteAnnotations(page);
			loadStickyNoteAnnotations(page);
			loadAttachmentAnnotations(page);
		}
		else
		{
			// Set the annotation support to false...
			page.setAnnotationSupport(false);
		}
	}

	/**
	 * Builds redactions and highlights for the marks whose page number equals this page. Opacity
	 * exactly 100 gives a Redaction, with black as the fallback color. Other marks give a
	 * Highlight, plain or with text, and only when annotation support is on. Bounds are turned
	 * into corner coordinates: (10, 20, 30, 40) becomes 10, 20, 40, 60.
	 */
	private void loadMarkAnnotations(AbstractPage page)
	{
		MarkWrapper markWrapper = null;
		Rectangle markBounds = null;
		Integer markOpacity = null;
		Color markBg = null;
		byte[] annotData = null;

		Integer markPageNumber = null;

		for (Enumeration e = contentWrapper.getMarkList().elements(); e.hasMoreElements(); )
		{

			AbstractAnnotation annot = null;

			markWrapper = (MarkWrapper) e.nextElement();

			markPageNumber = markWrapper.getPageNumber();

			// A mark without a page number is never shown on any page.
			if (markPageNumber != null && markPageNumber.intValue() == page.getPage())
			{

				// The location must be present for a matching mark, because its fields are read
				// for both annotation kinds.
				markBounds = markWrapper.getLocation();
				markOpacity = markWrapper.getOpacity();
				markBg = getColor( markWrapper.getRedBg(), markWrapper.getGreenBg(), markWrapper.getBlueBg() );
				annotData = markWrapper.getData();

				if (markOpacity != null && markOpacity.intValue() == 100)
				{

					if (markBg == null)
					{
						markBg = Color.black;
						if (debug)
						{
							Log.printTimestamp("Redaction background color improperly formatted.");
						}
					}

					String text = markWrapper.getText();

					annot = new Redaction(page, markBounds.x, markBounds.y, markBounds.x + markBounds.width,
						markBounds.y + markBounds.height, page.getDefaultDimension(), markBg, text, page
							.getTransform(), getAppletKey());

				}
				else
				{
					if (contentWrapper.hasAnnotationSupport())
					{

						if (markBg == null)
						{
							markBg = Color.yellow;
							if (debug)
							{
								Log.printTimestamp("Highlight background color improperly formatted.");
							}
						}

						int horizontalAlignment = 0;
						int verticalAlignment = 0;
						int textBgMode = 0;
						int textColorRed = 0;
						int textColorGreen = 0;
						int textColorBlue = 0;
						Color textColor = null;
						int fontStyle = 0;
						int fontSize = 0;
						String fontName = null;
						boolean isTextVisible = false;
						boolean isTextStretch = false;
						int iTextVisible = 0;
						int iTextStretch = 0;

						String text = markWrapper.getText();

						// A null or empty text gives a plain highlight, and none of the text
						// styling values below are read.
						if (text == null || text.equals(""))
						{
							annot = new Highlight(page, markBounds.x, markBounds.y, markBounds.x + markBounds.width,
								markBounds.y + markBounds.height, page.getDefaultDimension(), markBg, page
									.getTransform(), getAppletKey());
						}

						else
						{
							// Every styling value missing from the wrapper defaults to 0, and the
							// font name may stay null.
							if (markWrapper.getVerticalAlignment() != null)
							{
								verticalAlignment = markWrapper.getVerticalAlignment().intValue();
							}

							if (markWrapper.getHorizontalAlignment() != null)
							{
								horizontalAlignment = markWrapper.getHorizontalAlignment().intValue();
							}

							if (markWrapper.getDisplayText() != null)
							{
								iTextVisible = markWrapper.getDisplayText().intValue();
							}

							if (markWrapper.getTextStretch() != null)
							{
								iTextStretch = markWrapper.getTextStretch().intValue();
							}

							fontName = markWrapper.getFontName();

							if (markWrapper.getFontSize() != null)
							{
								fontSize = markWrapper.getFontSize().intValue();
							}

							if (markWrapper.getTextRedComponent() != null)
							{
								textColorRed = markWrapper.getTextRedComponent().intValue();
							}
							if (markWrapper.getTextBlueComponent() != null)
							{
								textColorBlue = markWrapper.getTextBlueComponent().intValue();
							}
							if (markWrapper.getTextGreenComponent() != null)
							{
								textColorGreen = markWrapper.getTextGreenComponent().intValue();
							}

							// Missing components count as 0. Example: only red 200 present gives
							// the color (200, 0, 0).
							textColor = new Color(textColorRed, textColorGreen, textColorBlue);

							if (markWrapper.getTextBackgroundMode() != null)
							{
								textBgMode = markWrapper.getTextBackgroundMode().intValue();
							}
							if (debug)
							{
								Log.printTimestamp("showText" + iTextVisible + " / " + iTextStretch);
							}
							// Visibility and stretching turn on only when the wrapper value is
							// exactly 1.
							if (iTextVisible == 1)
							{
								isTextVisible = true;
							}
							if (iTextStretch == 1)
							{
								isTextStretch = true;
							}

							// Unlike the other styling values, the bold flag is unboxed without a
							// null check, so it must be set on marks that carry text. Bold gives
							// style 1; every other case keeps 0.
							if (markWrapper.getIsTextBold().intValue() == 1)
							{
								fontStyle = 1;
							}
							else if (markWrapper.getIsTextItalic().intValue() == 1)
							{
								fontStyle = 0;
							}

							annot = new Highlight(page, markBounds.x, markBounds.y, markBounds.x + markBounds.width,
								markBounds.y + markBounds.height, page.getDefaultDimension(), markBg,
								text,verticalAlignment, horizontalAlignment,textBgMode,isTextVisible,isTextStretch,
								textColor, fontName, fontStyle , fontSize, annotData, page.getTransform(),
								getAppletKey());
						}

					} // End...if (contentWrapper.hasAnnotationSupport())
				}

				// annot stays null for a non-redaction mark without annotation support, and such a
				// mark is not added.
				if (annot != null)
				{
					// Marks can become bookmarks only on CoEx; the same rule applies to stamps,
					// journal notes and sticky notes.
					if (getManager().getContentViewerParameters().isOnCoEx())
					{
						annot.setCanBeBookmark(true);
					}
					else
					{
						annot.setCanBeBookmark(false);
					}

					setVeoData(annot, markWrapper);
					page.getAnnotationManager().addAnnotation(annot);
				}
			}
		}
	}

	/**
	 * Adds every bookmark in the wrapper list to the page's bookmark manager, with no page filter;
	 * each Bookmark keeps its own page number. A missing type becomes -1, opacity exactly 100
	 * forces type 5, and the background may stay null.
	 */
	private void loadBookmarks(AbstractPage page)
	{

		BookmarkWrapper markWrapper = null;
		Integer pageNumber = null;
		Rectangle bounds = null;
		Color bg = null;
		String annotID = null;
		String owner = null;
		String lastModified = null;
		String comment = null;
		Bookmark bookmark = null;

		for (Enumeration e = contentWrapper.getBookmarkList().elements(); e.hasMoreElements(); )
		{

			markWrapper = (BookmarkWrapper) e.nextElement();

			pageNumber = markWrapper.getPageNumber();
			// The location must be present for every bookmark, because its fields go straight into
			// the Bookmark constructor.
			bounds = markWrapper.getLocation();
			bg = getColor( markWrapper.getRedBg(), markWrapper.getGreenBg(), markWrapper.getBlueBg() );
			annotID = markWrapper.getAnnotId();
			owner = markWrapper.getOwner();
			lastModified = markWrapper.getModifiedDate();
			comment = markWrapper.getText();

			int type = -1;
			Integer bType = markWrapper.getAnnotationType();
			if (bType != null)
			{
				type = bType.intValue();
			}

			Integer opacity = markWrapper.getOpacity();
			if( opacity != null )
			{
				if (opacity.intValue() == 100)
				{
					type = 5;
				}
			}

			bookmark = new Bookmark(page, pageNumber, type, annotID, bounds.x, bounds.y,
				bounds.x + bounds.width, bounds.y + bounds.height, bg, comment, owner, lastModified,
				getAppletKey());

			page.getBookmarkManager().addBookmark(bookmark);
		}

		// For testing only
		if ( false )
		{
			// page 1
			Log.printTimestamp("Testing ");

			bounds = new Rectangle(0, 0, 10, 10);
			bg = Color.yellow;
			bookmark = new Bookmark(page, 1, 1, "001", bounds.x, bounds.y,
			  bounds.x + bounds.width, bounds.y + bounds.height, bg, "Its a highlight annotation", "Test User",
			  "today", getAppletKey());

			page.getBookmarkManager().addBookmark(bookmark);

			bounds = new Rectangle(0, 0, 10, 10);
			bg = Color.yellow;
			bookmark = new Bookmark(page, 1, 2, "001", bounds.x, bounds.y,
			  bounds.x + bounds.width, bounds.y + bounds.height, bg, "Its a Blackout annotation", "Test User",
			  "today", getAppletKey());

			page.getBookmarkManager().addBookmark(bookmark);
		}

		// If we have bookmarks to render here, render it
		if (page.getBookmarkManager().getBookmarkCount() > 0)
		{
			// Publishes only when the manager holds at least one bookmark.
			page.publishBookmarks();
		}

	}

	/**
	 * Builds RubberStamp annotations for the stamps on this page, passing the raw stamp data, the
	 * text image bytes and the image properties unchanged, then copies the identity data and adds
	 * them to the manager.
	 */
	private void loadRubberStampAnnotations(AbstractPage page)
	{

		Integer pageNumber = null;
		Rectangle rsBounds = null;
		RubberStampWrapper rsWrapper = null;
		byte[] annotData = null;
		byte[] rsTextDIB = null;
		Properties rsImage = null;

		for (Enumeration e = contentWrapper.getRubberStampList().elements(); e.hasMoreElements(); )
		{

			rsWrapper = (RubberStampWrapper) e.nextElement();
			pageNumber = rsWrapper.getPageNumber();

			if (pageNumber != null && pageNumber.intValue() == page.getPage())
			{

				rsBounds = rsWrapper.getLocation();
				annotData = rsWrapper.getData();
				rsTextDIB = rsWrapper.getTextDIB();
				rsImage = rsWrapper.getImageProperties();

				AbstractAnnotation rubberStamp = new RubberStamp(page, rsBounds.x, rsBounds.y, rsBounds.x
					+ rsBounds.width, rsBounds.y + rsBounds.height,
					page.getDefaultDimension(), page.getTransform(), annotData, rsImage, rsTextDIB, getAppletKey());

				if (getManager().getContentViewerParameters().isOnCoEx())
				{
					rubberStamp.setCanBeBookmark(true);
				}
				else
				{
					rubberStamp.setCanBeBookmark(false);
				}

				setVeoData(rubberStamp, rsWrapper);
				page.getAnnotationManager().addAnnotation(rubberStamp);
			}
		}
	}

	/**
	 * Journal notes have no bounds. The whole-document flag is set on the manager even when the
	 * list is empty, and matching notes go in through addJournalNote() instead of addAnnotation().
	 * Note bytes are decoded with the default charset, and missing bytes give empty text.
	 */
	private void loadJournalNoteAnnotations(AbstractPage page)
	{
		// set flag for whole document (page) annots
        page.getAnnotationManager().setHasJournalNotesForWholeDocument(contentWrapper.hasJournalNotesForWholeDocument());

		JournalNoteWrapper jnWrapper = null;
		Integer pageNumber = null;
		byte[] comment = null;
		PageNote jnote = null;

		for (Enumeration e = contentWrapper.getJournalNoteList().elements(); e.hasMoreElements(); )
		{

			jnWrapper = (JournalNoteWrapper) e.nextElement();

			pageNumber = jnWrapper.getPageNumber();

			if (pageNumber != null && pageNumber.intValue() == page.getPage())
			{

				comment = jnWrapper.getData();

				String jnText = new String();
				if (comment != null)
				{
					jnText = new String(comment);
				}

				jnote = new PageNote(jnText, getAppletKey());

				if (getManager().getContentViewerParameters().isOnCoEx())
				{
					jnote.setCanBeBookmark(true);
				}
				else
				{
					jnote.setCanBeBookmark(false);
				}

				setVeoData(jnote, jnWrapper);
				page.getAnnotationManager().addJournalNote(jnote);

			}
		}
	}

	/**
	 * Builds sticky notes for this page. isOnServer() is passed to every note as its mobile flag;
	 * the debug branches only log which case applies.
	 */
	private void loadStickyNoteAnnotations(AbstractPage page)
	{
		boolean bMobile = getManager().getContentViewerParameters().isOnServer();
		if ( bMobile )
		{
			if ( debug )
			{
				Log.printTimestamp("ContentFactoryAction:loadStickyNoteAnnotations() mobile case" );
			}
		}
		else
		{
			if ( debug )
			{
				Log.printTimestamp("ContentFactoryAction:loadStickyNoteAnnotations() NOT mobile case" );
			}
		}

		Integer pageNumber = null;
		Rectangle snBounds = null;
		StickyNoteWrapper snWrapper = null;
		byte[] comment = null;
		Note note = null;

		for (Enumeration e = contentWrapper.getStickyNoteList().elements(); e.hasMoreElements(); )
		{

			snWrapper = (StickyNoteWrapper) e.nextElement();

			pageNumber = snWrapper.getPageNumber();

			if (pageNumber != null && pageNumber.intValue() == page.getPage())
			{

				snBounds = snWrapper.getLocation();
				comment = snWrapper.getData();

				String snText = new String();
				if (comment != null)
				{
					snText = new String(comment);
				}

				note = new Note(page, snBounds.x, snBounds.y, snBounds.x + snBounds.width, snBounds.y
					+ snBounds.height,
					page.getDefaultDimension(), page.getTransform(), snText, getAppletKey());

				setVeoData(note, snWrapper);

				Integer isOpen = snWrapper.getDisplayState();

				if ( debug && isOpen != null )
				{
					Log.printTimestamp("ContentFactoryAction:loadStickyNoteAnnotations() state = " + isOpen.intValue() );
				}

				// Display state 1 maps to note state 2; a missing or any other value maps to state
				// 1.
				if (isOpen != null && isOpen.intValue() == 1)
				{
					note.setState(2);
				}
				else
				{
					note.setState(1);
				}

				// A missing or out-of-range component falls back to a yellow note.
				Color stickyBg = getColor( snWrapper.getRedBg(), snWrapper.getGreenBg(), snWrapper.getBlueBg() );

				if (stickyBg == null)
				{
					stickyBg = Color.yellow;
					if (debug)
					{
						Log.printTimestamp("ContentFactoryAction:loadStickyNoteAnnotations() background color improperly formatted");
					}
				}

				note.setColor(stickyBg);

				if( getManager().getContentViewerParameters().isOnCoEx() )
				{
					note.setCanBeBookmark(true);
				}
				else
				{
					note.setCanBeBookmark(false);
				}

				note.setMobile( bMobile );

				page.getAnnotationManager().addAnnotation(note);

				if ( debug )
				{
					Log.printTimestamp("ContentFactoryAction:loadStickyNoteAnnotations() sticky added to AnnotationManager" );
				}

			}
		}
	}

	/**
	 * Attachments are placed by their top-left corner only; file type, stream id and the MIME URL
	 * from the applet parameters are set after the identity data is copied.
	 */
	private void loadAttachmentAnnotations(AbstractPage page)
	{

		Integer pageNumber = null;
		Rectangle attBounds = null;
		AttachmentWrapper atWrapper = null;

		for (Enumeration e = contentWrapper.getAttachmentList().elements(); e.hasMoreElements(); )
		{

			atWrapper = (AttachmentWrapper) e.nextElement();

			pageNumber = atWrapper.getPageNumber();

			if (pageNumber != null && pageNumber.intValue() == page.getPage())
			{

				attBounds = atWrapper.getLocation();

				FileAttachment annot = new FileAttachment(page, attBounds.x, attBounds.y,
					page.getDefaultDimension(), page.getTransform(), atWrapper.getFileName(), getAppletKey());

				setVeoData(annot, atWrapper);

				annot.setFileType(atWrapper.getFileType());
				annot.setStreamId(atWrapper.getStreamId());
				annot.setMimeUrl(((ContentManager) getManager()).getContentViewerParameters().getMimeURL());

				page.getAnnotationManager().addAnnotation(annot);
			}
		}
	}

	private void loadRubberStampTemplates(AbstractPage page)
	{

		RubberStampTemplateWrapper rsWrapper = null;

		for (Enumeration e = contentWrapper.getRubberStampTemplateList().elements(); e.hasMoreElements(); )
		{

			rsWrapper = (RubberStampTemplateWrapper) e.nextElement();

		}
	}

	private void loadRubberStampText(AbstractPage page)
	{

		RubberStampTemplateWrapper rsWrapper = null;

		for (Enumeration e = contentWrapper.getRubberStampTemplateList().elements(); e.hasMoreElements(); )
		{

			rsWrapper = (RubberStampTemplateWrapper) e.nextElement();

		}

	}

	/*
	 * check endPage against the page count of the contentWrapper content bytes
	 */

	private int checkAndCorrectEndPage(ContentWrapper wrapper)
	{
		// The wrapper's end page is the fallback. Example: end page 1 with content holding 4 pages
		// returns 4, while a RuntimeException while counting is logged and returns 1. The license
		// must be set on the Snowbnd instance before the count is read.
		int iMaxPages =  wrapper.getEndPage();
		byte[] byteArray = wrapper.getContent();
		try
		{
			DataInputStream dis = new DataInputStream( new ByteArrayInputStream( byteArray ) );
			Snowbnd snowbnd = new Snowbnd();
			SnowUtil.setLicense(snowbnd);
			iMaxPages = snowbnd.IMGLOW_get_pages(dis);
			if (debug)
			{
				Log.printTimestamp("ContentFactoryAction:checkAndCorrectEndPage() endPage = " + iMaxPages);
			}
		}
		catch (RuntimeException run)
		{
			Log.printTimestamp("ContentFactoryAction:checkAndCorrectEndPage() error " + run.getMessage());
			run.printStackTrace();
		}
		return iMaxPages;
	}

	@Override
	protected void finalize()
	{
		// Drops the reference to the wrapper and then runs the superclass finalizer.
		contentWrapper = null;
		super.finalize();
	}

} // End...ContentFactoryAction
