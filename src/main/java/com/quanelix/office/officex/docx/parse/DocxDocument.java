/*
 * Loads a whole .docx zip into memory, then parses its parts in a fixed order: relationships,
 * themes and custom XML, styles and document defaults, numbering, and finally the body.
 * Relationships come first because the paragraph, table and section parsers are all handed
 * docRels. The body is walked into a running list of blocks that is cut into a DocxSection
 * whenever a section break is met; blocks left after the last break get a section with default
 * data. Paragraph and table parsers also receive this document itself, and the raw parts stay in
 * memory so getMedia can serve image bytes after parsing.
 */
package com.quanelix.office.officex.docx.parse;

import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.docx.parse.customXML.CustomXML;
import com.quanelix.office.officex.docx.parse.customXML.CustomXMLProp;
import com.quanelix.office.officex.docx.parse.numbering.DocxAbsNum;
import com.quanelix.office.officex.docx.parse.numbering.DocxNum;
import com.quanelix.office.officex.docx.parse.paragraph.DocxPar;
import com.quanelix.office.officex.docx.parse.paragraph.DocxParagraphProperties;
import com.quanelix.office.officex.docx.parse.paragraph.DocxShadingData;
import com.quanelix.office.officex.docx.parse.run.DocxRunData;
import com.quanelix.office.officex.docx.parse.section.DocxSection;
import com.quanelix.office.officex.docx.parse.section.DocxSectionData;
import com.quanelix.office.officex.docx.parse.table.DocxTbl;
import com.quanelix.office.officex.drawing.parse.ShapeType;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A parsed word-processing package (.docx): the body split into sections, the style sheet and
 * document defaults, numbering, themes, custom XML data, VML shape types,
 * the page background and the media.
 */
public class DocxDocument {

    /**
     * The DPI handed to every parser below; the constructor keeps it positive.
     */
    public int resolution;
    /**
     * Relationship id to type and target, from word/_rels/document.xml.rels; empty until parse
     * runs.
     */
    public Hashtable<String, OfficeRelData> docRels = new Hashtable<>();
    public Hashtable<String, DocxStyle> stylesheet = new Hashtable<>();
    /** The default style of each kind ("paragraph", "character", "table", "numbering"). */
    public Hashtable<String, DocxStyle> defaultStyles = new Hashtable<>();
    public DocxRunData docDefaultRunPr = new DocxRunData();
    public DocxParagraphProperties docDefaultParPr = new DocxParagraphProperties();
    public Hashtable<Integer, DocxNum> nums = new Hashtable<>();
    /**
     * Keyed by w:abstractNumId, while nums is keyed by w:numId.
     */
    public Hashtable<Integer, DocxAbsNum> abstractNums = new Hashtable<>();
    /** Themes by part file name ("theme1.xml"). */
    public Hashtable<String, OfficeTheme> themes = new Hashtable<>();
    public ArrayList<CustomXML> CustomXMLs = new ArrayList<>();
    public ArrayList<CustomXMLProp> CustomXMLProps = new ArrayList<>();
    public DocxShadingData backgroundColor;
    public ArrayList<DocxSection> sections = new ArrayList<>();

    /**
     * VML shape types by id, filled through addShapeType.
     */
    private final Hashtable<String, ShapeType> shapeTypes = new Hashtable<>();
    /**
     * Every non-directory zip entry by its full path; insertion order is kept, so the theme and
     * custom XML loop visits parts in zip order.
     */
    private final Map<String, byte[]> parts = new LinkedHashMap<>();

    public DocxDocument(int resolution) {
        // Zero or a negative value falls back to 96.
        this.resolution = resolution > 0 ? resolution : 96;
    }

    public void addShapeType(String id, ShapeType type) {
        // A null id is dropped, since a Hashtable rejects null keys.
        if (id != null) {
            shapeTypes.put(id, type);
        }
    }

    public ShapeType getShapeType(String id) {
        return id != null ? shapeTypes.get(id) : null;
    }

