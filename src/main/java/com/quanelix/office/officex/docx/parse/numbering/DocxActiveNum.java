/*
 * Produces the numbering text for a paragraph as a run and keeps a running counter for each of
 * nine list levels. getNumberingSymbol resolves the level definition through DocxNum.getNumLvl,
 * advances that level's counter and resets deeper levels. It then expands the placeholders in the
 * level text with formatNumber and appends the suffix. Counter state lives in the instance, so the
 * same instance has to see a list's paragraphs in order for the numbers to count up.
 */
package com.quanelix.office.officex.docx.parse.numbering;

import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.docx.parse.run.DocxRun;
import com.quanelix.office.officex.docx.parse.run.DocxRunData;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxTabContent;
import com.quanelix.office.officex.docx.parse.run.runContent.DocxTextContent;
import com.quanelix.office.officex.helper.OfficeHelper;

import java.util.ArrayList;

public class DocxActiveNum {
    /**
     * Holds one counter for each level from 0 to 8; a value of 0 means the level has not started
     * yet.
     */
    ArrayList<Integer> counters;
    /**
     * This is a single flag for the whole instance: once a start override has been applied at any
     * level, overrides at every level are skipped from then on.
     */
    boolean overrideApplied = false;

    public DocxActiveNum() {        
        counters = new ArrayList<Integer>();        
        for (int i = 0; i < 9; i++)
            counters.add(0);
    }

    public DocxRun getNumberingSymbol(DocxNumData numData, DocxDocument docxDoc) {
        DocxRun run = null;
        DocxNum num = docxDoc.nums.get(numData.getNumId());
        // A missing ilvl is treated as level 0. The method always returns a run, which is left
        // empty when the level cannot be resolved.
        DocxNumLvl lvlData = num != null ? num.getNumLvl(numData.getiLvl() != null ? numData.getiLvl() : 0, docxDoc) : null;
        run = new DocxRun();
        run.runParts = new ArrayList<>();
        run.runData = new DocxRunData();
        // levels outside the supported range produce no numbering symbol
        if (lvlData == null || lvlData.ilvl == null || lvlData.ilvl < 0 || lvlData.ilvl >= counters.size())
            return run;
        // check if start overrides exist
        if (num.startOverrides.get(lvlData.ilvl) != null && !overrideApplied)
        {
            counters.set(lvlData.ilvl, num.startOverrides.get(lvlData.ilvl));
            overrideApplied = true;
        }
        // initialize counter to start value
        else if (counters.get(lvlData.ilvl) == 0)
            counters.set(lvlData.ilvl, lvlData.start != null ? lvlData.start : 1);
        // otherwise increment
        else
            counters.set(lvlData.ilvl, counters.get(lvlData.ilvl) + 1);
        // increment / initialize dependents
        for (int lvl = lvlData.ilvl + 1; lvl < counters.size(); lvl++) {
            DocxNumLvl lvlTemp = num.getNumLvl(lvl, docxDoc);
            // A deeper level is reset unless its restart value excludes the current level. It is
            // set to start - 1, or to 0 when start is null, so the next paragraph at that level
            // lands on start: with start 1 the counter becomes 0 and is then initialised to 1, and
            // with start 5 it becomes 4 and is then incremented to 5. A restart of 1 on level 2
            // resets it after level 0 but not after level 1.
            if (lvlTemp != null && (lvlTemp.restart == null || lvlData.ilvl <= (lvlTemp.restart - 1)))
                counters.set(lvl, lvlTemp.start != null ? lvlTemp.start - 1: 0);
        }
        // replace %## with correct value
        String expr = lvlData.lvlText;
        // Each pass handles the first % still in the text. For example, lvlText "%1.%2." at level
        // 1 with counters 3 and 2 and decimal formats gives "3.2.".
        while (expr.contains("%")) {
            int pos = expr.indexOf("%");
            // The digit after % names a one-based level. Character.getNumericValue gives -1 for
            // non-digits and 10 or more for letters, and a trailing % gives -1, so these cases
            // reach the branch that removes only the % sign.
            int level = pos + 1 < expr.length() ? Character.getNumericValue(expr.charAt(pos + 1)) - 1 : -1;
            if (level < 0 || level >= counters.size()) {
                expr = expr.substring(0, pos) + expr.substring(pos + 1);
            } else if (level < lvlData.ilvl) {
                int value;
                // use the larger of the counter and the level's start value
                value = counters.get(level) > num.getNumLvl(level, docxDoc).start ? counters.get(level) : num.getNumLvl(level, docxDoc).start;
                // replace substitutes every occurrence of the placeholder, including the one at
                // pos, so each pass shortens the text and the loop ends.
                expr = expr.replace("%" + Integer.toString(level + 1), formatNumber(num.getNumLvl(level, docxDoc), value));
            } else if (level == lvlData.ilvl) {
                expr = expr.replace("%" + Integer.toString(level + 1), formatNumber(num.getNumLvl(level, docxDoc), counters.get(level)));
            } else {
                // Placeholders for levels deeper than the current one are dropped.
                expr = expr.replace("%" + Integer.toString(level + 1), "");
            }
        }

        DocxTextContent text = new DocxTextContent();
        text.setText(expr);
        run.runParts.add(text);
        // suffix of numbering symbol
        if (lvlData.suff == null || lvlData.suff.equals("tab")) {
            run.runParts.add(new DocxTabContent());
        } else if (lvlData.suff.equals("space")) {
            text = new DocxTextContent();
            text.setText(" ");
            run.runParts.add(text);
        }

        return run;
    }

    /**
     * Renders value in the level's numFmtVal, using decimal when none is set and returning an
     * empty string for any format not listed here. Roman numerals come from OfficeHelper, with
     * true passed for lowerRoman and false for upperRoman.
     */
    private String formatNumber(DocxNumLvl numLvlData, int value) {
        // values below 1 start at 1
        if (value < 1)
            value = 1;
        String formatted = "";
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        if (numLvlData.numFmtVal == null || numLvlData.numFmtVal.equals("decimal"))
            formatted = Integer.toString(value);
        else if (numLvlData.numFmtVal.equals("lowerLetter"))
        {
            // used for listing greater than 26 items
            int iterator = (int) Math.floor((value - 1) / 26.0f) + 1;            
            // The letter repeats once per pass of 26: value 27 gives iterator 2 and index 0, so
            // "aa", value 28 gives "bb", and value 53 gives "aaa".
            for (int i = 0; i < iterator; i++)
                formatted = formatted + alphabet.toLowerCase().charAt((value - 1) % 26);
        }
        else if (numLvlData.numFmtVal.equals("upperLetter"))
        {
            // used for listing greater than 26 items
            int iterator = (int) Math.floor((value - 1) / 26.0f) + 1;
            for (int i = 0; i < iterator; i++)   
                formatted = formatted + alphabet.charAt((value - 1) % 26);
        }
        else if (numLvlData.numFmtVal.equals("lowerRoman"))
            formatted = OfficeHelper.integerToRomanNumeral(value, true);
        else if (numLvlData.numFmtVal.equals("upperRoman"))
            formatted = OfficeHelper.integerToRomanNumeral(value, false);

        return formatted;
    }
}
