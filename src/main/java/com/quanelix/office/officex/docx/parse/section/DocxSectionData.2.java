package com.quanelix.office.officex.docx.parse.section;

import com.quanelix.office.officex.docx.parse.paragraph.DocxBorderData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.Point;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Parser for section data
 */
public class DocxSectionData implements Cloneable{
	boolean bidi;
	public ArrayList<DocxColumnData> cols;							//Data for cols
	boolean colEqualWidth;											//True if cols have equal width
	public int colNum;												//Number of cols
	public float colSpace;											//Space between cols
	float charSpace;
	int linePitch;
	String docGridType;
	public Hashtable<String, String> footerReferences=new Hashtable<String,String>();
	public Hashtable<String, String> headerReferences=new Hashtable<String,String>();
	int lineNumCountBy;
	float lineNumDistance;											//Distance of the line numbers
	String lineNumRestart;											//Line numbering restart mode
	int lineNumStart;												//Starting line number
	public ArrayList<DocxBorderData> pgBorders=new ArrayList<DocxBorderData>();	//Borders of the page
	String borderDisplay, borderOffsetFrom, borderZOrder, borderBottomLeft, borderBottomRight, borderTopLeft, borderTopRight;
	public Hashtable<String, Float> pgMar=new Hashtable<String,Float>();//Page margins
	String chapterSep;
	int chapterStyle;
	public String pgNumFmt;										//Number Format
	int pageNumStart;
	public Point pgSz=new Point();									//Size of page
	boolean rtlGutter;												//True if the gutter is on the right
	public boolean sep;
	String textDirection;
	public boolean titlePg;
	public String type="default";
	public Hashtable<String, Float> getPgMar() {
		return pgMar;
	}
	public void setPgMar(Hashtable<String, Float> pgMar) {
		this.pgMar = pgMar;
	}
	public DocxSectionData(Node sectPr, Hashtable<String, OfficeRelData> relations, int res){
		// Defaults of 8.5 by 11 inches with 1 inch margins apply until pgSz or pgMar overrides
		// them.
		pgSz= new Point(OfficeHelper.unitsToPixF("8.5in",res), OfficeHelper.unitsToPixF("11in",res));
		float defaultMarg = OfficeHelper.unitsToPixF("1in",res);
		pgMar.put("left", defaultMarg);
		pgMar.put("right", defaultMarg);
		pgMar.put("top", defaultMarg);
		pgMar.put("bottom", defaultMarg);
		for (Node n : OfficeHelper.listChildren(sectPr)){
			switch (OfficeHelper.getNodeName(n)){
				case "bidi":
					bidi=OfficeHelper.parseBool(n);
					break;
				case "cols":
					// A cols element with no children, or with equalWidth set true, is read as
					// equal columns; otherwise each child column gives its own width and spacing.
					if (n.getChildNodes().getLength()==0 ||
					(n.getAttributes().getNamedItem("w:equalWidth")!=null &&
					OfficeHelper.stringToBool(n.getAttributes().getNamedItem("w:equalWidth").getNodeValue()))){
						colEqualWidth=true;
						// One column with no separator unless the num and sep attributes say
						// otherwise.
						colNum=1;
						sep=false;
						for (Node n1 : OfficeHelper.listAttributes(n)){
							switch (OfficeHelper.getNodeName(n1)){
								case "num":
									// Integer.parseInt throws NumberFormatException on a
									// non-numeric value, which stops the whole constructor.
									colNum=Integer.parseInt(n1.getNodeValue());
									break;
								case "space":
									colSpace=OfficeHelper.twipsToPixF(n1.getNodeValue(),res);
									break;
								case "sep":
									sep=OfficeHelper.stringToBool(n1.getNodeValue());
									break;
							}
						}
					} else {
						colEqualWidth=false;
						// Only this branch creates cols, so it is null for equal-width sections.
						cols=new ArrayList<DocxColumnData>();
						for (Node n1 : OfficeHelper.listChildren(n))
							cols.add(new DocxColumnData(n1, res));
					}
					break;
				case "docGrid":
					docGridType="default";
					for (Node n1 : OfficeHelper.listAttributes(n)){
						switch (OfficeHelper.getNodeName(n1)){
							case "charSpace":
								// The value is divided by 4096, so 4096 gives 1.0 and 2048 gives
								// 0.5.
								charSpace=Float.parseFloat(n1.getNodeValue())/4096;
								break;
							case "linePitch":
								linePitch=Integer.parseInt(n1.getNodeValue());
								break;
							case "type":
								docGridType=n1.getNodeValue();
								break;
						}
					}
					break;
				case "footerReference":
					String footerPathId=n.getAttributes().getNamedItem("r:id").getNodeValue();
					// References whose relationship id is unknown are dropped; a missing w:type
					// attribute makes this line throw.
					if (relations.containsKey(footerPathId))
						footerReferences.put(n.getAttributes().getNamedItem("w:type").getNodeValue(), relations.get(footerPathId).target);
					break;
				case "headerReference":
					String headerPathId=n.getAttributes().getNamedItem("r:id").getNodeValue();
					if (relations.containsKey(headerPathId))
						headerReferences.put(n.getAttributes().getNamedItem("w:type").getNodeValue(), relations.get(headerPathId).target);
					break;
				case "lnNumType":
					for (Node n1 : OfficeHelper.listAttributes(n)){
						switch (OfficeHelper.getNodeName(n1)){
							case "countBy":
								lineNumCountBy=Integer.parseInt(n1.getNodeValue());
								break;
							case "distance":
								lineNumDistance=OfficeHelper.twipsToPixF(n1.getNodeValue(),res);
								break;
							case "restart":
								lineNumRestart=n1.getNodeValue();
								break;
							case "start":
								lineNumStart=Integer.parseInt(n1.getNodeValue());
								break;
						}
					}
					break;
				case "pgBorders":
					for (Node n1 : OfficeHelper.listAttributes(n)){
						switch (OfficeHelper.getNodeName(n1)){
							case "display":
								borderDisplay=n1.getNodeValue();
								break;
							case "offsetFrom":
								borderOffsetFrom=n1.getNodeValue();
								break;
							case "zOrder":
								borderZOrder=n1.getNodeValue();
								break;
						}
					}
					for (Node n1 : OfficeHelper.listChildren(n)){
						switch (OfficeHelper.getNodeName(n1)){
							case "bottom":
								for (Node n2 : OfficeHelper.listAttributes(n1)){
									switch (OfficeHelper.getNodeName(n2)){
										case "bottomLeft":
											borderBottomLeft=n2.getNodeValue();
											break;
										case "bottomRight":
											borderBottomRight=n2.getNodeValue();
											break;
									}
								}
								break;
							case "top":
								for (Node n2 : OfficeHelper.listAttributes(n1)){
									switch (OfficeHelper.getNodeName(n2)){
										case "topLeft":
											borderTopLeft=n2.getNodeValue();
											break;
										case "topRight":
											borderTopRight=n2.getNodeValue();
											break;
									}
								}
								break;
						}
						// Every child is added as a border, including bottom and top after their
						// corner attributes are read.
						pgBorders.add(new DocxBorderData(n1,res));
					}
					break;
				case "pgMar":
					for (Node n1 : OfficeHelper.listAttributes(n)){
						// Any margin attribute name is stored, replacing one of the four defaults
						// where the name matches and adding a new key otherwise.
						pgMar.put(OfficeHelper.getNodeName(n1), OfficeHelper.twipsToPixF(n1.getNodeValue(),res));
						}
					break;
				case "pgNumType":
					for (Node n1 : OfficeHelper.listAttributes(n)){
						switch (OfficeHelper.getNodeName(n1)){
							case "chapSep":
								chapterSep=n1.getNodeValue();
								break;
							case "chapStyle":
								chapterStyle=Integer.parseInt(n1.getNodeValue());
								break;
							case "fmt":
								pgNumFmt=n1.getNodeValue();
								break;
							case "start":
								pageNumStart=Integer.parseInt(n1.getNodeValue());
								break;
						}
					}
					break;
				case "pgSz":
					for (Node n1 : OfficeHelper.listAttributes(n)){
						switch (OfficeHelper.getNodeName(n1)){
							case "h":
								// Only the attributes present replace the default width or height;
								// the other one stays.
								pgSz.setY(OfficeHelper.twipsToPixF(n1.getNodeValue(),res));
								break;
							case "w":
								pgSz.setX(OfficeHelper.twipsToPixF(n1.getNodeValue(),res));
								break;
						}
					}
					break;
				case "rtlGutter":
					rtlGutter=OfficeHelper.parseBool(n);
					break;
				case "textDirection":
					textDirection=n.getNodeValue();
					break;
				case "titlePg":
					titlePg=OfficeHelper.parseBool(n);
					break;
					
				case "type":
					String curName = OfficeHelper.getAttribute(n, "w:val");
					// A missing w:val keeps the "default" type.
					type = (curName != null) ? curName : "default";
					break;
					
			}
		}
	}
	/**
	 * Leaves pgSz as a zero point and pgMar empty, with none of the defaults.
	 */
	public DocxSectionData(){
		
	}
	/**
	 * Sets only the default page size; margins stay empty.
	 */
	public DocxSectionData(int res){
		pgSz=new Point(OfficeHelper.unitsToPixF("8.5in",res),OfficeHelper.unitsToPixF("11in",res));
	}

