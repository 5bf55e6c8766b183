/*
 * Turns a VML group element into a flat list of shape contents, mapping each shape's position and
 * size from nested group coordinate spaces into the outer group's units. The constructor walks the
 * group's descendants depth first. It registers shape type definitions with the document as it
 * meets them and passes every other element to the node-based adjustShapeProperties. That method
 * climbs the element's v:group ancestors to add up offsets and find a scale. Lines get their from
 * and to points rescaled and are moved; other shapes get a scaled size and the summed top and
 * left.
 */
package com.quanelix.office.officex.docx.parse.run.runContent;

import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.drawing.parse.ShapeType;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.drawing.render.shapes.Line;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.Point;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;

import org.w3c.dom.Node;

public class DocxGroupShapeContent extends DocxRunContent {
  /**
   * Supplies the scale for the ShapeContent-based adjustShapeProperties, which divides its width
   * by its coordSize width.
   */
  public ShapeProperties groupProperties;
  /**
   * Holds only shapes whose adjusted properties are non-null and visible, in the document order of
   * the flattened group.
   */
  public ArrayList<ShapeContent> shapeContentList = new ArrayList<>();
  public ArrayList<Point> originalShapePositions = new ArrayList<>();

  public DocxGroupShapeContent(Node node, Hashtable<String, OfficeRelData> relMap, int dpi,
      DocxDocument document) throws InterruptedException {
    groupProperties = new ShapeProperties(node, relMap, dpi);
    // Nested groups are expanded here, so each leaf is handled once, however deep it sits.
    ArrayList<Node> leafNodes = collectLeafNodes(node, dpi);

    for (Node n : leafNodes) {
      // A type is registered before later leaves are processed, so it applies only to shapes that
      // come after it in document order; earlier shapes use the other ShapeProperties
      // constructors.
      if (n.getNodeName().equals("v:shapetype")) {
        ShapeType st = new ShapeType(n);
        document.addShapeType(st.getId(), st);
      } else if (n.getNodeType() == Node.ELEMENT_NODE) {
        ShapeContent sc = adjustShapeProperties(n, relMap, dpi, document);
        if (null != sc.shpProps && sc.shpProps.visibility)
          shapeContentList.add(sc);
      }
    }
  }

