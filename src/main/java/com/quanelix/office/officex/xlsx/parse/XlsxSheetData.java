package com.quanelix.office.officex.xlsx.parse;

/**
 * What every sheet part (worksheet or chartsheet) has: its part reference, the targets of
 * its drawings, and its page setup and margins.
 */
public class XlsxSheetData
{
    /** The part name of the sheet (e.g. "sheet1.xml"), the key of its relationships. */
    public String sheetRef;
    public String drawingTarget;
    /** Relationship ids of the legacy (VML) drawing and the header/footer drawing. */
    public String legacyDrawingTarget;
    public String hfDrawingTarget;
    /**
     * Nothing in this class sets these; they start null.
     */
    public XlsxPageSetup pageSetup;
    public XlsxMargins pageMargins;

}
