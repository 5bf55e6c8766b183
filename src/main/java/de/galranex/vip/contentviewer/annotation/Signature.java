package de.galranex.vip.contentviewer.annotation;

/**
 * One signature field of a rubber stamp template. The template only holds
 * these in its signature data.
 */
public class Signature {
}
