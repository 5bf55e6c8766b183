package de.galranex.vip.veo.util;

import de.galranex.base.exception.ExpandableException;
import de.galranex.base.exception.WrappedException;
import de.galranex.vip.veo.beans.VeoIndex;
import de.galranex.vip.veo.beans.VeoIndexPredefinedValueList;
import de.galranex.vip.veo.error.VeoErrorMessage;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * XML helpers for the user data documents of the repository.
 */
public class XmlUtil
{
  /**
   * Parses an XML document.
   */
  public static Document parseXmlBytesToDomDocument(byte[] bytes) throws ExpandableException
  {
    try
    {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes));
    } catch (Exception e)
    {
      throw new WrappedException(e, new VeoErrorMessage("&X#CANNOT_PARSE_XML"));
    }
  }

  /**
   * Reads the predefined values of indexes from a user data link document
   * (the SYSTEM/CRITDROPDOWN user data) and sets them on the indexes of the
   * list that they name:
   * 
   * <pre>
   * &lt;userDataLink&gt;
   *   &lt;index name="ACCOUNT"&gt;
   *     &lt;value default="true" display="Main account" server="4711"/&gt;
   *   &lt;/index&gt;
   * &lt;/userDataLink&gt;
   * </pre>
   * 
   * @param doc
   *          the document
   * @param indexList
   *          VeoIndex objects; an index the document does not name keeps its
   *          list
   */
  public static void parseUserDataLinkDomDocument(Document doc, Vector indexList)
      throws ExpandableException
  {
    NodeList indexElements = doc.getElementsByTagName("index");
    for (int i = 0; i < indexElements.getLength(); i++)
    {
      Element indexElement = (Element) indexElements.item(i);
      String name = indexElement.getAttribute("name");
      for (int j = 0; j < indexList.size(); j++)
      {
        VeoIndex index = (VeoIndex) indexList.get(j);
        if (name.equals(index.getIndexName()))
        {
          VeoIndexPredefinedValueList values = new VeoIndexPredefinedValueList();
          NodeList valueElements = indexElement.getElementsByTagName("value");
          for (int k = 0; k < valueElements.getLength(); k++)
          {
            Element value = (Element) valueElements.item(k);
            values.add(value.getAttribute("default"), value.getAttribute("display"),
                value.getAttribute("server"));
          }
          index.setIndexPredefinedValueList(values);
        }
      }
    }
  }
}
