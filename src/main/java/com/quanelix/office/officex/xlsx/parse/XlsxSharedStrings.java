package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;

/**
 * The workbook's shared string table (sharedStrings.xml); cells of type "s" hold an index into it.
 */
public class XlsxSharedStrings
{
    public ArrayList<XlsxStringItem> strs = new ArrayList<>();

    public XlsxSharedStrings()
    {
    }

    public XlsxSharedStrings(SnowReader reader)
    {
        reader.forEachChildElement(element -> {
            if (element.equals("si"))
            {
                // Items stay in file order, since a cell's value is an index into strs. Children
                // other than si are ignored.
                strs.add(new XlsxStringItem(reader));
            }
        });
    }
}
