/*
 * Builds one paragraph either from a DOM node or by streaming through a SnowReader. Both paths
 * handle the same child names (pPr, endParaRPr, br, r, fld) and ignore all others. Runs are kept
 * as two parallel lists filled only through addRun, so entry i of runTexts and entry i of
 * runProperties always describe the same run. copy gives an independent paragraph for later
 * changes, and toString gives the bare text.
 */
package com.quanelix.office.officex.drawing.parse.text;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A DrawingML paragraph (a:p): its properties and its runs (text with run properties); a line
 * break (a:br) is a run holding "\n".
 */
public class ParagraphData {

    public ParagraphPropertiesData properties;
    /**
     * Parallel to runProperties: same size and same index per run; a null entry there means the
     * run has no rPr of its own.
     */
    public ArrayList<String> runTexts = new ArrayList<>();
    public ArrayList<RunPropertiesData> runProperties = new ArrayList<>();
    public RunPropertiesData endParagraphProperties;

    /**
     * Used only by copy, which fills every field itself.
     */
    private ParagraphData() {
    }

    public ParagraphData(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        for (Node child : OfficeHelper.listChildren(node)) {
            switch (OfficeHelper.getNodeName(child)) {
                case "pPr": properties = new ParagraphPropertiesData(child, rels, dpi); break;
                case "endParaRPr": endParagraphProperties = new RunPropertiesData(child, rels, dpi); break;
                // A break has no run properties, so its entry in runProperties is null.
                case "br": addRun("\n", null); break;
                case "r":
                // A field is read like a plain run: its rPr and t children. A run or field without
                // t still adds a run, with an empty string.
                case "fld": {
                    RunPropertiesData rPr = null;
                    StringBuilder text = new StringBuilder();
                    for (Node part : OfficeHelper.listChildren(child)) {
                        String partName = OfficeHelper.getNodeName(part);
                        // With several rPr children the last one wins; several t children are
                        // joined in order.
                        if (partName.equals("rPr")) rPr = new RunPropertiesData(part, rels, dpi);
                        else if (partName.equals("t")) text.append(part.getTextContent());
                    }
                    addRun(text.toString(), rPr);
                    break;
                }
                default: break;
            }
        }
    }

    public ParagraphData(SnowReader reader, Hashtable<String, OfficeRelData> rels, int dpi) {
        // The nested constructors read from this same reader while it is on the named element.
        reader.forEachChildElement(name -> {
            switch (name) {
                case "pPr": properties = new ParagraphPropertiesData(reader, rels, dpi); break;
                case "endParaRPr": endParagraphProperties = new RunPropertiesData(reader, rels, dpi); break;
                // No nested constructor reads a br, so its children are skipped here before the
                // next sibling.
                case "br": addRun("\n", null); reader.skipChildren(); break;
                case "r":
                case "fld": {
                    // One-element holder, because the lambda can only capture effectively final
                    // locals.
                    RunPropertiesData[] rPr = new RunPropertiesData[1];
                    StringBuilder text = new StringBuilder();
                    reader.forEachChildElement(part -> {
                        if (part.equals("rPr")) rPr[0] = new RunPropertiesData(reader, rels, dpi);
                        else if (part.equals("t")) {
                            String v = reader.valueNoTrim();
                            // Skipping null keeps StringBuilder from appending the word "null".
                            if (v != null) text.append(v);
                        }
                    });
                    addRun(text.toString(), rPr[0]);
                    break;
                }
                default: break;
            }
        });
    }

    private void addRun(String text, RunPropertiesData rPr) {
        runTexts.add(text);
        runProperties.add(rPr);
    }

    /**
     * Properties and each run's properties are copied through their copy methods. Null entries
     * stay null, so the two lists stay parallel. Strings are immutable and can be shared.
     */
    public ParagraphData copy() {
        ParagraphData c = new ParagraphData();
        c.properties = properties != null ? properties.copy() : null;
        c.runTexts = new ArrayList<>(runTexts);
        for (RunPropertiesData r : runProperties) {
            c.runProperties.add(r != null ? r.copy() : null);
        }
        c.endParagraphProperties = endParagraphProperties != null ? endParagraphProperties.copy() : null;
        return c;
    }

    @Override
    public String toString() {
        // Runs are joined with no separator, so a break shows up as a newline in the result.
        return String.join("", runTexts);
    }
}
