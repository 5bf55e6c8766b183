/*
 * Maps a rubber stamp's attribute map into typed fields and fetches or creates the image, text DIB
 * and signature objects tied to it on the server. Attributes arrive by one of three init routes:
 * parallel name and value arrays, a server lookup by ID, or a ready Properties object. All three
 * routes end in init(VeoSession, Properties), which parses every field and stores the session.
 * getImage, getTextDib and the two create methods use that stored session, so an init must run
 * before them. Failures are traced and rethrown with a VeoErrorMessage added or wrapped around
 * them.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Fields such as ID, the colours, the coordinates and veoSession are not declared here and are
 * inherited, so init fills both the inherited annotation state and the stamp-specific fields
 * below.
 */
public class VeoRubberStamp extends VeoAnnotation {

	
	/**
	 * After init has run, version, imageID, imageRasterOp, rsTextListID and rsTextDibID hold ""
	 * rather than null when their key is absent.
	 */
	private String version = null;
	private String name = null;
	private String imageRasterOp = null;
	private boolean noDelete = false;
	private boolean lockSignaturesOnSave = false;
	private String imageID = null;
	private String rsSignatureListID = null;
	private String rsTextListID = null;
	private String rsTextDibID = null;
	private int maxTextCount = 5;
	private int maxSignatureCount = 5;
	
	/**
	 * Keys looked up in attrProp during init; TEMPLATE_ID is instead the attribute name that
	 * setTemplate writes on the server.
	 */
	private static final String K_ID = "ID";
	private static final String K_IMAGE_RASTER_OP = "imageRasterOp";
	private static final String K_LOCK_SIG_ON_SAVE= "lockSignaturesOnSave";
	private static final String K_ACL = "acl";
	private static final String K_NAME = "name";
	private static final String K_VERSION = "version";
	private static final String K_NO_DELETE = "noDelete";
	
	private static final String K_IMAGE_ID = "rubberStampImage";
	private static final String K_SIG_LIST_ID = "rubberStampSignatureList";
	private static final String K_TEXT_LIST_ID = "rubberStampTextList";
	private static final String K_TEXT_DIB_ID = "rubberStampTextDIB";
	private static final String SRCAND = "0x008800C6L";
	private static final String SRCCOPY = "0x00CC0020L";
	private static final String TEMPLATE_ID = "templateID";;

	/**
	 * VeoRubberStamp constructor
	 * @throws ExpandableException
	 */
	public VeoRubberStamp() throws ExpandableException
	{
		// The empty containers are placeholders: the array init keeps this Properties and adds to
		// it, while the other two init routes replace it.
		this.facade = VeoFacadeFactory.getFacade("1_0");
		this.attrNames  = new ArrayValue();
		this.attrValues = new ArrayValue();
		this.attrProp   = new Properties();
	}

	/**
	 * Get the stamp image
	 * @return VeoRubberStampImage
	 * @exception ExpandableException
	 */
	public VeoRubberStampImage getImage() throws ExpandableException
	{
		Trace tr = enter("getImage() ");
		VeoRubberStampImage im = null;

		try
		{
			// An absent or empty image ID means the stamp has no image, so null is returned
			// without a server lookup.
			if ( imageID == null || imageID.equals("") )
				return null;

			if (tr.isActive()) tr.inform("imageID = " + imageID);
			im = new VeoRubberStampImage();
			// Pulls the image's attributes from the server with the session stored by init; a
			// failure gets CANNOT_GET_RS_IMAGE added before it is rethrown.
			im.init(veoSession, imageID);
		}
		catch (ExpandableException e)
		{
			if (tr.isActive()) tr.alert("Cannot get rubber stamp image");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_RS_IMAGE"));
		}

		tr.leave();
		return im;
	}


