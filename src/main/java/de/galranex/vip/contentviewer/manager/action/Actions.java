package de.galranex.vip.contentviewer.manager.action;

import de.galranex.vip.contentviewer.event.CVEvent;
import de.galranex.vip.contentviewer.event.CVEventDispatcher;
import de.galranex.vip.contentviewer.event.CVEventImpl;
import de.galranex.vip.contentviewer.event.CVEventListener;
import de.galranex.vip.contentviewer.manager.Manager;

/**
 * this Class is the base Class for all DocumentAction
 */
public class Actions
	implements CVEventListener, Runnable
{

	protected Manager manager = null;

	/**
	 * Static, so a trace event handled by any instance switches logging for every Actions object.
	 */
	protected static boolean debugM = false;

	/**
	 * standard Constructor
	 * 
	 * @param manager Manager
	 */
	public Actions(Manager manager)
	{
		this.manager = manager;
		// This runs before a subclass constructor body, so an override called here sees subclass
		// fields not yet set.
		registerCVEvents();
	} // Actions(manager)

	public Actions()
	{

	} // Actions()


	public void run()
	{

	}

	/**
	 * process CVEvents. The trace event (id 911) updates the debug mode
	 * 
	 * @param event
	 */
	public void processCVEvent(CVEvent event)
	{
		if (debugM)
		{
			System.out.println("Actions::processCVEvent =[" + event + "]");
		}

		switch (event.getID())
		{
			case 911 :
				// The 911 case has no break, so it falls through into default, which does nothing;
				// a case added after this one would also run for 911.
				setTrace(((CVEventImpl)event).getTemp());
			
			default :
				{
				}
		} // end switch
	} // processCVEvent(CVEvent)

	/**
	 * register this Object as Listener
	 */
	public void registerCVEvents()
	{
		CVEventDispatcher.getInstance().addListener(getAppletKey(), 911, this);
	}

	/**
	 * deregister the listener
	 */
	public void deregisterCVEvents()
	{
		CVEventDispatcher.getInstance().removeListener(getAppletKey(), 911, this);
	}

	/**
	 * get the current Manager
	 * 
	 * @return Manager
	 */
	protected Manager getManager()
	{
		if (debugM)
		{
			System.out.println("Actions::getManager()");
		}

		return this.manager;
	} // getManager()



	/**
	 * get the applet key from the manager
	 * 
	 * @return
	 */
	protected int getAppletKey()
	{
		// Throws NullPointerException when the object was made with the no-argument constructor,
		// since manager stays null.
		return this.getManager().getAppletKey();
	}

	/**
	 * set the debug mode for events from this class
	 * if the given string contains a own name then debugM will be set to true, else to false
	 * @param eventName
	 */
	protected void setTrace( String eventName)
	{
		// Matching needs a space on both sides of the name, so a trace string that merely begins
		// or ends with "Actions" leaves debugM false.
		debugM = ( eventName.indexOf(" Actions " ) != -1 );
	}

	/**
	 * finalizer
	 */
	protected void finalize()
	{
		deregisterCVEvents();
	}
}
