package de.galranex.vip.contentviewer.event;

import java.applet.AppletContext;
import java.io.Serializable;
import java.util.Hashtable;

public class CreateFileAttachmentEvent extends CVEventImpl implements Serializable {

    // Arguments names
    private static final String FILENAME     = "FILENAME";
    private static final String APPLET_CONTEXT = "APPLET_CONTEXT";
    private static final String BOOKMARK = "BOOKMARK";

    /**
     * Constructor
     * @param source the source of the event
     * @param filename file name to attach
     * @param appletContext the applet context
     *
     */
    public CreateFileAttachmentEvent(Object source, String filename, AppletContext appletContext) {
        super(source, CREATE_ATTACHFILE);

        Hashtable args = new Hashtable();
        args.put(FILENAME, filename);
	args.put(APPLET_CONTEXT, appletContext);
        setArguments(args);
    }

    /**
     * Constructor
     * @param source the source of the event
     * @param filename file name to attach
     * @param appletContext the applet context
     * @param bookmark true if this will be a bookmark
     *
     */
    public CreateFileAttachmentEvent(Object source, String filename, AppletContext appletContext,
                                     boolean bookmark)
    {
        super(source, CREATE_ATTACHFILE);

        Hashtable args = new Hashtable();
        args.put(FILENAME, filename);
	args.put(APPLET_CONTEXT, appletContext);
        // Only this constructor stores the flag; the other leaves it absent, which isBookmark
        // reads as false.
        args.put(BOOKMARK, new Boolean(bookmark));
        setArguments(args);
    }

    /**
     * Gets the file name
     */
    public String getFilename() {
	String filename = null;
        Hashtable t = getArguments();

        filename = (t == null) ? null : (String) t.get(FILENAME);

	return filename;
    }

    /**
     * Gets bookmark
     */
    public boolean isBookmark() {
        Boolean bookmark = null;
        Hashtable t = getArguments();

        // A missing key means false, but a null table leaves bookmark null and the unboxing
        // throws.
        if(t != null)
        {
            bookmark = (Boolean) t.get(BOOKMARK);
            if(bookmark == null)
                bookmark = new Boolean(false);
        }

        // Throws NullPointerException when getArguments returns null.
        return bookmark.booleanValue();
    }

    /**
     * Gets the apllet context
     */
    public AppletContext getAppletContext() {
	AppletContext appletContext = null;
        Hashtable t = getArguments();

        appletContext = (t == null) ? null : (AppletContext) t.get(APPLET_CONTEXT);

	return appletContext;
    }

    /**
     * To String
     */
    public String toString() {
        return getClass().getName()
            + "; ID = "  + getID()
            + "; Source = " + super.toString();
    }
}
