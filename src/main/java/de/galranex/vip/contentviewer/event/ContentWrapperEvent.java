package de.galranex.vip.contentviewer.event;

import de.galranex.vip.contentviewer.manager.wrapper.ContentWrapper;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * This class encapsulates an event carrying a content wrapper.
 */
public class ContentWrapperEvent extends CVEventImpl 
	implements Serializable {
    
    /**
     * The two-argument constructor fixes the id to CREATE_ABSTRACT_PAGES.
     */
    private static final String contentWrapperParam = "ContentWrapper";

    /**
     * Constructor
     * @param source the source of the event
     * @param contentWrapper the content wrapper
     * @param eventType the event type
     */
    public ContentWrapperEvent(Object source, ContentWrapper contentWrapper, int eventType) {
        super(source, eventType);

        Hashtable args = new Hashtable();
        args.put(contentWrapperParam, contentWrapper);
        setArguments(args);
    }

    /**
     * Constructor
     * @param source the source of the event
     * @param contentWrapper the content wrapper
     */
    public ContentWrapperEvent(Object source, ContentWrapper contentWrapper) {
        super(source, CREATE_ABSTRACT_PAGES);

        Hashtable args = new Hashtable();
        args.put(contentWrapperParam, contentWrapper);
        setArguments(args);
    }

    /**
     * Gets the argument. null if not found.
     */
    public ContentWrapper getContentWrapper() {
        Object ret = null;
        Hashtable t = getArguments();

        if(t != null)
            ret = t.get(contentWrapperParam);

        return (ContentWrapper)ret;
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
