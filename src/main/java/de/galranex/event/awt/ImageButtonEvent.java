package de.galranex.event.awt;

import java.awt.AWTEvent;

/**
 * Event of an ImageButton: pressed, clicked (mouse down), or the state of a
 * sticky button changed.
 */
public class ImageButtonEvent extends AWTEvent {
    private static final long serialVersionUID = 1L;

    /** the button was pressed and released */
    public static final int BUTTON_PRESSED = 10000;
    /** the mouse went down on the button */
    public static final int MOUSE_CLICKED = 10001;
    /** a sticky button went down or up; see getState */
    public static final int BUTTON_STATE_CHANGED = 10002;

    private boolean state = false;

    public ImageButtonEvent(Object source, int id) {
        super(source, id);
    }

    public ImageButtonEvent(Object source, int id, boolean state) {
        super(source, id);
        this.state = state;
    }

    /** @return the new state of a sticky button (true = down) */
    public boolean getState() {
        return state;
    }
}
