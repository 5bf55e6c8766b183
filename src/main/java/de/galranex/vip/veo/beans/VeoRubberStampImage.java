/*
 * Holds a rubber-stamp image's attributes in a Properties map and reads them on demand: getters
 * parse attrProp on each call and setters write strings back into it. init(VeoSession, String)
 * fetches all attributes by ID and hands them to init(VeoSession, Properties), which only stores
 * the map and the session and traces the entries. getData then uses the stored session and the
 * inputStream attribute to read the image bytes. Setters change only the local map.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Encapsulates the data within a rubber stamp image.
 */
public class VeoRubberStampImage extends VeoObject
{
   static final long serialVersionUID = -118547900986171241L;

   private static final String K_ID           = "ID";
   private static final String K_X_ONE        = "xOne";
   private static final String K_Y_ONE        = "yOne";
   private static final String K_X_TWO        = "xTwo";
   private static final String K_Y_TWO        = "yTwo";
   private static final String K_STRETCH      = "stretch";
   private static final String K_IMAGE_SIZE   = "imageSize";
   private static final String K_INPUT_STREAM = "inputStream";

   /**
    * Set by either init and needed by getData; it is null until an init has run.
    */
   VeoSession veoSession = null;
   

   public VeoRubberStampImage() throws ExpandableException
   {
      attrProp = new Properties();
   }


   /**
    * A null map is accepted and only traced, but every getter reads attrProp directly and then
    * needs a non-null map.
    */
   public void init(VeoSession veoSession, Properties attrProp) throws ExpandableException
   {
      Trace tr = enter("init(VeoSession veoSession, Properties attrProp)");

      this.attrProp = attrProp;
      this.veoSession = veoSession;

      if ( tr.isActive() && attrProp != null )
      {
         Enumeration keys = attrProp.keys();
		 for ( int i = 0; i < attrProp.size(); i++)
		 {
		    String key = (String)keys.nextElement();
		    tr.inform(key + " = " + attrProp.getProperty(key, ""));
		 }
      }

      if ( tr.isActive() && attrProp == null)
        tr.inform("RubberStampImage attrProp = null");


      tr.leave();
   }


   public void init(VeoSession veoSession, String ID) throws ExpandableException
   {
      Trace tr  = enter("init(VeoSession veoSession, String ID)");
      this.veoSession = veoSession;

      try
      {
		 this.attrProp = getObjectAttrsFromServer( veoSession, ID, new String[]{ "*" });
         init(veoSession, this.attrProp);
      }
      catch( ExpandableException e )
      {
		 if (tr.isActive()) tr.alert("Cannot do expensive initiation");
		 throw e.addMessage(new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT"));
      }

      tr.leave();
   }


   public String getID()
   {
      return attrProp.getProperty(K_ID, "");
   }


   /**
    * Parsed on each call: an absent key gives 0 and a non-numeric value throws
    * NumberFormatException.
    */
   public int getImageSize()
   {
      return Integer.parseInt( attrProp.getProperty(K_IMAGE_SIZE, "0" ));
   }


   public String getInputStreamID()
   {
   	  return attrProp.getProperty(K_INPUT_STREAM, "");
   }


   /**
    * Gives the same result as isStretch: "1" gives true, and any other value, including an absent
    * key, gives false.
    */
   public boolean getStretch()
   {
   	  boolean stretch = false;
   	  if ( attrProp.getProperty(K_STRETCH, "0").equals("1") )
         stretch = true;
   	  if ( attrProp.getProperty(K_STRETCH, "0").equals("0")  )
         stretch = false;
      return stretch;
   }

   /**
    * The coordinate setters store decimal strings that these getters parse back, for example
    * setX1(-5) stores "-5" and getX1() returns -5.
    */
   public int getX1()
   {
      return Integer.parseInt( attrProp.getProperty(K_X_ONE, "0" ));
   }

   public void setX1(int x)
   {
	  String value;
	  value = Integer.toString( x );
      attrProp.setProperty(K_X_ONE, value);
   }

   public int getX2()
   {
      return Integer.parseInt( attrProp.getProperty(K_X_TWO, "0" ));
   }

   public void setX2(int x)
   {
      String value;
      value = Integer.toString( x );
      attrProp.setProperty(K_X_TWO, value);
   }

   public int getY1()
   {
      return Integer.parseInt( attrProp.getProperty(K_Y_ONE, "0" ));
   }

   public void setY1(int y)
   {
      String value;
      value = Integer.toString( y );
      attrProp.setProperty(K_Y_ONE, value);
   }

   public int getY2()
   {
      return Integer.parseInt( attrProp.getProperty(K_Y_TWO, "0" ));
   }

   public void setY2(int y)
   {
      String value;
      value = Integer.toString( y );
      attrProp.setProperty(K_Y_TWO, value);
   }

   public boolean isStretch()
   {
      if ( attrProp.getProperty(K_STRETCH, "0").equals("1") )
         return true;
      else
         return false;
   }

   /**
    * Stores "1" or "0", the two values that isStretch and getStretch recognise.
    */
   public void setStretch(boolean ok)
   {
      if ( ok == true )
   		attrProp.setProperty(K_STRETCH, "1");
      else
         attrProp.setProperty(K_STRETCH, "0");
   }


   public byte[] getData() throws ExpandableException
   {
   	  Trace tr = enter("getData()");
   	  byte[] data = null;
   	  String streamID = null;

   	  try
   	  {
   	  	streamID = getInputStreamID();

   	  	if ( streamID == null )
   	  	{
   	  		if (tr.isActive()) tr.alert("Stream ID is null");
   	  		throw new ExpandableException(new VeoErrorMessage("&X#RUBBER_STAMP_IMAGE_STREAM_ID_IS_NULL"));
   	  	}

   	  	// An absent inputStream attribute yields an empty stream ID, which is still passed to the
   	  	// session; a failure there is rethrown with CANNOT_GET_STREAM_DATA added.
   	  	data = veoSession.getDataFromBinaryStream(streamID);
   	  }
   	  catch ( ExpandableException e )
   	  {
   	  	if (tr.isActive()) tr.alert("Cannot get stream data");
		throw e.addMessage(new VeoErrorMessage("&X#CANNOT_GET_STREAM_DATA"));
   	  }

      tr.leave();
      return data;
   }



}
