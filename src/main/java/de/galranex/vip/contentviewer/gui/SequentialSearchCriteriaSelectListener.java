/*
 * Declares the confirm and cancel callbacks a dialog uses to report sequential search criteria
 * selection.
 */
package de.galranex.vip.contentviewer.gui;

import de.galranex.vip.contentviewer.event.SequentialSearchCriteriaSelectEvent;

/**
 * Interface for listener on dialog
 *
 */
public interface SequentialSearchCriteriaSelectListener {

    void okay(SequentialSearchCriteriaSelectEvent event);

    void cancel(SequentialSearchCriteriaSelectEvent event);
}
