/*
 * Works out the default page size for one spreadsheet sheet, in device units, from the sheet's
 * page setup, and holds the shared state a sheet renderer works from. setStartingPageDimensions
 * reads sheetData.pageSetup, creating an empty one if it is absent. It maps the paper id to a
 * width and height in inches and scales both by resolution. Positive explicit sizes then replace
 * either side, and the two sides are swapped for landscape orientation. The results go into
 * defaultPageWidth and defaultPageHeight for subclasses to read, so resolution and sheetData must
 * be set before the method is called.
 */
package com.quanelix.office.officex.xlsx.render;

import com.quanelix.office.officex.xlsx.parse.XlsxPageSetup;
import com.quanelix.office.officex.xlsx.parse.XlsxSheetData;
import com.quanelix.office.officex.xlsx.render.numberformat.XlsxNumberProcessor;

/**
 * Subclasses inherit the public page and sheet fields and call setStartingPageDimensions to fill
 * in the protected default page size; no drawing happens in this class.
 */
public abstract class XlsxSheetRender {

    public int startingPage;

    public int pageCount;

    /**
     * Units per inch: every paper size in the table is an inch value multiplied by this, so a
     * resolution of 0 makes every table size 0 and only positive overrides give a non-zero page.
     */
    public int resolution;

    public int sheetIndexRef;

    public XlsxVmlDrawingRender hfDrawing;

    public XlsxHeaderFooterRender hfRender;

    /**
     * Must be non-null before setStartingPageDimensions runs, because that method dereferences it
     * and may store a new page setup into it.
     */
    public XlsxSheetData sheetData;

    /**
     * Page size in resolution units, filled by setStartingPageDimensions: truncated whole numbers
     * from the paper table, or the caller's overrides as given, with the sides exchanged for
     * landscape.
     */
    protected float defaultPageHeight;
    protected float defaultPageWidth;

    public boolean hasBeenSetup;


    protected XlsxNumberProcessor numberProcessor;

