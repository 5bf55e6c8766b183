package de.galranex.vip.contentviewer.manager.wrapper;

/**
 * Wrapper of an annotation that is to be deleted on the server. It carries
 * the VEO id and the annotation id only.
 */
public class DeletedAnnotationWrapper extends AbstractAnnotationWrapper {
}
