/*
 * Parses the attributes of a shading node into colors, theme references and a pattern string, and
 * duplicates the result through copy. Color and fill each read auto as a flag and anything else as
 * hex text split into three two-character pieces passed to Color; theme shade and tint values are
 * read as hex and narrowed to a byte.
 */
package com.quanelix.office.officex.docx.parse.paragraph;

import com.quanelix.office.officex.helper.Color;

import org.w3c.dom.Node;

public class DocxShadingData
  implements Cloneable
{
  public Color color;
  /**
   * Both flags start true, so a node without w:color or w:fill reads as automatic with a null
   * Color.
   */
  boolean colorIsAuto = true;
  public Color fill;
  public Boolean fillIsAuto = Boolean.valueOf(true);
  
  String themeColor;
  String themeFill;
  byte themeFillShade;
  byte themeFillTint;
  byte themeShade;
  byte themeTint;
  public String pattern;
  
  public DocxShadingData(Node shdNode, int gRes)
  {
    for (int i = 0; i < shdNode.getAttributes().getLength(); i++)
    {
      Node attr = shdNode.getAttributes().item(i);
      if (attr.getNodeName().equals("w:color"))
      {
        if (attr.getNodeValue().equals("auto")) {
          this.colorIsAuto = true;
        } else {
          this.colorIsAuto = false;
          // Needs at least six characters, or substring throws StringIndexOutOfBoundsException;
          // any characters after the sixth are ignored.
          this.color = new Color(attr.getNodeValue().substring(0, 2), attr
            .getNodeValue().substring(2, 4), attr
            .getNodeValue().substring(4, 6));
        }
      }
      else if (attr.getNodeName().equals("w:fill"))
      {
        if (attr.getNodeValue().equals("auto")) {
          this.fillIsAuto = Boolean.valueOf(true);
        } else {
          this.fillIsAuto = Boolean.valueOf(false);
          this.fill = new Color(attr.getNodeValue().substring(0, 2), attr
            .getNodeValue().substring(2, 4), attr
            .getNodeValue().substring(4, 6));
        }
      }
      else if (attr.getNodeName().equals("w:themeColor")) {
        this.themeColor = attr.getNodeValue();
      } else if (attr.getNodeName().equals("w:themeFill")) {
        this.themeFill = attr.getNodeValue();
      } else if (attr.getNodeName().equals("w:themeFillShade")) {
        // Parsed in base 16 and cast to byte, keeping the low eight bits: BF is 191 and is stored
        // as -65; non-hex text throws NumberFormatException.
        this.themeFillShade = ((byte)Integer.parseInt(
          attr.getNodeValue(), 
          16));
      } else if (attr.getNodeName().equals("w:themeFillTint")) {
        this.themeFillTint = ((byte)Integer.parseInt(
          attr.getNodeValue(), 
          16));
      } else if (attr.getNodeName().equals("w:themeShade")) {
        this.themeShade = ((byte)Integer.parseInt(
          attr.getNodeValue(), 
          16));
      } else if (attr.getNodeName().equals("w:themeTint")) {
        this.themeTint = ((byte)Integer.parseInt(
          attr.getNodeValue(), 
          16));
      } else if (attr.getNodeName().equals("w:val")) {
        this.pattern = attr.getNodeValue();
      }
    }
  }
  
  /**
   * Leaves colors and theme strings null, the theme bytes zero and both auto flags true; copy
   * starts from it.
   */
  public DocxShadingData() {}
  
  public Object clone()
  {
    return copy();
  }
  
  public DocxShadingData copy()
  {
    DocxShadingData newObject = new DocxShadingData();
    // color is duplicated through Color.copy, while fill keeps the same Color object; the strings
    // carried over are immutable.
    newObject.color = (this.color == null ? null : this.color.copy());
    newObject.colorIsAuto = this.colorIsAuto;
    newObject.fill = this.fill;
    newObject.fillIsAuto = this.fillIsAuto;
    newObject.themeColor = this.themeColor;
    newObject.themeFill = this.themeFill;
    newObject.themeFillShade = this.themeFillShade;
    newObject.themeFillTint = this.themeFillTint;
    newObject.themeShade = this.themeShade;
    newObject.themeTint = this.themeTint;
    newObject.pattern = this.pattern;
    
    return newObject;
  }
}
