/*
 * Parses a section-properties DOM element into page size, margins, columns, document grid, line
 * numbering, page borders, page numbering and header/footer targets, with lengths converted to
 * pixels at the caller's image DPI. The main constructor first sets US Letter size and one-inch
 * margins. It then walks the element's children once, and each recognised child overwrites those
 * defaults or fills its own fields; children it does not recognise are ignored. Header and footer
 * references are resolved through the relationships map to their target paths. copy, also reached
 * through clone, gives an instance whose maps and page size can be changed without touching the
 * original.
 */
package com.quanelix.office.officex.docx.parse.section;

import com.quanelix.office.officex.docx.parse.paragraph.DocxBorderData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.Point;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class DocxSectionData implements Cloneable {

    boolean bidi;
    /**
     * Filled only when the cols element has child nodes and equal width is not set; it stays null
     * in the equal-width case, where colNum and colSpace describe the layout instead.
     */
    public ArrayList<DocxColumnData> cols;
    boolean colEqualWidth;
    public int colNum;
    public float colSpace;
    /**
     * The raw docGrid charSpace value divided by 4096, so an attribute of 4096 gives 1.0 and 2048
     * gives 0.5.
     */
    float charSpace;
    int linePitch;
    String docGridType;
    /**
     * Maps a reference's w:type value to the relationship target its r:id names; a repeated type
     * keeps the last target read.
     */
    public Hashtable<String, String> footerReferences = new Hashtable<String, String>();
    public Hashtable<String, String> headerReferences = new Hashtable<String, String>();
    int lineNumCountBy;
    float lineNumDistance;
    String lineNumRestart;
    int lineNumStart;
    /**
     * One entry per child of pgBorders, in document order, including children other than top and
     * bottom.
     */
    public ArrayList<DocxBorderData> pgBorders = new ArrayList<DocxBorderData>();
    String borderDisplay;
    String borderOffsetFrom;
    String borderZOrder;
    String borderBottomLeft;
    String borderBottomRight;
    String borderTopLeft;
    String borderTopRight;
    /**
     * Keyed by the pgMar attribute names; the parsing constructor seeds left, right, top and
     * bottom with one inch, and any other attribute name found on pgMar is added as a new key.
     */
    public Hashtable<String, Float> pgMar = new Hashtable<String, Float>();
    String chapterSep;
    int chapterStyle;
    public String pgNumFmt;
    int pageNumStart;
    /**
     * Width is held in x and height in y, both in pixels.
     */
    public Point pgSz = new Point();
    boolean rtlGutter;
    public boolean sep;
    String textDirection;
    public boolean titlePg;
    /**
     * Stays "default" unless a type child is read.
     */
    public String type = "default";
    
    public Hashtable<String, Float> getPgMar() {
  		return pgMar;
  	}
  	public void setPgMar(Hashtable<String, Float> pgMar) {
  		this.pgMar = pgMar;
  	}
	
    /**
     * Defaults are set before the child loop, so a section that omits pgSz or pgMar, or some of
     * their attributes, still reports a full US Letter page with one-inch margins.
     */
    public DocxSectionData(Node n, Hashtable<String, OfficeRelData> relationships, int imageDpi){
        //Initialize with default US Letter page settings;
    	pgSz = new Point(OfficeHelper.unitsToPixF("8.5in", imageDpi),OfficeHelper.unitsToPixF("11in", imageDpi));
    	float oneInch = OfficeHelper.unitsToPixF("1in", imageDpi);
    	pgMar.put("left", oneInch);
    	pgMar.put("right", oneInch);
    	pgMar.put("top", oneInch);
    	pgMar.put("bottom", oneInch);
    	for(Node child:OfficeHelper.listChildren(n))
    		switch(OfficeHelper.getNodeName(child))
    		{
    		case "bidi":
    			bidi = OfficeHelper.parseBool(child);
    			break;
    		case "cols":
    			// Equal width is chosen when the element has no child nodes at all or when
    			// w:equalWidth is true; a whitespace text child makes the first test false, which
    			// leaves the choice to the attribute.
    			if(child.getChildNodes().getLength() == 0 || (child.getAttributes().getNamedItem("w:equalWidth") != null && OfficeHelper.stringToBool(child.getAttributes().getNamedItem("w:equalWidth").getNodeValue()) ))
    			{
    				colEqualWidth = true;
    				// colNum and sep are reset on each equal-width cols element, so a missing num
    				// or sep attribute gives one column with no separator rather than an earlier
    				// value.
    				colNum = 1;
    				sep = false;
    				for(Node att:OfficeHelper.listAttributes(child))
    					switch(OfficeHelper.getNodeName(att))
    					{
    					case "num":
    						colNum = Integer.parseInt(att.getNodeValue());
    						break;
    					case "space":
    						colSpace = OfficeHelper.twipsToPixF(att.getNodeValue(), imageDpi);
    						break;
    					case "sep":
    						sep = OfficeHelper.stringToBool(att.getNodeValue());
    						break;
    					}
    					
    			}
    			else
    			{
    				colEqualWidth = false;
    				// A fresh list for each such cols element, so a later one replaces the columns
    				// instead of adding to them; each child node becomes one DocxColumnData.
    				cols = new ArrayList<DocxColumnData>();
    				for(Node att:OfficeHelper.listChildren(child))
    					cols.add(new DocxColumnData(att, imageDpi));
    			}
    			break;
    		case "docGrid":
    			// Reset before the attributes are read, so a docGrid without a type reads as
    			// "default" even if an earlier docGrid set one.
    			docGridType = "default";
    			for(Node att:OfficeHelper.listAttributes(child))
    				switch(OfficeHelper.getNodeName(att))
    				{
    				case "charSpace":
    					charSpace = Float.parseFloat(att.getNodeValue()) / 4096;
    					break;
    				case "linePitch":
    					linePitch = Integer.parseInt(att.getNodeValue());
    					break;
    				case "type":
    					docGridType = att.getNodeValue();
    					break;
    				}
    			break;
    		case "footerReference":
    			String rId = child.getAttributes().getNamedItem("r:id").getNodeValue();
    			// A reference whose r:id is not a key of the relationships map is skipped, and
    			// nothing is stored for it.
    			if(relationships.containsKey(rId))
    				footerReferences.put(child.getAttributes().getNamedItem("w:type").getNodeValue(), relationships.get(rId).target);
    			break;
    		case "headerReference":
    			String hRId = child.getAttributes().getNamedItem("r:id").getNodeValue();
    			if(relationships.containsKey(hRId))
    				headerReferences.put(child.getAttributes().getNamedItem("w:type").getNodeValue(), relationships.get(hRId).target);
    			break;
    		case "lnNumType":
    			for(Node att:OfficeHelper.listAttributes(child))
    				switch(OfficeHelper.getNodeName(att))
    				{
    				case "countBy":
    					lineNumCountBy = Integer.parseInt(att.getNodeValue());
    					break;
    				case "distance":
    					lineNumDistance = OfficeHelper.twipsToPixF(att.getNodeValue(), imageDpi);
    					break;
    				case "restart":
    					lineNumRestart = att.getNodeValue();
    					break;
    				case "start":
    					lineNumStart = Integer.parseInt(att.getNodeValue());
    					break;
    				}
    			break;
    		case "pgBorders":
    			// The pgBorders attributes are read before its children; the corner attributes of
    			// the bottom and top children are kept as strings, and every child, whatever its
    			// name, is also parsed into a DocxBorderData.
    			for(Node att:OfficeHelper.listAttributes(child))
    				switch(OfficeHelper.getNodeName(att))
    				{
    				case "display":
    					borderDisplay = att.getNodeValue();
    					break;
    				case "offsetFrom":
    					borderOffsetFrom = att.getNodeValue();
    					break;
    				case "zOrder":
    					borderZOrder = att.getNodeValue();
    					break;
    				}
    			for(Node border:OfficeHelper.listChildren(child))
    			{
    				switch(OfficeHelper.getNodeName(border))
    				{
    				case "bottom":
    					for(Node att:OfficeHelper.listAttributes(border))
    						switch(OfficeHelper.getNodeName(att))
    						{
    						case "bottomLeft":
    							borderBottomLeft = att.getNodeValue();
    							break;
    						case "bottomRight":
    							borderBottomRight = att.getNodeValue();
    							break;
    						}
    					break;
    				case "top":
    					for(Node att:OfficeHelper.listAttributes(border))
    						switch(OfficeHelper.getNodeName(att))
    						{
    						case "topLeft":
    							borderTopLeft = att.getNodeValue();
    							break;
    						case "topRight":
    							borderTopRight = att.getNodeValue();
    							break;
    						}
    					break;
    				}
    				pgBorders.add(new DocxBorderData(border, imageDpi));
    			}
    			break;
    		case "pgMar":
    			// Each attribute overwrites or adds the key of its own name, so a pgMar carrying
    			// only top and bottom keeps the one-inch left and right defaults.
    			for(Node att:OfficeHelper.listAttributes(child))
    				pgMar.put(OfficeHelper.getNodeName(att), OfficeHelper.twipsToPixF(att.getNodeValue(), imageDpi));
    			break;
    		case "pgNumType":
    			for(Node att:OfficeHelper.listAttributes(child))
    				switch(OfficeHelper.getNodeName(att))
    				{
    				case "chapSep":
    					chapterSep = att.getNodeValue();
    					break;
    				case "chapStyle":
    					chapterStyle = Integer.parseInt(att.getNodeValue());
    					break;
    				case "fmt":
    					pgNumFmt = att.getNodeValue();
    					break;
    				case "start":
    					pageNumStart = Integer.parseInt(att.getNodeValue());
    					break;
    				}
    			break;
    		case "pgSz":
    			//NB: The page size is stored in the Point class ignoring the orientation.
    			for(Node att:OfficeHelper.listAttributes(child))
    				switch(OfficeHelper.getNodeName(att))
    				{
    				// Only h and w are read; an attribute that is absent keeps the US Letter
    				// default.
    				case "h":
    					pgSz.setY(OfficeHelper.twipsToPixF(att.getNodeValue(), imageDpi));
    					break;
    				case "w":
    					pgSz.setX(OfficeHelper.twipsToPixF(att.getNodeValue(), imageDpi));
    					break;
    				}
    			break;
    		case "rtlGutter":
    			rtlGutter = OfficeHelper.parseBool(child);
    			break;
    		case "textDirection":
    			textDirection = child.getNodeValue();
    			break;
    		case "titlePg":
    			titlePg = OfficeHelper.parseBool(child);
    			break;
    		case "type":
    			String t = OfficeHelper.getAttribute(child, "w:val");
    			// A type element without w:val sets the type back to "default" rather than keeping
    			// an earlier value.
    			type = t != null ? t : "default";
    			break;
    		}
    }

    /**
     * Leaves pgSz as an empty Point and pgMar empty; copy starts from this and then sets each
     * field.
     */
    public DocxSectionData() {
	}
    
    /**
     * Sets only the US Letter page size; pgMar stays empty here, unlike in the parsing
     * constructor.
     */
    public DocxSectionData(int imageDpi) {
    	pgSz = new Point(OfficeHelper.unitsToPixF("8.5in", imageDpi),OfficeHelper.unitsToPixF("11in", imageDpi));
	}
    
    @Override
    public Object clone() {
        // Delegates to copy, so a clone shares pgBorders and the column entries exactly as a copy
        // does.
        return copy();
    }

    /**
     * Maps and pgSz are copied so edits to the copy leave this one alone; pgBorders is shared by
     * reference. cols is copied as a new list holding the same column entries.
     */
    public DocxSectionData copy() {
    	DocxSectionData out = new DocxSectionData();
    	out.bidi = bidi;
    	out.cols = cols == null ? null : new ArrayList<DocxColumnData>(cols);
    	out.colEqualWidth = colEqualWidth;
    	out.colNum = colNum;
    	out.colSpace = colSpace;
    	out.sep = sep;
    	out.type = type;
    	out.charSpace = charSpace;
    	out.linePitch = linePitch;
    	out.docGridType = docGridType;
    	out.footerReferences = footerReferences == null ? null : new Hashtable<String, String>(footerReferences);
    	out.headerReferences = headerReferences == null ? null : new Hashtable<String, String>(headerReferences);
    	out.lineNumCountBy = lineNumCountBy;
    	out.lineNumDistance = lineNumDistance;
    	out.lineNumRestart = lineNumRestart;
    	out.lineNumStart = lineNumStart;
    	out.pgBorders = pgBorders;
    	out.borderDisplay = borderDisplay;
    	out.borderOffsetFrom = borderOffsetFrom;
    	out.borderZOrder = borderZOrder;
    	out.borderBottomLeft = borderBottomLeft;
    	out.borderBottomRight = borderBottomRight;
    	out.borderTopLeft = borderTopLeft;
    	out.borderTopRight = borderTopRight;
    	// Goes through the accessors; a null margin map stays null in the copy instead of being
    	// copied.
    	out.setPgMar(getPgMar() == null ? null : new Hashtable<String, Float>(getPgMar()));
    	out.chapterSep = chapterSep;
    	out.chapterStyle = chapterStyle;
    	out.pgNumFmt = pgNumFmt;
    	out.pageNumStart = pageNumStart;
    	out.pgSz = pgSz == null ? null : pgSz.copy();
    	out.rtlGutter = rtlGutter;
    	out.textDirection = textDirection;
    	out.titlePg = titlePg;
    	return out;
    }
}