  /**
   * Adjusts the positioning of the shape keeping the aspect ratio in context
   * to the group.
   */
  public ShapeContent adjustShapeProperties(Node node, Hashtable<String, OfficeRelData> relMap,
      int dpi, DocxDocument document) throws InterruptedException {

    // The type attribute holds a reference whose first character is stripped, e.g. "#abc" becomes
    // "abc".
    String id = "";
    ShapeProperties sp = null;
    if (node.getAttributes().getNamedItem("type") != null)
      id = node.getAttributes().getNamedItem("type").getNodeValue().substring(1);

    String name = node.getNodeName();
    if (document.getShapeType(id) != null) {
      sp = new ShapeProperties(node, relMap, dpi, document.getShapeType(id));
    } else if (!name.equals("v:shape")) {
      // This address the case where the shape is not necessarily understood by
      // the Shape Parser, but is still something we may want to use some
      // of the properties of in determining sizing.
      sp = new ShapeProperties(node, relMap, dpi, new ShapeType());

    } else {
      sp = new ShapeProperties(node, relMap, dpi);
    }

    // ShapeContent parses its own properties and text box body; the sp built above is used only
    // for the non-line result.
    ShapeContent sc = new ShapeContent(node, relMap, dpi, document);

    // Builds the chain of enclosing v:group elements from outermost to innermost, followed by the
    // shape itself; after the loop, node refers to the first element of that chain.
    ArrayList<Node> nodesList = new ArrayList<>();
    nodesList.add(0, node);
    while (node.getParentNode() != null && node.getParentNode().getNodeName().equals("v:group")) {
      nodesList.add(0, node.getParentNode());
      node = node.getParentNode();
    }

    float left = 0;
    float top = 0;
    float xFactor = 0;
    float yFactor = 0;
    Point currentGroupFactor = null;
    Point shapeGroupFactor = new Point();
    Point reconstructedFactor = new Point();
    boolean firstGroup = true;

    ShapeProperties nodeShapeProperties = new ShapeProperties(node, relMap, dpi);
    Shape shape = sc.getShape();

    if (shape != null && shape instanceof Line) {
      Line l = (Line) shape;
      for (Node n : nodesList) {
        nodeShapeProperties = new ShapeProperties(n, relMap, dpi);

        // If we encounter a group, we want to set our adjustment factors.
        if (!n.getNodeName().equals("v:group")) {
          continue;
        }

        float currentXOffset = 0;
        float currentYOffset = 0;
        if (firstGroup) {
          // The outermost group sets the scale from coordinate units to its size, e.g. width 100
          // over coordSize 1000 gives 0.1 per unit.
          shapeGroupFactor.setX(nodeShapeProperties.width / nodeShapeProperties.coordSize.getX());
          shapeGroupFactor.setY(nodeShapeProperties.height / nodeShapeProperties.coordSize.getY());

          // This accounts for nudging the group out of its container.
          if (nodeShapeProperties.marginLeft != null)
            currentXOffset = nodeShapeProperties.marginLeft;
          if (nodeShapeProperties.marginTop != null)
            currentYOffset = nodeShapeProperties.marginTop;

          firstGroup = false;
        } else {
          if (currentGroupFactor != null && nodeShapeProperties.left != null
              && nodeShapeProperties.top != null) {
            // An inner group is placed by its left and top relative to the parent's coordOrig,
            // scaled by the outermost factor.
            currentXOffset =
                (nodeShapeProperties.left - currentGroupFactor.getX())*reconstructedFactor.getX();
            currentYOffset =
                (nodeShapeProperties.top - currentGroupFactor.getY())*reconstructedFactor.getY();
          }
        }

        top += currentYOffset;
        left += currentXOffset;
        firstGroup = false;
        // reconstructedFactor becomes the same object as shapeGroupFactor, which is set only at
        // the first group, so every level uses the outermost scale.
        reconstructedFactor = shapeGroupFactor;
        // This group's coordOrig becomes the origin for the next level and, after the loop, for
        // the line's points.
        currentGroupFactor = nodeShapeProperties.coordOrig;
      } // for

      // Last item - we need the last step to compute the from and to points
      if (nodeShapeProperties.from != null) {
        // Account for the origin.
        if(currentGroupFactor==null) {
          // With no coordOrig known, points are measured from (0,0).
          currentGroupFactor = new Point();
        }
        
        // Example: from (500,200), coordOrig (100,0) and factor 0.1 give (40,20).
        xFactor =
            (nodeShapeProperties.from.getX() - currentGroupFactor.getX()) * shapeGroupFactor.getX();
        yFactor =
            (nodeShapeProperties.from.getY() - currentGroupFactor.getY()) * shapeGroupFactor.getY();
        nodeShapeProperties.from = new Point(xFactor, yFactor);
      }

      if (nodeShapeProperties.to != null) {
        if (currentGroupFactor == null)
          currentGroupFactor = new Point();
        xFactor =
            (nodeShapeProperties.to.getX() - currentGroupFactor.getX()) * shapeGroupFactor.getX();
        yFactor =
            (nodeShapeProperties.to.getY() - currentGroupFactor.getY()) * shapeGroupFactor.getY();
        nodeShapeProperties.to = new Point(xFactor, yFactor);
      }
      sc.shpProps = nodeShapeProperties;
      // The summed group offset moves the line obtained from sc, while sc.shpProps now holds the
      // rescaled points.
      l.move(new Point(left, top));
    } else if (shape != null) {
      // Every element in the chain counts here, the shape itself included, so its own left and top
      // become the last offset.
      for (Node n : nodesList) {
        nodeShapeProperties = new ShapeProperties(n, relMap, dpi);

        // If we encounter a group, we want to set our adjustment factors.
        if (firstGroup) {
          // The first element of the chain sets the scale; when the shape has no v:group parent,
          // that element is the shape itself.
          shapeGroupFactor.setX(nodeShapeProperties.width / nodeShapeProperties.coordSize.getX());
          shapeGroupFactor.setY(nodeShapeProperties.height / nodeShapeProperties.coordSize.getY());
          xFactor = 0;
          yFactor = 0;
          firstGroup = false;
        } else {

          if (currentGroupFactor != null) {

            if (null != nodeShapeProperties.left)
              xFactor =
                  (nodeShapeProperties.left - currentGroupFactor.getX()) * reconstructedFactor.getX();
            if (null != nodeShapeProperties.top) {
              yFactor =
                  (nodeShapeProperties.top - currentGroupFactor.getY()) * reconstructedFactor.getY();
            }

          } else if (currentGroupFactor == null) {
            // adjust a single layer group

            if (null != nodeShapeProperties.left)
              xFactor = nodeShapeProperties.left * reconstructedFactor.getX();
            if (null != nodeShapeProperties.top)
              yFactor = nodeShapeProperties.top * reconstructedFactor.getY();
            shape.setRelativeToOtherShapesInGroup(false);

          }
        }
        top += yFactor;
        left += xFactor;
        reconstructedFactor = shapeGroupFactor;
        currentGroupFactor = nodeShapeProperties.coordOrig;
      }

      // Adjust for size and top-left
      // Each of these can be present in any order in the twips, absolute
      // pixels or a percentage. If not we use the
      // original values.
      if (nodeShapeProperties.height != null)
        sp.height = nodeShapeProperties.height * shapeGroupFactor.getY();
      if (nodeShapeProperties.width != null)
        sp.width = nodeShapeProperties.width * shapeGroupFactor.getX();
      if (nodeShapeProperties.top != null)
        sp.top = top;
      if (nodeShapeProperties.left != null)
        sp.left = left;
      sc.shpProps = sp;
    }

    return sc;


  }


