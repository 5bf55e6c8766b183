package com.quanelix.office.officex.docx.parse.table;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

/**
 * Holds the floating-table position attributes of one table. Distances are stored already
 * converted to pixels at the dpi passed in, and anchors and specs are kept as raw strings.
 */
public class DocxFloatingTableData {
	public String horzAnchor = null;
	public String tblpXSpec = null;
	public String tblpYSpec = null;
	public String vertAnchor = null;
	public float bottomFromText = 0; //twips -> points -> pixels
	public float leftFromText = 0; //twips -> points -> pixels
	public float rightFromText = 0; //twips -> points -> pixels
	public float tblpX = 0; //twips -> points -> pixels
	public float tblpY = 0; //twips -> points -> pixels
	public float topFromText = 0; //twips -> points -> pixels
	
	/**
	 * Reads only attributes of the node, not children. Unknown attributes are ignored, and absent
	 * ones keep their defaults of null or 0. A non-numeric distance throws NumberFormatException
	 * from Float.parseFloat.
	 */
	public DocxFloatingTableData(Node node, int dpi){
		for (int i = 0; i < node.getAttributes().getLength(); i++){
			Node currentNode = node.getAttributes().item(i);
			if (currentNode.getNodeName().equals("w:bottomFromText")){
				// These FromText values arrive in twips, so they are divided by 20 before the
				// points-to-pixels step.
				this.bottomFromText = Float.parseFloat(currentNode.getNodeValue()) / 20; //converting twips to points
				this.bottomFromText = OfficeHelper.pointsToPixF(this.bottomFromText, dpi);
			}else if (currentNode.getNodeName().equals("w:horzAnchor")){
				this.horzAnchor = currentNode.getNodeValue();
			}else if (currentNode.getNodeName().equals("w:leftFromText")){
				this.leftFromText = Float.parseFloat(currentNode.getNodeValue()) / 20; //converting twips to points
				this.leftFromText = OfficeHelper.pointsToPixF(this.leftFromText, dpi);
			}else if (currentNode.getNodeName().equals("w:rightFromText")){
				this.rightFromText = Float.parseFloat(currentNode.getNodeValue()) / 20; //converting twips to points
				this.rightFromText = OfficeHelper.pointsToPixF(this.rightFromText, dpi);
			}else if (currentNode.getNodeName().equals("w:tblpX")){
				// tblpX arrives in twips and needs two steps. For example, 1440 twips / 20 = 72
				// points, which is then converted to pixels at dpi.
				this.tblpX = Float.parseFloat(currentNode.getNodeValue());
				this.tblpX = this.tblpX / 20; //converting twips to points
				this.tblpX = OfficeHelper.pointsToPixF(this.tblpX, dpi); //converting points to pixels
			}else if (currentNode.getNodeName().equals("w:tblpXSpec")){
				this.tblpXSpec = currentNode.getNodeValue();
			}else if (currentNode.getNodeName().equals("w:tblpY")){
				// Same two-step twips-to-points-to-pixels conversion as tblpX. Dropping the /20
				// would make the offset 20 times too large.
				this.tblpY = Float.parseFloat(currentNode.getNodeValue());
				this.tblpY = this.tblpY / 20; //converting twips to points
				this.tblpY = OfficeHelper.pointsToPixF(this.tblpY, dpi); //converting points to pixels
			}else if (currentNode.getNodeName().equals("w:tblpYSpec")){
				this.tblpYSpec = currentNode.getNodeValue();
			}else if (currentNode.getNodeName().equals("w:topFromText")){
				this.topFromText = Float.parseFloat(currentNode.getNodeValue()) / 20; //converting twips to points
				this.topFromText = OfficeHelper.pointsToPixF(this.topFromText, dpi);
			}else if (currentNode.getNodeName().equals("w:vertAnchor")){
				this.vertAnchor = currentNode.getNodeValue();
			}
		}
	}
}
