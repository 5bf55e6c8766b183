package com.quanelix.office.officex.drawing.parse.charts;

/**
 * One cached value of a chart series: its text, and its number when the text is one.
 */
public class ChartValue {

    private final String text;

    public ChartValue(String text) {
        // Null is stored as "", so strVal and toString never return null, and numVal of "" is
        // null.
        this.text = text != null ? text : "";
    }

    /** The value as a number, or null when it is not numeric. */
    public Double numVal() {
        try {
            // Trimmed, so " 3.5 " parses; Double.valueOf also accepts forms such as "NaN" and
            // "1e3".
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String strVal() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
