package com.quanelix.office.officex.drawing.parse.charts.axes;

import com.quanelix.office.officex.helper.OfficeRelData;

import org.w3c.dom.Node;

import java.util.Hashtable;

/**
 * A date axis (c:dateAx): its major unit counts days, months or years (majorTimeUnit).
 */
public class DateAxis extends Axis {

    /** Set while the base constructor reads the axis, so it has no initializer of its own. */
    public String majorTimeUnit;

    public DateAxis(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        super(node, rels, dpi);
        // Without a majorTimeUnit element the unit is days.
        if (majorTimeUnit == null) {
            majorTimeUnit = "days";
        }
    }

    @Override
    protected void readOther(String name, String val) {
        // A majorTimeUnit without val is ignored.
        if (name.equals("majorTimeUnit") && val != null) {
            majorTimeUnit = val;
        }
    }
}
