/*
 * Reads the a:tcPr properties of a table cell. Attributes give the anchor, overflow, text
 * direction and four margins, and child elements give per-side borders and one fill. Margins are
 * EMU values converted to pixels at the given DPI, and absent ones stay 0. Borders are stored in a
 * table keyed by the child's local name, and the fill class is chosen by the prefix of that name.
 */
package com.quanelix.office.officex.pptx.parse.shapes.tables;

import com.quanelix.office.officex.drawing.parse.fills.BlipFill;
import com.quanelix.office.officex.drawing.parse.fills.Fill;
import com.quanelix.office.officex.drawing.parse.fills.GradientFill;
import com.quanelix.office.officex.drawing.parse.fills.GroupFill;
import com.quanelix.office.officex.drawing.parse.fills.NoFill;
import com.quanelix.office.officex.drawing.parse.fills.PatternFill;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.drawing.parse.shapes.LineProperties;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class PptxTableCellProperties {
	private String anchor;
	private boolean anchorCenter;
	private String horizontalOverflow;
	private float leftMargin;
	private float rightMargin;
	private float topMargin;
	private float bottomMargin;
	private String vertical;
	private Hashtable<String, LineProperties> borders = new Hashtable<String, LineProperties>();
	private Fill fill;
	
	public Hashtable<String, LineProperties> getBorders() {
		return borders;
	}
	
	public float getLeftMargin() {
		return leftMargin;
	}
	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}
	public float getRightMargin() {
		return rightMargin;
	}
	public void setRightMargin(float rightMargin) {
		this.rightMargin = rightMargin;
	}
	public float getTopMargin() {
		return topMargin;
	}
	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}
	public float getBottomMargin() {
		return bottomMargin;
	}
	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}
	public Fill getFill() {
		return fill;
	}
	
	public PptxTableCellProperties(Node n, Hashtable<String, OfficeRelData> rels, int DPI) {
		int nAttrs = n.getAttributes().getLength();
		for(int i = 0; i < nAttrs; i++) {
			Node attr = n.getAttributes().item(i);
			String nodeName = attr.getNodeName();
			if(nodeName.equals("anchor")) {
				this.anchor = attr.getNodeValue();
			}else if(nodeName.equals("anchorCtr")) {
				this.anchorCenter = OfficeHelper.stringToBool(attr.getNodeValue());
			}else if(nodeName.equals("horzOverflow")) {
				this.horizontalOverflow  = attr.getNodeValue();
			}else if(nodeName.equals("marL")) {
				// marL goes through setLeftMargin while the other margins are set directly; both
				// paths store the same converted value.
				this.setLeftMargin(OfficeHelper.emusToPixf(Integer.parseInt(attr.getNodeValue()), DPI));
			}else if(nodeName.equals("marR")) {
				this.rightMargin = OfficeHelper.emusToPixf(Integer.parseInt(attr.getNodeValue()), DPI);
			}else if(nodeName.equals("marT")) {
				this.topMargin = OfficeHelper.emusToPixf(Integer.parseInt(attr.getNodeValue()), DPI);
			}else if(nodeName.equals("marB")) {
				this.bottomMargin = OfficeHelper.emusToPixf(Integer.parseInt(attr.getNodeValue()), DPI);
			}else if(nodeName.equals("vert")) {
				this.vertical  = attr.getNodeValue();
			}
		}
		int n_nodes = n.getChildNodes().getLength();
		for(int i = 0; i < n_nodes; i++) {
			Node child = n.getChildNodes().item(i);
			// Dropping the first two characters strips a prefix such as a:, so a:lnL becomes lnL.
			// A #text node becomes ext and matches neither branch.
			String childNodeName = child.getNodeName().substring(2);
			// Border names are tested before fill names, so any name starting with ln is stored as
			// a border. A repeated border element replaces the earlier one under the same key.
			if(childNodeName.startsWith("ln")) {
				this.borders.put(childNodeName, new LineProperties(child, DPI));
			}else if(childNodeName.contains("Fill")) {
				if(childNodeName.startsWith("no")) {
					this.fill = new NoFill();
				}else if(childNodeName.startsWith("solid")) {
					this.fill = new SolidFill(child);
				}else if(childNodeName.startsWith("grad")) {
					this.fill = new GradientFill(child);
				}else if(childNodeName.startsWith("blip")) {
					this.fill = new BlipFill(child, rels, DPI);
				}else if(childNodeName.startsWith("patt")) {
					this.fill = new PatternFill(child);
				}else if(childNodeName.startsWith("grp")) {
					this.fill = new GroupFill();
				}
			}
		}
	}
}
