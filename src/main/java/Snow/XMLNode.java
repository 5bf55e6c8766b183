package Snow;

import java.util.Hashtable;

/**
 * <p>
 * An element of the snow server message.
 * 
 */
public class XMLNode
{
    // the xml string for the child of the node
    private String childXML;
    
    // the attribute that is associated with the node
    private Hashtable attrbutes;
    
    /**
     * The constructor.
     * 
     * @param childXML
     * @param attributes
     */
    public XMLNode (String childXML, Hashtable attributes)
    {
        // Trims the child text, so a null childXML throws NullPointerException. setChildXML stores
        // its value untrimmed.
        this.childXML  = childXML.trim();
        this.attrbutes = attributes;
    }
    
    /**
     * Return the hashtable of attributes for this xml node.
     */
    public Hashtable getAtttrbutes()
    {
        // Null for a node without attributes (see getXMLTagValue).
        return attrbutes;
    }
    
    /**
     * Sets the hastable of attributes.
     * 
     * @param attributes
     */
    public void setAtttrbutes(Hashtable attributes)
    {
        this.attrbutes = attributes;
    }
    
    /**
     * Return the xml string for the element
     */
    public String getChildXML()
    {
        return childXML;
    }
    
    /**
     * Set the xml node string for the element.
     * 
     * @param xml
     */
    public void setChildXML(String xml)
    {
        this.childXML = xml;
    }
}
