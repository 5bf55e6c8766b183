/*
 * Holds the formatting of one table cell, read from the children of a cell-property node: borders,
 * fit-text, conditional-format flags, grid span, header ids, hide-mark, margins, no-wrap, shading,
 * text direction, width, vertical alignment and vertical merge. The Node constructor and the
 * static createFromNode fill the same fields from the same child names. They differ only for a
 * w:vMerge without w:val, which gives an empty string in the first and "continue" in the second. A
 * null field means the property was not present, and applyProps relies on this when it layers one
 * cell's properties over a copy of another's.
 */
package com.quanelix.office.officex.docx.parse.table;

import com.quanelix.office.officex.docx.parse.paragraph.DocxBorderData;
import com.quanelix.office.officex.docx.parse.paragraph.DocxShadingData;
import com.quanelix.office.officex.helper.OfficeHelper;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class DocxTableCellData implements Cloneable{
	
	/**
	 * One entry per child node of w:tcBorders, in document order; null when the cell had no
	 * w:tcBorders element.
	 */
	public DocxBorderData[] borders;
	/**
	 * Keyed by the full attribute name as written, prefix included, mapping each attribute of
	 * w:cnfStyle to its parsed boolean.
	 */
	Hashtable<String, Boolean> cnfStyle;
	Boolean fitText;
	private Integer gridSpan; //If this is null, there is no gridSpan.
	String[] headers; //The string holds the ID
	private Boolean hideMark; // if this is null, that means it's false. Otherwise, it will have a value.
	/**
	 * Keys are only "top", "bottom", "start" and "end"; a key is absent when that side was not
	 * given.
	 */
	private Hashtable<String,DocxTableMeasurement> margins;
	Boolean noWrap;
	public DocxShadingData shd;
	String textDirection;
	DocxTableMeasurement tcWidth;
	String vAlign;
	/**
	 * Holds the w:val text when present; an element without w:val still leaves a non-null value,
	 * so callers can tell a present element from an absent one.
	 */
	private String vMerge; //If this is null, there is no vMerge.

	/**
	 * Scans only the direct children of node; each recognised name overwrites whatever an earlier
	 * child of the same name set, and unknown names are ignored.
	 */
	public DocxTableCellData(Node node, int dpi){
		for (int i = 0; i < node.getChildNodes().getLength(); i++){
			Node currentNode = node.getChildNodes().item(i);
			if (currentNode.getNodeName().equals("w:tcBorders")){
				// The array length is the full child count, so every child node, whatever its
				// type, is handed to DocxBorderData.
				borders = new DocxBorderData[currentNode.getChildNodes().getLength()];
				for (int j = 0; j < borders.length; j++){
					borders[j] = new DocxBorderData(currentNode.getChildNodes().item(j), dpi);
				}
			} else if(currentNode.getNodeName().equals("w:tcFitText")){
				// An on/off element with no w:val counts as on; otherwise the value goes through
				// OfficeHelper.stringToBool.
				if (currentNode.getAttributes().getNamedItem("w:val") == null){
					fitText = true;
				} else {
					fitText = OfficeHelper.stringToBool(currentNode.getAttributes().getNamedItem("w:val").getNodeValue());
				}
			} else if (currentNode.getNodeName().equals("w:cnfStyle")){
				cnfStyle = new Hashtable<String,Boolean>();
				for (int j = 0; j < currentNode.getAttributes().getLength(); j++){
					cnfStyle.put(
							currentNode.getAttributes().item(j).getNodeName(),
							OfficeHelper.stringToBool(currentNode.getAttributes().item(j).getNodeValue()));
				}
			} else if(currentNode.getNodeName().equals("w:gridSpan")){
				// Integer.parseInt throws NumberFormatException if w:val is not a whole number,
				// and the exception leaves the constructor.
				this.setGridSpan(Integer.parseInt(currentNode.getAttributes().getNamedItem("w:val").getNodeValue()));
			} else if (currentNode.getNodeName().equals("w:headers")){
				// Each child of w:headers must carry a w:val attribute; the values are stored in
				// child order.
				headers = new String[currentNode.getChildNodes().getLength()];
				for (int j = 0; j < headers.length; j++){
					headers[j] = currentNode.getChildNodes().item(j).getAttributes().getNamedItem("w:val").getNodeValue();
				}
			} else if (currentNode.getNodeName().equals("w:hideMark")){
				if (currentNode.getAttributes().getNamedItem("w:val") == null){
					hideMark = true;
				} else {
					hideMark = OfficeHelper.stringToBool(currentNode.getAttributes().getNamedItem("w:val").getNodeValue());
				}
			} else if (currentNode.getNodeName().equals("w:tcMar")){
				// A fresh map replaces any earlier one, and children other than bottom, start, end
				// and top are skipped.
				this.setMargins(new Hashtable<String, DocxTableMeasurement> ());
				for (int j = 0; j < currentNode.getChildNodes().getLength(); j++){
					Node marginNode = currentNode.getChildNodes().item(j);
					if (marginNode.getNodeName().equals("w:bottom")){
						this.getMargins().put("bottom", new DocxTableMeasurement(marginNode, dpi));
					} else if (marginNode.getNodeName().equals("w:start")){
						this.getMargins().put("start", new DocxTableMeasurement(marginNode, dpi));
					} else if (marginNode.getNodeName().equals("w:end")){
						this.getMargins().put("end", new DocxTableMeasurement(marginNode, dpi));
					} else if (marginNode.getNodeName().equals("w:top")){
						this.getMargins().put("top", new DocxTableMeasurement(marginNode, dpi));
					}
				}
			} else if(currentNode.getNodeName().equals("w:noWrap")){
				if (currentNode.getAttributes().getNamedItem("w:val") == null){
					noWrap = true;
				} else {
					noWrap = OfficeHelper.stringToBool(currentNode.getAttributes().getNamedItem("w:val").getNodeValue());
				}
			} else if (currentNode.getNodeName().equals("w:shd")){
				shd = new DocxShadingData(currentNode, dpi);
			} else if (currentNode.getNodeName().equals("w:textDirection")){
				textDirection = currentNode.getAttributes().getNamedItem("w:val").getNodeValue();
			} else if (currentNode.getNodeName().equals("w:tcW")){
				tcWidth = new DocxTableMeasurement(currentNode, dpi);
			} else if (currentNode.getNodeName().equals("w:vAlign")){
				vAlign = currentNode.getAttributes().getNamedItem("w:val").getNodeValue();
			} else if (currentNode.getNodeName().equals("w:vMerge")){
				// With no w:val, the empty string keeps vMerge non-null, which records that the
				// element was there; createFromNode stores "continue" in this case instead.
				if (currentNode.getAttributes().getNamedItem("w:val") != null){
					setvMerge(currentNode.getAttributes().getNamedItem("w:val").getNodeValue());
				} else {
					setvMerge(new String());
				}
			}
		}
	}
	
	/**
	 * Leaves every field null, so the result contributes nothing when passed to applyProps; copy
	 * and createFromNode start from it.
	 */
	public DocxTableCellData(){
		
	}

	/**
	 * Delegates to copy, so super.clone is never called and no CloneNotSupportedException can
	 * arise.
	 */
	@Override
	public Object clone(){
		return this.copy();
	}
	
	/**
	 * Builds a new cell field by field. The borders and headers arrays and the cnfStyle and
	 * margins maps become new containers that hold the same elements. shd and tcWidth are
	 * duplicated through their own copy methods, and the remaining fields hold immutable values.
	 */
	public DocxTableCellData copy(){
		DocxTableCellData copy = new DocxTableCellData();
		copy.borders = this.borders == null ? null : this.borders.clone();
		copy.cnfStyle = this.cnfStyle == null ? null : new Hashtable<String, Boolean> (this.cnfStyle);
		copy.fitText = this.fitText;
		copy.setGridSpan(this.getGridSpan());
		copy.headers = this.headers == null ? null : this.headers.clone();
		copy.hideMark = this.hideMark;
		copy.setMargins(this.getMargins() == null ? null : new Hashtable<String, DocxTableMeasurement> (this.getMargins()));
		copy.noWrap = this.noWrap;
		copy.shd = this.shd == null ? null : this.shd.copy();
		copy.textDirection = this.textDirection;
		copy.tcWidth = this.tcWidth == null ? null : this.tcWidth.copy();
		copy.vAlign = this.vAlign;
		copy.setvMerge(this.vMerge);
		
		return copy;
	}
	
	/**
	 * Returns a copy of this cell overlaid with every non-null property of addProps; neither this
	 * cell nor addProps is changed, and a null addProps yields a plain copy.
	 */
	public DocxTableCellData applyProps(DocxTableCellData addProps){
		DocxTableCellData returnCell = this.copy();
		
		if (addProps != null){
			// Borders are replaced as a whole array, not merged side by side.
			if (addProps.borders != null){
				returnCell.borders = addProps.borders.clone();
			}
			if (addProps.cnfStyle != null){
				if (returnCell.cnfStyle == null){
					returnCell.cnfStyle = new Hashtable<String, Boolean>();
				}
				// Keys merge one by one, with addProps winning: for example, this {"w:firstRow":
				// true, "w:lastRow": false} with addProps {"w:lastRow": true} gives {"w:firstRow":
				// true, "w:lastRow": true}.
				for (String key : addProps.cnfStyle.keySet()){
					if (returnCell.cnfStyle.keySet().contains(key)){
						returnCell.cnfStyle.remove(key);
					}
					returnCell.cnfStyle.put(key, addProps.cnfStyle.get(key));					
				}
			}
			if (addProps.fitText != null){
				returnCell.fitText = addProps.fitText;
			}
			if (addProps.getGridSpan() != null){
				returnCell.setGridSpan(addProps.getGridSpan());
			}
			// Unlike borders, the headers array is assigned without cloning, so the result shares
			// it with addProps; shd and tcWidth below are shared the same way.
			if (addProps.headers != null){
				returnCell.headers = addProps.headers;
			}
			if (addProps.hideMark != null){
				returnCell.hideMark = addProps.hideMark;
			}
			// Margins merge per side like cnfStyle: a top margin in addProps replaces only the top
			// entry, leaving start, end and bottom from this cell.
			if (addProps.getMargins() != null){
				if (returnCell.getMargins() == null){
					returnCell.setMargins(new Hashtable<String, DocxTableMeasurement>());
				}
				for (String key : addProps.getMargins().keySet()){
					if (returnCell.getMargins().keySet().contains(key)){
						returnCell.getMargins().remove(key);
					}
					returnCell.getMargins().put(key, addProps.getMargins().get(key));					
				}
			}
			if (addProps.noWrap != null){
				returnCell.noWrap = addProps.noWrap;
			}
			if (addProps.shd != null){
				returnCell.shd = addProps.shd;
			}
			if (addProps.textDirection != null){
				returnCell.textDirection = addProps.textDirection;
			}
			if (addProps.tcWidth != null){
				returnCell.tcWidth = addProps.tcWidth;
			}
			if (addProps.vAlign != null){
				returnCell.vAlign = addProps.vAlign;
			}
			if (addProps.getvMerge() != null){
				returnCell.setvMerge(addProps.getvMerge());
			}
		}
		return returnCell;
	}
	
	/**
	 * Builds a cell from the children of node exactly as the Node constructor does, apart from the
	 * w:vMerge case without w:val.
	 */
	public static DocxTableCellData createFromNode(Node node, int dpi){
		DocxTableCellData cell = new DocxTableCellData();

		for (int i = 0; i < node.getChildNodes().getLength(); i++){
			Node currentNode = node.getChildNodes().item(i);
			if (currentNode.getNodeName().equals("w:tcBorders")){
				cell.borders = new DocxBorderData[currentNode.getChildNodes().getLength()];
				for (int j = 0; j < cell.borders.length; j++){
					cell.borders[j] = new DocxBorderData(currentNode.getChildNodes().item(j), dpi);
				}
			} else if(currentNode.getNodeName().equals("w:tcFitText")){
				if (currentNode.getAttributes().getNamedItem("w:val") == null){
					cell.fitText = true;
				} else {
					cell.fitText = OfficeHelper.stringToBool(currentNode.getAttributes().getNamedItem("w:val").getNodeValue());
				}
			} else if (currentNode.getNodeName().equals("w:cnfStyle")){
				cell.cnfStyle = new Hashtable<String,Boolean>();
				for (int j = 0; j < currentNode.getAttributes().getLength(); j++){
					cell.cnfStyle.put(
							currentNode.getAttributes().item(j).getNodeName(),
							OfficeHelper.stringToBool(currentNode.getAttributes().item(j).getNodeValue()));
				}
			} else if(currentNode.getNodeName().equals("w:gridSpan")){
				cell.setGridSpan(Integer.parseInt(currentNode.getAttributes().getNamedItem("w:val").getNodeValue()));
			} else if (currentNode.getNodeName().equals("w:headers")){
				cell.headers = new String[currentNode.getChildNodes().getLength()];
				for (int j = 0; j < cell.headers.length; j++){
					cell.headers[j] = currentNode.getChildNodes().item(j).getAttributes().getNamedItem("w:val").getNodeValue();
				}
			} else if (currentNode.getNodeName().equals("w:hideMark")){
				if (currentNode.getAttributes().getNamedItem("w:val") == null){
					cell.hideMark = true;
				} else {
					cell.hideMark = OfficeHelper.stringToBool(currentNode.getAttributes().getNamedItem("w:val").getNodeValue());
				}
			} else if (currentNode.getNodeName().equals("w:tcMar")){
				cell.setMargins(new Hashtable<String, DocxTableMeasurement> ());
				for (int j = 0; j < currentNode.getChildNodes().getLength(); j++){
					Node marginNode = currentNode.getChildNodes().item(j);
					if (marginNode.getNodeName().equals("w:bottom")){
						cell.getMargins().put("bottom", new DocxTableMeasurement(marginNode, dpi));
					} else if (marginNode.getNodeName().equals("w:start")){
						cell.getMargins().put("start", new DocxTableMeasurement(marginNode, dpi));
					} else if (marginNode.getNodeName().equals("w:end")){
						cell.getMargins().put("end", new DocxTableMeasurement(marginNode, dpi));
					} else if (marginNode.getNodeName().equals("w:top")){
						cell.getMargins().put("top", new DocxTableMeasurement(marginNode, dpi));
					}
				}
			} else if(currentNode.getNodeName().equals("w:noWrap")){
				if (currentNode.getAttributes().getNamedItem("w:val") == null){
					cell.noWrap = true;
				} else {
					cell.noWrap = OfficeHelper.stringToBool(currentNode.getAttributes().getNamedItem("w:val").getNodeValue());
				}
			} else if (currentNode.getNodeName().equals("w:shd")){
				cell.shd = new DocxShadingData(currentNode, dpi);
			} else if (currentNode.getNodeName().equals("w:textDirection")){
				cell.textDirection = currentNode.getAttributes().getNamedItem("w:val").getNodeValue();
			} else if (currentNode.getNodeName().equals("w:tcW")){
				cell.tcWidth = new DocxTableMeasurement(currentNode, dpi);
			} else if (currentNode.getNodeName().equals("w:vAlign")){
				cell.vAlign = currentNode.getAttributes().getNamedItem("w:val").getNodeValue();
			} else if (currentNode.getNodeName().equals("w:vMerge")){
				if (currentNode.getAttributes().getNamedItem("w:val") != null){
					cell.setvMerge(currentNode.getAttributes().getNamedItem("w:val").getNodeValue());
				} else {
					cell.setvMerge("continue"); //no value given, treated as "continue"
				}
			}
		}
		return cell;
	}

	public String getvMerge() {
		return vMerge;
	}
	
	/**
	 * Treats an absent hideMark as false, so callers get a primitive without a null check.
	 */
	public boolean hideMark(){
		return (this.hideMark == null) ? false : this.hideMark.booleanValue();
	}

	public void setvMerge(String vMerge) {
		this.vMerge = vMerge;
	}

	public Integer getGridSpan() {
		return gridSpan;
	}

	public void setGridSpan(Integer gridSpan) {
		this.gridSpan = gridSpan;
	}

	/**
	 * Returns the live map, not a copy, so changes made through it alter this cell.
	 */
	public Hashtable<String,DocxTableMeasurement> getMargins() {
		return margins;
	}

	public void setMargins(Hashtable<String,DocxTableMeasurement> margins) {
		this.margins = margins;
	}
}
