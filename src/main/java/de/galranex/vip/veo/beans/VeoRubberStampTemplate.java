package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Class for rubber stamp template objects
 */


public class VeoRubberStampTemplate extends VeoObject {
	

	// System database table fields
	private String ID = null;						// system id
	/**
	 * Kept from the ArrayValue init; nothing else in this class reads them.
	 */
	private ArrayValue attrNames = null;			// attribute name list
	private ArrayValue attrValues = null;			// attribute value list
	private VeoSession veoSession = null;			// current veo session
	private String aclID = null; 					// id of access right template
	private String version = null;					// version
	private String name = null;						// name
	private String imageRasterOp = null;
	private boolean noDelete = false;				// deleting not allowed?
	private boolean lockSignaturesOnSave = false;
	private String imageID = null;					// id of image object
	private String rsSignatureListID = null;		// id of signature list
	private String rsTextListID = null;				// id of text list
	/**
	 * Fixed at 5; no init or setter changes them.
	 */
	private int maxTextCount = 5;					// maximum number of text stamps 
	private int maxSignatureCount = 5;				// maximum number of signatures
	
	
	// Constants for database fields
	public static final String K_ID 		 = "ID";  // id
	public static final String K_IMAGE_RASTER_OP = "imageRasterOp";
	public static final String K_LOCK_SIG_ON_SAVE = "lockSignaturesOnSave";
	public static final String K_ACL        = "acl";
	public static final String K_NAME       = "name";
	public static final String K_VERSION	= "version";    // version
	public static final String K_NO_DELETE	= "noDelete";
	public static final String K_IMAGE_ID	= "rubberStampImage";	
	public static final String K_SIG_LIST_ID = "rubberStampSignatureList";
	public static final String K_TEXT_LIST_ID = "rubberStampTextList";
	/**
	 * Raster operation codes stored as strings, as they appear in the imageRasterOp attribute.
	 */
	public static final String RASTER_OP_SRCAND = "0x008800C6L";
	public static final String RASTER_OP_SRCCOPY = "0x00CC0020L";
	
	/**
	 * Final and false, so nothing branches on it.
	 */
	public static final boolean debug = false;

	/**
     * Constructor
     */
    
    public VeoRubberStampTemplate () throws ExpandableException {
		attrNames = new ArrayValue ();
		attrValues = new ArrayValue ();
		// A fresh Properties here lets the ArrayValue init fill attrProp before the Properties
		// init takes it over.
		attrProp = new Properties ();    	
    }
    
    /**
     * Initialize and set id
     * @param veoSession current veo session
     * @param attrNames attribute names as ArrayValue 
     * @param attrValues attribute values as ArrayValue
     * @exception ExpandableException if init fails
     */
  
    protected void init ( VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues ) throws ExpandableException {
		Trace trace = enter ( "init(VeoSession vcoSession,ArrayValue attrNames, ArrayValue attrValues)" );
		try {
			this.veoSession = veoSession;
			this.attrNames = attrNames;
			this.attrValues = attrValues;
			for (int i=0; i<attrNames.size (); i++ ){
				// A later duplicate name overwrites an earlier one.
				attrProp.setProperty ( attrNames.get(i).toString (), attrValues.get (i).toString () );
			}
			init (veoSession, attrProp);
		}
		catch (Exception e) {
			if (trace.isActive ()) {
				trace.alert ( "Cannot initiate annotation class" ); 
			} 
			throw new WrappedException ( e, new VeoErrorMessage ( "&X#CANNOT_INIT_ANNOTATION" ) );
		}
		trace.leave ();
    }
    
    
    /**
     * Initialize with Properties object
     * @param veoSession current veo session
     * @param attrProp attribute list as Properties object
     * @exception ExpandableException
     */
    
