/*
 * Carries rubber-stamp template data for an event whose ID the caller picks. The three
 * constructors fill different subsets of the public keys. The first stores template ID, template
 * Vector, image bytes, text DIB bytes and text property Vector; the second stores only the
 * template Vector; the third stores only the template ID. Each getter returns null when the
 * argument table is absent or its key was not stored.
 */
package de.galranex.vip.contentviewer.event;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class RubberStampReloadEvent extends CVEventImpl implements Serializable
{

  /**
   * These key names are public and not final, so other code can read the table with them.
   * Reassigning one changes where later events store and look up that value.
   */
  public static String PROP_TEMPLATE_VECTOR = "PROPERTY_TEMPLATE_VECTOR";
  public static String DATA_IMAGE = "IMAGE_DATA";
  public static String DATA_TEXTDIB = "TEXT_DIB";
  public static String TEXT_PROP_VECTOR = "TEXT_PROP_VECTOR";
  public static String TEMPLATE_ID = "TEMPLATE_ID";

  /**
   * Every argument must be non-null, since each is passed to Hashtable.put, which throws
   * NullPointerException on null values.
   */
  public RubberStampReloadEvent(Object source, String templateId, Vector templateVector, byte[] imageData, byte[] textDib, Vector textPropertyVector, int id)
  {
    super(source, id);
    Hashtable arguments = new Hashtable();
    arguments.put(PROP_TEMPLATE_VECTOR, templateVector);
    arguments.put(DATA_IMAGE, imageData);
    arguments.put(DATA_TEXTDIB, textDib);
    arguments.put(TEXT_PROP_VECTOR, textPropertyVector);
    arguments.put(TEMPLATE_ID, templateId);
    setArguments(arguments);
  }

  public RubberStampReloadEvent(Object source, Vector templateVector, int id)
  {
    super(source, id);
    Hashtable arguments = new Hashtable();
    arguments.put(PROP_TEMPLATE_VECTOR, templateVector);
    setArguments(arguments);
  }

  public RubberStampReloadEvent(Object source, String templateID, int id)
  {
    super(source, id);
    Hashtable arguments = new Hashtable();
    arguments.put(TEMPLATE_ID, templateID);
    setArguments(arguments);
  }



  /**
   * Filled by the first and third constructors; an event built only from a template Vector yields
   * null here.
   */
  public String getTemplateID()
  {
    String templateID = null;
    Hashtable arguments = getArguments();
    templateID = arguments == null ? null :
        (String) arguments.get(TEMPLATE_ID);
    return templateID;
  }



  public Vector getTemplateList()
  {
    Vector templateVector = null;
    Hashtable arguments = getArguments();
    templateVector = arguments == null ? null :
        (Vector) arguments.get(PROP_TEMPLATE_VECTOR);
    return templateVector;
  }

  /**
   * Only the full constructor stores this key, so the two shorter constructors leave it null.
   */
  public Vector getTextPropertyVector()
  {
    Vector textPropVector = null;
    Hashtable arguments = getArguments();
    textPropVector = arguments == null ? null :
        (Vector) arguments.get(TEXT_PROP_VECTOR);
    return textPropVector;
  }

  public byte[] getTextDIB()
  {
    byte[] textDIB = null;
    Hashtable arguments = getArguments();
    textDIB = arguments == null ? null :
        (byte[]) arguments.get(DATA_TEXTDIB);
    return textDIB;
  }

  public byte[] getImageData()
  {
    byte[] imageData = null;
    Hashtable arguments = getArguments();
    imageData = arguments == null ? null :
        (byte[]) arguments.get(DATA_IMAGE);
    return imageData;
  }



  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
        super.toString();
  }

}
