/*
 * Parses one list level definition: its index, number format, level text, start and restart
 * values, justification, picture bullet id, and the paragraph and run formatting for the number.
 * The constructor reads the required w:ilvl attribute and then the value of each recognised child.
 * DocxAbsNum and DocxNum store these objects by level, and DocxActiveNum reads them to build
 * numbering text.
 */
package com.quanelix.office.officex.docx.parse.numbering;

import com.quanelix.office.officex.docx.parse.paragraph.DocxParagraphProperties;
import com.quanelix.office.officex.docx.parse.run.DocxRunData;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocxNumLvl {

    public DocxNumLvl(Node numLvlNode, int customerId) {
        this.ilvl = Integer.parseInt(numLvlNode.getAttributes().getNamedItem("w:ilvl").getNodeValue());
        NodeList children = numLvlNode.getChildNodes();
        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node child = children.item(i);
            String nodeName = child.getNodeName();
            // The presence of w:isLgl alone sets true, and its value is not read; isLgl stays null
            // when the element is absent.
            if (nodeName.equals("w:isLgl"))
                this.isLgl = true;
            if (nodeName.equals("w:lvlJc"))
                this.lvlJc = child.getAttributes().getNamedItem("w:val").getNodeValue();
            else if (nodeName.equals("w:lvlPicBulletId"))
                this.picBulletId = Integer.parseInt(child.getAttributes().getNamedItem("w:val").getNodeValue());
            else if (nodeName.equals("w:lvlRestart"))
                this.restart = Integer.parseInt(child.getAttributes().getNamedItem("w:val").getNodeValue());
            else if (nodeName.equals("w:lvlText"))
                this.lvlText = child.getAttributes().getNamedItem("w:val").getNodeValue();
            else if (nodeName.equals("w:numFmt")) {
                // w:numFmt fills two fields, format from w:format and numFmtVal from w:val.
                for (int a = 0; a < child.getAttributes().getLength(); a++) {
                    Node attribute = child.getAttributes().item(a);
                    if (attribute.getNodeName().equals("w:format"))
                        format = attribute.getNodeValue();
                    else if (attribute.getNodeName().equals("w:val"))
                        numFmtVal = attribute.getNodeValue();
                }
            }
            else if (nodeName.equals("w:pPr"))
                this.parData = new DocxParagraphProperties(child, new Hashtable<String, OfficeRelData>(), customerId);
            else if (nodeName.equals("w:pStyle")) {
                // w:pStyle is ignored
            }
            else if (nodeName.equals("w:rPr"))
                this.runData = new DocxRunData(child, customerId);
            else if (nodeName.equals("w:start"))
                this.start = Integer.parseInt(child.getAttributes().getNamedItem("w:val").getNodeValue());
        }
    }

    public DocxNumLvl() {
    }

    // Properties,lvlData
    public Integer ilvl;
    public Boolean isLgl;
    public String lvlJc;
    /**
     * Defaults to an empty string, so a level without w:lvlText gives DocxActiveNum empty text
     * rather than null.
     */
    public String lvlText = "";
    public String numFmtVal;
    public DocxParagraphProperties parData;
    public DocxRunData runData;
    /**
     * The constructor does not set this field; it stays null unless assigned elsewhere, and
     * DocxActiveNum treats null as a tab.
     */
    public String suff;
    /**
     * Defaults to 0 rather than null, so when w:start is absent DocxActiveNum seeds the counter
     * with 0, and formatNumber shows any value below 1 as 1.
     */
    Integer start = 0;
    Integer picBulletId;
    /**
     * Null unless w:lvlRestart is present. DocxActiveNum resets this level after a shallower level
     * only when that level's index is at most restart - 1.
     */
    Integer restart;
    String format;
}
