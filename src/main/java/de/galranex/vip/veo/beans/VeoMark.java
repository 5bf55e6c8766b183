/*
 * Builds a mark annotation from named string attributes, given as parallel name and value arrays,
 * as a Properties table, or fetched from the server by ID. All three paths end in init(s,
 * attrProp), which parses the table into inherited annotation fields and the text-box fields
 * declared here. Numeric attributes fall back to defaults when absent, colours are assembled from
 * separate red, green and blue entries, and flags change only on the exact values "1" or "0".
 * After an init has stored the session, createAnnotationTextDib asks the server for a text DIB ID
 * and returns a VeoAnnotationTextDib initialised with it.
 */
package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Session, attribute table, ID, geometry and the other fields assigned with this. but not declared
 * here come from VeoAnnotation or its supertypes.
 */
public class VeoMark extends VeoAnnotation
{
  /**
   * Corners of the text box, filled from xTextOne, yTextOne, xTextTwo and yTextTwo; zero until
   * init runs.
   */
  private int xText1 = 0;
  private int yText1 = 0;
  private int xText2 = 0;
  private int yText2 = 0;
  /**
   * These flags keep their initial values through init unless the matching attribute is exactly
   * "1" or "0".
   */
  private boolean txtBgMode = false;
  private boolean isItalic = false;
  private boolean isBold = false;
  private boolean isDisplayText = true;
  private boolean isTextStretch = false;
  private Color colorFgText = null;
  private String textDibID = null;
  private String textFontName = null;
  /**
   * The initial 2 only lasts until init, which sets 0 when vAlignment is absent; a table without
   * that key therefore yields getVAlignment() == 0, not 2.
   */
  private int vAlignment = 2;
  private int hAlignment = 0;
  private int textHeight = 0;

  /**
   * Creates empty name and value arrays and a fresh Properties table, so init(s, attrNames,
   * attrValues) has a table to write into.
   */
  public VeoMark() throws ExpandableException
  {
    attrNames = new ArrayValue();
    attrValues = new ArrayValue();
    attrProp = new Properties();
  }

  @Override
  protected void init(VeoSession s, ArrayValue attrNames, ArrayValue attrValues)
      throws ExpandableException
  {
    // Enter trace
    Trace trace = enter("init(s,attrNames,attrValues)");

    try
    {
      this.veoSession = s;
      this.attrNames = attrNames;
      this.attrValues = attrValues;

      // Pairs names and values by index, so the two arrays must line up; a repeated name keeps its
      // last value because setProperty replaces. Values are stored via toString, so every entry
      // reaches the parser as text.
      for (int i = 0; i < attrNames.size(); i++)
      {
        attrProp.setProperty(attrNames.get(i).toString(), attrValues.get(i).toString());
      } // for
      // Hands the filled table to the Properties init, which does all parsing, so both entry
      // points share one set of defaults.
      init(s, attrProp);
    }
    catch (Exception x)
    {
      // Any failure, including a bad number from the delegated parse, is reported as
      // CANNOT_INIT_ANNOTATION with the cause kept inside.
      if ( trace.isActive() )
      {
        trace.alert("Cannot initiate annotation class");
      }
      throw new WrappedException(x, new VeoErrorMessage("&X#CANNOT_INIT_ANNOTATION"));
    }
    // Leave trace
    trace.leave();
  } // init(s,attrNames,attrValues)


