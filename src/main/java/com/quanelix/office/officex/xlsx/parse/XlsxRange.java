package com.quanelix.office.officex.xlsx.parse;

/**
 * A range reference as a form control names it (e.g. "Sheet1!$A$1:$A$5"): the sheet name and the
 * cell range.
 */
public class XlsxRange
{
    public String sheetName;
    public XlsxIntRange range;

    public XlsxRange(String ref)
    {
        String cells = ref;
        int bang = ref.lastIndexOf('!');
        if (bang >= 0)
        {
            sheetName = ref.substring(0, bang).replace("'", "");
            cells = ref.substring(bang + 1);
        }
        cells = cells.replace("$", "");
        if (XlsxIntRange.isValidRange(cells))
        {
            range = new XlsxIntRange(cells);
        }
    }
}
