/*
 * Holds one tab stop: a position from OfficeHelper.twipsToPixF with gRes, plus leader and type
 * strings, read from a node's w:pos, w:leader and w:val attributes.
 */
package com.quanelix.office.officex.docx.parse.paragraph;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

public class DocxTab implements Cloneable
{
  public Float pos;
  public String leader;
  public String type;

  public DocxTab(Node node, int gRes)
  {
    this.pos = Float.valueOf(0.0F);
    this.leader = "none";
    // A node without attributes, such as a text node, gives a tab at position 0 with leader none
    // and a null type.
    if (node.getAttributes() != null)
      for (int i = 0; i < node.getAttributes().getLength(); i++) {
        Node attr = node.getAttributes().item(i);
        if (attr.getNodeName().equals("w:leader"))
          this.leader = attr.getNodeValue();
        else if (attr.getNodeName().equals("w:pos"))
          this.pos = Float.valueOf(OfficeHelper.twipsToPixF(attr
            .getNodeValue(), gRes));
        else if (attr.getNodeName().equals("w:val"))
          this.type = attr.getNodeValue();
      }
  }

  /**
   * Unlike the parsing constructor, which leaves type null when w:val is absent, this one sets
   * type to start.
   */
  public DocxTab()
  {
    this.leader = "none";
    this.pos = Float.valueOf(0.0F);
    this.type = "start";
  }

  public Object clone() {
    return copy();
  }

  public DocxTab copy() {
    DocxTab newObject = new DocxTab();
    newObject.leader = this.leader;
    newObject.pos = this.pos;
    newObject.type = this.type;
    return newObject;
  }
}
