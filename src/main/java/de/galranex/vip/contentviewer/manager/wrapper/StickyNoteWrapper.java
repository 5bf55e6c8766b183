package de.galranex.vip.contentviewer.manager.wrapper;

/**
 * Implementation of the sticky note wrapper. Stores the sticky note
 * properties.
 */
public class StickyNoteWrapper extends AbstractRectangleWrapper {

    public StickyNoteWrapper(){}

    public Integer getDisplayState(){
        // Display state is stored as a string by setDisplayState and read back as an Integer.
        return getIntegerProperty("dispState");
    }

    public String getSubject(){
         return getStringProperty("subject");
    }

    /**
     * Set the display state of the StickyNoteWrapper
     *
     * @param displayState the display state
     */
    public void setDisplayState(int displayState) {
        setProperty("dispState", displayState);
    }

    /**
     * Set the subject of the StickyNoteWrapper
     *
     * @param subject the subject
     */
    public void setSubject(String subject) {
        // A null subject removes the "subject" key.
        setProperty("subject", subject);
    }
}
