package de.galranex.vip.portalmanager.application;

/**
 * The portal's application of one user session (VeoSession.init(SessionApplication)).
 */
public interface SessionApplication
{
}
