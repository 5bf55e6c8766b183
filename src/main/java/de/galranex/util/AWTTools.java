package de.galranex.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Helpers for AWT components.
 */
public class AWTTools {

    private AWTTools() {
    }

    /**
     * Blocks until the image is loaded (or failed to load), so that its
     * width and height are known. A null image returns at once.
     */
    public static void waitForImage(Component component, Image image) {
        if (image == null) {
            return;
        }
        MediaTracker tracker = new MediaTracker(component);
        tracker.addImage(image, 0);
        try {
            // Waits with no timeout. An interrupt ends the wait early, and the interrupted flag is
            // set again for the caller.
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Removed so the tracker holds no reference once this returns.
        tracker.removeImage(image);
    }
}
