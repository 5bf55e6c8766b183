/*
 * Parses one abstract numbering definition: its id, name, style links, suffix and a table of level
 * definitions keyed by level index. The constructor makes two passes over the direct children,
 * first for the single-valued settings and then for the w:lvl elements. DocxNum.getNumLvl reads
 * levels and numStyleLink from here when it resolves a level.
 */
package com.quanelix.office.officex.docx.parse.numbering;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class DocxAbsNum {

    public DocxAbsNum(Node absNumNode, int customerId) {
        // w:abstractNumId is required and must be an integer; otherwise construction ends with an
        // exception.
        this.abstractNumId = Integer.parseInt(absNumNode.getAttributes().getNamedItem("w:abstractNumId").getNodeValue());
        int length = absNumNode.getChildNodes().getLength();
        for (int i = 0; i < length; i++) {
            Node child = absNumNode.getChildNodes().item(i);
            String nodeName = child.getNodeName();
            if (nodeName.equals("w:name"))
                this.name = child.getAttributes().getNamedItem("w:val").getNodeValue();
            else if (nodeName.equals("w:numStyleLink"))
                this.numStyleLink = child.getAttributes().getNamedItem("w:val").getNodeValue();
            else if (nodeName.equals("w:styleLink"))
                this.styleLink = child.getAttributes().getNamedItem("w:val").getNodeValue();
            else if(nodeName.equals("w:suff"))
                this.suff = child.getAttributes().getNamedItem("w:val").getNodeValue();
        }
        this.levels =new Hashtable<Integer, DocxNumLvl>();
        for (int l = 0; l < length; l++) {
            if (absNumNode.getChildNodes().item(l).getNodeName().equals("w:lvl")) 
            {
                // Levels are keyed by their own w:ilvl attribute, so when an index repeats, the
                // last level with that index is kept.
                this.levels.put(Integer.parseInt(absNumNode.getChildNodes().item(l).getAttributes().getNamedItem("w:ilvl").getNodeValue()), new DocxNumLvl(absNumNode.getChildNodes().item(l), customerId));
            }
        }
    }

    public DocxAbsNum() {
    }

    // Attributes
    Integer abstractNumId;   
    String name;
    String styleLink;
    String numStyleLink;
    String suff;
    Hashtable<Integer, DocxNumLvl> levels;
}
