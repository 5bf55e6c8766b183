package de.galranex.vip.contentviewer.event;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class represents Content Viewers event multicaster. Multiple applet
 * instances can be running in the same Java VM. This class adds the ability
 * to communicate between different Content Viewer Applet instances in the
 * same JVM. Listeners are registered per applet key and event id.
 * It is a singleton and is always available to register or receive an event.
 */
public class CVEventDispatcher {

    /**
     * Switched only by a TEMP event; there is no other setter.
     */
    private boolean debugM = false;
    // all applet/listeners and the queued events
    private Hashtable applets;
    // the only cv event dispatcher
    private static CVEventDispatcher eventDispatcher = new CVEventDispatcher();

    /**
     * Constructor
     */
    protected CVEventDispatcher() {
        applets = new Hashtable();
    }

    /**
     * returns the single instance of the event dispatcher
     */
    public static CVEventDispatcher getInstance(){
        return eventDispatcher;
    }

    /**
     * adds a listener for an applet and a particular type
     * @param appletKey the applet key
     * @param eventId the event type to listen too
     * @param listener the listener being added
     */
    public void addListener(int appletKey, int eventId, CVEventListener listener) {
        if (debugM)System.out.println("CVEventDispatcher::addListener("+appletKey+
                ","+eventId+","+listener+")");
        Vector queue = null;
        // All reads and writes of the listener tables lock the same applets object.
        synchronized(applets) {
            Integer applet = new Integer(appletKey);
            Integer event = new Integer(eventId);
            Hashtable objEvents = (Hashtable) applets.get(applet);
            if ( objEvents != null) {
                queue = (Vector) objEvents.get(event);
                if ( queue != null) {
                    // A listener is held at most once per applet and event id, so repeated adds
                    // have no effect.
                    if ( !queue.contains(listener) ) {
                        queue.addElement(listener);
                    }
                } else {
                    Vector vector = new Vector();
                    vector.addElement(listener);
                    objEvents.put(event,vector);
                }
            }
            else {
                objEvents = new Hashtable();
                Vector vector = new Vector();
                vector.addElement(listener);
                objEvents.put(event,vector);
                // The per-applet table is created lazily on the first listener.
                applets.put(applet,objEvents);
            }
        }
    }

    /**
     * remove a listener for an event
     * @param appletKey the applet key
     * @param eventId the event type to listen too
     * @param listener the listener being removed
     */
    public void removeListener(int appletKey, int eventId, CVEventListener listener) {
        if (debugM)System.out.println("CVEventDispatcher::removeListener("+appletKey+","+eventId+","+listener+")");
        Vector queue = null;
        synchronized(applets) {
            Integer applet  = new Integer(appletKey);
            Integer event   = new Integer(eventId);
            Hashtable objEvents = (Hashtable) applets.get(applet);
            if ( objEvents != null ) {
                queue = (Vector) objEvents.get(event);
                if ( queue != null ) {
                    // Removing a listener that was never added does nothing.
                    queue.removeElement(listener);

                    // remove the elements if the queue is empty
                    if ( queue.size() == 0 ) {
                        // no more listeners for that event
                        objEvents.remove(event);
                        // Empty tables are dropped so the applet key leaves no stale entry behind.
                        if ( objEvents.isEmpty() ) {
                            // remove the event table of the applet since it no longer contains elements
                            applets.remove(applet);
                        }
                    }
                }
                objEvents = null;
            }
        }
    }

    /**
     * destroyQueue applet queue
     * @param appletKey the applet key
     */
    public void destroyQueue(int appletKey) {
        if (debugM)System.out.println("CVEventDispatcher::destroyQueue("+appletKey+")");
        synchronized(applets) {
            Integer applet = new Integer(appletKey);
            Hashtable objEvents = (Hashtable) applets.get(applet);
            if (objEvents != null) {
                // destroy each vector of the hashtable
                Enumeration e = objEvents.elements();
                while( e.hasMoreElements() ) {
                  Vector queue = (Vector) ( e.nextElement() );
                  // This loop only logs each listener; it never notifies or unregisters them one
                  // by one.
                  for (int i=0; i < queue.size();i++) {
                    Object obj = queue.elementAt(i);
                    if (debugM)System.out.println(" Object not removed "+obj.getClass().toString());
                    obj = null;
                  }
                }
                // Drops every listener of the applet in one step.
                applets.remove(applet);
            }
            objEvents = null;
            if (debugM)System.out.println(" removing all events ");
        }
    }

    /**
     * generates the action associated with an event
     * @param appletKey the applet key
     * @param event the actionObject
     */
    public boolean generateAction(int appletKey, CVEvent event) {
        if (debugM)System.out.println("CVEventDispatcher::generateAction: applet key =["+
            appletKey+ " id=["+event.getID()+" the event = ["+event.toString()+"]");
        boolean status = false;
        Vector listeners = new Vector();
        // Handled before lookup, so a TEMP event changes tracing even if nobody listens for it.
        if ( event.getID() == CVEvent.TEMP ) {
            setTrace(((CVEventImpl)event).getTemp());
        }
        /** synchronize a copy of the list. since the listener itself may
          * want to add/remove listeners and thus would cause concurrent
          * modification. To solve this issue, we synchronize to get a
          * a "safe" listener list before calling the listeners. This solves
          * the case when processCVEvent wants to add/remove the listener.  */
        synchronized(applets) {
            Integer applet = new Integer(appletKey);
            Integer event_id = new Integer(event.getID());
            Hashtable objEvents = (Hashtable) applets.get(applet);
            if ( objEvents != null && objEvents.containsKey(event_id) ) {
                Vector queue = (Vector) objEvents.get(event_id);
                // clone the vector to use it outside the sync block.
                listeners = (Vector) queue.clone();
                queue = null;
            }
        }
        Enumeration e = listeners.elements();
        while( e.hasMoreElements() ) {
            CVEventListener listener = (CVEventListener) e.nextElement();
            if ( debugM) {
                System.out.println("\t CVEventDispatcher::generateAction:"+
                " Listener call : for event id="+event.getID()+ " "+listener.toString());
            }
            try {
                listener.processCVEvent(event);
                // The first listener to consume the event stops delivery to the rest.
                if ( event.isConsumed() ) {
                    status = true;
                    break;
                }
            } catch ( Exception e1 ) {
                System.out.println("Error: during event processing : "+event.toString());
                System.out.println("\tin the listener : "+listener.toString());
                e1.printStackTrace(System.out);
            }
            // True once any listener was reached; false only when nobody listens for the id.
            status = true;
        }
        return status;
    }

    private void setTrace(String temp) {
        // The match needs the spaces, so the temp string must hold " CVEventDispatcher " with
        // blanks on both sides.
        if (temp.indexOf(" CVEventDispatcher ") != -1) {
            debugM = true;
        } else {
            debugM = false;
        }
    }

}