  @Override
  public void init(VeoSession s, Properties attrProp)
      throws ExpandableException
  {
      // Enter trace
      Trace trace = enter("init(s,attrProp)");

      try
      {
        this.veoSession = s;
        // Keeps the caller's table object itself, so later changes to it show through the table
        // this annotation holds.
        this.attrProp = attrProp;

        if ( trace.isActive() )
        {
          // Logs each key with its value when tracing is on; the loop runs size() times, one step
          // per key the enumeration yields.
          Enumeration my_enum = attrProp.keys();
          for (int i = 0; i < attrProp.size(); i++)
          {
            String key = (String)my_enum.nextElement();
            trace.inform(key + " = " + attrProp.getProperty(key));
          }
        } // if

        // An ID already set wins over the table's ID; only a null or empty ID is replaced, and a
        // missing key gives the empty string.
        if (this.ID == null || this.ID.equals(""))
          this.ID = attrProp.getProperty("ID", "");
        this.access = attrProp.getProperty("access", "");
        this.annotationType = attrProp.getProperty("annotationType", "");
        this.annotId = attrProp.getProperty("annotId", "");
        this.CObjId = attrProp.getProperty("CObjId", "");
        // Each numeric attribute falls back to its default text when absent, but a present
        // non-integer value throws NumberFormatException, which stops the rest of the parse;
        // fields assigned before that point keep their new values.
        this.dispState = Integer.parseInt(attrProp.getProperty("dispState", "0"));
        this.lastMod = attrProp.getProperty("lastMod", "");
        this.opacity = Integer.parseInt(attrProp.getProperty("opacity", "0"));
        this.owner = attrProp.getProperty("owner", "");
        // Key names differ from field names here and below: pageNum fills pageNumber and acl fills
        // aclID.
        this.pageNumber = Integer.parseInt(attrProp.getProperty("pageNum", "0"));
        this.penWidth = Integer.parseInt(attrProp.getProperty("penWidth", "0"));
        this.revId = Integer.parseInt(attrProp.getProperty("revId", "0"));
        this.rotation = Integer.parseInt(attrProp.getProperty("rotation", "0"));
        this.scope = attrProp.getProperty("scope", "");
        this.shape = Integer.parseInt(attrProp.getProperty("shape", "0"));
        this.text = attrProp.getProperty("text", "");
        this.aclID = attrProp.getProperty("acl", "");

        // Annotation rectangle corners from xOne, yOne, xTwo and yTwo, each defaulting to 0.
        this.xx1 = Integer.parseInt(attrProp.getProperty("xOne", "0"));
        this.yy1 = Integer.parseInt(attrProp.getProperty("yOne", "0"));
        this.xx2 = Integer.parseInt(attrProp.getProperty("xTwo", "0"));
        this.yy2 = Integer.parseInt(attrProp.getProperty("yTwo", "0"));

        // Background defaults to white (255, 255, 255) and foreground to black (0, 0, 0); a
        // component outside 0 to 255 makes the Color constructor throw IllegalArgumentException,
        // which the catch below wraps.
        int redBg = Integer.parseInt(attrProp.getProperty("redBg", "255"));
        int greenBg = Integer.parseInt(attrProp.getProperty("greenBg", "255"));
        int blueBg = Integer.parseInt(attrProp.getProperty("blueBg", "255"));
        int redFg = Integer.parseInt(attrProp.getProperty("redFg", "0"));
        int greenFg = Integer.parseInt(attrProp.getProperty("greenFg", "0"));
        int blueFg = Integer.parseInt(attrProp.getProperty("blueFg", "0"));

        this.colorBg = new Color(redBg, greenBg, blueBg);
        this.colorFg = new Color(redFg, greenFg, blueFg);

        this.xText1 = Integer.parseInt(attrProp.getProperty("xTextOne", "0"));
        this.yText1 = Integer.parseInt(attrProp.getProperty("yTextOne", "0"));
        this.xText2 = Integer.parseInt(attrProp.getProperty("xTextTwo", "0"));
        this.yText2 = Integer.parseInt(attrProp.getProperty("yTextTwo", "0"));

        // Text colour is built the same way from fgTextRed, fgTextGreen and fgTextBlue, defaulting
        // to black.
        int fgTextRed = Integer.parseInt(attrProp.getProperty("fgTextRed", "0"));
        int fgTextGreen = Integer.parseInt(attrProp.getProperty("fgTextGreen", "0"));
        int fgTextBlue = Integer.parseInt(attrProp.getProperty("fgTextBlue", "0"));
        this.colorFgText = new Color(fgTextRed, fgTextGreen, fgTextBlue);

        this.textFontName = attrProp.getProperty("textFontName", "");
        this.vAlignment = Integer.parseInt(attrProp.getProperty("vAlignment", "0"));
        this.hAlignment = Integer.parseInt(attrProp.getProperty("hAlignment", "0"));
        this.textHeight = Integer.parseInt(attrProp.getProperty("textHeight", "0"));
        // The text DIB ID comes from the key textDIB and is empty when absent.
        this.textDibID = attrProp.getProperty("textDIB", "");

        // Each flag block tests for the key first because getProperty would return null otherwise;
        // a value other than "1" or "0", such as "true", matches neither test and leaves the flag
        // as it was, so isDisplayText would stay true.
        if (attrProp.containsKey("txtBgMode"))
        {
          if (attrProp.getProperty("txtBgMode").equals("1"))
            this.txtBgMode = true;
          if (attrProp.getProperty("txtBgMode").equals("0"))
            this.txtBgMode = false;
        }

        if (attrProp.containsKey("isItalic"))
        {
          if (attrProp.getProperty("isItalic").equals("1"))
            this.isItalic = true;
          if (attrProp.getProperty("isItalic").equals("0"))
            this.isItalic = false;
        }

        if (attrProp.containsKey("isBold"))
        {
          if (attrProp.getProperty("isBold").equals("1"))
            this.isBold = true;
          if (attrProp.getProperty("isBold").equals("0"))
            this.isBold = false;
        }

        if (attrProp.containsKey("displayText"))
        {
          if (attrProp.getProperty("displayText").equals("1"))
            this.isDisplayText = true;
          if (attrProp.getProperty("displayText").equals("0"))
            this.isDisplayText = false;
        }

        if (attrProp.containsKey("textStretch"))
        {
          if (attrProp.getProperty("textStretch").equals("1"))
            this.isTextStretch = true;
          if (attrProp.getProperty("textStretch").equals("0"))
            this.isTextStretch = false;
        }
        // The inherited isBookmark field follows the same "1"/"0" rule from the key bookmark.
        if (attrProp.containsKey("bookmark"))
        {
          if (attrProp.getProperty("bookmark").equals("1"))
            this.isBookmark = true;
          if (attrProp.getProperty("bookmark").equals("0"))
            this.isBookmark = false;
        }
      }
      catch (Exception x)
      {
        if ( trace.isActive() )
        {
          trace.alert("Cannot initiate annotation class");
        }
        throw new WrappedException(x, new VeoErrorMessage("&X#CANNOT_INIT_ANNOTATION"));
      }
      // Leave trace
      trace.leave();
  } // init(s,attrProp)



