package de.galranex.vip.veo.beans;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.base.logging.Trace;
import de.galranex.vip.veo.api.VeoFacadeFactory;
import de.galranex.vip.veo.api.VeoMapFacadeIF;
import de.galranex.vip.veo.api.VeoObject;
import de.galranex.vip.veo.error.VeoErrorMessage;
import de.galranex.vip.veo.lang.ArrayValue;

import java.util.Enumeration;
import java.util.Properties;

/**
   * Die Klasse VeoHitHighlight repräsentiert ein VEO-HitHighlight-Objekt.
   * Mit Methoden init ( ...), getXXXX , setXXXX
   */
public class VeoHitHighlight extends VeoObject
{

  private VeoSession veoSession = null;
  private ArrayValue attrNames = null;
  private ArrayValue attrValues = null;

  // HitHighlightId
  private String  ID = null;

  // VeoMapFacade für die Kommunikation
  private VeoMapFacadeIF facade;

  // hit highlight sequence number
  private int hitHighlightSeqNum = 0;

  // number of char. positions per line
  private int columnsPerLine = 0;

  // number of lines per page
  private int linesPerPage = 0;

  // report type
  private String reportType = null;

  // report revSupport
  private String revSupport = null;

  // values of the starting character of a hit
  private int startChar = 0;

  // values of the last character of a hit
  private int  endChar = 0;

  // number of the line which covers the hit
  private int lineNumber = 0;

  // number of the page
  private int pageNumber = 1;

  /**
  * Konstruktor
  * Momentan fix mit der VeoFacade
  * @exception de.galranex.base.exception.ExpandableException
  */
  public VeoHitHighlight() throws ExpandableException
  {
    // All collections start empty, so a fresh instance reports page 1, ID null and zeros until
    // init runs.
    facade = VeoFacadeFactory.getFacade("1_0");
    attrNames = new ArrayValue();
    attrValues = new ArrayValue();
    attrProp = new Properties();
  }

