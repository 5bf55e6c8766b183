/*
 * Represents one concrete numbering instance: its id, the abstract definition it points to, and
 * per-level overrides. The constructor reads the numId attribute, the abstract id and every
 * lvlOverride block. getNumLvl resolves a level by checking this instance's overrides first, then
 * the abstract definition in the document, then a numbering reached through a linked style.
 * DocxActiveNum calls getNumLvl and reads startOverrides to produce list numbers.
 */
package com.quanelix.office.officex.docx.parse.numbering;

import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.docx.parse.DocxStyle;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class DocxNum {

    /**
     * Leaves both override maps null; only the node constructor creates them.
     */
    public DocxNum() {
    }

    public DocxNum(Node numNode, int customerId) {
        this.lvlOverrides = new Hashtable<Integer, DocxNumLvl>();
        this.startOverrides = new Hashtable<Integer, Integer>();
        this.numId = Integer.parseInt(numNode.getAttributes().getNamedItem("w:numId").getNodeValue());
        int length = numNode.getChildNodes().getLength();
        for (int i = 0; i < length; i++) {
            Node child = numNode.getChildNodes().item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equals("w:abstractNumId"))
                this.setAbstractNumId(Integer.parseInt(child.getAttributes().getNamedItem("w:val").getNodeValue()));
            else if (nodeName.equals("w:lvlOverride")) {
                int lenLvlOver = child.getChildNodes().getLength();
                for (int r = 0; r < lenLvlOver; r++) {
                    Node override = child.getChildNodes().item(r);
                    String overrideName = override.getNodeName();
                    if (overrideName.equals("w:lvl"))
                        lvlOverrides.put(Integer.parseInt(child.getAttributes().getNamedItem("w:ilvl").getNodeValue()), new DocxNumLvl(override, customerId));
                    else if (overrideName.equals("w:startOverride"))
                        startOverrides.put(Integer.parseInt(child.getAttributes().getNamedItem("w:ilvl").getNodeValue()), Integer.parseInt(override.getAttributes().getNamedItem("w:val").getNodeValue()));
                }
            }
        }
    }

    /**
     * Returns null when doc is null or no source defines the level. For example, suppose there is
     * no override for level 2, the abstract definition lacks level 2, and its numStyleLink names a
     * style whose paragraph numbering points at numId 7. The call then continues with numbering
     * 7's getNumLvl(2, doc), which repeats the same three steps.
     */
    public DocxNumLvl getNumLvl(int ilvl, DocxDocument doc) {
        DocxNumLvl level = null;
        if (doc == null)
            return level;
        // check for override in own data
        else if (lvlOverrides.get(ilvl) != null)
            return lvlOverrides.get(ilvl);   
        // try to find abstract num        
        else if (doc.abstractNums.get(getAbstractNumId()) != null) {
            DocxAbsNum abstractNum = doc.abstractNums.get(getAbstractNumId());

            if (abstractNum.levels.get(ilvl) != null)
                return abstractNum.levels.get(ilvl);
            else if (abstractNum.numStyleLink != null && doc.stylesheet.get(abstractNum.numStyleLink) != null) {
                DocxStyle linkedStyle = doc.stylesheet.get(abstractNum.numStyleLink);
                if (linkedStyle.pPr != null && linkedStyle.pPr.getNumPr() != null && linkedStyle.pPr.getNumPr().getNumId() != null
                        && doc.nums.get(linkedStyle.pPr.getNumPr().getNumId()) != null) {
                    DocxNum styleLinkedNum = doc.nums.get(linkedStyle.pPr.getNumPr().getNumId());
                    return styleLinkedNum.getNumLvl(ilvl, doc);
                }
            }
        }     
        
        return level;
    }

    Integer numId;
    private Integer abstractNumId;
    Hashtable<Integer, DocxNumLvl> lvlOverrides;
    Hashtable<Integer, Integer> startOverrides;

    public Integer getAbstractNumId() {
        return abstractNumId;
    }

    public void setAbstractNumId(Integer abstractNumId) {
        this.abstractNumId = abstractNumId;
    }
}
