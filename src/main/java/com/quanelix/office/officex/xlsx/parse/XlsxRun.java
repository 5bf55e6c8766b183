/*
 * Builds one rich-text run from its child elements: an "rPr" child becomes font data, and a "t"
 * child supplies the text, trimmed unless the element asks to preserve spaces. Text comes from the
 * element's own value first, or otherwise from its first child element.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.SnowReader;

public class XlsxRun
{
    public String text;
    public XlsxFontData rPr;

    public XlsxRun(){
    }

    public XlsxRun(SnowReader reader)
    {
        reader.forEachChildElement(elementName->{
            if(elementName.equals("rPr"))
            {
                //Paramaters
                this.rPr = new XlsxFontData(reader);

                if(this.rPr == null)
                    reader.forEachChildElement(item->{
                        this.rPr = new XlsxFontData(reader);
                    });
            }
            else if(elementName.equals("t"))
            {
                boolean preserveSpaces = false; //keep any leading / trailing spaces ?
                // Only the first attribute is checked, and only the exact value "preserve" keeps
                // leading and trailing spaces.
                String value =  reader.attrValueAt(0);

                if(value != null && value.equals("preserve"))
                    preserveSpaces = true;

                if(reader.hasValue())
                {
                    if(preserveSpaces)
                        this.text = reader.valueNoTrim();
                    else
                        this.text = reader.value();
                }

                // Reached only when no earlier t element set text and this one had no value, so
                // text is never null once a t element has been read.
                if(this.text == null)
                {
                    reader.onFirstChildElement(()->{
                      this.text = reader.valueNoTrim();
                    });

                    // A missing value becomes "", and non-preserved text read here
                    // is trimmed.
                    if(this.text != null && !preserveSpaces)
                       this.text = this.text.trim();
                    else if(this.text == null)
                       this.text = "";
                }
            }
        });
    }

    @Override
    public String toString(){

        // Never returns null; a run with no t child prints as empty.
        return (text!=null)?text : "";
    }
}
