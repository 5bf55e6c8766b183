package de.galranex.event.awt;

import java.awt.AWTEvent;

/**
 * Event of an ImageButton: pressed (id 10000), clicked (mouse down, 10001), or
 * the state of a sticky button changed (10002, see getState).
 */
public class ImageButtonEvent extends AWTEvent {
    private static final long serialVersionUID = 1L;

    /**
     * Only meaningful for state-change events; the two-argument constructor leaves it false.
     */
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
