package com.quanelix.office.officex.xlsx.parse;

/**
 * A range reference as a form control names it (e.g. "Sheet1!$A$1:$A$5"): its cell range (the sheet name is
 * passed over).
 */
public class XlsxRange
{
    public XlsxIntRange range;

    public XlsxRange(String ref)
    {
        // Everything up to the last '!' and every '$' is dropped, so "Sheet1!$A$1:$A$5" gives
        // "A1:A5". An invalid range leaves range null.
        String cells = ref.substring(ref.lastIndexOf('!') + 1).replace("$", "");
        if (XlsxIntRange.isValidRange(cells))
        {
            range = new XlsxIntRange(cells);
        }
    }
}
