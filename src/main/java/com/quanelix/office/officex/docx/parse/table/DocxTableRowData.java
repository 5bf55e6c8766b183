/*
 * Reads a table row's property element into nullable fields, then supports copying and layering
 * one property set over another. The constructor walks the element's children by name, ignoring
 * any it does not recognize, and converts heights and widths with the given resolution through
 * OfficeHelper and DocxTableMeasurement. copy() gives a new object with its own cnfStyle table,
 * and applyProps() builds on that copy, overwriting only the fields that the overriding set
 * actually holds.
 */
package com.quanelix.office.officex.docx.parse.table;

import com.quanelix.office.officex.helper.OfficeHelper;

import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * The DocxTableRowData Class represents the row properties (trPr) of a DocxTr
 * Class.
 * 
 */
public class DocxTableRowData implements Cloneable {
	/**
	 * Fields are boxed types or objects so that null can mean the element did not carry that
	 * property; applyProps depends on this to tell "unset" from a real false or zero.
	 */
	DocxTableMeasurement cellSpacing;

	Boolean cantSplit;

	/**
	 * Keys are attribute names with their first two characters cut off, so "w:firstRow" is stored
	 * as "firstRow".
	 */
	public Hashtable<String, Boolean> cnfStyle;

	public Integer gridBefore;

	Float gridAfter;

	Boolean hidden;

	Boolean tblHeader;

	String jc;

	private Float trHeight;
	public String trHeightRule;

	DocxTableMeasurement wBefore;

	DocxTableMeasurement wAfter;

	public Float getTrHeight() {
		return trHeight;
	}

	public void setTrHeight(Float trHeight) {
		this.trHeight = trHeight;
	}

	public DocxTableRowData(Node n, int res) {
		for (int i = 0; i < n.getChildNodes().getLength(); i++) {
			Node ch = n.getChildNodes().item(i);
			if (ch.getNodeName().equals("w:cantSplit")) {
				// A bare element with no attributes is read as true; otherwise the w:val attribute
				// decides through OfficeHelper.stringToBool.
				if (ch.getAttributes().getLength() == 0)
					cantSplit = true;
				else
					cantSplit = OfficeHelper.stringToBool(ch.getAttributes()
									.getNamedItem("w:val").getNodeValue());
			} else if (ch.getNodeName().equals("w:cnfStyle")) {
				cnfStyle = new Hashtable<String, Boolean>();
				for (int k = 0; k < ch.getAttributes().getLength(); k++)
					cnfStyle.put(ch.getAttributes().item(k).getNodeName()
									.substring(2), OfficeHelper.stringToBool(ch
									.getAttributes().item(k).getNodeValue()));
			} else if (ch.getNodeName().equals("w:gridAfter")) {
				gridAfter = Float.parseFloat(ch.getAttributes().getNamedItem(
								"w:val").getNodeValue());
			} else if (ch.getNodeName().equals("w:gridBefore")) {
				gridBefore = Integer.parseInt(ch.getAttributes()
								.getNamedItem("w:val").getNodeValue());
			} else if (ch.getNodeName().equals("w:hidden")) {
				if (ch.getAttributes().getLength() == 0)
					hidden = true;
				else
					hidden = OfficeHelper.stringToBool(ch.getAttributes()
									.getNamedItem("w:val").getNodeValue());
			} else if (ch.getNodeName().equals("w:jc")) {
				jc = ch.getAttributes().getNamedItem("w:val").getNodeValue();
			} else if (ch.getNodeName().equals("w:tblCellSpacing")) {
				cellSpacing = new DocxTableMeasurement(ch, res);
			} else if (ch.getNodeName().equals("w:tblHeader")) {
				if (ch.getAttributes().getLength() == 0)
					tblHeader = true;
				else
					tblHeader = OfficeHelper.stringToBool(ch.getAttributes()
									.getNamedItem("w:val").getNodeValue());
			} else if (ch.getNodeName().equals("w:trHeight")) {
				// Height and rule are reset to 0 and "auto" before the attributes are read, so an
				// element giving only w:hRule ends with a height of 0 rather than null.
				setTrHeight(0f);
				trHeightRule = "auto";
				for (int k = 0; k < ch.getAttributes().getLength(); k++) {
					Node atr = ch.getAttributes().item(k);
					if (atr.getNodeName().equals("w:hRule")) {
						trHeightRule = atr.getNodeValue();
					} else if (atr.getNodeName().equals("w:val")) {
						setTrHeight(OfficeHelper.twipsToPixF(atr.getNodeValue(), res));
					}
				}
			} else if (ch.getNodeName().equals("w:wAfter")) {
				wAfter = new DocxTableMeasurement(ch, res);
			} else if (ch.getNodeName().equals("w:wBefore")) {
				wBefore = new DocxTableMeasurement(ch, res);
			}
		}
	}

	public DocxTableRowData() {
	}

	/**
	 * performs the clone method for this class.
	 * 
	 * @see DocxTableRowData#copy()
	 */
	@Override
	public Object clone() {
		return copy();
	}

	public DocxTableRowData copy() {
		DocxTableRowData copy = new DocxTableRowData();
		copy.cantSplit = cantSplit;
		// The cnfStyle table is duplicated so that merging keys into the copy leaves this object's
		// table unchanged, while the measurement objects stay shared by both.
		copy.cnfStyle = (cnfStyle == null) ? null : new Hashtable<String, Boolean>(
						cnfStyle);
		copy.gridAfter = gridAfter;
		copy.gridBefore = gridBefore;
		copy.hidden = hidden;
		copy.jc = jc;
		copy.cellSpacing = cellSpacing;
		copy.tblHeader = tblHeader;
		copy.setTrHeight(trHeight);
		copy.trHeightRule = trHeightRule;
		copy.wAfter = wAfter;
		copy.wBefore = wBefore;
		return copy;
	}

	/**
	 * Returns a new object, leaving both inputs unchanged. For example, if this has hidden=true
	 * and jc="center" and props has only jc="left", the result has hidden=true and jc="left"; a
	 * null props yields a plain copy.
	 */
	public DocxTableRowData applyProps(DocxTableRowData props) {
		DocxTableRowData ret = copy();
		if (props == null)
			return ret;
		if (props.cantSplit != null)
			ret.cantSplit = props.cantSplit;
		if (props.cnfStyle != null) {
			if (ret.cnfStyle == null)
				ret.cnfStyle = new Hashtable<String, Boolean>();
			// Keys from props replace matching entries, and keys found only in the copy are kept,
			// so cnfStyle is merged key by key rather than replaced whole.
			for (String k : props.cnfStyle.keySet()) {
				if (ret.cnfStyle.keySet().contains(k))
					(ret.cnfStyle).remove(k);
				(ret.cnfStyle).put(k, props.cnfStyle.get(k));
			}
		}
		if (props.gridAfter != null)
			ret.gridAfter = props.gridAfter;
		if (props.gridBefore != null)
			ret.gridBefore = props.gridBefore;
		if (props.hidden != null)
			ret.hidden = props.hidden;
		if (props.jc != null)
			ret.jc = props.jc;
		if (props.cellSpacing != null)
			ret.cellSpacing = props.cellSpacing;
		if (props.tblHeader != null)
			ret.tblHeader = props.tblHeader;
		if (props.getTrHeight() != null)
			ret.setTrHeight(props.getTrHeight());
		if (props.trHeightRule != null)
			ret.trHeightRule = props.trHeightRule;
		if (props.wAfter != null)
			ret.wAfter = props.wAfter;
		if (props.wBefore != null)
			ret.wBefore = props.wBefore;
		return ret;
	}
}
