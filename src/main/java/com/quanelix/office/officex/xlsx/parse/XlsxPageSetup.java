package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.SnowReader;

/**
 * The page setup of a sheet: paper size id (1 = letter), orientation and scaling.
 */
public class XlsxPageSetup
{
    /**
     * These values are kept when an attribute is absent: letter paper, portrait, 100 % scale, and
     * fit to one page wide and tall.
     */
    public int paperId = 1;
    public String orientation = "portrait";
    public int scale = 100;
    public int fitToWidth = 1;
    public int fitToHeight = 1;

    public XlsxPageSetup()
    {
    }

    public XlsxPageSetup(SnowReader reader)
    {
        // Each attribute is parsed on its own, so one bad number leaves the others read.
        reader.forEachAttribute((name, value) -> {
            try
            {
                switch (name)
                {
                    case "paperSize": paperId = Integer.parseInt(value); break;
                    case "orientation": orientation = value; break;
                    case "scale": scale = Integer.parseInt(value); break;
                    case "fitToWidth": fitToWidth = Integer.parseInt(value); break;
                    case "fitToHeight": fitToHeight = Integer.parseInt(value); break;
                    default: break;
                }
            }
            catch (NumberFormatException ignored)
            {
                // a value that is not a number keeps the default
            }
        });
    }
}
