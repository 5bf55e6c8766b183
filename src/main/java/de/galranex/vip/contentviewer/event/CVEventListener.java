package de.galranex.vip.contentviewer.event;

import java.util.EventListener;

/**
 * A receiver of Content Viewer events. Listeners register themselves with the
 * CVEventDispatcher per applet key and event id; the dispatcher hands each
 * event to processCVEvent.
 */
public interface CVEventListener extends EventListener
{
	/**
	 * Called by the CVEventDispatcher for every event this listener registered for.
	 */
	public void processCVEvent( CVEvent event );


	/**
	 * Registers the listener with the CVEventDispatcher for its event ids.
	 */
	public void registerCVEvents();


	/**
	 * Removes the listener from the CVEventDispatcher.
	 */
	public void deregisterCVEvents();
}