	@Override
	public Object clone(){
		return this.copy();
	}
	/**
	 * The maps and page size are copied, but pgBorders is shared with the original.
	 */
	public DocxSectionData copy(){
		DocxSectionData newSect = new DocxSectionData();
		newSect.bidi = bidi;
		newSect.charSpace = charSpace;
		newSect.linePitch = linePitch;
		newSect.docGridType = docGridType;
		// Copying the maps keeps changes in one instance out of the other.
		newSect.footerReferences = (footerReferences == null) ? null : new Hashtable<String,String>(footerReferences);
		newSect.headerReferences = (headerReferences == null) ? null : new Hashtable<String,String>(headerReferences);
		newSect.lineNumCountBy = lineNumCountBy;
		newSect.lineNumDistance = lineNumDistance;
		newSect.lineNumRestart = lineNumRestart;
		newSect.lineNumStart = lineNumStart;
		newSect.pgBorders = pgBorders;
		newSect.borderDisplay = borderDisplay;
		newSect.borderOffsetFrom = borderOffsetFrom;
		newSect.borderZOrder = borderZOrder;
		newSect.borderBottomLeft = borderBottomLeft; 
		newSect.borderBottomRight = borderBottomRight;
		newSect.borderTopLeft = borderTopLeft;
		newSect.borderTopRight = borderTopRight;
		newSect.setPgMar((getPgMar() == null) ? null : new Hashtable<String, Float>(getPgMar()));
		newSect.chapterSep = chapterSep;
		newSect.chapterStyle = chapterStyle;
		newSect.pgNumFmt = pgNumFmt;
		newSect.pageNumStart = pageNumStart;
		newSect.pgSz = (pgSz == null) ? null : pgSz.copy();
		newSect.rtlGutter = rtlGutter;
		newSect.textDirection = textDirection;
		newSect.titlePg = titlePg;
		
		return newSect;

	}
}
