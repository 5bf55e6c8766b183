package com.quanelix.office.officex.drawing.parse.shapes.paths;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.Range;
import com.quanelix.office.officex.helper.SnowReader;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * Represents a vector drawing path, consisting of a list of path steps (moveto,
 * lineto, curveto commands)
 */
public class Path {

	/** The bounding box, lazy-loaded on first getBoundingBox() call */
	private Range boundingBox;

	/** The maximum X and Y */
	public Point maxSize = new Point();

	/** The fill color for the path */
	String fill;

	/** whether the outline will be stroked */
	boolean stroked = true;

	/** the steps (points for the path) */
	public ArrayList<PathStep> steps = new ArrayList<PathStep>();

	public boolean isFilled() {
		// A missing fill attribute counts as filled; only the literal "none" turns filling off.
		if (fill == null)
			return true;
		if (fill.equals("none"))
			return false;
		return true;
	}

	public Range getBoundingBox() {
		// Cached after the first call; move, scale and getTransformedCopy recompute it, but direct
		// edits to steps leave it stale.
		if (boundingBox == null)
			this.computeBoundingBox();
		return boundingBox;
	}

	public boolean isStroked() {
		return stroked;
	}

	public void setStroked(boolean stroked) {
		this.stroked = stroked;
	}

	/**
	 * Instantiates a path from its DOM node
	 */
	public Path(Node n) {
		for (Node att : OfficeHelper.listAttributes(n)) {
			switch (OfficeHelper.getNodeName(att)) {
				case "h" -> maxSize.setY(Integer.parseInt(att.getNodeValue()));
				case "w" -> maxSize.setX(Integer.parseInt(att.getNodeValue()));
				case "stroke" -> stroked = OfficeHelper.stringToBool(att.getNodeValue());
				case "fill" -> fill = att.getNodeValue();
			}
		}
		for (Node step : OfficeHelper.listChildren(n)) {
			switch (OfficeHelper.getNodeName(step)) {
				case "moveTo" -> steps.add(new MoveTo(step));
				case "lnTo" -> steps.add(new LineTo(step));
				case "arcTo" -> steps.add(new ArcTo(step));
				case "cubicBezTo" -> steps.add(new CubicBezierTo(step));
				case "quadBezTo" -> steps.add(new QuadraticBezierTo(step));
				case "close" -> steps.add(new Close());
			}
		}
	}

	public Path(SnowReader reader) {
		reader.forEachAttribute((attrName, attrValue) -> {
			switch (attrName) {
				case "h" -> maxSize.setY(Integer.parseInt(attrValue));
				case "w" -> maxSize.setX(Integer.parseInt(attrValue));
				case "stroke" -> stroked = OfficeHelper.stringToBool(attrValue);
				case "fill" -> fill = attrValue;
			}
		});
		reader.forEachChildElement(childName -> {
			switch (childName) {
				case "moveTo" -> steps.add(new MoveTo(reader));
				case "lnTo" -> steps.add(new LineTo(reader));
				case "arcTo" -> steps.add(new ArcTo(reader));
				case "cubicBezTo" -> steps.add(new CubicBezierTo(reader));
				case "quadBezTo" -> steps.add(new QuadraticBezierTo(reader));
				case "close" -> steps.add(new Close());
			}
		});

	}