    public void init ( VeoSession veoSession, Properties attrProp ) throws ExpandableException {
		Trace trace = enter ( "init(VeoSession veoSession, Properties attrProp)" );
		try {
			this.veoSession = veoSession;
			this.attrProp = attrProp;
		
			if (trace.isActive ()) {	
				Enumeration keys = attrProp.keys();
				for ( int i=0; i < attrProp.size(); i++) {
					String key = (String) keys.nextElement();
					trace.inform (key + " = " + attrProp.getProperty (key) );
				}
			}
			// An ID already set wins over the one in attrProp; the ID is only taken when the field
			// is still null or empty.
			if ( this.ID == null || this.ID.equals ("") ) {
				this.ID = attrProp.getProperty ( K_ID, "" );	
			}
			this.aclID    = attrProp.getProperty ( K_ACL, "" );
			this.version  = attrProp.getProperty ( K_VERSION, "" );
			this.name = attrProp.getProperty ( K_NAME, "" );
			this.imageID = attrProp.getProperty( K_IMAGE_ID, "" );
			this.rsSignatureListID = attrProp.getProperty( K_SIG_LIST_ID, "" );
			this.rsTextListID = attrProp.getProperty( K_TEXT_LIST_ID, "" );
			this.imageRasterOp = attrProp.getProperty( K_IMAGE_RASTER_OP, "" );
			
			// A flag changes only for "1" or "0". Other values or a missing key leave the current
			// field value, false on a new object.
			if (attrProp.containsKey(K_NO_DELETE)) {
				if (( attrProp.getProperty ( K_NO_DELETE ).equals ( "1") )) {
					this.noDelete = true;
				}
				if (( attrProp.getProperty ( K_NO_DELETE ).equals ( "0" ) )) {
					this.noDelete = false;
				}
			}
			if (attrProp.containsKey(K_LOCK_SIG_ON_SAVE)) {
				if (( attrProp.getProperty ( K_LOCK_SIG_ON_SAVE ).equals ( "1") )) {
					this.lockSignaturesOnSave = true;
				}
				if (( attrProp.getProperty ( K_LOCK_SIG_ON_SAVE ).equals ( "0" ) )) {
					this.lockSignaturesOnSave = false;
				}
			}
			
		}
		
		catch (Exception e) {
			if (trace.isActive ()) {
				trace.alert ( "Cannot initiate annotation class" ); 
			} 
			throw new WrappedException ( e, new VeoErrorMessage ( "&X#CANNOT_INIT_ANNOTATION" ) );
		}			

	    trace.leave ();
	}

    /**
     * Do expensive initialization 
     * @param veoSession current veo session
     * @param ID The veo server id of the object
     * @exception ExpandableException if init fails
     */
    
    public void init ( VeoSession veoSession, String ID ) throws ExpandableException {
		Trace trace = enter ( "init(VeoSession veoSession, String ID)" );
		try {
			String attributes[] = { "*" };
			attrProp = getObjectAttrsFromServer ( veoSession, ID, attributes );	
			init (veoSession, attrProp);
		}
		catch (ExpandableException e) {
			if (trace.isActive ()) {
				trace.alert ( "Cannot do expensive initiation" );
			}
			throw e.addMessage ( new VeoErrorMessage ( "&X#CANNOT_DO_EXPENSIVE_INIT") );
		}
			
		trace.leave ();
	}

    
    /**
	 * @return Returns the ID.
	 */
	public String getID () {
		return this.ID;
	}

	
	/**
	 * @return Returns the version.
	 */
	public String getVersion () {
		return this.version;
	}
	

	/**
	 * @return Returns the imageID.
	 */
	public String getImageID () {
		return this.imageID;
	}

	/**
	 * @return Returns the maxSignatureCount.
	 */
	public int getMaxSignatureCount () {
		return this.maxSignatureCount;
	}

