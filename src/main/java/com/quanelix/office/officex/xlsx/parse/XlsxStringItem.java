package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;

/**
 * One string of the shared string table (si) or of a cell: plain text (t) or rich-text runs (r).
 * Plain text is held as a single run without properties.
 */
public class XlsxStringItem
{
    public ArrayList<XlsxRun> runs = new ArrayList<>();

    /**
     * Plain text becomes a single run with no properties.
     */
    public XlsxStringItem(String text)
    {
        XlsxRun run = new XlsxRun();
        run.text = text;
        runs.add(run);
    }

    public XlsxStringItem(SnowReader reader)
    {
        reader.forEachChildElement(element -> {
            if (element.equals("t"))
            {
                XlsxRun run = new XlsxRun();
                // The first attribute is taken as xml:space. An empty t still adds a run, with
                // empty text.
                String preserve = reader.attrValueAt(0);
                run.text = reader.hasValue() ? ("preserve".equals(preserve) ? reader.valueNoTrim() : reader.value()) : "";
                runs.add(run);
            }
            else if (element.equals("r"))
            {
                runs.add(new XlsxRun(reader));
            }
            else
            {
                // phonetic runs (rPh) and properties (phoneticPr) are not shown
                reader.skipChildren();
            }
        });
    }

    @Override
    public String toString()
    {
        // The runs' texts are joined with nothing between them.
        StringBuilder sb = new StringBuilder();
        for (XlsxRun r : runs)
        {
            sb.append(r.toString());
        }
        return sb.toString();
    }
}
