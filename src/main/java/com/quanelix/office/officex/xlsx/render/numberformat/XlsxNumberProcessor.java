/*
 * convertGeneral picks the section by sign, reads its colour, strips colour and locale brackets,
 * and then sends the section to one of four paths. General goes to general(), which fits the
 * number into the column's character width. Date and time codes go to formatDate through
 * XlsxDateTime, and "@" goes to general() as well. Any other code becomes a DecimalFormat pattern
 * via JavaFormatGenerator.toDecimalPattern with this locale's symbols, and falls back to general()
 * if the pattern is rejected. The locale also supplies day and month names.
 */
package com.quanelix.office.officex.xlsx.render.numberformat;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.xlsx.parse.XlsxNumFmt;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDateTime;
import java.time.format.TextStyle;
import java.util.Locale;

/**
 * Formats cell numbers as a spreadsheet shows them: General fits the number into the column's
 * character width, other codes pick the section for the sign (positive;negative;zero), take its
 * colour ([Red], ...) and format numbers, percentages, scientific values, dates and times.
 */
public class XlsxNumberProcessor {

    private final Locale locale;

    public XlsxNumberProcessor(Locale locale) {
        // A null locale falls back to the JVM default.
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    /** The text (and colour) of the number under the format, for a column widthChars wide. */
    public OfficeHelper.ColoredCell convertGeneral(double n, XlsxNumFmt format, double widthChars) {
        OfficeHelper.ColoredCell out = new OfficeHelper.ColoredCell();
        if (format == null || format.isGeneral()) {
            // The width is floored and kept at least 1, e.g. 8.43 characters gives 8.
            out.number = general(n, (int) Math.max(1, Math.floor(widthChars)));
            return out;
        }
        String[] sections = format.formatCode.split(";", -1);
        String section = sections[0];
        double value = n;
        // A negative section holds its own sign text, so the value is made positive for it. With a
        // single section a negative value keeps its minus, and the zero section is used only when
        // there are three or more sections.
        if (n < 0 && sections.length > 1) {
            section = sections[1];
            value = -n;
        } else if (n == 0 && sections.length > 2) {
            section = sections[2];
        }
        // The colour is read before stripColor removes the bracket.
        out.color = sectionColor(section);
        String plain = stripColor(section);
        if (plain.equalsIgnoreCase("General")) {
            out.number = general(value, (int) Math.max(1, Math.floor(widthChars)));
        } else if (isDateFormat(plain)) {
            out.number = formatDate(value, plain);
        } else if (plain.equals("@")) {
            // This uses the full width, but general() caps every width at 11 characters.
            out.number = general(n, 255);
        } else {
            String pattern = JavaFormatGenerator.toDecimalPattern(plain);
            try {
                // Unlike JavaFormatGenerator, this uses the locale's symbols; a German locale, for
                // example, gives a comma as the decimal mark.
                out.number = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale)).format(value);
            } catch (IllegalArgumentException e) {
                out.number = general(value, (int) Math.max(1, Math.floor(widthChars)));
            }
        }
        return out;
    }

    /** General: whole numbers as they are, fractions rounded to fit, scientific when too wide. */
    private String general(double n, int width) {
        if (Double.isNaN(n) || Double.isInfinite(n)) {
            return "#NUM!";
        }
        width = Math.min(width, 11);
        // Example: 1.50 gives "1.5". 1e20 gives 21 digits, too many for 11 characters, so it falls
        // through.
        String s = BigDecimal.valueOf(n).stripTrailingZeros().toPlainString();
        if (s.length() <= width) {
            return s;
        }
        // Example: 3.14159265358 at width 8 has 1 integer digit, so 6 decimals give "3.141593",
        // which fits.
        int intDigits = String.valueOf((long) Math.abs(n)).length() + (n < 0 ? 1 : 0);
        // Values under 1e-4 skip rounding and go straight to scientific form.
        if (intDigits < width && Math.abs(n) >= 1e-4) {
            int decimals = Math.max(0, width - intDigits - 1);
            String r = BigDecimal.valueOf(n).setScale(decimals, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
            if (r.length() <= width) {
                return r;
            }
        }
        // Example: 123456789012 at width 11 gets 5 mantissa decimals, pattern "0.#####E00", result
        // "1.23457E11", and then "1.23457E+11".
        int mantissa = Math.max(0, width - 6 - (n < 0 ? 1 : 0));
        StringBuilder p = new StringBuilder("0");
        if (mantissa > 0) {
            p.append('.');
            for (int i = 0; i < mantissa; i++) p.append('#');
        }
        p.append("E+00");
        String sci = new DecimalFormat(p.toString().replace("E+", "E"), DecimalFormatSymbols.getInstance(Locale.US)).format(n);
        int e = sci.indexOf('E');
        // The plus is put back only for non-negative exponents, since negative ones already carry
        // "-".
        if (e >= 0 && sci.charAt(e + 1) != '-') {
            sci = sci.substring(0, e + 1) + "+" + sci.substring(e + 1);
        }
        return sci;
    }

    private static Color sectionColor(String section) {
        // The first recognised colour name wins; elapsed-time tokens, conditions and other words
        // are ignored.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[([A-Za-z]+)\\]").matcher(section);
        while (m.find()) {
            String name = m.group(1);
            if (name.equalsIgnoreCase("Red") || name.equalsIgnoreCase("Blue") || name.equalsIgnoreCase("Green")
                    || name.equalsIgnoreCase("Black") || name.equalsIgnoreCase("White") || name.equalsIgnoreCase("Yellow")
                    || name.equalsIgnoreCase("Magenta") || name.equalsIgnoreCase("Cyan")) {
                return new Color(name);
            }
        }
        return null;
    }

    private static String stripColor(String section) {
        // Example: "[Red][$-409]0.00" becomes "0.00". Elapsed-time tokens such as [h] or [mm] are
        // kept for formatDate.
        return section.replaceAll("\\[(?![hHmMsS]+\\])[A-Za-z]+\\]", "").replaceAll("\\[\\$[^\\]]*\\]", "");
    }

    private static boolean isDateFormat(String code) {
        String bare = code.replaceAll("\"[^\"]*\"", "").replaceAll("\\\\.", "");
        // The test is case-sensitive and ignores quoted text and escapes. Example: "h:mm" is a
        // date code, while "0.00 \"days\"" is not, because it has a 0.
        return bare.matches(".*[dmyhs].*") && !bare.matches(".*[0#].*");
    }

    /** A date/time code (d, dd, ddd, dddd, m..mmmm, yy, yyyy, h, hh, mm after h, ss, AM/PM). */
    private String formatDate(double serial, String code) {
        // The serial becomes a date-time counted from the 1899-12-30 epoch.
        LocalDateTime t = new XlsxDateTime(serial).getDateTime();
        // Removes bracketed tokens other than elapsed-time ones, e.g. locale codes.
        String bare = code.replaceAll("\\[(?![hHmMsS]+\\])[^\\]]*\\]", "");
        boolean ampm = bare.toUpperCase().contains("AM/PM");
        StringBuilder sb = new StringBuilder();
        boolean lastWasHour = false;
        for (int i = 0; i < bare.length(); ) {
            char c = bare.charAt(i);
            int run = 1;
            while (i + run < bare.length() && Character.toLowerCase(bare.charAt(i + run)) == Character.toLowerCase(c)) run++;
            char lc = Character.toLowerCase(c);
            if (lc == 'y') {
                // "y" and "yy" give a two-digit year; three or more y give the full year.
                sb.append(run <= 2 ? String.format("%02d", t.getYear() % 100) : String.valueOf(t.getYear()));
            } else if (lc == 'd') {
                if (run == 1) sb.append(t.getDayOfMonth());
                else if (run == 2) sb.append(String.format("%02d", t.getDayOfMonth()));
                else sb.append(t.getDayOfWeek().getDisplayName(run == 3 ? TextStyle.SHORT : TextStyle.FULL, locale));
            } else if (lc == 'm') {
                // An m run means minutes when it follows an hour token or when the next letter is
                // s. Example: "h:mm" and "mm:ss" give minutes, while "mm/dd" gives the month.
                boolean minutes = lastWasHour || nextIsSeconds(bare, i + run);
                if (minutes) sb.append(run == 1 ? String.valueOf(t.getMinute()) : String.format("%02d", t.getMinute()));
                else if (run == 1) sb.append(t.getMonthValue());
                else if (run == 2) sb.append(String.format("%02d", t.getMonthValue()));
                else sb.append(t.getMonth().getDisplayName(run == 3 ? TextStyle.SHORT : TextStyle.FULL, locale));
            } else if (lc == 'h') {
                int h = t.getHour();
                // With AM/PM, hour 0 shows as 12 and 13 shows as 1.
                if (ampm) h = h % 12 == 0 ? 12 : h % 12;
                sb.append(run == 1 ? String.valueOf(h) : String.format("%02d", h));
            } else if (lc == 's') {
                sb.append(run == 1 ? String.valueOf(t.getSecond()) : String.format("%02d", t.getSecond()));
            } else if (bare.regionMatches(true, i, "AM/PM", 0, 5)) {
                sb.append(t.getHour() < 12 ? "AM" : "PM");
                run = 5;
            } else if (c == '"') {
                int end = bare.indexOf('"', i + 1);
                sb.append(bare, i + 1, end < 0 ? bare.length() : end);
                run = (end < 0 ? bare.length() : end + 1) - i;
            } else if (c == '\\' && i + 1 < bare.length()) {
                sb.append(bare.charAt(i + 1));
                run = 2;
            } else if (c == '[' && bare.indexOf(']', i) > i + 1) {
                int end = bare.indexOf(']', i);
                lc = Character.toLowerCase(bare.charAt(i + 1));
                long secs = Math.round(serial * 86400);
                long v = lc == 'h' ? secs / 3600 : lc == 'm' ? secs / 60 : secs;
                sb.append(String.format("%0" + (end - i - 1) + "d", v));
                run = end + 1 - i;
            } else {
                sb.append(bare, i, i + run);
            }
            // Only ':' and ' ' (and a minutes run) keep the hour context going, so "h:mm" reads
            // minutes while any other character ends it.
            if (lc == 'h') lastWasHour = true;
            else if (lc != ':' && lc != ' ') lastWasHour = lc == 'm' && lastWasHour;
            i += run;
        }
        return sb.toString();
    }

    /**
     * Scans to the next letter: an s means the m run is minutes, and any other letter, or none,
     * means month.
     */
    private static boolean nextIsSeconds(String code, int from) {
        for (int i = from; i < code.length(); i++) {
            char c = Character.toLowerCase(code.charAt(i));
            if (c == 's') return true;
            if (Character.isLetter(c)) return false;
        }
        return false;
    }
}
