/*
 * Shows and edits the text of one PageNote in an AWT text area with only a vertical scrollbar, and
 * can flag that area for deletion. The constructor fills the text from the note and keeps the note
 * for getPageNote. Setting the flag saves the current colors and switches to white on blue;
 * clearing it puts the saved colors back.
 */
package de.galranex.vip.contentviewer.gui.awt;

import de.galranex.vip.contentviewer.annotation.PageNote;

import java.awt.Color;
import java.awt.TextArea;

public class NoteTextArea extends TextArea
{

    private PageNote     pn                    = null;
    private boolean      markedForDeletion     = false;
    /**
     * Colors saved by the first mark and restored on unmark; both stay null until the area is
     * first marked.
     */
    private Color        backgroundColor       = null;
    private Color        foregroundColor       = null;

    public NoteTextArea(PageNote pn, int rows, int cols)
    {
        // pn must not be null, since its text is read before the field is assigned.
        super(pn.getNote(), rows, cols, SCROLLBARS_VERTICAL_ONLY);
        this.pn = pn;
    }

    public PageNote getPageNote()
    {
        return this.pn;
    }

    public boolean isMarkedForDeletion()
    {
        return this.markedForDeletion;
    }

    public void setMarkedForDeletion(boolean b)
    {
        if (b)
        {
            // A second mark while already marked is ignored, so it cannot overwrite the saved
            // colors with blue and white.
            if (!markedForDeletion)
            {
                // Mark it deleted
                backgroundColor = getBackground();
                foregroundColor = getForeground();
                setBackground(Color.blue);
                setForeground(Color.white);
                invalidate();
                markedForDeletion = true;
            }
        }
        else
        {
            if (markedForDeletion)
            {
                // remove deletion flag
                if (backgroundColor != null)
                {
                    setBackground(backgroundColor);
                    invalidate();
                }
                if (foregroundColor != null)
                {
                    setForeground(foregroundColor);
                    invalidate();
                }
                markedForDeletion = false;
            }
        }
    }

}