  /**
   * use this method to adjust scaling and rotation for a single shape within a group.
   */
  public void adjustShapeProperties(ShapeContent sc, ShapeProperties sp, int dpi)
      throws InterruptedException {


    // Staying at 1 leaves sizes and positions unscaled when the group lacks a coordSize or width.
    float scaleFactor = 1;
    Shape shape = sc.getShape();
    // Results are written into the properties of the shape returned by sc.getShape(); nothing is
    // returned.
    ShapeProperties outsp = shape.sp;

    float top = 0;
    float left = 0;
    float xFactor = 0;
    float yFactor = 0;



    // The passed sp's coordOrig is the origin subtracted from every position.
    if (sp.coordOrig != null)
      top = sp.coordOrig.getY();
    if (sp.coordOrig != null)
      left = sp.coordOrig.getX();

    // Only the horizontal ratio is computed, and it scales both axes.
    if (groupProperties.coordSize != null && groupProperties.width != null)
      scaleFactor = (groupProperties.width / groupProperties.coordSize.getX());


    if (shape instanceof Line) {
      Line l = (Line) shape;

      // Last item - we need the last step to compute the from and to points
      if (outsp.from != null) {

        // The point is compared in pixels: the origin is converted to pixels, subtracted, and the
        // difference converted back to points before scaling.
        xFactor = OfficeHelper.pixFToPoints(
            (outsp.from.getX() - OfficeHelper.pointsToPixF(left, dpi)), dpi) * scaleFactor;
        yFactor = OfficeHelper.pixFToPoints(
            (outsp.from.getY() - OfficeHelper.pointsToPixF(top, dpi)), dpi) * scaleFactor;
        outsp.from = new Point(xFactor, yFactor);
        l.setPosition(outsp.from);
      }

      if (outsp.to != null) {

        xFactor = OfficeHelper.pixFToPoints(
            (outsp.to.getX() - OfficeHelper.pointsToPixF(left, dpi)), dpi) * scaleFactor;
        yFactor = OfficeHelper.pixFToPoints(
            (outsp.to.getY() - OfficeHelper.pointsToPixF(top, dpi)), dpi) * scaleFactor;
        outsp.to = new Point(xFactor, yFactor);
        l.setPosition(outsp.to);
      }
      // Runs after both endpoints have been set.
      l.adjustLine();

    } else {
      if (outsp.height != null)
        outsp.height = outsp.height * scaleFactor;
      if (outsp.width != null)
        outsp.width = outsp.width * scaleFactor;
      // Example: top 300, origin y 100 and scale 0.5 give 100.
      if (outsp.top != null)
        outsp.top = (outsp.top - top) * scaleFactor;
      if (outsp.left != null)
        outsp.left = (outsp.left - left) * scaleFactor;
    }
  }


  private ArrayList<Node> collectLeafNodes(Node scope, int dpi) {
    ArrayList<Node> leafNodes = new ArrayList<>();
    Stack<Node> stack = new Stack<>();

    // Children are pushed in reverse so that pops come out in document order; e.g. A, group(B, C),
    // D yields A, B, C, D, with text nodes included.
    for (int i = scope.getChildNodes().getLength() - 1; i >= 0; i -= 1) {
      stack.add(scope.getChildNodes().item(i));
    }

    while (!stack.isEmpty()) {
      Node node = stack.pop();
      if (node.getNodeName().equals("v:group")) {
        for (int j = node.getChildNodes().getLength() - 1; j >= 0; j -= 1)
          stack.add(node.getChildNodes().item(j));
      } else
        leafNodes.add(node);
    }

    return leafNodes;
  }
}