  /**
  * attrProp als Properties
  * @return Properties
  */
  public Properties getAllProperties() {
        // Returns the live Properties object. After a row/column init this is the converted set,
        // not the one passed in.
        return attrProp;
  }
  /**
  * getter Methode für columnsPerLine
  * @return int Anzahl Spalten einer Zeile
  */
  public int getColumnsPerLine() {
    return columnsPerLine;
  }
  /**
  * getter Methode für hitHighlightSeqNum
  * @return int Sequenznummer
  */
  public int getHitHighlightSeqNum() {
    return hitHighlightSeqNum;
  }
  /**
  * getter Methode für ID
  * @return String Dokumenten-Nr.
  */
  public String getID() {
    return ID;
  }
  /**
  * getter Methode für linesPerPage
  * @return int Anzahl Zeilen einer Seite
  */
  public int getLinesPerPage() {
    return linesPerPage;
  }
  /**
  * getter Methode für startChar
  * @return int für Start-Charakter der Markierung
  */
  public int getStartChar() {
    return startChar;
  }
  /**
  * getter Methode für endChar
  * @return int für End-Charakter der Markierung
  */
  public int getEndChar() {
    return endChar;
  }
 /**
  * getter Methode für lineNumber
  * @return int für Nummer der Zeile in der der gefundene String steht
  */
  public int getLineNumber() {
    return lineNumber;
  }
 /**
  * Setze Attribute aus den uebergebenen ArrayValues, wandel diese in Properties um
  * @param veoSession
  * @param attrNames ArrayValue attribute names
  * @param attrValues ArrayValue values of attributes
  * @throws de.galranex.base.exception.ExpandableException
  */
  protected void init(
  VeoSession veoSession,
  ArrayValue attrNames,
  ArrayValue attrValues) throws ExpandableException
  {
    // Converts the arrays into Properties and delegates, so both input forms end in the same
    // normalisation.
    Trace myTrace=enter(
      "init(VeoSession veoSession, ArrayValue attrNames, ArrayValue attrValues)");
    try
    {

      for (int i=0;i<attrNames.size();i++)
      {
        // Attributes with a null value are skipped, so their keys stay absent and the defaults
        // apply later.
        if ( attrValues.get(i)!=null) {
            attrProp.setProperty(
              attrNames.get(i).toString(),
              attrValues.get(i).toString());
            }
      }
      init( veoSession, attrProp);
    }
    catch (Exception e)
    {
        if (myTrace.isActive())
          myTrace.alert("Wrong property name or value type");
        // Any failure, including the one wrapped by the Properties init, is wrapped again with
        // this message.
        throw new WrappedException(e,
            new VeoErrorMessage("&X#WRONG_PROPERTY_NAME_OR_VALUE_TYPE"));
    }
    myTrace.leave();
  }// init(ArrayValue...)
  /**
  * Setze Attribute aus den uebergebenen Properties
  * @param veoSession
  * @param attrProp Properties
  * @throws de.galranex.base.exception.ExpandableException
  */
  public void init(
  VeoSession veoSession,
  Properties attrProp) throws ExpandableException
  {
    Trace myTrace=enter(
      "init(VeoSession veoSession, Properties attrProp)");
    try
    {
      this.veoSession = veoSession;
      attrNames = new ArrayValue();
      attrValues = new ArrayValue();

      // Keys come out in hash-table order, so attrNames/attrValues need not match the caller's
      // order.
      Enumeration attribNames = attrProp.keys();

      // The loop runs size() times and pulls one key per pass, keeping the index and the
      // enumeration in step.
      for (int i=0;i<attrProp.size();i++)
      {
        String s= (String)(attribNames.nextElement());

        attrNames.add(s);
        attrValues.add(attrProp.getProperty(s));

        if (myTrace.isActive()) myTrace.inform
          ((String)(attrNames.get(i))
           +" = "+(String)(attrValues.get(i))
            +" from property = "+attrProp.getProperty(s));
      }// for
      // A missing ID becomes "", not null.
      ID = attrProp.getProperty("ID","");
      // A start/end column input is kept as is. pageNumber is read when present, else it keeps
      // its current value.
      if (attrProp.containsKey("startColumn")) {
        pageNumber = Integer.parseInt(attrProp.getProperty("pageNumber",Integer.toString(pageNumber)));
        startChar = Integer.parseInt(attrProp.getProperty("startColumn","0"));
        endChar = Integer.parseInt(attrProp.getProperty("endColumn","0"));
        lineNumber = Integer.parseInt(attrProp.getProperty("lineNumber","0"));
        this.attrProp = attrProp;
      }
      else if (attrProp.containsKey("columnNumber")) {
        // convert column/row based attributes to start/end column form
        Properties propsTmp = new Properties();
        // Only the converted keys go into the new set. Any other attribute of the input is dropped
        // from attrProp.
        propsTmp.setProperty("ID",ID);
        String pageNumberTmp = attrProp.getProperty("pageNumber","1");
        propsTmp.setProperty("pageNumber",pageNumberTmp);
        pageNumber = Integer.parseInt(pageNumberTmp);
        String startColumnTmp = attrProp.getProperty("columnNumber","1");
        propsTmp.setProperty("startColumn",startColumnTmp);
        startChar = Integer.parseInt(startColumnTmp);
        // A missing valueLength counts as 1, so the hit covers just the start column.
        endChar = startChar + Integer.parseInt(attrProp.getProperty("valueLength","1")) -1;
        propsTmp.setProperty("endColumn",Integer.toString(endChar));
        String rowNumberTmp = attrProp.getProperty("rowNumber","1");
        propsTmp.setProperty("lineNumber",rowNumberTmp);
        lineNumber = Integer.parseInt(rowNumberTmp);
        // When neither "startColumn" nor "columnNumber" is present, only ID is updated and
        // attrProp keeps its earlier contents.
        this.attrProp = propsTmp;
      }
    } // try
    catch (Exception e) {
      if (myTrace.isActive())
        myTrace.alert("Cannot initiate hit highlight object");
      throw new WrappedException(e,
          new VeoErrorMessage("&X#CANNOT_INIT_HIT_HIGHLIGHT_OBJECT"));
    } // catch
    myTrace.leave();
  }// init(Properties attrProp)
  /**
  * Besorge Attribute aus dem uebergebenen String
  * @param veoSession
  * @param ID String
  * @throws de.galranex.base.exception.ExpandableException
  */
  public void init(
  VeoSession veoSession,
  String ID) throws ExpandableException
  {

    Trace myTrace=enter("init(VeoSession veoSession, String ID)");
    try
    {
      // Fetches all attributes ("*") of the object with this ID and uses the first response row.
      facade = veoSession.execCommand(
                    veoSession,
                    1,
                    ID,
                    100,
                    null,null,
                    new String[]{"*"});
      ArrayValue names = facade.getResponseColNames();
      ArrayValue rowNames = facade.getResponseRowNames();
      ArrayValue values = facade.getResponseRow(rowNames.get(0).toString());
      if (myTrace.isActive()) myTrace.inform
        (
          "GET ATTRS FOR HIT HIGHLIGHT OBJECT = " + ID +
          "colCount = " + names.size() +
          "rowNames[0] = " + rowNames.get(0).toString()
        );
        for (int i=0; i < values.size(); i++)
        {
          if (myTrace.isActive()) myTrace.inform
            ("names[" + i + "" + "] = "+
             names.get(i).toString()
            );
          if (myTrace.isActive()) myTrace.inform
            ("values[" + i + "" + "] = "+
             String.valueOf(values.get(i))
            );
        }
      // The arrays are filtered for nulls and normalised by the other init methods.
      init(veoSession, names, values);
    } // of try
    catch (ExpandableException e)
    { if (myTrace.isActive()) myTrace.alert ( "Cannot do expensive initiation of hit highlight object" );
      // Only ExpandableException is caught. Other runtime exceptions, such as one from an empty
      // response, pass through unwrapped.
      throw new WrappedException(e,
          new VeoErrorMessage("&X#CANNOT_DO_EXPENSIVE_INIT_HIT_HIGHLIGHT_OBJECT"));
    } // of catch
    myTrace.leave();
  } // of init(Session, ID)
  /**
  * setter Methode für ID
  * @param ID String Dokumenten-Nr.
  */
  public void setID(String ID) {
    this.ID = ID;
  }
  /**
  * getter Methode für pageNumber
  * @return int Seiten Nummer
  */
  public int getPageNumber() {
    return pageNumber;
  }
}
