package de.galranex.vip.contentviewer.manager.wrapper;

/**
 * Implementation of the journal (page) note wrapper. Stores the journal note
 * properties; the note's text is the wrapper's data.
 */
public class JournalNoteWrapper extends AbstractAnnotationWrapper {
}
