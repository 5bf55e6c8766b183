/*
 * Reads a picture fill element into fields, either from a DOM node or by streaming through a
 * SnowReader, and both constructors set the same fields. The blip child's relationship id is
 * looked up in rels to give embedTarget. Source-rectangle and stretch children become
 * RelativeRectangle values in percent. A tile child yields an alignment, flips, a scale in percent
 * and an offset converted at the given dpi. Fields left unset keep their Java defaults, so
 * tileScale and tileOffset are null unless a tile child was read, and copy returns a duplicate
 * with new rectangles and points.
 */
package com.quanelix.office.officex.drawing.parse.fills;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class BlipFill implements Fill {

    /**
     * Null until a tile child is read, after which the point holds sx and sy in percent.
     */
    public Point getTileScale() {
        return tileScale;
    }

    void setTileScale(Point val) {
        this.tileScale = val;
    }

    /**
     * Read from the element's dpi attribute, but the tx and ty conversions use the constructor's
     * dpi argument, which shadows this field.
     */
    int dpi;
    boolean rotateWithShape;
    /**
     * Target of the relationship named by the blip's embed id, or null when the blip has no id or
     * rels does not contain it.
     */
    public String embedTarget;
    RelativeRectangle sourceRect;
    String alignment;
    boolean flipHorizontal;
    boolean flipVertical;
    private Point tileScale; // sx sy
    /**
     * Null until a tile child is read, after which it holds tx and ty as returned by the
     * OfficeHelper conversions.
     */
    Point tileOffset; // tx ty
    RelativeRectangle stretchRect;

    /**
     * Used only by copy, which sets each field itself.
     */
    private BlipFill() {
    }

    /**
     * Attributes and children with other names are skipped, and the dpi argument, not the dpi
     * attribute read here, is what tx and ty are converted with.
     */
    public BlipFill(Node node, Hashtable<String, OfficeRelData> rels, int dpi) {
        for (int i = 0; i < node.getAttributes().getLength(); i++) {
            Node attribute = node.getAttributes().item(i);
            if (attribute.getNodeName().equals("dpi")) {
                this.dpi = Integer.parseInt(attribute.getNodeValue());
            } else if (attribute.getNodeName().equals("rotWithShape")) {
                this.rotateWithShape = OfficeHelper.stringToBool(attribute.getNodeValue());
            }
        }
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeName().equals("a:blip")) {
                if (child.getAttributes().getNamedItem("r:embed") != null) {
                    String relId = child.getAttributes().getNamedItem("r:embed").getNodeValue();
                    if (rels.containsKey(relId)) {
                        this.embedTarget = rels.get(relId).target;
                    }

                }
            } else if (child.getNodeName().equals("a:srcRect")) {
                this.sourceRect = new RelativeRectangle(child);
            } else if (child.getNodeName().equals("a:tile")) {
                // New scale and offset points are made for each tile child, so a second tile child
                // discards values set by the first instead of merging with them.
                this.setTileScale(new Point());
                this.tileOffset = new Point();
                for (int ia = 0; ia < child.getAttributes().getLength(); ia++) {
                    Node attribute = child.getAttributes().item(ia);
                    if (attribute.getNodeName().equals("algn")) {
                        this.alignment = attribute.getNodeValue();
                    } else if (attribute.getNodeName().equals("flip")) {
                        // Flip flags only ever turn on: "xy" sets both, "x" only the horizontal
                        // one, and nothing clears a flag once set.
                        if (attribute.getNodeValue().contains("x")) {
                            this.flipHorizontal = true;
                        }

                        if (attribute.getNodeValue().contains("y")) {
                            this.flipVertical = true;
                        }

                    } else if (attribute.getNodeName().equals("sx")) {
                        // sx may be a percent string such as "50%" or a number in thousandths of a
                        // percent such as "50000", and both give 50.
                        if (attribute.getNodeValue().endsWith("%")) {
                            this.getTileScale().setX(Float.parseFloat(attribute.getNodeValue().replace("%", "")));
                        } else {
                            this.getTileScale().setX(Float.parseFloat(attribute.getNodeValue()) / 1000f);
                        }
                    } else if (attribute.getNodeName().equals("sy")) {
                        if (attribute.getNodeValue().endsWith("%")) {
                            this.getTileScale().setY(Float.parseFloat(attribute.getNodeValue().replace("%", "")));
                        } else {
                            this.getTileScale().setY(Float.parseFloat(attribute.getNodeValue()) / 1000f);
                        }
                    } else if (attribute.getNodeName().equals("tx")) {
                        // a value ending in a digit is EMUs, otherwise it carries a unit suffix
                        String propVal = attribute.getNodeValue();
                        // Characters 48 to 57 are the digits '0' to '9', and the value must be
                        // non-empty because charAt reads its last character. "12700" goes to
                        // emusToPixf as an integer, while a value ending in a letter is passed
                        // whole to unitsToPix.
                        if (propVal.charAt(propVal.length() - 1) > 47 && propVal.charAt(propVal.length() - 1) < 58) {
                            this.tileOffset.setX(OfficeHelper.emusToPixf(Integer.parseInt(propVal), dpi));
                        } else {
                            this.tileOffset.setX(OfficeHelper.unitsToPix(propVal, dpi));
                        }
                    } else if (attribute.getNodeName().equals("ty")) {
                        String propVal = attribute.getNodeValue();
                        if (propVal.charAt(propVal.length() - 1) > 47 && propVal.charAt(propVal.length() - 1) < 58) {
                            this.tileOffset.setY(OfficeHelper.emusToPixf(Integer.parseInt(propVal), dpi));
                        } else {
                            this.tileOffset.setY(OfficeHelper.unitsToPix(propVal, dpi));
                        }
                    }
                }
            } else if (child.getNodeName().equals("a:stretch")) {
                // Takes the first child node of stretch whatever its name, whereas the streaming
                // constructor waits for a fillRect element.
                if (child.getChildNodes().getLength() > 0) {
                    Node subnode = child.getChildNodes().item(0);
                    this.stretchRect = new RelativeRectangle(subnode);
                }
            }
        }
    }

    /**
     * Matches the same elements by unprefixed names. Each nested forEachAttribute or
     * forEachChildElement call reads the element that the enclosing callback has just reached.
     */
    public BlipFill(SnowReader reader, Hashtable<String, OfficeRelData> rels, int dpi) {
        reader.forEachAttribute((attrName, attrValue) -> {
            switch (attrName) {
                case "dpi":
                    this.dpi = Integer.parseInt(attrValue);
                    break;
                case "rotWithShape":
                    this.rotateWithShape = OfficeHelper.stringToBool(attrValue);
                    break;
            }
        });
        reader.forEachChildElement(element -> {
            switch (element) {
                case "blip":
                    // Only the embed attribute is used, and an id that rels does not contain
                    // leaves embedTarget unchanged.
                    reader.forEachAttribute((attributeName, attributeValue) -> {
                        if (attributeName.equals("embed")) {
                            if (rels.containsKey(attributeValue)) {
                                this.embedTarget = rels.get(attributeValue).target;
                            }

                        }
                    });
                    break;
                case "srcRect":
                    this.sourceRect = new RelativeRectangle(reader);
                    break;
                case "tile":
                    this.setTileScale(new Point());
                    this.tileOffset = new Point();
                    reader.forEachAttribute((tileAttrName, tileAttrValue) -> {
                        switch (tileAttrName) {
                            case "algn":
                                this.alignment = tileAttrValue;
                                break;
                            case "flip":
                                if (tileAttrValue.contains("x")) {
                                    this.flipHorizontal = true;
                                }

                                if (tileAttrValue.contains("y")) {
                                    this.flipVertical = true;
                                }
                                break;
                            case "sx":
                                if (tileAttrValue.endsWith("%")) {
                                    this.getTileScale().setX(Float.parseFloat(tileAttrValue.replace("%", "")));
                                } else {
                                    this.getTileScale().setX(Float.parseFloat(tileAttrValue) / 1000f);
                                }
                                break;
                            case "sy":
                                if (tileAttrValue.endsWith("%")) {
                                    this.getTileScale().setY(Float.parseFloat(tileAttrValue.replace("%", "")));
                                } else {
                                    this.getTileScale().setY(Float.parseFloat(tileAttrValue) / 1000f);
                                }
                                break;
                            case "tx":
                                // a value ending in a digit is EMUs, otherwise it carries a unit suffix
                                if (tileAttrValue.charAt(tileAttrValue.length() - 1) > 47 && tileAttrValue.charAt(tileAttrValue.length() - 1) < 58) {
                                    this.tileOffset.setX(OfficeHelper.emusToPixf(Integer.parseInt(tileAttrValue), dpi));
                                } else {
                                    this.tileOffset.setX(OfficeHelper.unitsToPix(tileAttrValue, dpi));
                                }
                                break;
                            case "ty":
                                if (tileAttrValue.charAt(tileAttrValue.length() - 1) > 47 && tileAttrValue.charAt(tileAttrValue.length() - 1) < 58) {
                                    this.tileOffset.setY(OfficeHelper.emusToPixf(Integer.parseInt(tileAttrValue), dpi));
                                } else {
                                    this.tileOffset.setY(OfficeHelper.unitsToPix(tileAttrValue, dpi));
                                }
                        }
                    });
                    break;
                case "stretch":
                    // Only a fillRect child sets stretchRect, and if several appear the last one
                    // read wins.
                    reader.forEachChildElement(stretchElement -> {
                        if (stretchElement.equals("fillRect")) {
                            this.stretchRect = new RelativeRectangle(reader);
                        }
                    });
                    break;
            }
        });
    }

    @Override
    public Fill copy() {
        // Strings are shared, rectangles are duplicated through RelativeRectangle.copy and points
        // through Point.copy, and any of these that is null here stays null in the copy.
        BlipFill cp = new BlipFill();
        cp.dpi = this.dpi;
        cp.rotateWithShape = this.rotateWithShape;
        cp.embedTarget = this.embedTarget;
        if (null != this.sourceRect) {
            cp.sourceRect = this.sourceRect.copy();
        }
        cp.alignment = this.alignment;
        cp.flipHorizontal = this.flipHorizontal;
        cp.flipVertical = this.flipVertical;
        if (this.getTileScale() != null) {
            cp.setTileScale(this.getTileScale().copy());
        }
        if (this.tileOffset != null) {
            cp.tileOffset = this.tileOffset.copy();
        }
        if (null != this.stretchRect) {
            cp.stretchRect = this.stretchRect.copy();
        }
        return cp;
    }
}
