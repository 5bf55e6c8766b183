/*
 * Base implementation of CVEvent: an EventObject holding an integer id, a consumed flag and a
 * string-keyed argument table. Subclasses pass a fixed id to the constructor and then fill the
 * table through setArguments. CVEventDispatcher calls listeners in turn and stops after one calls
 * consume.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

public class CVEventImpl extends EventObject 
	implements CVEvent, Serializable {

    int id = -1;

    Hashtable<String, Object> arguments = null;

    /**
     * Once consume sets this flag, nothing here clears it, so a reused event stays consumed.
     */
    boolean consumed = false;

    public CVEventImpl(Object source, int eventType) {
        this(source, eventType, null);
    }

    public 
	CVEventImpl(Object source, int eventType, Hashtable<String, Object> args) {
	super(source);

	id = eventType;
	arguments = args;
    }
    /* used for debugging only */
    public CVEventImpl(Object source, String temp, int id ) {
	super(source);
	this.id = id;
	// Stores the string under the key temp. For a TEMP event, the dispatcher reads it through
	// getTemp and turns its trace output on when the string contains " CVEventDispatcher " with
	// the surrounding spaces.
	Hashtable table = new Hashtable();
	table.put("temp",temp);
	arguments = table;
    }

    public int getID() {
	return id;
    }

    public boolean isConsumed() {
	return consumed;
    }

    public void consume() {
	consumed = true;
    }

    public Hashtable<String, Object> getArguments() {
	return arguments;
    }

    public Object getArgument(String argument) {
	Object ret = null;
	Hashtable table = getArguments();
	
	if(table != null)
	    ret = table.get(argument);
	
	return ret;
    }


    public void setArguments(Hashtable<String, Object> arguments) {
	this.arguments = arguments;
    }
    /* used for debugging only */
    public String getTemp() {
	Hashtable table = getArguments();
	String temp = "";
	if(table != null)
	    temp = (String)table.get("temp");
	return temp;
    }

    public String toString() {
	return getClass().getName() 
	    + "; ID = "  + getID()
	    + "; Arguments = " + getArguments() 
	    + "; Source = " + super.toString();
    }

    protected void finalize() {
        Enumeration elements = arguments.elements();
        while (elements.hasMoreElements()) {
            Object value = elements.nextElement();
            value = null;
        }
        arguments = null;
        elements = null;
    }

}