	/**
	 * @return Returns the maxTextCount.
	 */
	public int getMaxTextCount () {
		return this.maxTextCount;
	}

	
	/**
	 * Returns template name
	 * @return template name
	 */
	public String getTemplateName () {
		return this.name;
	}

	
	/**
	 * Set template name
	 * @param name template name
	 */
	public void setTemplateName ( String name ) {
		// Changes only the field; attrProp keeps the old name. The same holds for the other
		// setters here.
		this.name = name;
	}	

	
	/**
	 * Check if deleting is forbidden
	 * @return true if deleting is not allowed, else false
	 */
	public boolean getNoDelete () {
		return this.noDelete;
	}

	
	/**
	 * Set 'noDelete' property
	 * @param noDelete true or false
	 */
	public void setNoDelete ( boolean noDelete ) {
		this.noDelete = noDelete;
	}	

		
	/**
	 * @return Returns the imageRasterOp.
	 */
	public String getImageRasterOp () {
		return this.imageRasterOp;
	}
	
	
	/**
	 * Set the raster operator for image
	 * @param imageRasterOp raster operator
	 */
	public void setImageRasterOp ( String imageRasterOp ) {
		this.imageRasterOp = imageRasterOp;
	}
	
	
	/**
	 * Check if signatures are locked on save
	 * @return lock state
	 */
	public boolean isLockSignaturesOnSave () {
		return this.lockSignaturesOnSave;
	}
	

	/**
	 * Set whether signatures are locked on save
	 * @param lockSignaturesOnSave true or false
	 */
	public void setLockSignaturesOnSave ( boolean lockSignaturesOnSave ) {
		this.lockSignaturesOnSave = lockSignaturesOnSave;
	}
	

	/**
	 *  Get all rubber stamp text objects for template<br>
	 *  &nbsp;Returns Properties object for each rubber stamp text object<br>
	 *  &nbsp;Form: <code>Vector of Properties</code>
	 * @return Vector with Properties object
	 * @throws ExpandableException fails if getting text properties fails
	 */
	public Vector getTextPropList () throws ExpandableException {
		Trace trace = enter ( "getTextPropList()" );
		Vector textPropList = null; 
		try {
			String fields[] = { "*" };
			// This early return skips trace.leave, as do the matching returns in the other two
			// getters.
			if ( this.rsTextListID == null || this.rsTextListID.equals ( "" ) ) {
				return null;
			}
			if (trace.isActive ()) {
				trace.inform ("rsTextListID = " + this.rsTextListID );
			}
			
			facade =veoSession.execCommand ( this.veoSession, 5, this.rsTextListID, 1003, null, null, fields );
			
			int rowCount = facade.getResponseRowCount ();
			ArrayValue colNames = facade.getResponseColNames ();
			ArrayValue rowNames = facade.getResponseRowNames ();

			textPropList = new Vector (rowCount); 
			// Rows are fetched by the names "Row0", "Row1" and so on, counted from
			// rowNames.size(). rowCount only sizes the Vector.
			for ( int i=0; i < rowNames.size (); i++ ) {
				ArrayValue row = facade.getResponseRow ( "Row"+ Integer.toString ( i ) );
				Properties attrProp = new Properties ();					
				for ( int j=0; j < colNames.size (); j++ ) {
					// Each value is converted with toString, so a null cell throws
					// NullPointerException, which the catch does not handle.
					attrProp.setProperty ( colNames.get (j).toString (), row.get (j).toString () );
				}
				textPropList.addElement ( attrProp );
				if (trace.isActive ()) {
					trace.inform ("RS text prop = " + attrProp.toString ());
				}
			}
		} catch (ExpandableException e) {
			if (trace.isActive ()) {
				trace.alert ( "Cannot get rubber stamp template text properties" );
			}
			// This one wraps the exception, while the signature and image getters add a message to
			// the caught one.
			throw new WrappedException (e, new VeoErrorMessage ( "&X#CANNOT_GET_RS_TEMPLATE_TEXT_PROP" ) );
		}	
		trace.leave (); 
		return textPropList;
	}
	
