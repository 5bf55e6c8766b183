/*
 * Reads one chart style element from a DOM node into reference indices, colors and nested shape,
 * run and text-body properties. The constructor walks the element's direct children once, matches
 * each by its local name and fills the matching fields. Unmatched children are ignored, and fields
 * for absent children stay null. The setters the constructor uses are public, so callers can
 * replace any parsed value afterwards.
 */
package com.quanelix.office.officex.docx.parse;

import com.quanelix.office.officex.drawing.parse.shapes.ShapePropertiesData;
import com.quanelix.office.officex.drawing.parse.shapes.TextBodyPropertiesData;
import com.quanelix.office.officex.drawing.parse.text.RunPropertiesData;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class DocxChartStyle {
    
    
    public DocxChartStyle(Node styleNode, Hashtable<String, OfficeRelData> rels, int customerId)
    {
        
        // Keeps only the part after the first colon, so "x:title" becomes "title"; a name without
        // a colon is kept whole because indexOf returns -1 and the substring then starts at 0.
        this.name = styleNode.getNodeName().substring(styleNode.getNodeName().indexOf(':') + 1);
        
        // Children are read in document order, so when an element name repeats, the later child's
        // values replace the earlier ones.
        for(int i = 0; i < styleNode.getChildNodes().getLength(); i++)
        {
            Node child = styleNode.getChildNodes().item(i);
            // Matching uses the local name only, so any namespace prefix is accepted.
            String nodeName = child.getNodeName().substring(child.getNodeName().indexOf(':') + 1);
            
            if(nodeName.equals("lnRef"))
            {
                // The idx attribute is optional; when it is present it must be an integer,
                // otherwise Integer.parseInt throws NumberFormatException and construction fails.
                if(child.getAttributes().getNamedItem("idx") != null)
                {
                    this.setLnRefIndex(Integer.parseInt(child.getAttributes().getNamedItem("idx").getNodeValue()));
                }
                
                if(child.getChildNodes().getLength() > 0)
                {
                    // Only the first child node, whatever its kind, is handed to Color; any
                    // further children of the reference element are not read.
                    this.setLnRefColor(new Color(child.getChildNodes().item(0)));
                }
            }

            else if(nodeName.equals("fillRef"))
            {
                if(child.getAttributes().getNamedItem("idx") != null)
                {
                    this.setFillRefIndex(Integer.parseInt(child.getAttributes().getNamedItem("idx").getNodeValue()));
                }
                
                if(child.getChildNodes().getLength() > 0)
                {
                    this.setFillRefColor(new Color(child.getChildNodes().item(0)));
                }
            }

            else if(nodeName.equals("effectRef"))
            {
                if(child.getAttributes().getNamedItem("idx") != null)
                {
                    this.setEffectRefIndex(Integer.parseInt(child.getAttributes().getNamedItem("idx").getNodeValue()));
                }
                
                if(child.getChildNodes().getLength() > 0)
                {
                    this.setEffectRefColor(new Color(child.getChildNodes().item(0)));
                }
            }

            else if(nodeName.equals("fontRef"))
            {
                if(child.getAttributes().getNamedItem("idx") != null)
                {
                    // Unlike the other three references, the fontRef index is stored as the raw
                    // attribute string without parsing.
                    this.setFontRefIndex(child.getAttributes().getNamedItem("idx").getNodeValue());
                }
                
                if(child.getChildNodes().getLength() > 0)
                {
                    this.setFontRefColor(new Color(child.getChildNodes().item(0)));
                }
            }

            else if(nodeName.equals("spPr"))
            {
                // The relationship table and customer id are passed on unchanged to the nested
                // parser.
                this.shapeProperties = new ShapePropertiesData(child, rels, customerId);
            }

            else if(nodeName.equals("defRPr"))
            {
                this.defaultRunProperties = new RunPropertiesData(child, rels, customerId);
            }
            else if(nodeName.equals("bodyPr"))
            {
                // Text body properties receive only the customer id; no relationship table is
                // passed to them.
                this.bodyProperties = new TextBodyPropertiesData(child, customerId);
            }
        }
    }
    public String getName()
    {
        return name;
    }
    public Integer getLnRefIndex()
    {
        return lnRefIndex;
    }
    /**
     * The constructor stores the four reference elements through these public setters, so a caller
     * can override the same values later.
     */
    public void setLnRefIndex(Integer lnRefIndex)
    {
        this.lnRefIndex = lnRefIndex;
    }
    public Color getLnRefColor()
    {
        return lnRefColor;
    }
    public void setLnRefColor(Color lnRefColor)
    {
        this.lnRefColor = lnRefColor;
    }
    public Integer getFillRefIndex()
    {
        return fillRefIndex;
    }
    public void setFillRefIndex(Integer fillRefIndex)
    {
        this.fillRefIndex = fillRefIndex;
    }
    public Color getFillRefColor()
    {
        return fillRefColor;
    }
    public void setFillRefColor(Color fillRefColor)
    {
        this.fillRefColor = fillRefColor;
    }
    public Integer getEffectRefIndex()
    {
        return effectRefIndex;
    }
    public void setEffectRefIndex(Integer effectRefIndex)
    {
        this.effectRefIndex = effectRefIndex;
    }
    public Color getEffectRefColor()
    {
        return effectRefColor;
    }
    public void setEffectRefColor(Color effectRefColor)
    {
        this.effectRefColor = effectRefColor;
    }
    public String getFontRefIndex()
    {
        return fontRefIndex;
    }
    public void setFontRefIndex(String fontRefIndex)
    {
        this.fontRefIndex = fontRefIndex;
    }
    public Color getFontRefColor()
    {
        return fontRefColor;
    }
    public void setFontRefColor(Color fontRefColor)
    {
        this.fontRefColor = fontRefColor;
    }
    public ShapePropertiesData getShapeProperties()
    {
        return shapeProperties;
    }
    public void setShapeProperties(ShapePropertiesData shapeProperties)
    {
        this.shapeProperties = shapeProperties;
    }
    public RunPropertiesData getDefaultRunProperties()
    {
        return defaultRunProperties;
    }
    public void setDefaultRunProperties(RunPropertiesData defaultRunProperties)
    {
        this.defaultRunProperties = defaultRunProperties;
    }
    public TextBodyPropertiesData getBodyProperties()
    {
        return bodyProperties;
    }
    public void setBodyProperties(TextBodyPropertiesData bodyProperties)
    {
        this.bodyProperties = bodyProperties;
    }


    /**
     * The local element name is taken from the node in the constructor and has no setter.
     */
    private String name;
    
    /**
     * Each reference keeps an optional index and an optional color. Either one is null when the
     * element, its idx attribute or its children are missing.
     */
    private Integer lnRefIndex;
    private Color lnRefColor;
    private Integer fillRefIndex;
    private Color  fillRefColor;
    private Integer effectRefIndex;
    private Color  effectRefColor;
    private String fontRefIndex;
    private Color  fontRefColor;

    /**
     * Each nested property object is built from the last matching child and is null when the style
     * has none.
     */
    private ShapePropertiesData shapeProperties;
    private RunPropertiesData defaultRunProperties;
    private TextBodyPropertiesData bodyProperties;
}
