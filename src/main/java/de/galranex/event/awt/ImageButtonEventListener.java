/*
 * Declares one callback for each kind of ImageButtonEvent; extending EventListener marks
 * implementations as AWT-style event listeners.
 */
package de.galranex.event.awt;

import java.util.EventListener;

/**
 * Receives the events of an ImageButton.
 */
public interface ImageButtonEventListener extends EventListener {

    public void buttonPressed(ImageButtonEvent event);

    public void mouseClicked(ImageButtonEvent event);

    public void buttonStateChanged(ImageButtonEvent event);
}