	/**
	 * Parses VML paths
	 * 
	 * @param pathVML the VML path
	 * @return a list of Path's, composited from the VML path string data
	 */
	public static ArrayList<Path> parseVMLPaths(String pathVML) {

		// if there is a forumla;
		// ignore it
		if (pathVML.contains("@")) {
			// Paths with "@" formula references are skipped entirely and yield an empty list.
			return new ArrayList<Path>();
		}

		// convert to lowercase
		pathVML = pathVML.toLowerCase();

		// create storage
		ArrayList<PathStep> steps = new ArrayList<PathStep>();
		ArrayList<Path> paths = new ArrayList<Path>();

		// walk the string
		if (pathVML.length() >= 2) {
			int start = 0;
			// The first command letter is taken from position 0, so any leading whitespace or
			// digit there is treated as a command.
			char lastChar = pathVML.charAt(start);
			Point lastPoint = new Point(0, 0);
			Point startPoint = new Point(0, 0);

			for (int i = 1; i < pathVML.length(); i++) {

				// get the token
				char token = pathVML.charAt(i);

				// if the token is a letter
				if ((token >= 'a' && token <= 'z')) {

					// handle two letter path marks
					// get substring
					if (i - start == 1 && (lastChar == 'n' || lastChar == 'a' || lastChar == 'w' || lastChar == 'q'
							|| lastChar == 'h')) {

						// skip new commands
						continue;
					}

					// end of command: execute
					String command = pathVML.substring(start, i);

					// get the command token
					String commandToken;
					// Commands that start with n, a, w, q or h take two letters; all others take
					// one.
					if (lastChar == 'n' || lastChar == 'a' || lastChar == 'w' || lastChar == 'q' || lastChar == 'h') {
						commandToken = command.substring(0, 2);
					} else {
						commandToken = command.substring(0, 1);
					}

					// get the list of numeric values of parameters
					ArrayList<String> params = new ArrayList<String>();
					if (command.length() > commandToken.length()) {
						char splitToken;
						// Parameters are split on commas when any are present, otherwise on
						// spaces. The -1 limit keeps empty fields, so "m,5" gives X 0 and Y 5.
						if (command.contains(",")) {
							splitToken = ',';
						} else {
							splitToken = ' ';
						}
						String[] split = command.substring(commandToken.length()).split("" + splitToken, -1);
						for (int j = 0; j < split.length; j++) {
							params.add(split[j]);
						}
					}

					// process token
					switch (commandToken) {
						case "m" -> {
							// moveto (c,c)+
							if (params.size() >= 2 && params.size() % 2 == 0) {
								for (int k = 0; k < params.size() - 1; k += 2) {
									Point p = new Point(0, 0);
									if (params.get(k).length() > 0)
										p.setX(Integer.parseInt(params.get(k)));
									if (params.get(k + 1).length() > 0)
										p.setY(Integer.parseInt(params.get(k + 1)));
									steps.add(new MoveTo(p));
									lastPoint = p.copy();
									startPoint = p.copy();
								}
							}
						}
						case "l" -> {
							// lineto (c,c)+
							if (params.size() >= 2 && params.size() % 2 == 0) {
								for (int k = 0; k < params.size() - 1; k += 2) {
									Point p = new Point(0, 0);
									if (params.get(k).length() > 0)
										p.setX(Integer.parseInt(params.get(k)));
									if (params.get(k + 1).length() > 0)
										p.setY(Integer.parseInt(params.get(k + 1)));
									steps.add(new LineTo(p));
									lastPoint = p.copy();
								}
							}
						}
						case "c" -> {
							// curveto (c,c,c,c,c,c)+
							if (params.size() >= 6 && params.size() % 6 == 0) {
								for (int k = 0; k < params.size() - 5; k += 6) {
									Point p1 = new Point(0, 0);
									if (params.get(k).length() > 0)
										p1.setX(Integer.parseInt(params.get(k)));
									if (params.get(k + 1).length() > 0)
										p1.setY(Integer.parseInt(params.get(k + 1)));
									Point p2 = new Point(0, 0);
									if (params.get(k + 2).length() > 0)
										p2.setX(Integer.parseInt(params.get(k + 2)));
									if (params.get(k + 3).length() > 0)
										p2.setY(Integer.parseInt(params.get(k + 3)));
									Point p3 = new Point(0, 0);
									if (params.get(k + 4).length() > 0)
										p3.setX(Integer.parseInt(params.get(k + 4)));
									if (params.get(k + 5).length() > 0)
										p3.setY(Integer.parseInt(params.get(k + 5)));
									steps.add(new CubicBezierTo(p1, p2, p3));
									lastPoint = p3.copy();
								}
							}
						}
						case "t" -> {
							// moveto, relative (r,r)+
							if (params.size() >= 2 && params.size() % 2 == 0) {
								for (int k = 0; k < params.size() - 1; k += 2) {
									// Relative steps are offset from the last end point. For
									// example, after "m10,10" the command "r5,-3" draws to (15,7).
									Point p = lastPoint.copy();
									if (params.get(k).length() > 0)
										p.moveRight(Integer.parseInt(params.get(k)));
									if (params.get(k + 1).length() > 0)
										p.moveDown(Integer.parseInt(params.get(k + 1)));
									steps.add(new MoveTo(p));
									lastPoint = p.copy();
									startPoint = p.copy();
								}
							}
						}
						case "r" -> {
							// lineto, relative (r,r)+
							if (params.size() >= 2 && params.size() % 2 == 0) {
								for (int k = 0; k < params.size() - 1; k += 2) {
									Point p = lastPoint.copy();
									if (params.get(k).length() > 0)
										p.moveRight(Integer.parseInt(params.get(k)));
									if (params.get(k + 1).length() > 0)
										p.moveDown(Integer.parseInt(params.get(k + 1)));
									steps.add(new LineTo(p));
									lastPoint = p.copy();
								}
							}
						}
						case "v" -> {
							// curveto, relative (r,r,r,r,r,r)+
							if (params.size() >= 6 && params.size() % 6 == 0) {
								for (int k = 0; k < params.size() - 5; k += 6) {
									Point p1 = lastPoint.copy();
									if (params.get(k).length() > 0)
										p1.moveRight(Integer.parseInt(params.get(k)));
									if (params.get(k + 1).length() > 0)
										p1.moveDown(Integer.parseInt(params.get(k + 1)));
									// Both control points and the end point are offset from the
									// same start point, not chained.
									Point p2 = lastPoint.copy();
									if (params.get(k + 2).length() > 0)
										p2.moveRight(Integer.parseInt(params.get(k + 2)));
									if (params.get(k + 3).length() > 0)
										p2.moveDown(Integer.parseInt(params.get(k + 3)));
									Point p3 = lastPoint.copy();
									if (params.get(k + 4).length() > 0)
										p3.moveRight(Integer.parseInt(params.get(k + 4)));
									if (params.get(k + 5).length() > 0)
										p3.moveDown(Integer.parseInt(params.get(k + 5)));
									steps.add(new CubicBezierTo(p1, p2, p3));
									lastPoint = p3.copy();
								}
							}
						}
						case "qb" -> { // TODO
						}
						case "x" -> {
							// close subpath
							steps.add(new Close());
						}
						// Each "e" closes off the steps gathered so far into an unstroked Path; an
						// empty step list adds no path.
						case "e" -> {

							// end path
							if (steps.size() == 0)
								break;
							Path p = new Path();
							p.steps = new ArrayList<PathStep>(steps);
							p.stroked = false;
							paths.add(p);
							steps.clear();
						}
						case "qx", "qy", "ae", "ar", "wa", "wr", "al", "at" -> { // TODO
						}
						case "ha", "hb", "hc", "hd", "he", "hf", "hg", "hh", "hi" -> { // TODO
						}
						case "nf" -> { // TODO
						}
						case "ns" -> { // TODO
						}
					}

					// set new start, mark
					start = i;
					lastChar = pathVML.charAt(start);

					// if we just ended
					if (start == pathVML.length() - 1 && lastChar == 'e') {
						if (steps.size() == 0)
							return paths;
						Path p = new Path();
						p.steps = new ArrayList<PathStep>(steps);
						p.stroked = false;
						paths.add(p);
						steps.clear();
						return paths;
					}
				}
			}
		}
		// Strings shorter than two characters, or steps never ended by "e", yield no paths.
		return paths;
	}