    /**
     * The width and height arguments are used as given, without scaling by resolution, so they
     * must already be in the same units as inches times resolution; a value of 0 or below keeps
     * the table size for that side.
     */
    protected void setStartingPageDimensions(double width, double height) {

        // The new page setup is written back into sheetData, so later readers see this object
        // instead of null; its paperId and orientation are whatever a new XlsxPageSetup holds.
        if (sheetData.pageSetup == null) {
            sheetData.pageSetup = new XlsxPageSetup();
        }
        // case labels are the page setup paper size ids, sizes are in inches
        switch (sheetData.pageSetup.paperId) {
            // Ids 3 and 17 share one size; at a resolution of 100, 11.00 by 17.00 inches gives
            // 1100 by 1700.
            case 3:
            case 17: {
                // The (int) cast truncates toward zero before the value is widened to float, so
                // every size from the table is a whole number of units.
                defaultPageWidth = (int) (11.00 * resolution);
                defaultPageHeight = (int) (17.00 * resolution);
                break;
            }

            // Id 4 is id 3's size with the sides exchanged, so a landscape swap on id 4 yields 11
            // inches wide by 17 tall.
            case 4: {
                defaultPageWidth = (int) (17.00 * resolution);
                defaultPageHeight = (int) (11.00 * resolution);
                break;
            }

            // Same width as the default size, but 14.00 inches tall; ids 14 and 41 share the same
            // width with a height of 13.00.
            case 5: {
                defaultPageWidth = (int) (8.50 * resolution);
                defaultPageHeight = (int) (14.00 * resolution);
                break;
            }

            // At a resolution of 100 this gives 550 by 850.
            case 6: {
                defaultPageWidth = (int) (5.50 * resolution);
                defaultPageHeight = (int) (8.50 * resolution);
                break;
            }

            case 7: {
                // Truncation is visible here: at 150, 7.25 inches is 1087.5, which is stored as
                // 1087, while 10.50 gives exactly 1575.
                defaultPageWidth = (int) (7.25 * resolution);
                defaultPageHeight = (int) (10.50 * resolution);
                break;
            }

            case 8: {
                defaultPageWidth = (int) (11.70 * resolution);
                defaultPageHeight = (int) (16.50 * resolution);
                break;
            }

            // Three ids share 8.30 by 11.70 inches; at 96, 8.30 * 96 = 796.8 truncates to 796 and
            // 11.70 * 96 = 1123.2 truncates to 1123.
            case 9:
            case 10:
            case 55: {
                defaultPageWidth = (int) (8.30 * resolution);
                defaultPageHeight = (int) (11.70 * resolution);
                break;
            }

            case 11: {
                defaultPageWidth = (int) (5.80 * resolution);
                defaultPageHeight = (int) (8.30 * resolution);
                break;
            }

            // Ids 12 and 42 give the same 9.80 by 13.90 inches as id 33 below.
            case 12:
            case 42: {
                defaultPageWidth = (int) (9.80 * resolution);
                defaultPageHeight = (int) (13.90 * resolution);
                break;
            }

            // Same size as id 34.
            case 13: {
                defaultPageWidth = (int) (6.90 * resolution);
                defaultPageHeight = (int) (9.80 * resolution);
                break;
            }

            case 14: {
                defaultPageWidth = (int) (8.50 * resolution);
                defaultPageHeight = (int) (13.00 * resolution);
                break;
            }

            // This height is larger than the width, as for the other portrait entries, unless a
            // height override is given.
            case 15: {
                defaultPageWidth = (int) (8.46 * resolution);
                defaultPageHeight = (int) (10.83 * resolution);
                break;
            }

            case 16: {
                defaultPageWidth = (int) (10.00 * resolution);
                defaultPageHeight = (int) (14.00 * resolution);
                break;
            }

            // Three-decimal sizes scale the same way: at 96, 3.875 gives 372 and 8.875 gives 852.
            case 19: {
                defaultPageWidth = (int) (3.875 * resolution);
                defaultPageHeight = (int) (8.875 * resolution);
                break;
            }

            case 20: {
                defaultPageWidth = (int) (4.125 * resolution);
                defaultPageHeight = (int) (9.50 * resolution);
                break;
            }

            case 21: {
                defaultPageWidth = (int) (4.50 * resolution);
                defaultPageHeight = (int) (10.375 * resolution);
                break;
            }

            case 22: {
                defaultPageWidth = (int) (4.75 * resolution);
                defaultPageHeight = (int) (11.00 * resolution);
                break;
            }

            case 23: {
                defaultPageWidth = (int) (5.00 * resolution);
                defaultPageHeight = (int) (11.50 * resolution);
                break;
            }

            // Ids 24, 25 and 26 are the largest entries; at 300, id 26 gives 10200 by 13200, well
            // inside the range where float holds whole numbers exactly.
            case 24: {
                defaultPageWidth = (int) (17.00 * resolution);
                defaultPageHeight = (int) (22.00 * resolution);
                break;
            }

            case 25: {
                defaultPageWidth = (int) (22.00 * resolution);
                defaultPageHeight = (int) (34.00 * resolution);
                break;
            }

            case 26: {
                defaultPageWidth = (int) (34.00 * resolution);
                defaultPageHeight = (int) (44.00 * resolution);
                break;
            }

            case 27: {
                defaultPageWidth = (int) (4.313 * resolution);
                defaultPageHeight = (int) (8.625 * resolution);
                break;
            }

            case 28: {
                defaultPageWidth = (int) (6.378 * resolution);
                defaultPageHeight = (int) (9.01 * resolution);
                break;
            }

            // Unlike most entries, id 29 is wider than it is tall. The landscape swap at the end
            // still applies, so a landscape sheet with this id ends up 6.22 inches wide and 12.75
            // tall.
            case 29: {
                defaultPageWidth = (int) (12.75 * resolution);
                defaultPageHeight = (int) (6.22 * resolution);
                break;
            }

            case 30: {
                defaultPageWidth = (int) (9.01 * resolution);
                defaultPageHeight = (int) (12.75 * resolution);
                break;
            }

            case 31: {
                defaultPageWidth = (int) (4.49 * resolution);
                defaultPageHeight = (int) (6.38 * resolution);
                break;
            }

            case 32: {
                defaultPageWidth = (int) (6.38 * resolution);
                defaultPageHeight = (int) (9.01 * resolution);
                break;
            }

            // Repeats the size of ids 12 and 42.
            case 33: {
                defaultPageWidth = (int) (9.80 * resolution);
                defaultPageHeight = (int) (13.90 * resolution);
                break;
            }

            // Repeats the size of id 13.
            case 34: {
                defaultPageWidth = (int) (6.90 * resolution);
                defaultPageHeight = (int) (9.80 * resolution);
                break;
            }

            case 35: {
                defaultPageWidth = (int) (4.90 * resolution);
                defaultPageHeight = (int) (6.90 * resolution);
                break;
            }

            case 36: {
                defaultPageWidth = (int) (4.33 * resolution);
                defaultPageHeight = (int) (9.05 * resolution);
                break;
            }

            case 37: {
                defaultPageWidth = (int) (3.875 * resolution);
                defaultPageHeight = (int) (7.50 * resolution);
                break;
            }

            case 38: {
                defaultPageWidth = (int) (3.625 * resolution);
                defaultPageHeight = (int) (6.50 * resolution);
                break;
            }

            // Another entry wider than it is tall, like 29, 46, 69 and 90, most ids from 75 to 91,
            // and every id from 106 to 118.
            case 39: {
                defaultPageWidth = (int) (14.875 * resolution);
                defaultPageHeight = (int) (11.00 * resolution);
                break;
            }

            case 40: {
                defaultPageWidth = (int) (8.50 * resolution);
                defaultPageHeight = (int) (12.00 * resolution);
                break;
            }

            case 41: {
                defaultPageWidth = (int) (8.50 * resolution);
                defaultPageHeight = (int) (13.00 * resolution);
                break;
            }
            case 43: {
                defaultPageWidth = (int) (3.93 * resolution);
                defaultPageHeight = (int) (5.83 * resolution);
                break;
            }

            case 44: {
                defaultPageWidth = (int) (9.0 * resolution);
                defaultPageHeight = (int) (11.0 * resolution);
                break;
            }

            case 45: {
                defaultPageWidth = (int) (10.0 * resolution);
                defaultPageHeight = (int) (11.0 * resolution);
                break;
            }

            case 46: {
                defaultPageWidth = (int) (15.0 * resolution);
                defaultPageHeight = (int) (11.0 * resolution);
                break;
            }

            // Square, so the landscape swap leaves it unchanged; at 100, both sides are 866.
            case 47: {
                defaultPageWidth = (int) (8.66 * resolution);
                defaultPageHeight = (int) (8.66 * resolution);
                break;
            }

            // Ids 50 and 56 share a size; at 100, 9.275 inches is 927.5, which truncates to 927.
            case 50:
            case 56: {
                defaultPageWidth = (int) (9.275 * resolution);
                defaultPageHeight = (int) (12.0 * resolution);
                break;
            }

            case 51: {   // 9.275x15"
                defaultPageWidth = (int) (9.275 * resolution);
                defaultPageHeight = (int) (15.0 * resolution);
                break;
            }

            case 52: { // 11.69x18"
                defaultPageWidth = (int) (11.69 * resolution);
                defaultPageHeight = (int) (18.0 * resolution);
                break;
            }

            case 53: {
                defaultPageWidth = (int) (9.27 * resolution);
                defaultPageHeight = (int) (12.69 * resolution);
                break;
            }

            case 54: {
                defaultPageWidth = (int) (8.275 * resolution);
                defaultPageHeight = (int) (11.0 * resolution);
                break;
            }

            case 57: {
                defaultPageWidth = (int) (8.93 * resolution);
                defaultPageHeight = (int) (14.0 * resolution);
                break;
            }

            case 58: {
                defaultPageWidth = (int) (12.0 * resolution);
                defaultPageHeight = (int) (19.17 * resolution);
                break;
            }

            case 59: {
                defaultPageWidth = (int) (8.5 * resolution);
                defaultPageHeight = (int) (12.69 * resolution);
                break;
            }

            case 60: {
                defaultPageWidth = (int) (8.26 * resolution);
                defaultPageHeight = (int) (13.0 * resolution);
                break;
            }

            case 61: {
                defaultPageWidth = (int) (5.826 * resolution);
                defaultPageHeight = (int) (8.26 * resolution);
                break;
            }

            case 62: {
                defaultPageWidth = (int) (7.165 * resolution);
                defaultPageHeight = (int) (10.11 * resolution);
                break;
            }

            case 63: {
                defaultPageWidth = (int) (12.67 * resolution);
                defaultPageHeight = (int) (17.52 * resolution);
                break;
            }

            case 64: {
                defaultPageWidth = (int) (6.85 * resolution);
                defaultPageHeight = (int) (9.25 * resolution);
                break;
            }

            case 65: {
                defaultPageWidth = (int) (7.91 * resolution);
                defaultPageHeight = (int) (10.86 * resolution);
                break;
            }

            // At 96, 16.53 * 96 = 1586.88 gives 1586 and 23.34 * 96 = 2240.64 gives 2240.
            case 66: {
                defaultPageWidth = (int) (16.53 * resolution);
                defaultPageHeight = (int) (23.34 * resolution);
                break;
            }
            case 67: {
                defaultPageWidth = (int) (11.69 * resolution);
                defaultPageHeight = (int) (16.53 * resolution);
                break;
            }

            // Same size as id 63.
            case 68:{
                defaultPageWidth = (int) (12.67 * resolution);
                defaultPageHeight = (int) (17.52 * resolution);
                break;
            }

            case 69:{
                defaultPageWidth = (int) (7.87 * resolution);
                defaultPageHeight = (int) (5.83 * resolution);
                break;
            }

            case 70: {
                defaultPageWidth = (int) (4.13 * resolution);
                defaultPageHeight = (int) (5.83 * resolution);
                break;
            }

            case 71:{
                defaultPageWidth = (int) (9.45 * resolution);
                defaultPageHeight = (int) (13.07 * resolution);
                break;
            }

            case 72:{
                defaultPageWidth = (int) (8.5 * resolution);
                defaultPageHeight = (int) (10.9 * resolution);
                break;
            }

            case 73:{
                defaultPageWidth = (int) (4.72 * resolution);
                defaultPageHeight = (int) (9.25 * resolution);
                break;
            }

            case 74: {
                defaultPageWidth = (int) (3.54 * resolution);
                defaultPageHeight = (int) (8.07 * resolution);
                break;
            }

            // Id 75 is the default 8.50 by 11.00 size with the sides exchanged; a landscape
            // orientation swaps it back to 8.50 wide by 11.00 tall.
            case 75: {
                defaultPageWidth = (int) (11.0 * resolution);
                defaultPageHeight = (int) (8.5 * resolution);
                break;
            }

            case 76:{
                defaultPageWidth = (int) (16.53 * resolution);
                defaultPageHeight = (int) (11.69 * resolution);
                break;
            }

            case 77:{
                defaultPageWidth = (int) (11.69 * resolution);
                defaultPageHeight = (int) (8.27 * resolution);
                break;
            }
            case 78: {
                defaultPageWidth = (int) (8.27 * resolution);
                defaultPageHeight = (int) (5.83 * resolution);
                break;
            }

            case 79 :{
                defaultPageWidth = (int) (14.33 * resolution);
                defaultPageHeight = (int) (10.12 * resolution);
                break;
            }

            case 80: {
                defaultPageWidth = (int) (10.12 * resolution);
                defaultPageHeight = (int) (7.17 * resolution);
                break;
            }
            case 81: {
                defaultPageWidth = (int) (5.83 * resolution);
                defaultPageHeight = (int) (3.94 * resolution);
                break;
            }
            case 82: {
                defaultPageWidth = (int) (5.83 * resolution);
                defaultPageHeight = (int) (7.87 * resolution);
                break;
            }
            case 83: {
                defaultPageWidth = (int) (5.83 * resolution);
                defaultPageHeight = (int) (4.13 * resolution);
                break;
            }

            case 84:{
                defaultPageWidth = (int) (13.07 * resolution);
                defaultPageHeight = (int) (9.45 * resolution);
                break;
            }

            case 85:{
                defaultPageWidth = (int) (10.9 * resolution);
                defaultPageHeight = (int) (8.5 * resolution);
                break;
            }

            case 86: {
                defaultPageWidth = (int) (9.25 * resolution);
                defaultPageHeight = (int) (4.72 * resolution);
                break;
            }

            case 87: {
                defaultPageWidth = (int) (8.07 * resolution);
                defaultPageHeight = (int) (3.54 * resolution);
                break;
            }

            case 88: {
                defaultPageWidth = (int) (5.04 * resolution);
                defaultPageHeight = (int) (7.16 * resolution);
                break;
            }

            // Id 89 is id 88 with its sides exchanged.
            case 89: {
                defaultPageWidth = (int) (7.16 * resolution);
                defaultPageHeight = (int) (5.04 * resolution);
                break;
            }

            case 90: {
                defaultPageWidth = (int) (12.0 * resolution);
                defaultPageHeight = (int) (11.0 * resolution);
                break;
            }

            // Id 91 and id 92 are the same size with the sides exchanged.
            case 91: {
                defaultPageWidth = (int) (9.25 * resolution);
                defaultPageHeight = (int) (4.13 * resolution);
                break;
            }

            case 92: {
                defaultPageWidth = (int) (4.13 * resolution);
                defaultPageHeight = (int) (9.25 * resolution);
                break;
            }

            case 93: {
                defaultPageWidth = (int) (5.75 * resolution);
                defaultPageHeight = (int) (8.46 * resolution);
                break;
            }

            // Ids 94 and 95 share one size, and ids 107 and 108 below use it with the sides
            // exchanged.
            case 94:
            case 95: {
                defaultPageWidth = (int) (3.82 * resolution);
                defaultPageHeight = (int) (5.94 * resolution);
                break;
            }

            case 96: {
                defaultPageWidth = (int) (4.01 * resolution);
                defaultPageHeight = (int) (6.5 * resolution);
                break;
            }

            case 97: {
                defaultPageWidth = (int) (4.01 * resolution);
                defaultPageHeight = (int) (6.93 * resolution);
                break;
            }

            case 98: {
                defaultPageWidth = (int) (4.92 * resolution);
                defaultPageHeight = (int) (6.93 * resolution);
                break;
            }

            case 99: {
                defaultPageWidth = (int) (4.33 * resolution);
                defaultPageHeight = (int) (8.19 * resolution);
                break;
            }

            case 100: {
                defaultPageWidth = (int) (4.33 * resolution);
                defaultPageHeight = (int) (8.66 * resolution);
                break;
            }

            case 101: {
                defaultPageWidth = (int) (4.72 * resolution);
                defaultPageHeight = (int) (9.05 * resolution);
                break;
            }

            case 102: {
                defaultPageWidth = (int) (6.3 * resolution);
                defaultPageHeight = (int) (9.05 * resolution);
                break;
            }

            case 103: {
                defaultPageWidth = (int) (4.72 * resolution);
                defaultPageHeight = (int) (12.16 * resolution);
                break;
            }

            case 104: {
                defaultPageWidth = (int) (9.02 * resolution);
                defaultPageHeight = (int) (12.76 * resolution);
                break;
            }

            case 105: {
                defaultPageWidth = (int) (12.76 * resolution);
                defaultPageHeight = (int) (18.03 * resolution);
                break;
            }

            case 106: {
                defaultPageWidth = (int) (8.46 * resolution);
                defaultPageHeight = (int) (5.75 * resolution);
                break;
            }

            case 107:
            case 108: {
                defaultPageWidth = (int) (5.94 * resolution);
                defaultPageHeight = (int) (3.82 * resolution);
                break;
            }

            case 109: {
                defaultPageWidth = (int) (6.5 * resolution);
                defaultPageHeight = (int) (4.02 * resolution);
                break;
            }

            case 110: {
                defaultPageWidth = (int) (6.93 * resolution);
                defaultPageHeight = (int) (4.02 * resolution);
                break;
            }

            case 111: {
                defaultPageWidth = (int) (6.93 * resolution);
                defaultPageHeight =  (int) (4.92 * resolution);
                break;
            }

            case 112: {
                defaultPageWidth = (int) (8.19 * resolution);
                defaultPageHeight = (int) (4.33 * resolution);
                break;
            }

            case 113: {
                defaultPageWidth = (int) (8.66 * resolution);
                defaultPageHeight = (int) (4.33 * resolution);
                break;
            }

            case 114: {
                defaultPageWidth = (int) (9.05 * resolution);
                defaultPageHeight = (int) (4.72 * resolution);
                break;
            }

            case 115: {
                defaultPageWidth = (int) (9.05 * resolution);
                defaultPageHeight = (int) (6.3 * resolution);
                break;
            }

            case 116: {
                defaultPageWidth = (int) (12.17 * resolution);
                defaultPageHeight = (int) (4.72 * resolution);
                break;
            }

            // Id 117 is id 104 with the sides exchanged, and id 118 does the same for id 105.
            case 117: {
                defaultPageWidth = (int) (12.76 * resolution);
                defaultPageHeight = (int) (9.02 * resolution);
                break;
            }

            case 118: {
                defaultPageWidth = (int) (18.03 * resolution);
                defaultPageHeight = (int) (12.76 * resolution);
                break;
            }

            // Reached for every id without a case, which includes 1, 2, 18, 48, 49, zero,
            // negatives and anything above 118; at 96 this gives 816 by 1056.
            default: {
                // unknown or unsupported so just default to letter.
                defaultPageWidth = (int) (8.50 * resolution);
                defaultPageHeight = (int) (11.00 * resolution);
                break;
            }
        }
        // Each override is checked on its own, so a width of 500 with a height of 0 gives 500 wide
        // with the table height. Overrides keep any fraction, because only the table path
        // truncates.
        if (width > 0.0) {
            defaultPageWidth = (float) width;
        }
        if (height > 0.0) {
            defaultPageHeight = (float) height;
        }
        // Runs after the overrides, so overrides are swapped too. With resolution 100, an unlisted
        // id, width 500 and height 0 in landscape, the page comes out 1100 wide by 500 tall. The
        // comparison is case-sensitive and calls equals on orientation, which must not be null.
        if (sheetData.pageSetup.orientation.equals("landscape")) {
            // The height passes through a double temporary; a float widened to double and narrowed
            // back returns the same value, so the swap loses no precision.
            double temp = defaultPageHeight;
            defaultPageHeight = defaultPageWidth;
            defaultPageWidth = (float) temp;
        }

    }
}
