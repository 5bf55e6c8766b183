package com.quanelix.office.officex.docx.parse.run.runContent;

import com.quanelix.office.officex.docx.parse.DocxBLC;
import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.docx.parse.paragraph.DocxPar;
import com.quanelix.office.officex.docx.parse.table.DocxTbl;
import com.quanelix.office.officex.drawing.parse.ShapeType;
import com.quanelix.office.officex.drawing.parse.VMLParser;
import com.quanelix.office.officex.drawing.parse.shapes.paths.Path;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.drawing.render.shapes.CustomShape;
import com.quanelix.office.officex.drawing.render.shapes.TextRectangle;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.layout.Margin;
import com.quanelix.rastermaster.XmlUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Encapsulates a shape.
 */
public class ShapeContent extends DocxRunContent
{
    /**
     * Holds the shape name when using default shapes.
     */
    public String shapeName;

    /**
     * Holds the shape properties.
     */
    public ShapeProperties shpProps;

    /**
     * Holds all shape blocks.
     */
    ArrayList<DocxBLC> blocks;

    Node shapeNode = null;

    /**
     * Advances the stream until an entry with exactly this name is found and leaves the stream
     * positioned at its data, so the caller can read that entry directly; any read error is
     * treated the same as not found.
     */
    private static ZipEntry findZipEntry(ZipInputStream zipInputStream, String name)
    {
        ZipEntry ze = null;
        try
        {
            while ((ze = zipInputStream.getNextEntry()) != null)
            {
                if (ze.getName().equals(name))
                {
                    return ze;
                }
            }
        }
        catch (Exception e)
        {
        }

        return null;
    }

