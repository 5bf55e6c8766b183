/*
 * Holds one rubber stamp signature as a map of string attributes plus a list of pen strokes kept
 * in memory, and uploads those strokes to the server. Attributes come either from a given
 * Properties object or, through the ID overload of init, from a server fetch of all attributes
 * that then hands off to the Properties overload. The getters and setters convert between ints or
 * booleans and the strings stored in attrProp, so they rely on attrProp having been set, as init
 * does. sendStokeListToServer reads the stroke list ID from the attributes and issues one server
 * command per stroke, in list order.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.util.VeoDateTimeConverter;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class VeoRubberStampSignature extends VeoObject {

	static final long serialVersionUID = 4824547413399942594L;
	
	/**
	 * Attribute key holding the server ID of the stroke list object that receives uploaded
	 * strokes.
	 */
	private static final String K_STROKELIST = "strokeList";
	private static final String K_ID         = "ID";
	private static final String K_X_ONE      = "xOne";
	private static final String K_Y_ONE      = "yOne";
	private static final String K_X_TWO      = "xTwo";
	private static final String K_Y_TWO      = "yTwo";
	/**
	 * Stored as "1" or "0"; see isSaved and setSaved.
	 */
	private static final String K_IS_SAVED   = "isSaved";
	private static final String K_PEN_COLOR_RED    ="penColorRed";
	private static final String K_PEN_COLOR_GREEN  ="penColorGreen";
	private static final String K_PEN_COLOR_BLUE   ="penColorBlue";
	private static final String K_DATE_TIME ="dateTime";

	
	private VeoSession veoSession = null;
	/**
	 * Filled through setStrokeList rather than from the server. Elements are cast to
	 * VeoRubberStampSignatureStroke when sent.
	 */
	protected Vector strokeList = new Vector();
	
	
	public void init ( VeoSession veoSession, Properties attrProp ) throws ExpandableException {
		Trace trace = enter ( "init(VeoSession veoSession, Properties attrProp)" );
		this.veoSession = veoSession;		
		this.attrProp = attrProp;
		// Dumps every attribute only when tracing is on; the loop runs size() times, so each key
		// is read once.
		if (trace.isActive ()) {	
			if ( attrProp != null) { 
				Enumeration keys = attrProp.keys();
				for ( int i=0; i < attrProp.size(); i++) {
					String key = (String) keys.nextElement();
					trace.inform (key + " = " + attrProp.getProperty (key, "") );
				}
			}
		}
		trace.leave ();
	}
		

	public void init ( VeoSession veoSession, String ID ) throws ExpandableException {
		Trace trace = enter ( "init(VeoSession veoSession, String ID)" );
		this.veoSession = veoSession;		
		try {
			// The wildcard requests every attribute of the object with this ID; the result then
			// goes through the Properties overload.
			String attributes[] = { "*" };
			attrProp = getObjectAttrsFromServer ( veoSession, ID, attributes );	
			init (veoSession, attrProp);
		} catch (ExpandableException e) {
			if (trace.isActive ()) {
				trace.alert ( "Cannot do expensive initiation" );
			}
			// The failure is rethrown after a message is added to the caught exception, instead of
			// being wrapped in a new one.
			throw e.addMessage ( new VeoErrorMessage ( "&X#CANNOT_DO_EXPENSIVE_INIT") );
		}
			
		trace.leave ();
		
	}
	
		
	public String getID () {
		return attrProp.getProperty ( K_ID );
	}

	/**
	 * Parses the stored string with VeoDateTimeConverter; getDateTimeAsString returns the raw
	 * form.
	 */
	public Calendar getDateTime () {
		return VeoDateTimeConverter.convert ( attrProp.getProperty ( K_DATE_TIME ) );
	}
	
	public String getDateTimeAsString () {
		return attrProp.getProperty ( K_DATE_TIME );
	}

	public void setDateTime ( String dateTime ) {
		attrProp.setProperty ( K_DATE_TIME, dateTime );
	}

	
	/**
	 * Integer.parseInt throws NumberFormatException if the attribute is missing or not a number;
	 * the same holds for the other int getters.
	 */
	public int getPenColorRed () {
		return Integer.parseInt( attrProp.getProperty ( K_PEN_COLOR_RED ) );
	}
	
	
	public void setPenColorRed ( int penColorRed ) {
		String value = Integer.toString ( penColorRed ); 
		attrProp.setProperty ( K_PEN_COLOR_RED, value );
	}

	
	public int getPenColorGreen () {
		return Integer.parseInt ( attrProp.getProperty ( K_PEN_COLOR_GREEN ) );
	}
	
	
	public void setPenColorGreen ( int penColorGreen ) {
		String value = Integer.toString ( penColorGreen );
		attrProp.setProperty ( K_PEN_COLOR_GREEN, value );
	}
	

	public int getPenColorBlue () {
		return Integer.parseInt (attrProp.getProperty ( K_PEN_COLOR_BLUE ) );
	}
	
	
	public void setPenColorBlue ( int penColorBlue ) {
		String value = Integer.toString ( penColorBlue );
		attrProp.setProperty ( K_PEN_COLOR_BLUE, value );
	}
	
	/**
	 * Returns the stored vector itself, so changes made by the caller alter what gets sent.
	 */
	public Vector getStokeList () {
		return strokeList;
	}
	
	
	public int getX1 () {
		return Integer.parseInt ( attrProp.getProperty ( K_X_ONE ) ); 
	}

	public void setX1 ( int x1 ) {
		String value = Integer.toString ( x1 );
		attrProp.setProperty ( K_X_ONE, value );
	}
	
	public int getX2 () {
		return Integer.parseInt ( attrProp.getProperty ( K_X_TWO ) );	
	}

	public void setX2 ( int x2 ) {
		String value = Integer.toString ( x2 );
		attrProp.setProperty ( K_X_TWO, value );
	}

	public int getY1 () {
		return Integer.parseInt ( attrProp.getProperty ( K_Y_ONE ) ); 
	}

	
	public void setY1 ( int y1 ) {
		String value = Integer.toString ( y1 );
		attrProp.setProperty ( K_Y_ONE, value );
	}
	
	public int getY2 () {
		return Integer.parseInt ( attrProp.getProperty ( K_Y_TWO ) );	
	}

	public void setY2 ( int y2 ) {
		String value = Integer.toString ( y2 );
		attrProp.setProperty ( K_Y_TWO, value );
	}
	
	/**
	 * Only "1" gives true; "0" and any other value give false, and a missing attribute throws
	 * NullPointerException at the first equals call.
	 */
	public boolean isSaved () {
		boolean isSaved = false;

		if ( attrProp.getProperty ( K_IS_SAVED ).equals ( "1") ) {
			isSaved = true;
		}
		
		if ( attrProp.getProperty ( K_IS_SAVED ).equals ( "0" ) ) {
			isSaved = false;
		}
			
		return isSaved;
	}
	
	
	public void setSaved ( boolean isSaved ) {
		if ( isSaved == true ) { 
			attrProp.setProperty ( K_IS_SAVED, "1" );
		}
		else {
			attrProp.setProperty ( K_IS_SAVED, "0" );
		}
	}
	
	
	/**
	 * Read through the inherited getProperty; sendStokeListToServer rejects a null result.
	 */
	String getStrokeListID () {
		return getProperty ( K_STROKELIST );
	}

	
	public void setStrokeList ( Vector strokeList ) {
		this.strokeList = strokeList;
	}
	

	public void sendStokeListToServer () throws ExpandableException {
		Trace trace = enter ( "sendStokeListToServer()" );
		// Column names sent with each stroke; the values array below must keep the same order, one
		// value per field.
		String fields[]  = { 
				"x0",
				"y0", 
				"x1",
				"y1", 
				"pressure", 
				"penDown0", 
				"penDown1"
		};
		
		// Reused for every stroke; each pass overwrites all seven slots before the command is
		// sent.
		String values[] = new String[7];
		
		try {
			// These checks run before any command, so an invalid state sends nothing; each throw
			// is caught below and also gets the send-failure message.
			if ( attrProp == null ) {
				if ( trace.isActive () ) {
					trace.inform ( "attrProp is null !" );
				}
				throw new ExpandableException ( new VeoErrorMessage ( "&X#ATTR_PROP_IS_NULL" ) );
			}
			
			String strokeListID = getStrokeListID();
			if ( strokeListID == null ) {
				if ( trace.isActive () ) {
					trace.inform ( "strokeListID is null !" );
				}
				throw new ExpandableException ( new VeoErrorMessage ( "&X#STROKE_LIST_ID_IS_NULL" ) );
			}
	
			int strokeListSize = strokeList.size ();
			if ( trace.isActive () ) {
				trace.inform ( "stroke list size = " + strokeListSize );
			}
			// An empty list is treated as an error rather than as nothing to do.
			if ( strokeListSize == 0 ) {
				throw new ExpandableException ( new VeoErrorMessage ( "&X#STROKE_LIST_SIZE_IS_NULL" ) );
			}
	
			for (int i=0; i < strokeListSize; i++ ) {
				// An element of another type raises ClassCastException, which the catch below does
				// not handle.
				VeoRubberStampSignatureStroke stroke = (VeoRubberStampSignatureStroke) strokeList.get (i);
				
				values[0] = Integer.toString (stroke.x0);
				values[1] = Integer.toString (stroke.y0);
				values[2] = Integer.toString (stroke.x1);
				values[3] = Integer.toString (stroke.y1);
				values[4] = Integer.toString (stroke.pressure);
				// Booleans are sent as "1" or "0"; for example, penDown0 true and penDown1 false
				// give "1" and "0".
				values[5] = (stroke.penDown0 == true ? "1" : "0" );
				values[6] = (stroke.penDown1 == true ? "1" : "0" );
				
				// One server call per stroke, targeting the stroke list ID; if a call fails
				// partway, the earlier strokes have already been sent and the rest are skipped.
				veoSession.execCommand ( veoSession, 0, strokeListID , 4214, fields, values, null );
			}
			
			
			if ( trace.isActive () ) {
				trace.inform ( ""+ strokeListSize + " strokes have been added to signature" );
			}
		}

		catch (ExpandableException e) {
			if (trace.isActive ()) {
				trace.alert ( "Cannot send stroke list to server" );
			}
			throw e.addMessage ( new VeoErrorMessage ( "&X#CANNOT_SEND_STROKE_LIST_TO_SERVER") );
		}
			
		trace.leave ();
		
		
	}
	
	
}
