/*
 * Converts spreadsheet number format codes into Java NumberFormats.
 * specialSpecificallyNumberFormat keeps the code's first section, rewrites it through
 * toDecimalPattern and falls back to a plain up-to-ten-decimals format when the result is empty or
 * DecimalFormat rejects it. toDecimalPattern is also called by XlsxNumberProcessor with locale
 * symbols. specialCategoryStringFormat instead maps whole-number positions to labels.
 */
package com.quanelix.office.officex.xlsx.render.numberformat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.HashMap;
import java.util.Locale;

/**
 * Java number formats for spreadsheet number format codes, as charts use them for axis labels.
 */
public final class JavaFormatGenerator {

    /**
     * Static helpers only; no instances.
     */
    private JavaFormatGenerator() {
    }

    /**
     * The DecimalFormat of a format code's first section ("#,##0.00", "0%", "0.0E+00", ...);
     * colours, quoted text escapes and padding are dropped. General (or none) gives a plain
     * format with up to ten decimals.
     */
    public static NumberFormat specialSpecificallyNumberFormat(String formatCode) {
        // US symbols keep "." and "," as the decimal and grouping marks whatever the JVM locale
        // is.
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
        if (formatCode == null || formatCode.isEmpty() || formatCode.equalsIgnoreCase("General")) {
            return new DecimalFormat("0.##########", symbols);
        }
        // Only the first (positive) section is used, so negative values get DecimalFormat's own
        // minus sign rather than a negative section.
        String pattern = toDecimalPattern(formatCode.split(";", -1)[0]);
        try {
            return new DecimalFormat(pattern.isEmpty() ? "0.##########" : pattern, symbols);
        } catch (IllegalArgumentException e) {
            return new DecimalFormat("0.##########", symbols);
        }
    }

    /** A spreadsheet format section as a DecimalFormat pattern. */
    static String toDecimalPattern(String section) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < section.length(); i++) {
            char c = section.charAt(i);
            switch (c) {
                case '[': {
                    // Bracketed tokens (colours, conditions, locale codes) are dropped whole; an
                    // unclosed bracket drops the rest of the section.
                    int end = section.indexOf(']', i);
                    i = end < 0 ? section.length() : end;
                    break;
                }
                case '"': {
                    int end = section.indexOf('"', i + 1);
                    String lit = section.substring(i + 1, end < 0 ? section.length() : end);
                    // DecimalFormat quotes literals with apostrophes and writes an apostrophe as
                    // two.
                    sb.append('\'').append(lit.replace("'", "''")).append('\'');
                    i = end < 0 ? section.length() : end;
                    break;
                }
                case '\\':
                    if (i + 1 < section.length()) {
                        sb.append('\'').append(section.charAt(++i)).append('\'');
                    }
                    break;
                // Padding (_) and fill (*) markers also skip the character that follows them.
                case '_':
                case '*':
                    i++;
                    break;
                // "?" becomes "#", so digit-width padding with spaces is not kept.
                case '?':
                    sb.append('#');
                    break;
                case '0': case '#': case '.': case ',': case '%': case 'E': case '+': case '-':
                    sb.append(c);
                    break;
                case 'e':
                    sb.append('E');
                    break;
                // Example: "\$#,##0" and "$#,##0" both give "'$'#,##0".
                case '(': case ')': case ' ': case '$': case ':': case '/':
                    sb.append('\'').append(c).append('\'');
                    break;
                // Any other character, letters included, is dropped.
                default:
                    break;
            }
        }
        // DecimalFormat takes no plus in the exponent, so "0.0E+00" becomes "0.0E00". Removing
        // "''" merges quoted pieces that sit next to each other, e.g. "'$''('" becomes "'$('".
        return sb.toString().replace("E+", "E").replace("''", "");
    }

    /**
     * A format that shows the category name for each whole-number axis position and nothing in
     * between (category axes drawn on a number axis).
     */
    public static NumberFormat specialCategoryStringFormat(HashMap<Integer, String> markers) {
        return new NumberFormat() {
            private static final long serialVersionUID = 1L;

            @Override
            public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
                // Values within 1e-9 of a whole number count as that number, e.g. 2.0000000001
                // shows label 2, while 2.5 appends nothing.
                long rounded = Math.round(number);
                if (Math.abs(number - rounded) < 1e-9 && markers.containsKey((int) rounded)) {
                    toAppendTo.append(markers.get((int) rounded));
                }
                return toAppendTo;
            }

            @Override
            public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
                if (markers.containsKey((int) number)) {
                    toAppendTo.append(markers.get((int) number));
                }
                return toAppendTo;
            }

            @Override
            public Number parse(String source, ParsePosition parsePosition) {
                // The first label found at the parse position wins, in HashMap iteration order.
                // With no match the position is left unchanged and null is returned.
                for (java.util.Map.Entry<Integer, String> e : markers.entrySet()) {
                    if (source.startsWith(e.getValue(), parsePosition.getIndex())) {
                        parsePosition.setIndex(parsePosition.getIndex() + e.getValue().length());
                        return e.getKey();
                    }
                }
                return null;
            }
        };
    }
}
