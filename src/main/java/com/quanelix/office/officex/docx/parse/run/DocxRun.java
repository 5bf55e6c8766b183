/*
 * Builds one run from a DOM node: a w:rPr child becomes runData, and every other child is
 * dispatched by its local name to a run-content object that is appended to runParts in document
 * order. VML shape types found inside pict, AlternateContent fallback and object elements are
 * registered on the shared DocxDocument instead of becoming content. toString joins the text forms
 * of the parts.
 */
package com.quanelix.office.officex.docx.parse.run;

import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxBreakContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxComplexFieldContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxDrawingContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxFootnoteRefMark;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxFootnoteReference;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxGroupShapeContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxInstructionContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxNoBreakHyphenContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxPTabContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxPgNumContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxRunContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxSoftHyphenContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxSymContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxTabContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxTextContent;
import com.quanelix.office.officex.docx.parse.run.runContent.ShapeContent;
import com.quanelix.office.officex.drawing.parse.ShapeType;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocxRun {
    /**
     * Formatting parsed from w:rPr; it stays null when the run has no such child or the node was
     * null.
     */
    public DocxRunData runData;

    /**
     * Content in source order; one drawing element can add several entries, one per child.
     */
    public ArrayList<DocxRunContent> runParts;
    public boolean isNumberingRun;
    public boolean isHyperlink;

    /**
     * Empty run: no parts and null runData.
     */
    public DocxRun() {
        runParts = new ArrayList<DocxRunContent>();
    }

    public DocxRun(Node node, Hashtable<String, OfficeRelData> rels, int dpi, DocxDocument doc)
            throws InterruptedException {
        runParts = new ArrayList<DocxRunContent>();
        // A null node still yields a usable run with an empty part list.
        if (node == null) {
            return;
        }
        NodeList childs = node.getChildNodes();
        int count = childs.getLength();
        for (int i = 0; i < count; i++) {
            Node childNode = childs.item(i);

            // Matched on the full prefixed name; if several w:rPr children occur, the last one
            // parsed wins.
            if (childNode.getNodeName().equals("w:rPr")) {
                runData = new DocxRunData(childNode, dpi);
            } else {
                addRunContent(childNode, rels, dpi, doc);
            }
        }
    }

    private void addRunContent(Node node, Hashtable<String, OfficeRelData> rels, int dpi, DocxDocument doc)
            throws InterruptedException {
        // The local name is the part after the first colon, e.g. "w:t" gives "t" and
        // "mc:AlternateContent" gives "AlternateContent". With no colon, indexOf returns -1, so
        // the whole name is kept. Names that match no branch below are ignored.
        String nodeName = node.getNodeName().substring(node.getNodeName().indexOf(":") + 1);
        NodeList nodeChilds = node.getChildNodes();
        int nodeChildsCount = nodeChilds.getLength();
        // Both w:br and w:cr map to the same break content.
        if (nodeName.equals("br") || nodeName.equals("cr")) {
            runParts.add(new DocxBreakContent(node));
        } else if (nodeName.equals("t") || nodeName.equals("dayShort") || nodeName.equals("dayLong") ||
                nodeName.equals("monthShort") || nodeName.equals("monthLong") || nodeName.equals("yearShort") ||
                nodeName.equals("yearLong")) {
            // Date-part elements are stored as text content, the same as plain w:t.
            runParts.add(new DocxTextContent(node));
        } else if (nodeName.equals("fldChar")) {
            // fldChar markers and instrText become separate entries, so one field spans several
            // parts of runParts in document order.
            runParts.add(new DocxComplexFieldContent(node, dpi));
        } else if (nodeName.equals("instrText")) {
            runParts.add(new DocxInstructionContent(node));
        } else if (nodeName.equals("tab")) {
            runParts.add(new DocxTabContent());
        } else if (nodeName.equals("ptab")) {
            runParts.add(new DocxPTabContent(node));
        } else if (nodeName.equals("sym")) {
            runParts.add(new DocxSymContent(node));
        } else if (nodeName.equals("noBreakHyphen")) {
            runParts.add(new DocxNoBreakHyphenContent());
        } else if (nodeName.equals("softHyphen")) {
            runParts.add(new DocxSoftHyphenContent());
        } else if (nodeName.equals("pgNum")) {
            runParts.add(new DocxPgNumContent());
        } else if (nodeName.equals("footnoteRef")) {
            runParts.add(new DocxFootnoteRefMark());
        } else if (nodeName.equals("footnoteReference")) {
            runParts.add(new DocxFootnoteReference(node));
        } else if (nodeName.equals("drawing")) {
            // Each child node of the drawing element is parsed as its own DocxDrawingContent, so
            // every child adds one part.
            for (int i = 0; i < nodeChildsCount; i++) {
                runParts.add(new DocxDrawingContent(nodeChilds.item(i), rels, dpi));
            }
        } else if (nodeName.equals("pict")) {
            for (int i = 0; i < nodeChilds.getLength(); i++) {
                Node shape = nodeChilds.item(i);
                String subNodeName = shape.getNodeName();
                // Shape types go into the document's registry keyed by id rather than into
                // runParts. Because children are handled in order, a type is registered before any
                // later sibling shape is built.
                if (subNodeName.equals("v:shapetype")) {
                    ShapeType shType = new ShapeType(shape);
                    doc.addShapeType(shType.getId(), shType);
                } else if (subNodeName.equals("v:shape") || subNodeName.equals("v:rect")
                        || subNodeName.equals("v:oval") || subNodeName.equals("v:roundrect")
                        || subNodeName.equals("v:line")) {
                    // Plain VML shapes, rectangles, ovals, rounded rectangles and lines each
                    // become one ShapeContent.
                    runParts.add(new ShapeContent(shape, rels, dpi, doc));
                } else if (shape.getNodeName().equals("v:group")) {
                    runParts.add(new DocxGroupShapeContent(shape, rels, dpi, doc));
                }
            }
        } else if (nodeName.equals("AlternateContent")) {
            // Only the mc:Fallback branch is read, so any mc:Choice is skipped. Inside it, only
            // w:pict children are handled, with the same shape rules as the pict branch above.
            for (int i = 0; i < nodeChildsCount; i++) {
                if (nodeChilds.item(i).getNodeName().equals("mc:Fallback")) {
                    Node fallback = nodeChilds.item(i);
                    if (fallback.hasChildNodes()) {
                        for (int j = 0; j < fallback.getChildNodes().getLength(); j++) {
                            if (fallback.getChildNodes().item(j).getNodeName().equals("w:pict")) {
                                Node pict = fallback.getChildNodes().item(j);
                                for (int t = 0; t < pict.getChildNodes().getLength(); t++) {
                                    Node shape = pict.getChildNodes().item(t);
                                    String subNodeName = shape.getNodeName();
                                    if (subNodeName.equals("v:shapetype")) {
                                        ShapeType sh = new ShapeType(shape);
                                        doc.addShapeType(sh.getId(), sh);
                                    } else if (subNodeName.equals("v:shape") || subNodeName.equals("v:rect")
                                            || subNodeName.equals("v:oval") || subNodeName.equals("v:roundrect")
                                            || subNodeName.equals("v:line")) {
                                        runParts.add(new ShapeContent(shape, rels, dpi, doc));
                                    } else if (subNodeName.equals("v:group")) {
                                        runParts.add(new DocxGroupShapeContent(shape, rels, dpi, doc));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (nodeName.equals("object")) {
            // Embedded objects follow the same rules as pict, except that v:line is not listed, so
            // a line inside an object adds nothing.
            for (int i = 0; i < nodeChilds.getLength(); i++) {
                String subNodeName = nodeChilds.item(i).getNodeName();
                if (subNodeName.equals("v:shapetype")) {
                    ShapeType sh = new ShapeType(nodeChilds.item(i));
                    doc.addShapeType(sh.getId(), sh);
                } else if (subNodeName.equals("v:shape") || subNodeName.equals("v:rect")
                        || subNodeName.equals("v:oval") || subNodeName.equals("v:roundrect")) {
                    runParts.add(new ShapeContent(nodeChilds.item(i), rels, dpi, doc));
                } else if (nodeChilds.item(i).getNodeName().equals("v:group")) {
                    runParts.add(new DocxGroupShapeContent(nodeChilds.item(i), rels, dpi, doc));
                }
            }
        }
    }

    @Override
    public String toString() {
        // Concatenates the text form of each part in order; an empty run yields an empty string.
        String res = "";
        for (DocxRunContent part : runParts) {
            res += part.toString();
        }
        return res;
    }
}