	/**
	 * Moves the path by the specified amount in each direction
	 * 
	 * @param amountToMove the amount to move the path
	 */
	public void move(Point amountToMove) {

		ArrayList<PathStep> newSteps = new ArrayList<PathStep>();
		for (PathStep step : steps) {
			// Steps are copied before moving because copy() shares step objects, so moving them in
			// place would also shift other paths.
			PathStep copy = step.copy();
			copy.move(amountToMove);
			newSteps.add(copy);
		}
		steps = newSteps;
		computeBoundingBox();
	}

	/**
	 * Scales the path by the specified factor in each direction
	 * 
	 * @param factorToScale the factor to scale the path by
	 */
	public void scale(Point factorToScale) {

		ArrayList<PathStep> newSteps = new ArrayList<PathStep>();
		for (PathStep step : steps) {
			PathStep copy = step.copy();
			copy.scale(factorToScale);
			newSteps.add(copy);
		}
		steps = newSteps;
		computeBoundingBox();
	}

	/**
	 * Creates a copy of the path
	 * 
	 * @return a copy of the path
	 */
	public Path copy() {

		Path r = new Path();
		r.fill = (fill == null ? null : new String(fill));
		r.maxSize = maxSize.copy();
		r.stroked = stroked;

		// the steps themselves are shared, not copied
		for (PathStep step : steps) {
			// A copy must not change its steps in place; replace them instead, as move and scale
			// do.
			r.steps.add(step);
		}

		return r;
	}

	/** Instantiates a new empty path */
	private Path() {

	}
	
	/**
	 * Computes the bounding box
	 */
	private void computeBoundingBox() {
		
		// With no steps that have end points, the box stays inverted, from the maximum to the
		// minimum int value.
		float left = Integer.MAX_VALUE;
		float right = Integer.MIN_VALUE;
		float top = Integer.MAX_VALUE;
		float bottom = Integer.MIN_VALUE;

		for (PathStep step : steps) {
			Point endPoint = step.getEndPoint();
			if (endPoint != null) {
				left = Math.min(left, endPoint.getX());
				right = Math.max(right, endPoint.getX());
				top = Math.min(top, endPoint.getY());
				bottom = Math.max(bottom, endPoint.getY());
			}
		}

		boundingBox = new Range(new Point(left, top), new Point(right, bottom));
	}
	
	/**
	 * Returns a copy of this path transformed by the supplied AffineTransform
	 * 
	 * @param transform the transform
	 * @return a transformed copy
	 */
	public Path getTransformedCopy(AffineTransform transform) {
		Path r = this.copy();
		// The shared steps from copy() are replaced with transformed copies, so this path is left
		// unchanged.
		r.steps = new ArrayList<PathStep>();
		for(PathStep step : this.steps) {
			r.steps.add(step.getTransformedCopy(transform));
		}
		r.computeBoundingBox();
		return r;
	}
	
}
