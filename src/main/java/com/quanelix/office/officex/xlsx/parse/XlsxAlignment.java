/*
 * Holds a cell's text alignment from a spreadsheet style. The reader constructor starts from the
 * defaults and overwrites only the attributes present, generalize restores those defaults, and
 * clone copies every field into a new instance.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.SnowReader;

public class XlsxAlignment
{
    /**
     * The defaults are bottom vertical, general horizontal, no indent and no wrapping; fields
     * without an initializer start at false or 0.
     */
    public int indent = 0;
    public String vertical = "bottom";
    public String horizontal = "general";
    public Boolean wrapText = false;

    public boolean justifyLastLine;
    public int readingOrder;
    public int relativeIndent;
    public boolean shrinkToFit = false;
    public int textRotation;

    public XlsxAlignment(SnowReader xmlIn)
    {
        // Field initializers and the no-arg constructor run first, so attributes missing from the
        // element keep their defaults; unknown attribute names are ignored.
        this();
        xmlIn.forEachAttribute((attName, attVal) -> {
            switch(attName)
            {
                case "horizontal":
                    this.horizontal = attVal;
                    break;
                case "indent":
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, and it
                    // reaches the caller because nothing here catches it.
                    this.indent = Integer.parseInt(attVal);
                    break;
                case "justifyLastLine":
                    this.justifyLastLine = OfficeHelper.stringToBool(attVal);
                    break;
                case "readingOrder":
                    this.readingOrder = Integer.parseInt(attVal);
                    break;
                case "relativeIndent":
                    this.relativeIndent = Integer.parseInt(attVal);
                    break;
                case "shrinkToFit":
                    this.shrinkToFit = OfficeHelper.stringToBool(attVal);
                    break;
                case "textRotation":
                    this.textRotation = Integer.parseInt(attVal);
                    break;
                case "vertical":
                    this.vertical = attVal;
                    break;
                case "wrapText":
                    this.wrapText = OfficeHelper.stringToBool(attVal);
                    break;
            }
        });
    }

    public XlsxAlignment()
    {
        this.horizontal = "general";
        this.wrapText = false;
        this.shrinkToFit = false;
    }

    /**
     * Resets every field to the value a new instance has, including those the no-arg constructor
     * leaves at 0 or false.
     */
    public void generalize()
    {
        this.indent = 0;
        this.vertical = "bottom";
        this.horizontal = "general";
        this.wrapText = false;
        this.justifyLastLine = false;
        this.readingOrder = 0;
        this.relativeIndent = 0;
        this.shrinkToFit = false;
        this.textRotation = 0;
    }

    @Override
    public XlsxAlignment clone()
    {
        // Starts from a default instance and then copies all nine fields, so none of the defaults
        // remain in the copy.
        XlsxAlignment retVal = new XlsxAlignment();

        retVal.indent = this.indent;
        retVal.vertical = this.vertical;
        retVal.horizontal = this.horizontal;
        retVal.wrapText = this.wrapText;
        retVal.justifyLastLine = this.justifyLastLine;
        retVal.readingOrder = this.readingOrder;
        retVal.relativeIndent = this.relativeIndent;
        retVal.shrinkToFit = this.shrinkToFit;
        retVal.textRotation = this.textRotation;

        return retVal;
    }
}
