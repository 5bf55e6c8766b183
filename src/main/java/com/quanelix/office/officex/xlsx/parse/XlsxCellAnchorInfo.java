/*
 * Reads the client data of a drawing object, either from a DOM node or from the streaming reader.
 * It takes the object type, a checked flag and an eight-value anchor that places the object by
 * cell and offset. Both constructors parse the anchor the same way: line indentation is stripped,
 * the text is split on comma-space, and the fields are filled only when exactly eight values
 * result.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

public class XlsxCellAnchorInfo
{
	//< Left Column , Left Offset , Top Row , Top Offset , Right Column , Right Offset , Bottom Row , Bottom Offset >
	//< 1 , 219 , 11 , 0 , 3 , 891 , 28 , 151 >

	/**
	 * The zero-based column number which will contain the left edge of the cell anchor.
	 */
	public Integer leftColumn;

	/**
	 * The left and top offsets are converted from points to pixels at the given dpi; the right and
	 * bottom offsets are kept as parsed.
	 */
	public Integer leftOffset;

	/**
	 * Like every anchor field, it stays null when no anchor with exactly eight values was read.
	 */
	public Integer topRow;

	public Integer topOffset;

	public Integer rightColumn;

	public Integer rightOffset;

	public Integer bottomRow;

	public Integer bottomOffset;

	/**
	 * The type of cell anchor. A value of Note specifies the location and size of the comment.
	 */
		public String type;

		public boolean checked;
		/**
		 * Matches the names x:Anchor and x:Checked literally, so only children written with the x
		 * prefix are read; the anchor text is the value of the first child node.
		 */
		public XlsxCellAnchorInfo(Node xmlIn, int dpi)
		{
			int i;
			//<x:ClientData ObjectType="Note"
			for(i=0;i<xmlIn.getAttributes().getLength(); i++)
			{
				Node attrib = xmlIn.getAttributes().item(i);

				if(attrib.getNodeName().equals("ObjectType")) this.type = attrib.getNodeValue();
			}
			for(i=0;i<xmlIn.getChildNodes().getLength(); i++)
			{
				Node child = xmlIn.getChildNodes().item(i);
				if(child.getNodeName().equals("x:Anchor"))
				{
					if(child.hasChildNodes())
					{
						String anchorVal = removeExtraSpace(child.getChildNodes().item(0).getNodeValue());
						String anchors[] = anchorVal.split(", ");
						// With "1, 219, 11, 0, 3, 891, 28, 151" this gives columns 1 to 3 and rows
						// 11 to 28, with 219 and 0 converted as the left and top offsets.
						if(anchors.length == 8)
						{
							this.leftColumn = Integer.parseInt(anchors[0]);
							this.leftOffset = OfficeHelper.pointsToPix(Integer.parseInt(anchors[1]), dpi);
							this.topRow = Integer.parseInt(anchors[2]);
							this.topOffset = OfficeHelper.pointsToPix(Integer.parseInt(anchors[3]), dpi);
							this.rightColumn = Integer.parseInt(anchors[4]);
							this.rightOffset = Integer.parseInt(anchors[5]);
							this.bottomRow = Integer.parseInt(anchors[6]);
							this.bottomOffset = Integer.parseInt(anchors[7]);
						}
					}

				}
				else if(child.getNodeName().equals("x:Checked"))
					this.checked = (OfficeHelper.stringToBool(child.getChildNodes().item(0).getNodeValue()));
			}
		}

		/**
		 * Matches element names without a prefix, and reads the anchor only when that element has
		 * a value.
		 */
		public XlsxCellAnchorInfo(final SnowReader xmlIn, int dpi)
		{
			xmlIn.forEachAttribute((attName, attVal) -> { switch(attName){ case "ObjectType": this.type = attVal; break; }});
			xmlIn.forEachChildElement((childName) ->
			{
				switch(childName)
				{
				case "Anchor":
				{
					if(xmlIn.hasValue())
					{
						String anchorVal = removeExtraSpace(xmlIn.value());
						String anchors[] = anchorVal.split(", ");
						if(anchors.length == 8)
						{
							this.leftColumn = Integer.parseInt(anchors[0]);
							this.leftOffset = OfficeHelper.pointsToPix(Integer.parseInt(anchors[1]), dpi);
							this.topRow = Integer.parseInt(anchors[2]);
							this.topOffset = OfficeHelper.pointsToPix(Integer.parseInt(anchors[3]), dpi);
							this.rightColumn = Integer.parseInt(anchors[4]);
							this.rightOffset = Integer.parseInt(anchors[5]);
							this.bottomRow = Integer.parseInt(anchors[6]);
							this.bottomOffset = Integer.parseInt(anchors[7]);
						}
					}
				} break;
				case "Checked": xmlIn.onFirstChildElement(() -> this.checked = OfficeHelper.stringToBool(xmlIn.value()));
				}
			});
		}

		/**
		 * Removes each newline followed by exactly four spaces; other line breaks and spaces stay,
		 * and the pattern has no regex metacharacters.
		 */
		public String removeExtraSpace(final String str)
		{
			return str.replaceAll("\n    ", "");
		}
}
