/*
 * Holds table-wide formatting read from the children of a table-property node: bidi flag,
 * justification, shading, caption, layout, borders, cell margins, spacing, indent, the six look
 * flags, overlap, floating position, style name, width and band sizes. The Node constructor fills
 * fields by child name. copy makes a shallow duplicate, and applyProps overlays the non-null
 * fields of another instance onto a copy of this one. Unset fields stay null, except tblLayout and
 * the two band sizes, which start with defaults; the private tblLayoutSet flag lets applyProps
 * tell an explicit "auto" layout from the default one.
 */
package com.quanelix.office.officex.docx.parse.table;

import com.quanelix.office.officex.docx.parse.paragraph.DocxBorderData;
import com.quanelix.office.officex.docx.parse.paragraph.DocxShadingData;
import com.quanelix.office.officex.helper.OfficeHelper;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class DocxTableData {
	/**
	 * Stays null until read or set; getBidiVisual turns null into false, while applyProps needs
	 * the null to know that nothing was given.
	 */
	public Boolean bidiVisual; // default false
	public String justification;
	public DocxShadingData shading;
	public String caption;
	/**
	 * Default used when no w:tblLayout child is read; tblLayoutSet stays false in that case.
	 */
	public String tblLayout = "auto";
	private boolean tblLayoutSet; // true once a w:tblLayout element has been read
	public DocxBorderData[] tblBorders;
	/**
	 * Keys are "top", "bottom", "start" and "end"; w:left and w:right children are filed under
	 * start and end.
	 */
	public Hashtable<String, DocxTableMeasurement> tblCellMar;
	public DocxTableMeasurement tblCellSpacing;
	public DocxTableMeasurement tblInd;
	public Boolean tblLookFirstRow;
	public Boolean tblLookLastRow;
	public Boolean tblLookFirstColumn;
	public Boolean tblLookLastColumn;
	public Boolean tblLookNoHBand;
	public Boolean tblLookNoVBand;
	public Boolean tblOverlap; //never -> false, overlap -> true
	/**
	 * the name of the primary table style used to format this table.
	 */
	public String tblStyle; 
	public DocxFloatingTableData tblpPr;
	public DocxTableMeasurement tblW;
	/**
	 * Both start at 1 rather than null, so applyProps treats them as given even when no element
	 * set them.
	 */
	public Integer tblStyleColBandSize = 1;
	public Integer tblStyleRowBandSize = 1;
	
	
	/**
	 * A null node leaves the defaults. Otherwise each direct child is matched by name, unknown
	 * names are ignored, and a later child of the same name overwrites an earlier one.
	 */
	public DocxTableData(Node node,int dpi){
		if (node != null){
			for (int i = 0; i < node.getChildNodes().getLength(); i++){
				Node currentNode = node.getChildNodes().item(i);
				if (currentNode.getNodeName().equals("w:bidiVisual")){
					// A w:bidiVisual with no attributes at all counts as true; otherwise its w:val
					// goes through OfficeHelper.stringToBool.
					if(currentNode.getAttributes().getLength() == 0){
						setBidiVisual(true);
					}else{
						setBidiVisual(OfficeHelper.stringToBool(currentNode.getAttributes().getNamedItem("w:val").getNodeValue()));
					}
				} else if (currentNode.getNodeName().equals("w:jc")){
					// A w:jc without w:val leaves justification as it was.
					if (currentNode.getAttributes().getNamedItem("w:val") != null){
						this.justification = currentNode.getAttributes().getNamedItem("w:val").getNodeValue();
					}
				} else if (currentNode.getNodeName().equals("w:shd")){
					this.shading = new DocxShadingData(currentNode, dpi);
				} else if (currentNode.getNodeName().equals("w:tblBorders")){ 
					// One entry per child node, whatever its type, in document order.
					this.tblBorders = new DocxBorderData[currentNode.getChildNodes().getLength()];
					for (int j = 0; j < tblBorders.length; j++){
						this.tblBorders[j] = new DocxBorderData(currentNode.getChildNodes().item(j), dpi);
					}
				} else if (currentNode.getNodeName().equals("w:tblCaption")) {
					this.caption = currentNode.getAttributes().getNamedItem("w:val").getNodeValue();
				}else if(currentNode.getNodeName().equals("w:tblCellMar")){
					// If both w:left and w:start appear, the later child decides the "start"
					// entry; the same holds for w:right and w:end.
					this.tblCellMar = new Hashtable<String, DocxTableMeasurement>();
					for (int j = 0; j < currentNode.getChildNodes().getLength(); j++){
						Node marNode = currentNode.getChildNodes().item(j);
						if (marNode.getNodeName().equals("w:top")){
							this.tblCellMar.put("top", new DocxTableMeasurement(marNode, dpi));
						}else if (marNode.getNodeName().equals("w:start") || marNode.getNodeName().equals("w:left")){ // left is stored as start
							this.tblCellMar.put("start", new DocxTableMeasurement(marNode, dpi));
						} else if (marNode.getNodeName().equals("w:bottom")){
							this.tblCellMar.put("bottom", new DocxTableMeasurement(marNode, dpi));
						} else if (marNode.getNodeName().equals("w:end")||marNode.getNodeName().equals("w:right")){ // right is stored as end
							this.tblCellMar.put("end", new DocxTableMeasurement(marNode, dpi));
						}
					}
				}else if (currentNode.getNodeName().equals("w:tblCellSpacing")){
					this.tblCellSpacing = new DocxTableMeasurement(currentNode, dpi);
				}else if (currentNode.getNodeName().equals("w:tblInd")){
					this.tblInd = new DocxTableMeasurement(currentNode, dpi);
				} else if (currentNode.getNodeName().equals("w:tblLayout")){
					// Requires a w:type attribute; marking the field as set lets an explicit
					// "auto" still override the base in applyProps.
					this.tblLayout = currentNode.getAttributes().getNamedItem("w:type").getNodeValue();
					this.tblLayoutSet = true;
				} else if (currentNode.getNodeName().equals("w:tblLook")){
					// Only the six known look attributes are read; others on w:tblLook are skipped
					// and leave their fields untouched.
					for (int j = 0; j < currentNode.getAttributes().getLength(); j++){
						Node lookNode = currentNode.getAttributes().item(j);
						if (lookNode.getNodeName().equals("w:firstColumn")){
							this.tblLookFirstColumn = OfficeHelper.stringToBool(lookNode.getNodeValue());
						} else if (lookNode.getNodeName().equals("w:firstRow")){
							this.tblLookFirstRow = OfficeHelper.stringToBool(lookNode.getNodeValue());
						} else if (lookNode.getNodeName().equals("w:lastColumn")) {
							this.tblLookLastColumn = OfficeHelper.stringToBool(lookNode.getNodeValue());
						} else if (lookNode.getNodeName().equals("w:lastRow")) {
							this.tblLookLastRow = OfficeHelper.stringToBool(lookNode.getNodeValue());
						} else if (lookNode.getNodeName().equals("w:noHBand")) {
							this.tblLookNoHBand = OfficeHelper.stringToBool(lookNode.getNodeValue());
						} else if (lookNode.getNodeName().equals("w:noVBand")) {
							this.tblLookNoVBand = OfficeHelper.stringToBool(lookNode.getNodeValue());
						}
					}
				} else if (currentNode.getNodeName().equals("w:tblOverlap")){
					// Only "never" and "overlap" are mapped; any other w:val leaves tblOverlap
					// unchanged.
					if (currentNode.getAttributes().getNamedItem("w:val").getNodeValue().equals("never")){
						this.tblOverlap = false;
					} else if (currentNode.getAttributes().getNamedItem("w:val").getNodeValue().equals("overlap")){
						this.tblOverlap = true;
					}
				} else if (currentNode.getNodeName().equals("w:tblpPr")){
					this.tblpPr = new DocxFloatingTableData(currentNode, dpi);
				} else if (currentNode.getNodeName().equals("w:tblStyle")){
					this.setTblStyle(currentNode.getAttributes().getNamedItem("w:val").getNodeValue());
				} else if (currentNode.getNodeName().equals("w:tblStyleColBandSize")){
					this.tblStyleColBandSize = Integer.parseInt(currentNode.getAttributes().getNamedItem("w:val").getNodeValue());
				} else if (currentNode.getNodeName().equals("w:tblStyleRowBandSize")){
					this.tblStyleRowBandSize = Integer.parseInt(currentNode.getAttributes().getNamedItem("w:val").getNodeValue());
				} else if (currentNode.getNodeName().equals("w:tblW")){
					this.tblW = new DocxTableMeasurement(currentNode, dpi);
				}
			}
		}
	}

	public DocxTableData(){
	}
	
	/**
	 * Makes a shallow duplicate: tblBorders and tblCellMar become new containers with the same
	 * elements, while shading, the measurements and tblpPr are shared with this instance.
	 */
	public DocxTableData copy(){
		DocxTableData copy = new DocxTableData();
		copy.setBidiVisual(bidiVisual);
		copy.justification = justification;
		copy.shading = shading;
		copy.caption = caption;
		copy.tblBorders =  tblBorders == null ? null : tblBorders.clone();
		copy.tblCellMar =  tblCellMar == null ? null : new Hashtable<String, DocxTableMeasurement> (tblCellMar);
		copy.tblCellSpacing = tblCellSpacing;
		copy.tblInd = tblInd;
		copy.tblLayout = tblLayout;
		copy.tblLayoutSet = tblLayoutSet;
		copy.tblLookFirstColumn = tblLookFirstColumn;
		copy.tblLookFirstRow = tblLookFirstRow;
		copy.tblLookLastColumn = tblLookLastColumn;
		copy.tblLookLastRow = tblLookLastRow;
		copy.tblLookNoHBand = tblLookNoHBand;
		copy.tblLookNoVBand = tblLookNoVBand;
		copy.tblOverlap = tblOverlap;
		copy.tblpPr = tblpPr;
		copy.setTblStyle(tblStyle);
		copy.tblW = tblW;
		copy.tblStyleColBandSize = tblStyleColBandSize;
		copy.tblStyleRowBandSize = tblStyleRowBandSize;
		return copy;
	}
	
	
	/**
	 * Every non-null field of addProps replaces the one on a copy of this table, and nothing is
	 * merged inside a field; this instance is left unchanged.
	 */
	public DocxTableData applyProps(DocxTableData addProps){
		DocxTableData returnTable = this.copy();
		if (addProps == null){
			return returnTable;
		}
		if (addProps.bidiVisual != null){
			returnTable.setBidiVisual(addProps.bidiVisual);
		}
		if (addProps.justification != null){
			returnTable.justification = addProps.justification;
		}
		if (addProps.shading != null){
			returnTable.shading = addProps.shading;
		}
		if (addProps.caption != null){
			returnTable.caption = addProps.caption;
		}
		if (addProps.tblBorders != null){
			returnTable.tblBorders = addProps.tblBorders;
		}
		// Unlike DocxTableCellData.applyProps, cell margins here are replaced as a whole map, so
		// an addProps that sets only a top margin drops this table's start, end and bottom
		// entries.
		if (addProps.tblCellMar != null){
			returnTable.tblCellMar = addProps.tblCellMar;
		}
		if (addProps.tblCellSpacing != null){
			returnTable.tblCellSpacing = addProps.tblCellSpacing;
		}
		if (addProps.tblInd != null){
			returnTable.tblInd = addProps.tblInd;
		}
		// The layout is taken when addProps read it or holds a non-default value. For example, an
		// addProps from the no-argument constructor has "auto" with tblLayoutSet false, so this
		// table's "fixed" survives. One that read w:type="auto" has tblLayoutSet true and turns
		// the layout back to "auto".
		if (addProps.tblLayout != null && (addProps.tblLayoutSet || !"auto".equals(addProps.tblLayout))){
			returnTable.tblLayout = addProps.tblLayout;
			returnTable.tblLayoutSet = true;
		}
		if (addProps.tblLookFirstColumn != null){
			returnTable.tblLookFirstColumn = addProps.tblLookFirstColumn;
		}
		if (addProps.tblLookFirstRow != null){
			returnTable.tblLookFirstRow = addProps.tblLookFirstRow;
		}
		if (addProps.tblLookLastColumn != null){
			returnTable.tblLookLastColumn = addProps.tblLookLastColumn;
		}
		if (addProps.tblLookLastRow != null){
			returnTable.tblLookLastRow = addProps.tblLookLastRow;
		}
		if (addProps.tblLookNoHBand != null){
			returnTable.tblLookNoHBand = addProps.tblLookNoHBand;
		}
		if (addProps.tblLookNoVBand != null){
			returnTable.tblLookNoVBand = addProps.tblLookNoVBand;
		}
		if (addProps.tblOverlap != null){
			returnTable.tblOverlap = addProps.tblOverlap;
		}
		if (addProps.getTblStyle() != null){
			returnTable.setTblStyle(addProps.getTblStyle());
		}
		if (addProps.tblpPr != null){
			returnTable.tblpPr = addProps.tblpPr;
		}
		if (addProps.tblW != null){
			returnTable.tblW = addProps.tblW;
		}
		// Because both band sizes default to 1, an addProps that never read them still replaces
		// this table's values with 1 unless they were set to null.
		if (addProps.tblStyleColBandSize != null){
			returnTable.tblStyleColBandSize = addProps.tblStyleColBandSize;
		}
		if (addProps.tblStyleRowBandSize != null){
			returnTable.tblStyleRowBandSize = addProps.tblStyleRowBandSize;
		}
		
		return returnTable;
	}

	public String getTblStyle() {
		return tblStyle;
	}

	public void setTblStyle(String tblStyle) {
		this.tblStyle = tblStyle;
	}

	/**
	 * Returns false instead of null when no bidi value was read or set.
	 */
	public Boolean getBidiVisual() {
		if (bidiVisual == null){return false;}
		return bidiVisual;
	}

	public void setBidiVisual(Boolean bidiVisual) {
		this.bidiVisual = bidiVisual;
	}
}