	/**
	 * Get the stamp text image
	 * @return VeoAnnotationTextDib
	 * @exception ExpandableException
	 */
	public VeoAnnotationTextDib getTextDib() throws ExpandableException
	{
		Trace tr = enter("getTextDib() ");
		VeoAnnotationTextDib im = null;

		try
		{
			// As in getImage, no text DIB ID yields null instead of a lookup.
			if ( rsTextDibID == null || rsTextDibID.equals("") )
				return null;

			if (tr.isActive()) tr.inform("rsTextDibID = " + rsTextDibID);
			im = new VeoAnnotationTextDib();
			im.init(veoSession, rsTextDibID);
		}
		catch (ExpandableException e)
		{
			if (tr.isActive()) tr.alert("Cannot get rubber stamp text DIB");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_RS_TEXT_DIB"));
		}

		tr.leave();
		return im;
	}


	@Override
	protected void init(VeoSession s, ArrayValue attrNames, ArrayValue attrValues) throws ExpandableException
	{
		Trace tr  = enter("init(s,attrNames,attrValues)");

		try
		{
			this.veoSession    = s;
			this.attrNames     = attrNames;
			this.attrValues    = attrValues;
			// Pairs names with values by index and adds them to the existing attrProp, so keys
			// from an earlier call remain unless they are overwritten.
			for ( int i = 0; i < attrNames.size(); i++)
				attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i).toString());

