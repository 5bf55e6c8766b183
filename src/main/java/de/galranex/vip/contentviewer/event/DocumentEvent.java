/*
 * Wraps a Document in a SET_DOCUMENT event. The constructor stores it in an argument table under a
 * private key, and getArgument reads it back from that key.
 */
package de.galranex.vip.contentviewer.event;

import de.galranex.vip.contentviewer.Document;

import java.io.Serializable;
import java.util.Hashtable;

public class DocumentEvent extends CVEventImpl implements Serializable
{

  private static final String docParam = "Document";
  
  /**
   * doc must be non-null, because Hashtable.put throws NullPointerException on null values.
   */
  public DocumentEvent(Object source, Document doc)
  {
    super(source, SET_DOCUMENT);
    Hashtable arguments = new Hashtable();
    arguments.put(docParam, doc);
    setArguments(arguments);
  }

  
  /**
   * Returns null when there is no argument table; otherwise returns the Document stored by the
   * constructor.
   */
  public Document getArgument()
  {
    Document doc = null;
    Hashtable arguments = getArguments();
    if(arguments != null)
        doc = (Document)arguments.get(docParam);
    return doc;
  }

  public String toString()
  {
    return getClass().getName() + "; ID = " + getID() + "; Source = " +
      super.toString();
    }
}