    /** The bytes of a media part by its target ("media/image1.png"); null if absent. */
    public byte[] getMedia(String target) {
        if (target == null) {
            return null;
        }
        // Document relationship targets are relative to word/, so "media/image1.png" is tried as
        // "word/media/image1.png" first; otherwise the target is taken as a package path with a
        // leading slash removed, e.g. "/word/media/x.png" becomes "word/media/x.png".
        byte[] b = parts.get("word/" + target);
        return b != null ? b : parts.get(target.startsWith("/") ? target.substring(1) : target);
    }

    /**
     * Fills all the public tables; before it runs, parts is empty and getMedia returns null.
     */
    public void parse(byte[] data) throws InterruptedException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                if (!e.isDirectory()) {
                    // readAllBytes reads to the end of the current entry, so each part is held
                    // whole in memory.
                    parts.put(e.getName(), zip.readAllBytes());
                }
            }
        } catch (IOException ex) {
            // A read failure of the zip is turned into an unchecked exception for the caller.
            throw new IllegalArgumentException("not a DOCX package", ex);
        }
        // Read before any part parser, since the paragraph properties, section data, paragraphs
        // and tables all take it.
        docRels = readRels("word/_rels/document.xml.rels");

        for (String path : parts.keySet()) {
            // Keyed by the file name alone: "word/theme/theme1.xml" becomes "theme1.xml".
            if (path.startsWith("word/theme/") && path.endsWith(".xml")) {
                Document d = dom(path);
                if (d != null) themes.put(path.substring(path.lastIndexOf('/') + 1), new OfficeTheme(d.getDocumentElement(), resolution));
            } else if (path.startsWith("customXml/") && !path.contains("_rels")) {
                Document d = dom(path);
                if (d == null) continue;
                // itemProps parts become CustomXMLProp; every other custom XML part becomes
                // CustomXML.
                if (path.contains("itemProps")) {
                    Node root = d.getDocumentElement();
                    ArrayList<String> uris = new ArrayList<>();
                    // Collects ds:uri from every grandchild of the root element.
                    for (Node refs : OfficeHelper.listChildren(root)) {
                        for (Node ref : OfficeHelper.listChildren(refs)) {
                            String uri = OfficeHelper.getAttribute(ref, "ds:uri");
                            if (uri != null) uris.add(uri);
                        }
                    }
                    CustomXMLProps.add(new CustomXMLProp(OfficeHelper.getAttribute(root, "ds:itemID"), uris));
                } else {
                    CustomXMLs.add(new CustomXML(d.getDocumentElement()));
                }
            }
        }

        Document styles = dom("word/styles.xml");
        if (styles != null) {
            for (Node n : OfficeHelper.listChildren(styles.getDocumentElement())) {
                // rPr and pPr are looked for one level under each docDefaults child; a later one
                // replaces an earlier one.
                if (n.getNodeName().equals("w:docDefaults")) {
                    for (Node def : OfficeHelper.listChildren(n)) {
                        for (Node pr : OfficeHelper.listChildren(def)) {
                            if (pr.getNodeName().equals("w:rPr")) docDefaultRunPr = new DocxRunData(pr, resolution);
                            else if (pr.getNodeName().equals("w:pPr")) docDefaultParPr = new DocxParagraphProperties(pr, docRels, resolution);
                        }
                    }
                } else if (n.getNodeName().equals("w:style")) {
                    DocxStyle s = new DocxStyle(n, resolution);
                    // A repeated styleId overwrites the earlier style.
                    stylesheet.put(s.styleId, s);
                    // When several styles of one type are marked default, the last one read wins.
                    if (s.defaultStyle && s.type != null) defaultStyles.put(s.type, s);
                }
            }
        }
        Document numbering = dom("word/numbering.xml");
        if (numbering != null) {
            for (Node n : OfficeHelper.listChildren(numbering.getDocumentElement())) {
                if (n.getNodeName().equals("w:abstractNum")) {
                    DocxAbsNum a = new DocxAbsNum(n, resolution);
                    // Integer.valueOf throws NumberFormatException when the id attribute is
                    // missing or not a number; nothing here catches it.
                    abstractNums.put(Integer.valueOf(OfficeHelper.getAttribute(n, "w:abstractNumId")), a);
                } else if (n.getNodeName().equals("w:num")) {
                    nums.put(Integer.valueOf(OfficeHelper.getAttribute(n, "w:numId")), new DocxNum(n, resolution));
                }
            }
        }

        Document document = dom("word/document.xml");
        if (document == null) {
            // Without document.xml no sections exist, but the themes, styles and numbering already
            // read are kept.
            return;
        }
        ArrayList<DocxBLC> content = new ArrayList<>();
        for (Node n : OfficeHelper.listChildren(document.getDocumentElement())) {
            if (n.getNodeName().equals("w:background")) {
                backgroundColor = new DocxShadingData(n, resolution);
            } else if (n.getNodeName().equals("w:body")) {
                for (Node b : OfficeHelper.listChildren(n)) {
                    // Checked once per body child so a long body can be cancelled; isInterrupted
                    // leaves the flag set.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    addBlock(b, content);
                    // The body's own w:sectPr closes the section holding the remaining blocks;
                    // addBlock ignores it through its default case.
                    if (b.getNodeName().equals("w:sectPr")) {
                        sections.add(new DocxSection(content, new DocxSectionData(b, docRels, resolution)));
                        content.clear();
                    }
                }
            }
        }
        // Blocks after the last break, or a body with no break at all, get a section with default
        // data.
        if (!content.isEmpty()) {
            sections.add(new DocxSection(content, new DocxSectionData(resolution)));
        }
    }

    /** A body child: paragraphs and tables (also inside content controls); a paragraph holding a w:sectPr ends a section. */
    private void addBlock(Node b, ArrayList<DocxBLC> content) throws InterruptedException {
        // Recursing through w:sdtContent flattens nested content controls into the same list and
        // lets their paragraphs end sections.
        switch (b.getNodeName()) {
            case "w:p": {
                content.add(new DocxPar(b, docRels, resolution, this));
                // A w:sectPr inside the paragraph's w:pPr ends the section with this paragraph as
                // its last block; the list is then cleared for the next section.
                for (Node pPr : OfficeHelper.childNodesByName(b, "w:pPr")) {
                    for (Node sect : OfficeHelper.childNodesByName(pPr, "w:sectPr")) {
                        sections.add(new DocxSection(content, new DocxSectionData(sect, docRels, resolution)));
                        content.clear();
                    }
                }
                break;
            }
            case "w:tbl":
                content.add(new DocxTbl(b, docRels, resolution, this));
                break;
            case "w:sdt":
                for (Node c : OfficeHelper.childNodesByName(b, "w:sdtContent")) {
                    for (Node inner : OfficeHelper.listChildren(c)) {
                        addBlock(inner, content);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null both for a missing part and for any parse failure, so callers treat the two
     * alike.
     */
    private Document dom(String path) {
        byte[] b = parts.get(path);
        if (b == null) {
            return null;
        }
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // External entities, external DTD loading and XInclude are turned off, so parsing
            // reads only the part's own bytes.
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            f.setXIncludeAware(false);
            return f.newDocumentBuilder().parse(new ByteArrayInputStream(b));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An empty table when the part is missing; entries without an Id are skipped and a repeated Id
     * overwrites the earlier one.
     */
    private Hashtable<String, OfficeRelData> readRels(String path) {
        Hashtable<String, OfficeRelData> rels = new Hashtable<>();
        Document d = dom(path);
        if (d == null) {
            return rels;
        }
        for (Node r : OfficeHelper.listChildren(d.getDocumentElement())) {
            String id = OfficeHelper.getAttribute(r, "Id");
            if (id != null) {
                rels.put(id, new OfficeRelData(OfficeHelper.getAttribute(r, "Type"), OfficeHelper.getAttribute(r, "Target")));
            }
        }
        return rels;
    }
}
