/*
 * Callbacks for the okay, cancel and edit outcomes carried by EditRubberStampEvent.
 */
package de.galranex.vip.contentviewer.gui;

public interface EditRubberStampListener {

    public void okay   (EditRubberStampEvent e);
    public void cancel (EditRubberStampEvent e);
    public void edit   (EditRubberStampEvent e);

}   // public interface EditRubberStampListener
