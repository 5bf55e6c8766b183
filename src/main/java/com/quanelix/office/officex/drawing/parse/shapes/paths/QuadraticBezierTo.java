/*
 * Models a quadratic Bezier segment from the current path position through a control point to an
 * end point. A step is built from a DOM node, a streaming reader or two given points. move and
 * scale change it in place, while copy and getTransformedCopy return separate steps. Output goes
 * to GeneralPath.quadTo or to an SVG Q command.
 */
package com.quanelix.office.officex.drawing.parse.shapes.paths;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.SnowReader;

import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import org.w3c.dom.Node;

public class QuadraticBezierTo implements PathStep {

	/**
	 * Both stay null when parsing finds fewer than two point children.
	 */
	Point controlPoint, endPoint;

	public QuadraticBezierTo(Node quadBezNode) {

		// Child 0 supplies the control point and child 1 the end point; only x and y attributes
		// are read, and a non-integer value makes parseInt throw NumberFormatException.
		if (quadBezNode.getChildNodes().getLength()>1) {
			controlPoint = new Point();
			endPoint = new Point();


			for (Node n : OfficeHelper.listAttributes(quadBezNode.getChildNodes().item(0))){
				switch (OfficeHelper.getNodeName(n)) {
				case "x":
					controlPoint.setX(Integer.parseInt(n.getNodeValue()));
					break;
				case "y":
					controlPoint.setY(Integer.parseInt(n.getNodeValue()));
					break;
				}
			}

			for (Node n : OfficeHelper.listAttributes(quadBezNode.getChildNodes().item(1))){
				switch (OfficeHelper.getNodeName(n)) {
				case "x":
					endPoint.setX(Integer.parseInt(n.getNodeValue()));
					break;
				case "y":
					endPoint.setY(Integer.parseInt(n.getNodeValue()));
					break;
				}
			}
		}

	}

	public QuadraticBezierTo(SnowReader r) {
		// Child elements are taken in order: the first fills controlPoint, the second endPoint,
		// and any later ones are skipped because both fields are already set.
		r.forEachChildElement((nodeName)->{
			if (controlPoint==null) {
				controlPoint = new Point();
				r.forEachAttribute((name,value)->{
					switch (name) {
					case "x":
						controlPoint.setX(Integer.parseInt(value));
						break;
					case "y":
						controlPoint.setY(Integer.parseInt(value));
						break;
					}
				});
			} else if(endPoint==null) {
				endPoint = new Point();
				r.forEachAttribute((name,value)->{
					switch (name) {
					case "x":
						endPoint.setX(Integer.parseInt(value));
						break;
					case "y":
						endPoint.setY(Integer.parseInt(value));
						break;
					}
				});
			}
		});

	}

	public QuadraticBezierTo(Point controlPoint, Point endPoint) {
		this.controlPoint = controlPoint.copy();
		this.endPoint = endPoint.copy();
	}

	@Override
	public void addToPath(GeneralPath path) {
		path.quadTo(controlPoint.getX(), controlPoint.getY(), endPoint.getX(), endPoint.getY());
	}

	@Override
	public String getSVGCommand(int dpi) {

		float controlPX = OfficeHelper.pixFToPoints(controlPoint.getX(), dpi);
		float controlPY = OfficeHelper.pixFToPoints(controlPoint.getY(), dpi);
		float endPX = OfficeHelper.pixFToPoints(endPoint.getX(), dpi);
		float endPY = OfficeHelper.pixFToPoints(endPoint.getY(), dpi);

		// Builds absolute SVG syntax from float strings, for example "Q 1.5 2.0, 3.0 4.0".
		return "Q " + controlPX + " " + controlPY + ", " + endPX + " " + endPY;
	}

	@Override
	public void move(Point amount) {
		// Only the control and end points are stored, so the start of the curve moves only if the
		// preceding step is moved as well.
		controlPoint.move(amount);
		endPoint.move(amount);
	}

	@Override
	public void scale(Point scalePoint) {
		// Scales each axis separately and replaces both points with new objects; for example,
		// control (2,3) scaled by (10,2) becomes (20,6).
		controlPoint = new Point(controlPoint.getX()*scalePoint.getX(), controlPoint.getY()*scalePoint.getY());
		endPoint = new Point(endPoint.getX()*scalePoint.getX(), endPoint.getY()*scalePoint.getY());
	}

	@Override
	public Point getEndPoint() {
		// Returns the field itself, so a caller that changes it changes this step.
		return this.endPoint;
	}

	@Override
	public PathStep getTransformedCopy(AffineTransform tf) {
		QuadraticBezierTo newStep = (QuadraticBezierTo)this.copy();

		Point2D.Float controlF = new Point2D.Float();
		controlF.setLocation(this.controlPoint.getX(), this.controlPoint.getY());
		// deltaTransform applies only scale, rotation and shear and drops translation, so a pure
		// shift by (5,0) leaves (1,2) at (1,2).
		tf.deltaTransform(controlF, controlF);
		newStep.controlPoint = new Point(controlF.getX(), controlF.getY());

		// The same buffer is reused once the control result has been copied into a new Point.
		controlF.setLocation(this.endPoint.getX(), this.endPoint.getY());
		tf.deltaTransform(controlF, controlF);

		newStep.endPoint = new Point(controlF.getX(), controlF.getY());
		return newStep;
	}

	@Override
	public PathStep copy() {
		QuadraticBezierTo newStep = new QuadraticBezierTo();
		newStep.controlPoint = this.controlPoint.copy();
		newStep.endPoint = this.endPoint.copy();
		return newStep;

	}
	/**
	 * Used only by copy; it leaves both points null until they are assigned.
	 */
	private QuadraticBezierTo() {

	}
}