	/**
	 *  Get properties for all signature objects in template<br>    
	 *  &nbsp;Returns Properties object for each rubber stamp signature object<br>
	 *  &nbsp;Form: <code>Vector of Properties</code> 
	 * @return Vector with Properties object
	 * @throws ExpandableException fails if getting signature properties fails
	 */
	public Vector getSignaturePropList () throws ExpandableException {
		Trace trace = enter ( "getSignaturePropList() " );
		Vector sigPropList = null; 
		try {
			String fields[] = { "*" };
			if ( this.rsSignatureListID == null || this.rsSignatureListID.equals ( "" ) ) {
				return null;
			}
			if (trace.isActive ()) {
				trace.inform ("rsSignatureListID = " + this.rsSignatureListID );
			}
			facade =veoSession.execCommand ( this.veoSession, 5, this.rsSignatureListID, 1003, null, null, fields );
			
			int rowCount = facade.getResponseRowCount ();
			ArrayValue colNames = facade.getResponseColNames ();
			ArrayValue rowNames = facade.getResponseRowNames ();
			
			sigPropList = new Vector ( rowCount ); 
			for ( int i=0; i < rowNames.size (); i++ ) {
				ArrayValue row = facade.getResponseRow ( "Row"+ Integer.toString ( i ) );
				Properties attrProp = new Properties ();					
				for ( int j=0; j < colNames.size (); j++ ) {
					attrProp.setProperty ( colNames.get (j).toString (), row.get (j).toString () );
				}
				sigPropList.addElement ( attrProp );
				if (trace.isActive ()) {
					trace.inform ("RS signature prop = " + attrProp.toString ());
				}
			}
		} catch (ExpandableException e) {
			if (trace.isActive ()) {
				trace.alert ( "Cannot get rubber stamp template signature properties" );
			}
			throw e.addMessage ( new VeoErrorMessage ( "&X#CANNOT_GET_RS_TEMPLATE_SIGNATURE_PROP" ) );
		}	
		trace.leave (); 
		return sigPropList;
	}

	
	/**
	 * Get all image properties<br>
	 * &nbsp;Form: Properties object containing image properties
	 * @return Properties object containing image properties
	 * @throws ExpandableException fails if getting image properties fails
	 */
	public Properties getImageProp () throws ExpandableException {
		Trace trace = enter ( "getImageProp() " );
		Properties imagePropList = null; 
		try {
			String fields[] = { "*" };
			if ( this.imageID == null || this.imageID.equals ( "" ) ) {
				return null;
			}
			if (trace.isActive ()) {
				trace.inform ("imageID = " + this.imageID );
			}

			facade =veoSession.execCommand ( this.veoSession, 1, this.imageID, 100, null, null, fields );
			
			ArrayValue colNames = facade.getResponseColNames ();
			ArrayValue row = facade.getResponseRow ( "Row"+ Integer.toString ( 0 ) );
			imagePropList  = new Properties ();					
			for ( int j=0; j < colNames.size (); j++ ) {
				imagePropList.setProperty ( colNames.get (j).toString (), row.get (j).toString () );
			}
			if (trace.isActive ()) {
				trace.inform ("RS image prop = " + imagePropList.toString ());
			}
		} catch (ExpandableException e) {
			if (trace.isActive ()) {
				trace.alert ( "Cannot get rubber stamp template image properties" );
			}
			throw e.addMessage ( new VeoErrorMessage ( "&X#CANNOT_GET_RS_TEMPLATE_IMAGE_PROP" ) );
		}	
		trace.leave (); 
		return imagePropList;
	}

	
	/**
	 * Get image data from input stream
	 * @return byte field with image data 
	 * @throws ExpandableException fails if getting image data fails
	 */
	public byte[] getImageData () throws ExpandableException {
		Trace trace = enter ( "getImageData()" );
		byte[] data = null;
		
		try {
			if (trace.isActive ()) {
				trace.inform ("imageID = " + this.imageID );
			}

			if ( this.imageID != null && !this.imageID.equals ( "" ) ) {
				VeoRubberStampImage rsImage = new VeoRubberStampImage ();
				rsImage.init (this.veoSession, this.imageID );
				
				String inputStreamID = rsImage.getInputStreamID ();
				if (trace.isActive ()) {
					trace.inform ("image streamID = " + inputStreamID);
				}
				
				if ( inputStreamID != null ) {
					data = this.veoSession.getDataFromBinaryStream ( inputStreamID );
				}
			}
		
		} catch(ExpandableException e) {
			if (trace.isActive ()) {
				trace.alert ( "Cannot get rubber stamp image data" );
			}
			throw e.addMessage ( new VeoErrorMessage ( "&X#CANNOT_GET_RS_TEMPLATE_IMAGE_DATA" ) );
		}
		
		trace.leave (); 
		return data;
	}
	

}
