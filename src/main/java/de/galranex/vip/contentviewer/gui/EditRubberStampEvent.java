package de.galranex.vip.contentviewer.gui;

import java.util.EventObject;

/**
 * Reports the outcome of a rubber stamp edit dialog. The id is one of the constants below.
 */
public class EditRubberStampEvent extends EventObject {
    private static final long serialVersionUID = 1L;
    public final static int OKAY         = 1;
    public final static int CANCEL       = 2;
    /**
     * The ids are not in declaration order: EDIT is 4 and DISPLAY_TEXT is 3.
     */
    public final static int EDIT         = 4;
    public final static int DISPLAY_TEXT = 3;

    /*
     * Non-static data members
     */

    protected int event_id = 0;

    /*
     * Constructors
     */

    public EditRubberStampEvent (Object source, int event_id){
        super (source);
        this.event_id = event_id;
    }   // public EditRubberStampEvent (Object source, int event_id)

    public int getID (){
        return (this.event_id);
    }   // public int getID ()

}   // public class EditRubberStampEvent extends EventObject
