package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.SnowReader;

public class XlsxCellData
{
    public String type = "n";
    /**
     * Non-number cells count as text even with a null value; a number cell counts only when it has
     * a value.
     */
    public boolean containsText()
    {

        if(this.type != null)
        {
            if(this.type.equals("n")) //Cell is a number
            {
                return (this.value != null); //Number has a value to go with it
            }
            else if(this.value != null) //Cell is a string and the string value is not null
            {
                return true;
            }
            return true; //Cell is a string with a null value, which still counts as text
        }
        return false; //Cell type is empty so there is no text in it regardless of value
    }

    public int rowNum;
    public int colNum;

    public boolean isNumber()
    {
        return type.equals("n");
    }

    private XlsxCellData(){} //Prevents the developer from instantiating this object directly.

    public XlsxCellData(final SnowReader xmlIn)
    {
        this();

        xmlIn.forEachAttribute((attName,attVal) -> { switch(attName)
        {
            case "r":
                this.reference = attVal;
                parseReference(attVal);
                break;
            case "s": this.style = Integer.parseInt(attVal); break;
            case "t": this.type = attVal; break;
        }});

        xmlIn.forEachChildElement((eIn) -> { switch(eIn)
        {
            // Only the attribute at index 0 is checked, so space="preserve" in any other position
            // still trims the value.
            case "v":
                // When the first attribute is space="preserve", the value is read without trimming.
                String a = xmlIn.attrValueAt(0); boolean preserveAt0 = (a != null && a.equals("preserve"));
                if(xmlIn.hasValue())
                {
                    if(preserveAt0) this.value = xmlIn.valueNoTrim();
                    else this.value = xmlIn.value();
                }
                break;
            case "is":
                xmlIn.onFirstChildElement((tEl) ->
                {
                    if(tEl.equals("t") && xmlIn.hasValue()) this.value = xmlIn.value();
                    /* This will only get the first occurrence of the t element and assume it is the only one. Since we are only getting the value and ignoring the formatting
                     * information in this case, this is assumed to be valid. */
                });
                break;
        }});
    }

    private void parseReference(String r)
    {
        this.colNum = 0;
        this.rowNum = 0;
        r = r.toUpperCase();
        int i = 0;

        // Any character at or above 'A' counts as a column letter; for example "AB12" gives 26*1+2
        // = 28 as a one-based column.
        while(i < r.length() && r.charAt(i) >= 'A') //Letters make up the column value
        {
            this.colNum = 26 * this.colNum + (r.charAt(i) - 64); //'A' maps to 1
            i++;
        }

        // Row digits must follow the letters, or parseInt throws; row 65535 and above leave rowNum
        // at 0.
        int parsedRow = Integer.parseInt(r.substring(i));
        if(parsedRow < 65535)
        {
            this.rowNum = parsedRow; //Rows of 65535 and above are ignored
        }
    }

    public String reference;
    public Integer style;
    public String value;

    @Override
    public String toString()
    {
        return this.reference;
    }
}
