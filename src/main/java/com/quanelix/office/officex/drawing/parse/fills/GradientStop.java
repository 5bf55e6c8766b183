/*
 * Builds one gradient stop from either a DOM node or a streaming reader: the "pos" attribute
 * becomes a float position, and a child element supplies the color.
 */
package com.quanelix.office.officex.drawing.parse.fills;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

/**
 * The Class GradientStop.
 */
public class GradientStop {
    
  /** The color. */
  Color color;
  
  /** The position, as given in the "pos" attribute (a trailing "%" is stripped). */
  float position;


  public GradientStop(Node dom)
  {
    if(dom.getAttributes().getNamedItem("pos") != null)
    {
      Node pos = dom.getAttributes().getNamedItem("pos");
      // Text from the first "%" onward is dropped, so "45.5%" parses as 45.5; a value that is not
      // a number throws NumberFormatException.
      if(pos.getNodeValue().contains("%"))
        position = Float.parseFloat(pos.getNodeValue().substring(0, pos.getNodeValue().indexOf("%")));
      else
        position = Float.parseFloat(pos.getNodeValue());
    }
    // The first child node, whatever its kind, becomes the color; with no children, color stays
    // null.
    if(dom.getChildNodes().item(0) != null)
      color = new Color(dom.getFirstChild());
  }
  
  
  public GradientStop(SnowReader reader)
  {
    reader.forEachAttribute((attrName, attrValue) -> {
      switch (attrName) {
        case "pos" -> {
          if (attrValue.contains("%"))
            position = Float.parseFloat(attrValue.substring(0, attrValue.indexOf("%")));
          else
            position = Float.parseFloat(attrValue);
        }
      }
    });

    // read colors
    reader.forEachChildElement(colorName -> {
      // Every child whose name contains "Clr" is parsed, so if there are several, the last one
      // sets the color.
      if (colorName.contains("Clr"))
        color = new Color(reader, colorName);
    });
  }
  
}
