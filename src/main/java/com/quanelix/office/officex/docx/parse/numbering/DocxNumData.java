/*
 * Holds a paragraph's numbering reference, a numId and a level index, either read from a numbering
 * properties element or built by copying. copy duplicates both values, and applyProps layers
 * another reference over a copy without changing either input.
 */
package com.quanelix.office.officex.docx.parse.numbering;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocxNumData implements Cloneable{
    public DocxNumData() {
        
    }
    public DocxNumData(Node numDataRoot, int customerId) {
        NodeList nodes = numDataRoot.getChildNodes();
        int length = nodes.getLength();
        for (int i = 0; i < length; i++) {
            Node child = nodes.item(i);
            String nodeName = child.getNodeName();
            // Each value is read from the child's w:val and must be an integer; other children are
            // ignored, and a missing child leaves its field null.
            if (nodeName.equals("w:ilvl"))
                setiLvl(Integer.parseInt(child.getAttributes().getNamedItem("w:val").getNodeValue()));
            else if (nodeName.equals("w:numId"))
                setNumId(Integer.parseInt(child.getAttributes().getNamedItem("w:val").getNodeValue()));
        }
    }
    
    @Override
    public Object clone() {
        return copy();
    }

    public DocxNumData copy()
    {
        DocxNumData newData = new DocxNumData();
        newData.setNumId(numId);
        newData.setiLvl(ilvl);
        return newData;
    }
   

    /**
     * Non-null values in numIdPr win field by field, and a null argument gives a plain copy. For
     * example, numId 3 with ilvl 0 here, combined with numId null and ilvl 2, gives numId 3 and
     * ilvl 2.
     */
    public DocxNumData applyProps(DocxNumData numIdPr)
    {
        DocxNumData newData = copy();
        if(numIdPr != null)
        {
            if(numIdPr.numId != null)
                newData.numId=numIdPr.numId;
            if(numIdPr.ilvl != null)
                newData.ilvl=numIdPr.ilvl;   
        }
        return newData;
    }
    // Attributes
    private Integer numId;
    private Integer ilvl;

    public Integer getNumId() {
        return numId;
    }

    public void setNumId(Integer numId) {
        this.numId = numId;
    }

    public Integer getiLvl() {
        return ilvl;
    }

    public void setiLvl(Integer iLvl) {
        this.ilvl = iLvl;
    }
}
