/*
 * Reads a gradient fill element from a DOM node or a SnowReader into stops, a linear angle in
 * degrees, a path kind with its fill-to rectangle, a tile rectangle, and flip and rotation flags.
 * averageColor reduces the stops to one RGB color by resolving each stop's scheme or placeholder
 * color on a copy, calling getTransformedColor and averaging the channels. copy duplicates the
 * fill with a new stop list and new rectangles.
 */
package com.quanelix.office.officex.drawing.parse.fills;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.SnowReader;
import com.quanelix.office.officex.pptx.parse.slides.PptxSlide;
import com.quanelix.office.officex.pptx.render.PptxPageRenderInfo;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class GradientFill implements Fill {

    boolean flipX;
    boolean flipY;
    boolean rotateWithShape;

    /**
     * Null when no gsLst child was read; copy keeps it null and averageColor treats it like an
     * empty list.
     */
    ArrayList<GradientStop> stops;
    /**
     * In degrees, from the ang attribute divided by 60000.
     */
    float angle;
    boolean scaled;
    String path;
    RelativeRectangle fillToRect;
    RelativeRectangle tileRect;

    /**
     * Leaves every field at its Java default: no stops, angle 0 and both flips off.
     */
    public GradientFill() {

    }

    public GradientFill(Node node) {
        for (int i = 0; i < node.getAttributes().getLength(); i++) {
            Node attribute = node.getAttributes().item(i);
            // Flags only turn on here, so "xy" sets both, whereas the streaming constructor
            // assigns both flags outright.
            if (attribute.getNodeName().equals("flip")) {
                if (attribute.getNodeValue().contains("x")) {
                    this.flipX = true;
                }

                if (attribute.getNodeValue().contains("y")) {
                    this.flipY = true;
                }
            } else if (attribute.getNodeName().equals("rotWithShape")) {
                this.rotateWithShape = OfficeHelper.stringToBool(attribute.getNodeValue());
            }
        }

        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeName().equals("a:gsLst")) {
                // A new list is made for each gsLst child, so a second gsLst replaces the first,
                // and only a:gs children become stops.
                this.stops = new ArrayList<GradientStop>();
                for (int j = 0; j < child.getChildNodes().getLength(); j++) {
                    if (child.getChildNodes().item(j).getNodeName().equals("a:gs")) {
                        this.stops.add(new GradientStop(child.getChildNodes().item(j)));
                    }
                }
            } else if (child.getNodeName().equals("a:lin")) {
                for (int j = 0; j < child.getAttributes().getLength(); j++) {
                    Node attr = child.getAttributes().item(j);
                    if (attr.getNodeName().equals("ang")) {
                        // DrawingML angles count sixty-thousandths of a degree, so 5400000 becomes
                        // 90.
                        this.angle = Float.parseFloat(attr.getNodeValue()) / 60000f;
                    } else if (attr.getNodeName().equals("scaled")) {
                        this.scaled = OfficeHelper.stringToBool(attr.getNodeValue());
                    }
                }
            } else if (child.getNodeName().equals("a:path")) {
                for (int j = 0; j < child.getAttributes().getLength(); j++) {
                    Node attr = child.getAttributes().item(j);
                    if (attr.getNodeName().equals("path")) {
                        this.path = attr.getNodeValue();
                    }
                }
                // The path attribute and any fillToRect child are read independently of each
                // other, and a later fillToRect replaces an earlier one.
                for (int j = 0; j < child.getChildNodes().getLength(); j++) {
                    Node ch = child.getChildNodes().item(j);
                    if (ch.getNodeName().equals("a:fillToRect")) {
                        this.fillToRect = new RelativeRectangle(ch);
                    }
                }
            } else if (child.getNodeName().equals("a:tileRect")) {
                this.tileRect = new RelativeRectangle(child);
            }
        }
    }

    /**
     * Matches the same elements by unprefixed names, with each nested reader call reading the
     * element that the enclosing callback has just reached.
     */
    public GradientFill(SnowReader reader) {
        reader.forEachAttribute((attrName, attrValue) -> {
            switch (attrName) {
                case "flip":
                    this.flipX = attrValue.contains("x");
                    this.flipY = attrValue.contains("y");
                    break;
                case "rotWithShape":
                    this.rotateWithShape = OfficeHelper.stringToBool(attrValue);
                    break;
            }
        });
        reader.forEachChildElement(element -> {
            switch (element) {
                case "gsLst":
                    this.stops = new ArrayList<>();
                    // Every child of gsLst becomes a stop here, whatever its name, unlike the DOM
                    // constructor, which keeps only a:gs children.
                    reader.forEachChildElement(stopElement -> {
                        this.stops.add(new GradientStop(reader));
                    });
                    break;
                case "lin":
                    reader.forEachAttribute((attrName, attrValue) -> {
                        switch (attrName) {
                            case "ang":
                                this.angle = Float.parseFloat(attrValue) / 60000f;
                                break;
                            case "scaled":
                                this.scaled = OfficeHelper.stringToBool(attrValue);
                                break;
                        }
                    });
                    break;
                case "path":
                    reader.forEachAttribute((attrName, attrValue) -> {
                        if (attrName.equals("path")) {
                            this.path = attrValue;
                        }
                    });
                    reader.forEachChildElement(childElement -> {
                        if (childElement.equals("fillToRect")) {
                            this.fillToRect = new RelativeRectangle(reader);
                        }
                    });
                    break;
                case "tileRect":
                    this.tileRect = new RelativeRectangle(reader);
                    break;
            }
        });
    }

    @Override
    public Fill copy() {
        GradientFill cp = new GradientFill();
        cp.flipX = this.flipX;
        cp.flipY = this.flipY;
        cp.rotateWithShape = this.rotateWithShape;
        // The list is new but the stops are shared; nothing changes a stop once it is read, so
        // the copy stays independent. A fill without a stop list gives a copy without one.
        if (this.stops != null) {
            cp.stops = new ArrayList<>(this.stops);
        }
        cp.angle = this.angle;
        cp.scaled = this.scaled;
        cp.path = this.path;
        if (this.fillToRect != null) {
            cp.fillToRect = this.fillToRect.copy();
        }
        if (this.tileRect != null) {
            cp.tileRect = this.tileRect.copy();
        }
        return cp;
    }

    /**
     * Returns white when there are no stops. phClr supplies the RGB for stops whose scheme name is
     * phClr and must be non-null when one does; other scheme names are resolved through
     * info.getThemeColor. Example: stops ending up as 255,0,0 and 0,0,255 sum to 255,0,255, and
     * dividing by a count of 2 gives 127,0,127 because integer division truncates.
     */
    public Color averageColor(PptxPageRenderInfo info, Color phClr, PptxSlide slide) {
        Color avgColor = new Color(255, 255, 255);
        // TODO: need to figure out how to take different stop positions into account
        if (this.stops != null && this.stops.size() > 0) {
            // average
            int redTotal = 0;
            int greenTotal = 0;
            int blueTotal = 0;
            // Inside this branch the loop runs at least once, so count is never zero at the
            // division.
            int count = 0;
            for (int i = 0; i < this.stops.size(); i++) {
                // we need to handle scheme colors here
                Color clr = this.stops.get(i).color.copy();
                // The resolved scheme or placeholder color is written into a copy, so the stop
                // keeps its scheme color for later calls and for copies.
                if (clr.getSchemeName() != null) {
                    if (clr.getSchemeName().equals("phClr")) {
                        clr.setRed(phClr.getRed());
                        clr.setGreen(phClr.getGreen());
                        clr.setBlue(phClr.getBlue());
                    } else {
                        Color themeColor = info.getThemeColor(clr);
                        clr.setRed(themeColor.getRed());
                        clr.setGreen(themeColor.getGreen());
                        clr.setBlue(themeColor.getBlue());
                    }
                }
                // getTransformedColor runs only after the scheme channels are filled in, so it
                // works on the resolved color.
                clr = clr.getTransformedColor();
                redTotal += clr.getRed();
                greenTotal += clr.getGreen();
                blueTotal += clr.getBlue();
                count++;
            }
            int redAvg = redTotal / count;
            int greenAvg = greenTotal / count;
            int blueAvg = blueTotal / count;
            avgColor = new Color(redAvg, greenAvg, blueAvg);
        }
        return avgColor;
    }

}
