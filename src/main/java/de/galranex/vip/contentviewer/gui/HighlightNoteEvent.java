package de.galranex.vip.contentviewer.gui;

import java.util.EventObject;

/**
 * Reports the outcome of a highlight note dialog. It uses the same ids as EditRubberStampEvent but
 * has no EDIT.
 */
public class HighlightNoteEvent extends EventObject {
    public final static int OKAY         = 1;
    public final static int CANCEL       = 2;
    public final static int DISPLAY_TEXT = 3;

    /*
     * Non-static data members
     */

    protected int event_id = 0;

    /*
     * Constructors
     */

    public HighlightNoteEvent (Object source, int event_id){
        super (source);
        this.event_id = event_id;
    }   // public HighlightNoteEvent (Object source, int event_id)

    public int getID (){
        return (this.event_id);
    }   // public int getID ()

}   // public class HighlightNoteEvent extends EventObject