  /**
   * Fetches all attributes of the object with the given ID from the server, using the "*"
   * selector, and parses them with init(s, attrProp). The ID argument only steers the fetch; the
   * ID field is taken from the fetched table if it is still null or empty.
   */
  public void init(VeoSession s, String ID)
      throws ExpandableException
  {
    // Enter trace
    Trace trace = enter("init(s,ID)");

    try {
      // The fetched table replaces the one made by the constructor before it is parsed.
      attrProp = getObjectAttrsFromServer(s, ID, new String[]{"*"});
      init(s, attrProp);
    }
    catch (ExpandableException x)
    {
      if (trace.isActive())
      {
        trace.alert("Cannot do expensive initiation");
      }
      // Adds CANNOT_DO_EXPENSIVE_INIT to the caught exception and rethrows that same exception,
      // keeping its earlier messages.
      throw x.addMessage(new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT"));
    }
    // Leave trace
    trace.leave();
  } // init(s,ID)

  public Color getColorFgText() {
    return this.colorFgText;
  }

  public int getHAlignment() {
    return this.hAlignment;
  }

  public boolean isBold() {
    return this.isBold;
  }

  public boolean isDisplayText() {
    return this.isDisplayText;
  }

  public boolean isItalic() {
    return this.isItalic;
  }

  public boolean isTextStretch() {
    return this.isTextStretch;
  }

  public String getTextDibID() {
    return this.textDibID;
  }

  public String getTextFontName() {
    return this.textFontName;
  }

  public int getTextHeight() {
    return this.textHeight;
  }

  public int getVAlignment() {
    return this.vAlignment;
  }

  public int getXText1() {
    return this.xText1;
  }

  public int getXText2() {
    return this.xText2;
  }

  public int getYText1() {
    return this.yText1;
  }

  public int getYText2() {
    return this.yText2;
  }

  public void setColorFgText(Color cc) {
    this.colorFgText = cc;
  }

  public void setHAlignment(int align) {
    this.hAlignment = align;
  }

  public void setBold(boolean bb) {
    this.isBold = bb;
  }

  public void setDisplayText(boolean bb) {
    this.isDisplayText = bb;
  }

  public void setItalic(boolean bb) {
    this.isItalic = bb;
  }

  public void setTextStretch(boolean bb) {
    this.isTextStretch = bb;
  }

  public void setTextDibID(String tdID) {
    this.textDibID = tdID;
  }

  public void setTextFontName(String tfn) {
    this.textFontName = tfn;
  }

  public void setTextHeight(int th) {
    this.textHeight = th;
  }

  public void setVAlignment(int va) {
    this.vAlignment = va;
  }

  public void setXText1(int xt) {
    this.xText1 = xt;
  }

  public void setXText2(int xt) {
    this.xText2 = xt;
  }

  public void setYText1(int yt) {
    this.yText1 = yt;
  }

  public void setYText2(int yt) {
    this.yText2 = yt;
  }

  /**
   * Needs a session stored by a prior init. Runs server command 4204 for this annotation's ID,
   * reads the return value as the new text DIB ID and builds a VeoAnnotationTextDib from it with
   * the same session.
   */
  public VeoAnnotationTextDib createAnnotationTextDib() throws ExpandableException
  {
    Trace trace = enter("createAnnotationTextDib()");

    String ProtNum = null;
    VeoAnnotationTextDib t = null;
    try
    {
      // The returned facade replaces the facade field, and its response is read right after.
      facade = veoSession.execCommand(veoSession, 1, getID(),
          4204, null, null, null);
      ProtNum = facade.getResponseReturnValue();

      // A null return value becomes ANNOTATION_TEXT_DIB_ID_IS_NULL; since this is thrown inside
      // the try, the catch below also adds CANNOT_CREATE_ANNOTATION_TEXT_DIB to it.
      if (ProtNum == null)
      {
        trace.alert("AnnotationTextDib ID is null");
        throw new ExpandableException(new VeoErrorMessage("&X#ANNOTATION_TEXT_DIB_ID_IS_NULL"));
      }
      else
      {
        if (trace.isActive()) {
          trace.inform("AnnotationTextDib ID = " + ProtNum);
        }
        t = new VeoAnnotationTextDib();
        t.init(veoSession, ProtNum);
      }
    }
    catch (ExpandableException x)
    {
      if(trace.isActive())
      {
        trace.alert("Cannot create AnnotationTextDib");
      }
      throw x.addMessage(new VeoErrorMessage("&X#CANNOT_CREATE_ANNOTATION_TEXT_DIB"));
    }

    trace.leave();

    // Only reached after the new object's init succeeded, so the result is not null here.
    return t;
  } // createAnnotationTextDib()

}
