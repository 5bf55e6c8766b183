/*
 * Reads the attributes of a spreadsheet row element into public fields. It starts from a pixel
 * height given by the caller, which an "ht" attribute replaces. Unknown attributes are ignored,
 * and style stays 0 when there is no "s".
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.SnowReader;

public class XlsxRow {
    //paramaters of the tag
    public boolean collapsed = false;
    public boolean customFormat = false;
    public boolean customHeight;
    public boolean thickTop = false;
    public boolean thickBot = false;
    public boolean hidden = false;
    public int outlineLevel;
    public Integer style; //id into the style collection<CellFormat>
    public int rowNumber = 0;

    public int spanStart;
    public int spanEnd;

    //======= PIXEL MEASUREMENTS FROM THE OTHER PARAMETERS ================///
    public float height; // in pixels

    /**
     * Used by both public constructors to give style its default of 0.
     */
    private XlsxRow(){
        this.style = 0;
    }

    /**
     * dpi is only used to convert "ht" from points to pixels; height is the value kept when the
     * row has no "ht".
     */
    public XlsxRow(SnowReader reader, int dpi, float height)
    {
        this();
        this.height = height;
        final int MAX_ROW = 65535;

        reader.forEachAttribute((name, value) ->{
            switch(name){
                case "collapsed":   this.collapsed = OfficeHelper.stringToBool(value);
                    break;
                case "customFormat": this.customFormat = OfficeHelper.stringToBool(value);
                    break;
                case "customHeight": this.customHeight = OfficeHelper.stringToBool(value);
                    break;
                case "thickTop": this.thickTop = OfficeHelper.stringToBool(value);
                    break;
                case "thickBot": this.thickBot = OfficeHelper.stringToBool(value);
                    break;
                case "hidden": this.hidden = OfficeHelper.stringToBool(value);
                    break;
                case "s": this.style = Integer.parseInt(value); //todo - handle style output from row
                    break;
                case "outlineLevel": this.outlineLevel = Integer.parseInt(value);
                    break;
                case "ht":  this.height = OfficeHelper.unitsToPixF(value + "pt", dpi); //todo get reference for points units
                    break;
                case "spans":
                    String span = value;
                    // Only the first span separated by a space is kept: "2:7 10:12" gives
                    // spanStart 2 and spanEnd 7; a span with no colon makes substring throw.
                    if(span.indexOf(' ') > 0)
                        span = span.substring(0,span.indexOf(' '));

                    int colon = span.indexOf(':');
                    this.spanStart = Integer.parseInt(span.substring(0,colon));
                    this.spanEnd = Integer.parseInt(span.substring(colon+1));
                    break;
                case "r":
                    // Row numbers of 65535 and above are dropped and rowNumber stays 0; text that
                    // is not a number throws NumberFormatException.
                    int r  = Integer.parseInt(value);
                    if(r < MAX_ROW)
                        this.rowNumber = r;
                    break;
            }
        });
    }

    public XlsxRow(float height){
        this();
        this.height = height;
    }
}
