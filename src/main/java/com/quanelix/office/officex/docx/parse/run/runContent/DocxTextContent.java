/*
 * Holds the text of one run item, given directly or built from a DOM node: literal text from a t
 * element, parts of the date from SnowDoc.getDate() in English patterns, or empty text for hyphen
 * and page-number elements.
 */
package com.quanelix.office.officex.docx.parse.run.runContent;

import com.quanelix.rastermaster.SnowDoc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Node;

public class DocxTextContent extends DocxRunContent
{
	private String text;
	
	public DocxTextContent() { }
	
	public DocxTextContent(String text)
	{
		this.text = text;
	}
	
	public DocxTextContent(Node c)
	{
		// Drops a two-character prefix, so "w:t" becomes "t"; any name that matches no branch
		// leaves text null.
		String name = c.getNodeName().substring(2);
		Date d = SnowDoc.getDate();
		if(name.equals("t"))
		{
			// An empty t element has no child node, so text stays null.
			if(c.getChildNodes().getLength() > 0)
				text = c.getChildNodes().item(0).getNodeValue();
		}
		else if(name.equals("dayLong"))
			text = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(d.getTime());
		else if(name.equals("dayShort"))
			text = new SimpleDateFormat("dd", Locale.ENGLISH).format(d.getTime());
		else if(name.equals("monthLong"))
			text = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(d.getTime());
		else if(name.equals("monthShort"))
			text = new SimpleDateFormat("MM", Locale.ENGLISH).format(d.getTime());
		else if(name.equals("noBreakHyphen"))
			text = "";
		else if(name.equals("pgNum"))
			text = "";
		else if(name.equals("yearLong"))
			text = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(d.getTime());
		else if(name.equals("yearShort"))
			text = new SimpleDateFormat("yy", Locale.ENGLISH).format(d.getTime());
	}
	
	public String getText() { return text; }
	
	public void setText(String txt) { text = txt; }
	
	/**
	 * Returns null when no text was set or derived.
	 */
	@Override
	public String toString() { return text; }
}