			init(s, attrProp);
		}
		catch( Exception e )
		{
			if (tr.isActive()) tr.alert("Cannot initiate annotation class");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_ANNOTATION"));
		}

		tr.leave();
	}


	/**
	 * Any ID already set is kept; only an absent or empty ID is taken from the "ID" key, so a
	 * stamp loaded by ID keeps its identity across re-inits.
	 */
	@Override
	public void init(VeoSession s, Properties attrProp) throws ExpandableException
	{
		Trace tr  = enter("init(s,attrProp)");

		try
		{
			this.veoSession = s;
			this.attrProp   = attrProp;

			if (tr.isActive())
			{
				Enumeration keys = attrProp.keys();
				// Walks the key enumeration by the property count, tracing each pair, and does so
				// only when tracing is active.
				for ( int i = 0; i < attrProp.size(); i++)
				{
					String key = (String)keys.nextElement();
					tr.inform(key + " = " + attrProp.getProperty(key));
				}
			}

			// VeoAnnotation
			if ( ID == null || ID.equals("") )
				ID = attrProp.getProperty(K_ID, "");

			access         = attrProp.getProperty("access"  , "");
			annotationType = attrProp.getProperty("annotationType" , "");
			annotId        = attrProp.getProperty("annotId" , "");
			CObjId         = attrProp.getProperty("CObjId" , "");

			// Numeric keys default to "0"; a present but non-numeric value throws
			// NumberFormatException, which the catch wraps as CANNOT_INIT_ANNOTATION, while fields
			// parsed before it stay assigned.
			dataLength     = Integer.parseInt( attrProp.getProperty("dataLength"    , "0" ));
			dispState      = Integer.parseInt( attrProp.getProperty("dispState"     , "0" ));
			lastMod        = attrProp.getProperty("lastMod", "");
			opacity        = Integer.parseInt( attrProp.getProperty("opacity" , "0" ));
			owner          = attrProp.getProperty("owner",  "");
			pageNumber     = Integer.parseInt( attrProp.getProperty("pageNum" , "0" ));
			penWidth       = Integer.parseInt( attrProp.getProperty("penWidth", "0" ));
			revId          = Integer.parseInt( attrProp.getProperty("revId", "0" ));
			rotation       = Integer.parseInt( attrProp.getProperty("rotation", "0" ));
			scope          = attrProp.getProperty("scope" , "");
			shape          = Integer.parseInt( attrProp.getProperty("shape", "0" ));
			aclID          = attrProp.getProperty(K_ACL, "");

			xx1            = Integer.parseInt( attrProp.getProperty("xOne", "0" ));
			yy1            = Integer.parseInt( attrProp.getProperty("yOne", "0" ));
			xx2            = Integer.parseInt( attrProp.getProperty("xTwo", "0" ));
			yy2            = Integer.parseInt( attrProp.getProperty("yTwo", "0" ));

			// Background defaults to white (255,255,255) and foreground to black (0,0,0); a
			// component outside 0–255 makes the Color constructor throw IllegalArgumentException,
			// which is wrapped the same way.
			int redBg      = Integer.parseInt( attrProp.getProperty("redBg",   "255" ));
			int greenBg    = Integer.parseInt( attrProp.getProperty("greenBg", "255" ));
			int blueBg     = Integer.parseInt( attrProp.getProperty("blueBg",  "255" ));
			int redFg      = Integer.parseInt( attrProp.getProperty("redFg",   "0" ));
			int greenFg    = Integer.parseInt( attrProp.getProperty("greenFg", "0" ));
			int blueFg     = Integer.parseInt( attrProp.getProperty("blueFg",  "0" ));

			colorBg = new Color( redBg, greenBg, blueBg );
			colorFg = new Color( redFg, greenFg, blueFg );

			// VeoRubberStamp specific

			version            = attrProp.getProperty(K_VERSION, "");
			imageID            = attrProp.getProperty(K_IMAGE_ID, "");
			imageRasterOp      = attrProp.getProperty(K_IMAGE_RASTER_OP, "");
			
			rsTextListID       = attrProp.getProperty(K_TEXT_LIST_ID, "");
			rsTextDibID        = attrProp.getProperty(K_TEXT_DIB_ID, "");
			
			// Only the exact strings "1" and "0" change a flag; any other value or an absent key
			// leaves the previous value, for example "true" keeps noDelete false after
			// construction.
			if ( attrProp.containsKey(K_NO_DELETE)) {
				if ( attrProp.getProperty(K_NO_DELETE).equals("1"))
					noDelete = true;
				if ( attrProp.getProperty(K_NO_DELETE).equals("0"))
					noDelete = false;
			}
			
			if ( attrProp.containsKey(K_LOCK_SIG_ON_SAVE)) {
				if ( attrProp.getProperty(K_LOCK_SIG_ON_SAVE).equals("1"))
					lockSignaturesOnSave = true;
				if ( attrProp.getProperty(K_LOCK_SIG_ON_SAVE).equals("0"))
					lockSignaturesOnSave = false;
			}
			
			if ( attrProp.containsKey("bookmark")) {
				if ( attrProp.getProperty("bookmark").equals("1"))
					isBookmark = true;
				if ( attrProp.getProperty("bookmark").equals("0"))
					isBookmark = false;
			}

		}
		catch( Exception e )
		{
			if (tr.isActive()) tr.alert("Cannot initiate annotation class");
			throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_INIT_ANNOTATION"));
		}

		tr.leave();
	}


	public void init(VeoSession s, String ID) throws ExpandableException
	{
		Trace tr  = enter("init(s,ID)");

		try
		{
			// "*" requests all attributes; the ID argument only selects the server object, and
			// this.ID is taken from the fetched "ID" attribute only if it is still unset.
			this.attrProp = getObjectAttrsFromServer( s, ID, new String[]{ "*" });
			init(s, this.attrProp);
		}
		catch( ExpandableException e )
		{
			if (tr.isActive()) tr.alert("Cannot do expensive initiation");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT"));
		}

		tr.leave();
	}


	@Override
	public String getID()
	{
		return ID;
	}

	public String getVersion()
	{
		return version;
	}

	public String getImageID()
	{
		return imageID;
	}

	public String getTextListID()
	{
		return rsTextListID;
	}

	public String getTextDibID()
	{
		return rsTextDibID;
	}

	public boolean getNoDelete()
	{
		return noDelete;
	}

	public String getImageRasterOp()
	{
		return imageRasterOp;
	}

	public boolean isLockSignaturesOnSave()
	{
		return lockSignaturesOnSave;
	}
	
	
	/**
	 * Sets the template for the stamp on the server
	 * @param s
	 * @param template - a template ID as string
	 * @exception ExpandableException
	 */
	public void setTemplate(VeoSession s, String template)
	throws ExpandableException
	{
		Trace tr = enter("setTemplate("+template+")");

		try
		{
			// Only null is rejected; an empty ID, which init leaves when no "ID" attribute exists,
			// still reaches the server call.
			if (ID == null)
			{
				tr.alert("rubber stamp ID is null");
				throw new ExpandableException(new VeoErrorMessage("&X#RUBBER_STAMP_ID_IS_NULL"));
			}

			if ( s == null )
			{
				tr.alert("veoSession is null");
				throw new ExpandableException(new VeoErrorMessage("&X#VEOSESSION_IS_NULL"));
			}

			// Writes the value on the server only, so no local field reflects the new template.
			setObjectAttrOnServer(s, ID, TEMPLATE_ID, template);
		}
		catch ( ExpandableException e)
		{
			if (tr.isActive()) tr.alert("Cannot set template on rubber stamp");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_SET_TEMPLATE_ON_RUBBER_STAMP"));
		}

		tr.leave();
	}


	/**
	 * Creates a RubberStampSignature for the given rubber stamp
	 * and puts the new object on the server.
	 * @return VeoRubberStampSignature object
	 */
	public VeoRubberStampSignature createRubberStampSignature()
	throws ExpandableException	
	{
		Trace tr = enter("createRubberStampSignature()");
		VeoRubberStampSignature sig = null;
		String signatureID = null;

		try
		{
			if (ID == null)
			{
				tr.alert("rubber stamp ID is null");
				throw new ExpandableException(new VeoErrorMessage("&X#RUBBER_STAMP_ID_IS_NULL"));
			}

			// create new rubber stamp signature object and get its ID
			facade = veoSession.execCommand(veoSession, 1, ID,
			                                4212, null, null, null);
			// The command's return value is taken as the new signature's ID, and the facade field
			// now holds this response instead of the one from the constructor; unlike the text DIB
			// method, an empty ID is not rejected here.
			signatureID = facade.getResponseReturnValue();

			if (signatureID == null)
			{
				tr.alert("rubber stamp Signature ID is null");
				throw new ExpandableException(new VeoErrorMessage("&X#NEW_RS_SIGNATURE_ID_IS_NULL"));
			}
			if (tr.isActive())
				tr.inform("rubber stamp Signature ID = "+signatureID);

			sig = new VeoRubberStampSignature();
			// A second round trip fetches the new signature's attributes so that the returned
			// object is fully populated.
			sig.init(veoSession, signatureID);
		}
		catch (ExpandableException e)
		{
			if (tr.isActive()) tr.alert("Cannot create rubber stamp template");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CREATE_RS_SIGNATURE"));
		}

		tr.leave();
		return sig;
	}

	
	/**
	 * Creates a AnnotationTextDib for a signature of the given rubber stamp
	 * and puts the new object on the server.
	 * @param activeState - an active flag; it is not passed to the server command
	 * @return VeoAnnotationTextDib object
	 */
	public VeoAnnotationTextDib createRubberStampTextDib(boolean activeState)
	throws ExpandableException
	{
		Trace tr = enter("createAnnotationTextDib()");
		VeoAnnotationTextDib dib = null;
		String dibID = null;

		try
		{
			if (ID == null)
			{
				tr.alert("rubber stamp ID is null");
				throw new ExpandableException(new VeoErrorMessage("&X#RUBBER_STAMP_ID_IS_NULL"));
			}


			String[] state = new String[1];
			if (activeState)
	      		state[0] = "1";
	      	else
             	state[0] = "0";

			// create new text DIB object and get its ID
			facade = veoSession.execCommand(veoSession, 1, ID, 4204, null, null, null);
			dibID  = facade.getResponseReturnValue();

			// Both null and empty responses count as a failed creation here.
			if (dibID == null || dibID.equals(""))
			{
				tr.alert("AnnotationTextDib ID is null or empty");
				throw new ExpandableException(new VeoErrorMessage("&X#ANNOTATION_TEXT_DIB_ID_IS_NULL_OR_EMPTY"));
			}
			if (tr.isActive())
				tr.inform("AnnotationTextDib ID = "+dibID);

			dib = new VeoAnnotationTextDib();
			// The new DIB is loaded by its ID in the same way getTextDib loads an existing one.
			dib.init(veoSession, dibID);
		}
		catch (ExpandableException e)
		{
			if (tr.isActive()) tr.alert("Cannot create AnnotationTextDib");
			throw e.addMessage(new VeoErrorMessage("&X#CANNOT_CREATE_ANNOTATION_TEXT_DIB"));
		}

		tr.leave();
		return dib;
	}


}
