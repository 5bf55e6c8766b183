package de.galranex.vip.contentviewer.event;

import de.galranex.vip.contentviewer.AbstractPage;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class encapsulates an event caused by an abstract page. It is
 * used to identify abstract page changes.
 */
public class AbstractPageEvent extends CVEventImpl 
	implements Serializable {
    
    /**
     * Both keys share one argument table, so an event built by one constructor answers null from
     * the other getter.
     */
    private static final String abstractPageParameter = "AbstractPageParam";

    private static final String createdPagesParameter = "CreatedPagesParams";

    /**
     * Constructor
     * @param source the source of the event
     * @param abstractPage the abstract page object
     * @param eventType the event type
     */
    public AbstractPageEvent(Object source, AbstractPage abstractPage, int eventType) {
        super(source, eventType);

        Hashtable args = new Hashtable();
        args.put(abstractPageParameter, abstractPage);
        setArguments(args);
    }

    /**
     * Constructor
     * @param source the source of the event
     * @param abstractPage the abstract page object
     */
    public AbstractPageEvent(Object source, AbstractPage abstractPage) {
        // The two-argument form always tags the event SHOW_ABSTRACT_PAGE; use the three-argument
        // form for any other id.
        super(source, SHOW_ABSTRACT_PAGE);

        Hashtable args = new Hashtable();
        args.put(abstractPageParameter, abstractPage);
        setArguments(args);
    }

    /**
     * Constructor
     * @param source the source of the event
     * @param abstractPages the abstract page objects
     */
    public AbstractPageEvent(Object source, Vector abstractPages) {
        // A Vector of pages always means ABSTRACT_PAGES_CREATED, and only getAbstractPages can
        // read it back.
        super(source, ABSTRACT_PAGES_CREATED);

        Hashtable args = new Hashtable();
        args.put(createdPagesParameter, abstractPages);
        setArguments(args);
    }

    /**
     * Gets the arument. null if not found.
     */
    public AbstractPage getArgument() {
        Object ret = null;
        Hashtable t = getArguments();

        if(t != null)
            ret = t.get(abstractPageParameter);

        // The cast fails with ClassCastException if something other than an AbstractPage was
        // stored under this key.
        return (AbstractPage)ret;
    }
    
    /**
     * Gets the arument. null if not found.
     */
    public Vector getAbstractPages() {
        Vector ret = null;
        Hashtable t = getArguments();

        if(t != null)
            ret = (Vector)t.get(createdPagesParameter);

        return ret;
    }

    /**
     * To String
     */
    public String toString() {
        // Arguments are left out here, unlike the base toString, so page objects are not printed.
        return getClass().getName()
            + "; ID = "  + getID()
            + "; Source = " + super.toString();
    }

}
