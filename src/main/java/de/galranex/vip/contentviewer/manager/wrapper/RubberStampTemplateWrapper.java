package de.galranex.vip.contentviewer.manager.wrapper;

/**
 * Wrapper of a rubber stamp template's properties.
 */
public class RubberStampTemplateWrapper extends AbstractAnnotationWrapper {
}
