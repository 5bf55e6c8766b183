/*
 * Holds the per-page drawing settings for a rendered document: the page count given by the caller,
 * the page background colour and the theme to use. All three are fixed in the constructor and have
 * only getters.
 */
package com.quanelix.office.officex.docx.render;

import Snow.SNBD_EXTSTREAM;

import com.quanelix.office.officex.OfficePageRenderInfo;
import com.quanelix.office.officex.OfficeTheme;
import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.awt.Graphics2D;
import java.util.Hashtable;

public class DocxPageRenderInfo extends OfficePageRenderInfo {

	private int pageCount;
	public int getPageCount() {
		return this.pageCount;
	}
	
	private Color backgroundColor;
	public Color getBackgroundColor() { return this.backgroundColor; }
	
	private OfficeTheme theme;
	public OfficeTheme getTheme() { return this.theme;}
	
	public DocxPageRenderInfo(DocxRender render, Graphics2D g, SNBD_EXTSTREAM stream, boolean fAllowBlankPages, Hashtable<String,byte[]> digsigImgTable, OfficeTheme theme, int pageCount)
	{
		super(render, g, stream, fAllowBlankPages, digsigImgTable);
		this.pageCount = pageCount;
		
		// Falls back to white when the document has no background or the background has no colour,
		// so getBackgroundColor never returns null here.
		if (render.parsedDocument.backgroundColor != null && render.parsedDocument.backgroundColor.color != null)
			this.backgroundColor = render.parsedDocument.backgroundColor.color;
		else
			this.backgroundColor =  new Color(java.awt.Color.white);
		
		
		DocxDocument document = render.parsedDocument;
		// The first relationship whose type ends in "/theme" replaces this default; only the text
		// after its last '/' is kept, so "theme/theme1.xml" gives "theme1.xml", and a target with
		// no '/' is kept whole.
		String t = "theme1.xml";
        for (String key : document.docRels.keySet())
        {
            OfficeRelData rd = document.docRels.get(key);
            if (rd.type.endsWith("/theme"))
            {
            	t = rd.target.substring(rd.target.lastIndexOf('/') + 1);
            	break;
            }
        }
        // When that file name is not among the parsed themes, the theme passed in by the caller is
        // used.
        OfficeTheme tempTheme;
        // The theme found in the document is used; otherwise the theme passed in is kept.
        if (document.themes.containsKey(t))
        	tempTheme = document.themes.get(t);
        else
        	tempTheme = theme;
        this.theme = tempTheme;
		
	}
}
