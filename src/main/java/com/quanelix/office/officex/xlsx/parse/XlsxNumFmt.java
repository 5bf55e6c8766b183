/*
 * Pairs a number format id with its format code and fills in a code from a fixed table of built-in
 * formats when none is given. It also tells whether the resulting code is the General format. The
 * style sheet's getNumFmt takes the null-code path for ids that were not declared as custom
 * formats.
 */
package com.quanelix.office.officex.xlsx.parse;

/**
 * A number format: its id and format code (built-in ids carry their standard codes).
 */
public class XlsxNumFmt
{
    public int id;
    public String formatCode;

    public XlsxNumFmt(int id, String formatCode)
    {
        this.id = id;
        // Only a null code is replaced, so (14, null) gets "m/d/yyyy" while an explicit code, even
        // an empty one, is kept.
        this.formatCode = formatCode != null ? formatCode : builtIn(id);
    }

    public boolean isGeneral()
    {
        // Null, empty and any casing of "General" all count as General, so "GENERAL" gives true.
        return formatCode == null || formatCode.isEmpty() || formatCode.equalsIgnoreCase("General");
    }

    /** The format code of a built-in number format id. */
    public static String builtIn(int id)
    {
        // Ids missing from this table, such as 0 or an unlisted custom id, fall to "General", so
        // an undeclared unknown id behaves as General.
        switch (id)
        {
            case 1: return "0";
            case 2: return "0.00";
            case 3: return "#,##0";
            case 4: return "#,##0.00";
            case 9: return "0%";
            case 10: return "0.00%";
            case 11: return "0.00E+00";
            case 12: return "# ?/?";
            case 13: return "# ??/??";
            case 14: return "m/d/yyyy";
            case 15: return "d-mmm-yy";
            case 16: return "d-mmm";
            case 17: return "mmm-yy";
            case 18: return "h:mm AM/PM";
            case 19: return "h:mm:ss AM/PM";
            case 20: return "h:mm";
            case 21: return "h:mm:ss";
            case 22: return "m/d/yyyy h:mm";
            case 37: return "#,##0 ;(#,##0)";
            case 38: return "#,##0 ;[Red](#,##0)";
            case 39: return "#,##0.00;(#,##0.00)";
            case 40: return "#,##0.00;[Red](#,##0.00)";
            case 45: return "mm:ss";
            case 46: return "[h]:mm:ss";
            case 47: return "mmss.0";
            case 48: return "##0.0E+0";
            case 49: return "@";
            default: return "General";
        }
    }
}
