/*
 * Reads the children of a paragraph-properties DOM node, whose children use the w: element names,
 * into typed fields. It offers copy, which duplicates an instance, and applyProps, which lays a
 * second instance over a copy of this one. The parsing constructor dispatches on each child's
 * qualified name, sets on/off flags, converts spacing through OfficeHelper with the gRes argument,
 * and hands nested elements to their own classes. After parsing, the tab list is rebuilt in
 * ascending position order with a position-0 tab at its head. A null field means the property was
 * not specified, which is what lets applyProps keep the base value wherever the overlay leaves a
 * field unset.
 */
package com.quanelix.office.officex.docx.parse.paragraph;

import com.quanelix.office.officex.docx.parse.numbering.DocxNumData;
import com.quanelix.office.officex.docx.parse.run.DocxRunData;
import com.quanelix.office.officex.docx.parse.section.DocxSectionData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class DocxParagraphProperties implements Cloneable {
	Boolean adjustRightInd;
	Boolean autoSpaceDE;
	Boolean autoSpaceDN;
	public Boolean bidi;
	/**
	 * Maps each attribute name of w:cnfStyle, prefix included, to its stringToBool value; stays
	 * null when the element is absent, and a repeated element replaces the whole map.
	 */
	Hashtable<String, Boolean> cnfStyle;
	private Boolean contextualSpacing;
	DocxFrameProp frameProp;
	private DocxInd ind;
	private String jc;
	Boolean keepLines;
	Boolean keepNext;
	Boolean kinsoku;
	Boolean mirrorIndents;
	/**
	 * Created eagerly and filled only through setNumPr, which copies numId and iLvl into this
	 * object instead of replacing it; applyProps is the one place shown that assigns a different
	 * object to the field.
	 */
	private DocxNumData numPr = new DocxNumData();
	Boolean overflowPunct;
	public Boolean pageBreakBefore;
	/**
	 * One entry per child node of w:pBdr, in document order, whatever kind of node each child is.
	 */
	private DocxBorderData[] borders;
	private String pStyle;
	private DocxRunData rPr;
	DocxSectionData sectPr;
	public DocxShadingData shd;
	Boolean snapToGrid;
	/**
	 * Holds OfficeHelper.twipsToPixF of w:after and gRes; spBefore holds the same conversion
	 * truncated toward zero.
	 */
	private Float spAfter;
	private Boolean spAfterAutospacing;
	/**
	 * w:afterLines and w:beforeLines are stored as plain parsed numbers with no unit conversion.
	 */
	private Float spAfterLines;
	private Float spBefore;
	Boolean spBeforeAutospacing;
	private Float spBeforeLines;
	/**
	 * w:line and w:lineRule are kept as their attribute text and are not parsed here.
	 */
	private String spLine;
	private String spLineRule;
	Boolean suppressAutoHyphens;
	Boolean suppressLineNumbers;
	Boolean suppressOverlap;
	/**
	 * Starts empty; the parsing constructor replaces it with a sorted list, and copy gives each
	 * instance its own list object holding the same DocxTab objects.
	 */
	private ArrayList<DocxTab> tabs = new ArrayList<DocxTab>();
	String textAlignment;
	String textboxTightWrap;
	String textDirection;
	Boolean topLinePunct;
	Boolean widowControl;
	Boolean wordWrap;

	/**
	 * A repeated child element overwrites the fields it sets, except w:tabs, whose tabs
	 * accumulate; names not listed, such as text nodes, are skipped. With a null node every field
	 * stays null except numPr and the empty tabs list: unlike the no-arg constructor, jc and ind
	 * get no defaults and no position-0 tab is added.
	 */
	public DocxParagraphProperties(Node node, Hashtable<String, OfficeRelData> relsTable, int gRes) {
		if (node != null) {
			for (int i = 0; i < node.getChildNodes().getLength(); i++) {
				Node childNode = node.getChildNodes().item(i);
				String nodeName = childNode.getNodeName();
				// On/off pattern used for most flags below: an element with no attributes means
				// true, otherwise its w:val text goes through OfficeHelper.stringToBool.
				if (nodeName.equals("w:adjustRightInd")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.adjustRightInd = Boolean.valueOf(true);
					} else {
						this.adjustRightInd = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:autoSpaceDE")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.autoSpaceDE = Boolean.valueOf(true);
					} else {
						this.autoSpaceDE = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:autoSpaceDN")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.autoSpaceDN = Boolean.valueOf(true);
					} else {
						this.autoSpaceDN = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:bidi")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.bidi = Boolean.valueOf(true);
					} else {
						this.bidi = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:cnfStyle")) {
					// A fresh map per w:cnfStyle, so only the last such element's attributes are
					// kept.
					this.cnfStyle = new Hashtable();
					for (int j = 0; j < childNode.getAttributes().getLength(); j++) {
						this.cnfStyle.put(childNode.getAttributes().item(j).getNodeName(),
								Boolean.valueOf(OfficeHelper.stringToBool(childNode.getAttributes().item(j).getNodeValue())));
					}
				} else if (nodeName.equals("w:contextualSpacing")) {
					if (childNode.getAttributes().getLength() == 0) {
						setContextualSpacing(Boolean.valueOf(true));
					} else {
						setContextualSpacing(Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue())));
					}
				} else if (nodeName.equals("w:framePr")) {
					// framePr, ind, numPr, rPr and shd children are parsed by their own classes
					// with gRes.
					this.frameProp = new DocxFrameProp(childNode, gRes);
				} else if (nodeName.equals("w:ind")) {
					setInd(new DocxInd(childNode, gRes));
				} else if (nodeName.equals("w:jc")) {
					// jc, pStyle, textAlignment, textboxTightWrap and textDirection read w:val
					// directly, so these elements are expected to carry that attribute.
					setJc(childNode.getAttributes().getNamedItem("w:val").getNodeValue());
				} else if (nodeName.equals("w:keepLines")) {
					// keepLines and keepNext become true on presence alone; any w:val on them is
					// not read.
					setKeepLines(Boolean.valueOf(true));
				} else if (nodeName.equals("w:keepNext")) {
					this.keepNext = Boolean.valueOf(true);
				} else if (nodeName.equals("w:kinsoku")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.kinsoku = Boolean.valueOf(true);
					} else {
						this.kinsoku = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:mirrorIndents")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.mirrorIndents = Boolean.valueOf(true);
					} else {
						this.mirrorIndents = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:numPr")) {
					// setNumPr copies only non-null numId and iLvl into the existing numPr, so
					// values from an earlier w:numPr survive a later one that omits them.
					setNumPr(new DocxNumData(childNode, gRes));
				} else if (nodeName.equals("w:overflowPunct")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.overflowPunct = Boolean.valueOf(true);
					} else {
						this.overflowPunct = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:pageBreakBefore")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.pageBreakBefore = Boolean.valueOf(true);
					} else {
						this.pageBreakBefore = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:pBdr")) {
					// The array length is the count of all child nodes of w:pBdr, and each child
					// is handed to DocxBorderData at the same index.
					setBorders(new DocxBorderData[childNode.getChildNodes().getLength()]);
					for (int j = 0; j < getBorders().length; j++) {
						getBorders()[j] = new DocxBorderData(childNode.getChildNodes().item(j), gRes);
					}
				} else if (nodeName.equals("w:pStyle")) {
					setpStyle(childNode.getAttributes().getNamedItem("w:val").getNodeValue());
				} else if (nodeName.equals("w:rPr")) {
					setrPr(new DocxRunData(childNode, gRes));
				} else if (nodeName.equals("w:sectPr")) {
					// Only the section properties receive relsTable, the relationship table passed
					// into this constructor.
					this.sectPr = new DocxSectionData(childNode, relsTable, gRes);
				} else if (nodeName.equals("w:shd")) {
					this.shd = new DocxShadingData(childNode, gRes);
				} else if (nodeName.equals("w:snapToGrid")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.snapToGrid = Boolean.valueOf(true);
					} else {
						this.snapToGrid = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:spacing")) {
					// Each w:spacing attribute is handled on its own; attributes the element lacks
					// leave their fields as they were.
					for (int j = 0; j < childNode.getAttributes().getLength(); j++) {
						Node attr = childNode.getAttributes().item(j);
						if (attr.getNodeName().equals("w:after")) {
							// twipsToPixF receives the raw attribute text together with gRes.
							setSpAfter(Float.valueOf(OfficeHelper.twipsToPixF(attr.getNodeValue(), gRes)));
						} else if (attr.getNodeName().equals("w:afterAutospacing")) {
							setSpAfterAutospacing(Boolean.valueOf(OfficeHelper.stringToBool(attr.getNodeValue())));
						} else if (attr.getNodeName().equals("w:afterLines")) {
							// Parsed with Float.parseFloat, so a non-numeric value throws
							// NumberFormatException out of the constructor.
							setSpAfterLines(Float.valueOf(Float.parseFloat(attr.getNodeValue())));
						} else if (attr.getNodeName().equals("w:before")) {
							// spacing before is truncated to whole pixels
							setSpBefore(Float.valueOf((float) (int) OfficeHelper.twipsToPixF(attr.getNodeValue(), gRes)));
						} else if (attr.getNodeName().equals("w:beforeAutospacing")) {
							setSpBeforeAutospacing(Boolean.valueOf(OfficeHelper.stringToBool(attr.getNodeValue())));
						} else if (attr.getNodeName().equals("w:beforeLines")) {
							setSpBeforeLines(Float.valueOf(Float.parseFloat(attr.getNodeValue())));
						} else if (attr.getNodeName().equals("w:line")) {
							setSpLine(attr.getNodeValue());
						} else if (attr.getNodeName().equals("w:lineRule")) {
							setSpLineRule(attr.getNodeValue());
						}
					}
				} else if (nodeName.equals("w:suppressAutoHyphens")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.suppressAutoHyphens = Boolean.valueOf(true);
					} else {
						this.suppressAutoHyphens = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:suppressLineNumbers")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.suppressLineNumbers = Boolean.valueOf(true);
					} else {
						this.suppressLineNumbers = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:suppressOverlap")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.suppressOverlap = Boolean.valueOf(true);
					} else {
						this.suppressOverlap = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:tabs")) {
					// Every child node of w:tabs becomes a DocxTab, non-element children included,
					// because DocxTab accepts a node without attributes and then yields a tab at
					// position 0.
					for (int j = 0; j < childNode.getChildNodes().getLength(); j++) {
						DocxTab newTab = new DocxTab(childNode.getChildNodes().item(j), gRes);
						this.tabs.add(newTab);
					}
				} else if (nodeName.equals("w:textAlignment")) {
					this.textAlignment = childNode.getAttributes().getNamedItem("w:val").getNodeValue();
				} else if (nodeName.equals("w:textboxTightWrap")) {
					this.textboxTightWrap = childNode.getAttributes().getNamedItem("w:val").getNodeValue();
				} else if (nodeName.equals("w:textDirection")) {
					this.textDirection = childNode.getAttributes().getNamedItem("w:val").getNodeValue();
				} else if (nodeName.equals("w:topLinePunct")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.topLinePunct = Boolean.valueOf(true);
					} else {
						this.topLinePunct = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (nodeName.equals("w:widowControl")) {
					if (childNode.getAttributes().getLength() == 0) {
						setWidowControl(Boolean.valueOf(true));
					} else {
						setWidowControl(Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue())));
					}
				} else if (nodeName.equals("w:wordWrap")) {
					if (childNode.getAttributes().getLength() == 0) {
						this.wordWrap = Boolean.valueOf(true);
					} else {
						this.wordWrap = Boolean.valueOf(
								OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				}
			}
			// Sort tabs by position, making sure a tab at position 0 is always present
			ArrayList<DocxTab> addTabs = new ArrayList();
			// A non-empty list is rebuilt into addTabs; an empty one becomes just the default tab
			// from DocxTab(), at position 0 with type start.
			if ((this.tabs != null) && (this.tabs.size() > 0)) {
				boolean zeroTab = false;
				// Every parsed tab at position 0 is placed first, in parse order, before any
				// insertion happens.
				for (int i = 0; i < this.tabs.size(); i++) {
					if (this.tabs.get(i).pos.floatValue() == 0.0F) {
						zeroTab = true;
						addTabs.add(this.tabs.get(i));
					}
				}
				// With no parsed zero tab, the default tab stands in so the list still begins at
				// position 0.
				if (!zeroTab) {
					addTabs.add(new DocxTab());
				}
				// Insertion sort: each parsed tab is walked along addTabs and inserted before the
				// first entry with a greater position, or appended after the last. Example with
				// parsed positions 50 and 20: addTabs starts as [0]; 50 is not less than 0 and 0
				// is the last entry, so it is appended, giving [0, 50]; for 20 the walk passes 0
				// and stops at 50, inserting there, giving [0, 20, 50].
				for (int i = 0; i < this.tabs.size(); i++) {
					int j = 0;
					// The walk ends when it meets an entry whose pos is the same Float object as
					// the tab's own, which is how the position-0 tabs already placed are not added
					// a second time.
					while ((j < addTabs.size()) && (addTabs.get(j).pos != this.tabs.get(i).pos)) {
						if (addTabs.get(j).pos.floatValue() > this.tabs.get(i).pos.floatValue()) {
							// Inserting at j shifts the larger entry one place right; the tab is
							// placed, so the walk stops.
							addTabs.add(j, this.tabs.get(i));
							break;
						}
						// Reaching the last entry without finding a larger position means the tab
						// belongs at the end.
						if (j + 1 == addTabs.size()) {
							addTabs.add(this.tabs.get(i));
							break;
						}
						j++;
					}
				}
			} else {
				addTabs.add(new DocxTab());
			}
			// Replaces the parsed list, so getTabs returns the sorted list with its position-0
			// head.
			this.tabs = addTabs;
		}
	}

	/**
	 * jc starts as start and ind as an empty DocxInd; every other field stays null apart from the
	 * empty tabs list and the fresh numPr.
	 */
	public DocxParagraphProperties() {
		setJc("start");
		this.ind = new DocxInd();
	}

	/**
	 * Returns copy(), so Object.clone's field-by-field duplicate is never made.
	 */
	public Object clone() {
		return copy();
	}

	/**
	 * Starts from the no-arg constructor and overwrites every field. cnfStyle, tabs and the
	 * borders array get new containers holding the same entries; ind, numPr, rPr and shd go
	 * through their own copy methods; frameProp and sectPr are the same objects in both instances,
	 * so changes made through one instance's reference are seen by the other.
	 */
	public DocxParagraphProperties copy() {
		DocxParagraphProperties newParaProps = new DocxParagraphProperties();
		newParaProps.adjustRightInd = this.adjustRightInd;
		newParaProps.autoSpaceDE = this.autoSpaceDE;
		newParaProps.autoSpaceDN = this.autoSpaceDN;
		newParaProps.bidi = this.bidi;
		newParaProps.cnfStyle = (this.cnfStyle == null ? null : new Hashtable(this.cnfStyle));
		newParaProps.setContextualSpacing(this.contextualSpacing);
		newParaProps.frameProp = this.frameProp;
		// A null ind is carried over as null, replacing the constructor's empty DocxInd.
		newParaProps.setInd(getInd() == null ? null : getInd().copy());
		// Overwrites the constructor's start default, null included.
		newParaProps.setJc(this.jc);
		newParaProps.setKeepLines(this.keepLines);
		newParaProps.keepNext = this.keepNext;
		newParaProps.kinsoku = this.kinsoku;
		newParaProps.mirrorIndents = this.mirrorIndents;
		// setNumPr merges numId and iLvl into the new instance's own numPr object rather than
		// sharing this one's.
		newParaProps.setNumPr(getNumPr() == null ? null : getNumPr().copy());
		newParaProps.overflowPunct = this.overflowPunct;
		newParaProps.setBorders(getBorders() == null ? null : getBorders().clone());
		newParaProps.pageBreakBefore = this.pageBreakBefore;
		newParaProps.setpStyle(this.pStyle);
		newParaProps.setrPr(getrPr() == null ? null : getrPr().copy());
		newParaProps.sectPr = this.sectPr;
		newParaProps.shd = (this.shd == null ? null : this.shd.copy());
		newParaProps.snapToGrid = this.snapToGrid;
		newParaProps.setSpAfter(this.spAfter);
		newParaProps.setSpAfterAutospacing(this.spAfterAutospacing);
		newParaProps.setSpAfterLines(this.spAfterLines);
		newParaProps.setSpBefore(this.spBefore);
		newParaProps.setSpBeforeAutospacing(this.spBeforeAutospacing);
		newParaProps.setSpBeforeLines(this.spBeforeLines);
		newParaProps.setSpLine(this.spLine);
		newParaProps.setSpLineRule(this.spLineRule);
		newParaProps.suppressAutoHyphens = this.suppressAutoHyphens;
		newParaProps.suppressLineNumbers = this.suppressLineNumbers;
		newParaProps.suppressOverlap = this.suppressOverlap;
		newParaProps.tabs = (this.tabs == null ? null : new ArrayList(this.tabs));
		newParaProps.textAlignment = this.textAlignment;
		newParaProps.textboxTightWrap = this.textboxTightWrap;
		newParaProps.textDirection = this.textDirection;
		newParaProps.topLinePunct = this.topLinePunct;
		newParaProps.setWidowControl(this.widowControl);
		newParaProps.wordWrap = this.wordWrap;
		return newParaProps;
	}

	/**
	 * Returns a new instance: a copy of this one with each non-null field of properties laid over
	 * it, so properties wins wherever it specifies a value; a null argument yields a plain copy.
	 * Most fields are replaced wholesale, while frameProp, ind, numPr and tabs are merged as the
	 * steps below show.
	 */
	public DocxParagraphProperties applyProps(DocxParagraphProperties properties) {
		DocxParagraphProperties myNewProps = copy();
		if (properties == null) {
			return myNewProps;
		}
		if (properties.adjustRightInd != null) {
			myNewProps.adjustRightInd = properties.adjustRightInd;
		}
		if (properties.autoSpaceDE != null) {
			myNewProps.autoSpaceDE = properties.autoSpaceDE;
		}
		if (properties.autoSpaceDN != null) {
			myNewProps.autoSpaceDN = properties.autoSpaceDN;
		}
		if (properties.bidi != null) {
			myNewProps.bidi = properties.bidi;
		}
		// cnfStyle, borders, rPr, sectPr and shd are taken by reference from properties, not
		// merged with the base value.
		if (properties.cnfStyle != null) {
			myNewProps.cnfStyle = properties.cnfStyle;
		}
		if (properties.getContextualSpacing() != null) {
			myNewProps.setContextualSpacing(properties.getContextualSpacing());
		}
		// The copy's frameProp is the very object this instance holds, since copy does not
		// duplicate it; with both present, its applyProps is called with the incoming frame and
		// the field keeps the existing object.
		if ((properties.frameProp != null) && (myNewProps.frameProp != null)) {
			myNewProps.frameProp.applyProps(properties.frameProp);
		}
		// Order matters: if this step ran before the one above, that check would then find both
		// frames set and merge the incoming frame into itself.
		if ((properties.frameProp != null) && (myNewProps.frameProp == null)) {
			myNewProps.frameProp = properties.frameProp;
		}
		if (properties.getInd() != null) {
			// When the copy has no ind, an empty one is used as the base for the merge.
			myNewProps.setInd((myNewProps.getInd() == null ? new DocxInd() : myNewProps.getInd()).applyProps(properties.getInd()));
		}
		if (properties.getJc() != null) {
			myNewProps.setJc(properties.getJc());
		}
		if (properties.getKeepLines() != null) {
			myNewProps.setKeepLines(properties.getKeepLines());
		}
		if (properties.keepNext != null) {
			myNewProps.keepNext = properties.keepNext;
		}
		if (properties.kinsoku != null) {
			myNewProps.kinsoku = properties.kinsoku;
		}
		if (properties.mirrorIndents != null) {
			myNewProps.mirrorIndents = properties.mirrorIndents;
		}
		if (properties.getNumPr() != null) {
			// Assigns the merge result straight to the field, bypassing setNumPr's copy of numId
			// and iLvl.
			myNewProps.numPr = myNewProps.getNumPr().applyProps(properties.getNumPr());
		}
		if (properties.overflowPunct != null) {
			myNewProps.overflowPunct = properties.overflowPunct;
		}
		if (properties.getBorders() != null) {
			myNewProps.setBorders(properties.getBorders());
		}
		if (properties.pageBreakBefore != null) {
			myNewProps.pageBreakBefore = properties.pageBreakBefore;
		}
		if (properties.getpStyle() != null) {
			myNewProps.setpStyle(properties.getpStyle());
		}
		if (properties.getrPr() != null) {
			myNewProps.setrPr(properties.getrPr());
		}
		if (properties.sectPr != null) {
			myNewProps.sectPr = properties.sectPr;
		}
		if (properties.shd != null) {
			myNewProps.shd = properties.shd;
		}
		if (properties.snapToGrid != null) {
			myNewProps.snapToGrid = properties.snapToGrid;
		}
		if (properties.getSpAfter() != null) {
			myNewProps.setSpAfter(properties.getSpAfter());
		}
		if (properties.getSpAfterAutospacing() != null) {
			myNewProps.setSpAfterAutospacing(properties.getSpAfterAutospacing());
		}
		if (properties.getSpAfterLines() != null) {
			myNewProps.setSpAfterLines(properties.getSpAfterLines());
		}
		if (properties.getSpBefore() != null) {
			myNewProps.setSpBefore(properties.getSpBefore());
		}
		if (properties.getSpBeforeAutospacing() != null) {
			myNewProps.setSpBeforeAutospacing(properties.getSpBeforeAutospacing());
		}
		if (properties.getSpBeforeLines() != null) {
			myNewProps.setSpBeforeLines(properties.getSpBeforeLines());
		}
		if (properties.getSpLine() != null) {
			myNewProps.setSpLine(properties.getSpLine());
		}
		if (properties.getSpLineRule() != null) {
			myNewProps.setSpLineRule(properties.getSpLineRule());
		}
		if (properties.suppressAutoHyphens != null) {
			myNewProps.suppressAutoHyphens = properties.suppressAutoHyphens;
		}
		if (properties.suppressLineNumbers != null) {
			myNewProps.suppressLineNumbers = properties.suppressLineNumbers;
		}
		if (properties.suppressOverlap != null) {
			myNewProps.suppressOverlap = properties.suppressOverlap;
		}
		// Merges by position into the copy's own list: for each incoming tab, a base tab at the
		// same position is replaced, otherwise the incoming one is inserted before the first
		// larger position or appended after the last. Example: base [0, 20, 50] and incoming [0,
		// 30]: the incoming 0 replaces the base 0, and 30 passes 0 and 20 and is inserted before
		// 50, giving [0, 20, 30, 50].
		if (properties.tabs != null) {
			if ((myNewProps.tabs != null) && (myNewProps.tabs.size() != 0)) {
				for (DocxTab t2 : properties.tabs) {
					for (DocxTab t1 : myNewProps.tabs) {
						// DocxTab does not override equals, so indexOf locates this very object by
						// identity.
						int i = myNewProps.tabs.indexOf(t1);
						if (t2.pos.floatValue() == t1.pos.floatValue()) {
							myNewProps.tabs.set(i, t2);
							break;
						}
						if (t2.pos.floatValue() < t1.pos.floatValue()) {
							// The break right after each add is required: continuing the for-each
							// over a list that has grown would throw
							// ConcurrentModificationException.
							myNewProps.tabs.add(i, t2);
							break;
						}
						// Reached only after passing the last base tab, which means every base
						// position is smaller than t2's.
						if (i == myNewProps.tabs.size() - 1) {
							myNewProps.tabs.add(t2);
							break;
						}
					}
				}
			} else {
				// With no base tabs the incoming list object itself is used, so it is shared with
				// properties.
				myNewProps.tabs = properties.tabs;
			}
		}
		if (properties.textAlignment != null) {
			myNewProps.textAlignment = properties.textAlignment;
		}
		if (properties.textboxTightWrap != null) {
			myNewProps.textboxTightWrap = properties.textboxTightWrap;
		}
		if (properties.textDirection != null) {
			myNewProps.textDirection = properties.textDirection;
		}
		if (properties.topLinePunct != null) {
			myNewProps.topLinePunct = properties.topLinePunct;
		}
		if (properties.getWidowControl() != null) {
			myNewProps.setWidowControl(properties.getWidowControl());
		}
		if (properties.wordWrap != null) {
			myNewProps.wordWrap = properties.wordWrap;
		}
		return myNewProps;
	}

	public DocxFrameProp getFrameProperties() {
		return this.frameProp;
	}

	public Boolean getKeepLines() {
		return this.keepLines;
	}

	public void setKeepLines(Boolean keepLines) {
		this.keepLines = keepLines;
	}

	public Boolean getWidowControl() {
		return this.widowControl;
	}

	public void setWidowControl(Boolean widowControl) {
		this.widowControl = widowControl;
	}

	public Boolean getSpBeforeAutospacing() {
		return this.spBeforeAutospacing;
	}

	public void setSpBeforeAutospacing(Boolean spBeforeAutospacing) {
		this.spBeforeAutospacing = spBeforeAutospacing;
	}

	public String getSpLine() {
		return this.spLine;
	}

	public void setSpLine(String spLine) {
		this.spLine = spLine;
	}

	public String getSpLineRule() {
		return this.spLineRule;
	}

	public void setSpLineRule(String spLineRule) {
		this.spLineRule = spLineRule;
	}

	public Boolean getSpAfterAutospacing() {
		return this.spAfterAutospacing;
	}

	public void setSpAfterAutospacing(Boolean spAfterAutospacing) {
		this.spAfterAutospacing = spAfterAutospacing;
	}

	public Float getSpAfterLines() {
		return this.spAfterLines;
	}

	public void setSpAfterLines(Float spAfterLines) {
		this.spAfterLines = spAfterLines;
	}

	public Float getSpAfter() {
		return this.spAfter;
	}

	public void setSpAfter(Float spAfter) {
		this.spAfter = spAfter;
	}

	public Float getSpBeforeLines() {
		return this.spBeforeLines;
	}

	public void setSpBeforeLines(Float spBeforeLines) {
		this.spBeforeLines = spBeforeLines;
	}

	public Float getSpBefore() {
		return this.spBefore;
	}

	public void setSpBefore(Float spBefore) {
		this.spBefore = spBefore;
	}

	public DocxInd getInd() {
		return this.ind;
	}

	public void setInd(DocxInd ind) {
		this.ind = ind;
	}

	public DocxBorderData[] getBorders() {
		return this.borders;
	}

	public void setBorders(DocxBorderData[] borders) {
		this.borders = borders;
	}

	public String getJc() {
		return this.jc;
	}

	public void setJc(String jc) {
		this.jc = jc;
	}

	public String getpStyle() {
		return this.pStyle;
	}

	public void setpStyle(String pStyle) {
		this.pStyle = pStyle;
	}

	public DocxNumData getNumPr() {
		return this.numPr;
	}

	/**
	 * Merges instead of replacing: only non-null numId and iLvl are copied into the existing numPr
	 * object, so an argument with both null changes nothing; the argument itself must be non-null,
	 * as getNumId is called on it.
	 */
	public void setNumPr(DocxNumData numPr) {
		if (numPr.getNumId() != null) {
			this.numPr.setNumId(numPr.getNumId());
		}
		if (numPr.getiLvl() != null) {
			this.numPr.setiLvl(numPr.getiLvl());
		}
	}

	public DocxRunData getrPr() {
		return this.rPr;
	}

	public void setrPr(DocxRunData rPr) {
		this.rPr = rPr;
	}

	/**
	 * Returns the live list, so changes made through it alter this instance.
	 */
	public ArrayList<DocxTab> getTabs() {
		return this.tabs;
	}

	public void setTabs(ArrayList<DocxTab> tabs) {
		this.tabs = tabs;
	}

	public Boolean getContextualSpacing() {
		return this.contextualSpacing;
	}

	public void setContextualSpacing(Boolean contextualSpacing) {
		this.contextualSpacing = contextualSpacing;
	}
}