    /**
     * Depth-first search of the descendants of node, not node itself, returning the first whose
     * attribute equals the value; a child without attributes, such as a text node, yields null
     * attributes and throws here.
     */
    private static Node findNodeByAttribute(Node node, String attributeName, String attributeValue)
    {

        NodeList nodes = node.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node current = nodes.item(i);
            if (current != null)
            {
                Node attrNode = current.getAttributes().getNamedItem(attributeName);
                if (attrNode != null && attrNode.getNodeValue().equals(attributeValue))
                {
                    return current;
                }
                Node result = findNodeByAttribute(current, attributeName, attributeValue);
                if (result != null)
                {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search returning the first node with the exact qualified name, so the prefix
     * must match as written.
     */
    private static Node findNodeByName(NodeList nodes, String name)
    {
        if (nodes == null)
        {
            return null;
        }

        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node child = nodes.item(i);
            if (child != null && child.getNodeName().equals(name))
            {
                return child;
            }
            Node result = findNodeByName(child.getChildNodes(), name);
            if (result != null)
            {
                return result;
            }
        }
        return null;
    }

    /**
     * Decodes the shape image data as MIME Base64, opens it as a zip package and, if it holds a
     * part with the drawing content type, keeps its wps shape node in shapeNode; any failure
     * leaves shapeNode unchanged.
     */
    private void loadEmbeddedContent()
    {
        if (shpProps == null || shpProps.shapeImageData == null)
        {
            return;
        }
        if (shpProps.shapeImageData.length() == 0)
        {
            return;
        }

        try
        {
            byte[] blipBytes = Base64.getMimeDecoder().decode(shpProps.shapeImageData);
            ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(blipBytes));

            if (findZipEntry(zipInputStream, "[Content_Types].xml") != null)
            {
                DocumentBuilder documentBuilder = XmlUtils.getSecureDocumentBuilderFactory().newDocumentBuilder();
                // Parsing consumes the content types entry; the stream is then cleared so the
                // cleanup below does not touch it.
                Document contentTypeXml = documentBuilder.parse(zipInputStream);
                zipInputStream = null;

                Node entry = findNodeByAttribute(contentTypeXml, "ContentType", "application/vnd.ms-office.DrsE2oDoc+xml");
                if (entry != null)
                {
                    Node attr = entry.getAttributes().getNamedItem("PartName");
                    if (attr != null)
                    {
                        // A second stream is opened over the same bytes because the first was
                        // already read past the entries.
                        zipInputStream = new ZipInputStream(new ByteArrayInputStream(blipBytes));
                        String partName = attr.getNodeValue();
                        // Part names in the content types list start with a slash, while zip entry
                        // names do not.
                        if (partName.startsWith("/"))
                        {
                            partName = partName.substring(1);
                        }
                        if (findZipEntry(zipInputStream, partName) != null)
                        {
                            // we don't need the zip stream any more, so NULL
                            // the variable so we don't clean up below
                            Document contentXml = documentBuilder.parse(zipInputStream);
                            zipInputStream = null;

                            this.shapeNode = findWpsShape(contentXml);
                        }
                    }
                }
            }
            if (zipInputStream != null)
            {
                zipInputStream.closeEntry();
                zipInputStream.close();
            }
        }
        catch (Exception e)
        {
            String error = e.getMessage();
        }
    }

    /**
     * Follows a:graphic, a:graphicData and wps:wsp in turn; each level must have children or the
     * result is null.
     */
    private Node findWpsShape(Document contentXml)
    {
        if (contentXml != null)
        {
            Node graphicNode = findNodeByName(contentXml.getChildNodes(), "a:graphic");
            if (graphicNode != null && graphicNode.hasChildNodes())
            {
                Node graphicDataNode = findNodeByName(graphicNode.getChildNodes(), "a:graphicData");
                if (graphicDataNode != null && graphicDataNode.hasChildNodes())
                {
                    Node wshNode = findNodeByName(graphicDataNode.getChildNodes(), "wps:wsp");
                    if (wshNode != null && wshNode.hasChildNodes())
                    {
                        return wshNode;
                    }
                }
            }
        }

        return null;
    }

    private String getAttributeValue(Node node, String attrName)
    {
        if (node != null)
        {
            NamedNodeMap attrs = node.getAttributes();
            if (attrs != null)
            {
                int groupAttrCount = attrs.getLength();
                for (int i = 0; i < groupAttrCount; i++)
                {
                    Node attr = attrs.item(i);
                    if (attr != null && attr.getNodeName().equals(attrName))
                    {
                        return attr.getNodeValue();
                    }
                }
            }
        }

        return null;
    }

    /**
     * Instantiates a new shape content.
     *
     * @param n		   the node associated with this shape
     * @param rels	   the hash table of reference relationships
     * @param font	   the font info
     * @param document the document
     * @throws InterruptedException 
     */
    public ShapeContent(Node n, Hashtable<String, OfficeRelData> rels, int font, DocxDocument document) throws InterruptedException
    {
        String shapeType = "";
        if (n.getAttributes().getNamedItem("type") != null)
        {
            // The first character of the type reference is dropped, so a value like "#_x0000_t202"
            // becomes "_x0000_t202".
            shapeType = n.getAttributes().getNamedItem("type").getNodeValue().substring(1);
        }

        // A shape type defined in the document takes priority; otherwise non-"v:shape" nodes get
        // an empty shape type and "v:shape" nodes get none.
        if (document.getShapeType(shapeType) != null)
        {
            this.shpProps = new ShapeProperties(n, rels, font, document.getShapeType(shapeType));
        }
        else
        {
			if (!n.getNodeName().equals("v:shape"))
			{
				this.shpProps = new ShapeProperties(n, rels, font, new ShapeType());
			} else {
					this.shpProps = new ShapeProperties(n, rels, font);
				
			}


        }


        // The inset is written to shpProps, so this must run after shpProps is assigned above.
        parseTextBoxBody(n, rels, font, document);

        this.shapeName = null;

        if (shapeType.length() > 0)
        {
            try
            {
                // The number after the first "t" selects a built-in shape, so "_x0000_t202" gives
                // 202; an unparsable suffix leaves shapeName null.
                int ts = Integer.parseInt(shapeType.substring(shapeType.indexOf("t") + 1));
                if (VMLParser.getShapeType(ts) != null)
                {
                    this.shapeName = VMLParser.getShapeType(ts);
                }
            }
            catch (NumberFormatException nfe)
            {
            }
        }
        else if (n.getNodeName().equals("v:rect"))
        {
            this.shapeName = "Rectangle";
        }
        else if (n.getNodeName().equals("v:roundrect"))
        {
            this.shapeName = "RoundedRectangle";
        }
        else if (n.getNodeName().equals("v:oval"))
        {
            this.shapeName = "Ellipse";
        }
        else if (n.getNodeName().equals("v:line"))
        {
            this.shapeName = "Line";
        }

        // Only text boxes load embedded drawing content; its rotation and text settings override
        // what was read from the VML.
        if (shpProps != null && shapeName != null && shapeName.equals("TextBox"))
        {
            this.loadEmbeddedContent();

            if (this.shapeNode != null && this.shapeNode.hasChildNodes())
            {
                Node transform2DNode = findNodeByName(this.shapeNode.getChildNodes(), "a:xfrm");
                if (transform2DNode != null)
                {
                    String rot = getAttributeValue(transform2DNode, "rot");
                    if (rot != null)
                    {
                        // The rotation is stored in 60000ths of a degree, so 5400000 becomes 90.
                        shpProps.rotation = Float.parseFloat(rot) / 60000;
                    }
                }

                Node textBodyNode = findNodeByName(this.shapeNode.getChildNodes(), "wps:bodyPr");
                if (textBodyNode != null)
                {
                    String rot = getAttributeValue(textBodyNode, "rot");
                    if (rot != null)
                    {
                        shpProps.textAngle = Float.parseFloat(rot) / 60000;
                    }
                    String upright = getAttributeValue(textBodyNode, "upright");
                    if (upright != null && upright.equals("1"))
                    {
                        // An upright text box has its shape rotation subtracted from the text
                        // angle; this uses the rotation just set from a:xfrm, so that step must
                        // come first.
                        shpProps.textAngle -= shpProps.rotation;
                    }
                    String vert = getAttributeValue(textBodyNode, "vert");
                    if (vert != null)
                    {
                        if (vert.equals("vert"))
                        {
                            shpProps.characterAngle = 90;
                        }
                        else if (vert.equals("vert270"))
                        {
                            shpProps.characterAngle = 270;
                        }
                    }
                    String wrap = getAttributeValue(textBodyNode, "wrap");
                    if (wrap != null)
                    {
                        shpProps.wrap = wrap;
                    }
                }
            }
        }
    }

    /**
     * Parses the text box body for the children paragraphs and tables. Set any
     * inset properties found.
     *
     * @param n		   the node
     * @param rels	   the hash table of reference relationships
     * @param font	   the font info
     * @param document the document
     * @throws InterruptedException 
     */
    private void parseTextBoxBody(Node n, Hashtable<String, OfficeRelData> rels, int font, DocxDocument document) throws InterruptedException
    {
        this.blocks = new ArrayList<DocxBLC>();

        for (int i = 0; i < n.getChildNodes().getLength(); i++)
        {
            Node c = n.getChildNodes().item(i);
            if (c.getNodeName().equals("v:textbox"))
            {
                if (c.getAttributes().getNamedItem("inset") != null)
                {
                    // The defaults are 0.1in left and right and 0.05in top and bottom; values
                    // given in the list replace them in left, top, right, bottom order, and empty
                    // entries keep the default.
                    float inset = OfficeHelper.unitsToPixF("0.1in", font);
                    this.shpProps.inset = new Margin(inset, inset, inset / 2f, inset / 2f);

                    String[] vals = c.getAttributes().getNamedItem("inset").getNodeValue().split(",");

                    for (int j = 0; j < vals.length; j++)
                    {
                        if (vals[j].length() > 0)
                        {
                            inset = OfficeHelper.unitsToPixF(vals[j], font);
                            if (j == 0)
                            {
                                this.shpProps.inset.setLeft(inset);
                            }
                            else if (j == 1)
                            {
                                this.shpProps.inset.setTop(inset);
                            }
                            else if (j == 2)
                            {
                                this.shpProps.inset.setRight(inset);
                            }
                            else if (j == 3)
                            {
                                this.shpProps.inset.setBottom(inset);
                            }
                        }
                    }
                }
                else if (c.getAttributes().getNamedItem("style") != null)
                {
                    String val = c.getAttributes().getNamedItem("style").getNodeValue();

                    String stm = "mso-fit-shape-to-text";
                    int stl = val.lastIndexOf(stm);
                    // The match needs at least two characters after the key, skipping the colon,
                    // so "mso-fit-shape-to-text:t" turns on fitting.
                    if (stl >= 0 && val.length() >= stl + stm.length() + 2)
                    {
                        if (val.charAt(stl + stm.length() + 1) == 't')
                        {
                            this.shpProps.fitToText = true;
                        }
                    }
                }

                for (int j = 0; j < c.getChildNodes().getLength(); j++)
                {
                    Node tc = c.getChildNodes().item(j);

                    if (tc.getNodeName().equals("w:txbxContent"))
                    {
                        this.addBlockContent(tc, rels, font, document);
                    }

                    // Content controls directly under a child of the text box also add their
                    // blocks, alongside those of w:txbxContent itself.
                    for (int k = 0; k < tc.getChildNodes().getLength(); k++)
                    {
                        Node cc = tc.getChildNodes().item(k);

                        if (cc.getNodeName().equals("w:sdt"))
                        {
                            Node sdt = cc;
                            for (int l = 0; l < sdt.getChildNodes().getLength(); l++)
                            {
                                Node ssdt = sdt.getChildNodes().item(l);

                                if (ssdt.getNodeName().equals("w:sdtContent"))
                                {
                                    this.addBlockContent(ssdt, rels, font, document);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the block content to the shape.
     *
     * @param n		   the node
     * @param rels	   the hash table of reference relationships
     * @param font	   the font info
     * @param document the document
     * @throws InterruptedException 
     */
    private void addBlockContent(Node n, Hashtable<String, OfficeRelData> rels, int font, DocxDocument document) throws InterruptedException
    {
        // Only direct table and paragraph children are kept, in document order; other elements are
        // skipped.
        for (int i = 0; i < n.getChildNodes().getLength(); i++)
        {
            Node c = n.getChildNodes().item(i);

            if (c.getNodeName().equals("w:tbl"))
            {
                DocxTbl nestedTable = new DocxTbl(c, rels, font, document);
                blocks.add(nestedTable);
            }
            else if (c.getNodeName().equals("w:p"))
            {
                blocks.add(new DocxPar(c, rels, font, document));
            }
        }
    }

    /**
     * Gets the corresponding shape.
     *
     * @return	  the corresponding shape
     * @throws InterruptedException 
     */
    public Shape getShape() throws InterruptedException
    {
        // With no shape name a shape is built only from a custom path when no type is set;
        // otherwise the result is null.
        Shape shape = null;
        if (shapeName == null)
        {
            if (shpProps.type == null)
            {
                if (shpProps.path != null)
                {
                    Path[] paths = Path.parseVMLPaths(shpProps.path);
                    shape = new CustomShape(shpProps, paths);
                }
            }
        }
        else
        {
            shape = VMLParser.getShapeFromName(shapeName, shpProps);
			if (shape instanceof TextRectangle)
			{
				if (shpProps.filled == null && shpProps.fillColor == null)
				{	// Default an unfilled text box to a white fill
					shpProps.setFilled(true);
					shpProps.fillColor = new Color("white");
					shape.setFill(shpProps.fillColor);
				}
			}
        }
        if (shape != null && blocks != null)
        {
            shape.setContent(blocks);
        }
        return shape;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        String txt = "[" + shapeName;
        if (blocks != null)
        {
            txt += ": \"";
            for (DocxBLC cont : blocks)
            {
                txt += cont.toString();
            }
            txt += "\"";
        }
        txt += "]";

        return txt;
    }
}
