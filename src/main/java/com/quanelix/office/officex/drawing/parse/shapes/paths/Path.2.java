package com.quanelix.office.officex.drawing.parse.shapes.paths;

import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.Point;
import com.quanelix.office.officex.helper.Range;
import com.quanelix.office.officex.helper.SnowReader;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import org.w3c.dom.Node;

/**
 * A Path is a list of 2D drawing elements that make up a shape. When rendering,
 * the instructions are converted to SVG path elements
 */
public class Path {
	/**
	 * Width and height of the path's own coordinate space, read from the "w" and "h" attributes;
	 * left at the default Point when absent.
	 */
	public Point maxSize = new Point();
	boolean stroked = true;
	String fill;

	public ArrayList<PathStep> steps = new ArrayList<>();
	private Range boundingBox;

	/**
	 * Computed lazily on first call; move, scale and getTransformedCopy recompute it eagerly, but
	 * direct edits to steps leave a stale box.
	 */
	public Range getBoundingBox() {
		if (boundingBox == null) {
			this.computeBoundingBox();
		}

		return this.boundingBox;
	}

	/**
	 * Only the literal value "none" disables fill, so an absent attribute or any other value
	 * counts as filled.
	 */
	public boolean isFilled() {
		// fill is true by default
		return this.fill == null || !fill.equals("none");
	}

	public boolean isStroked() {
		return this.stroked;
	}

	public void setStroked(boolean stroked) {
		this.stroked = stroked;
	}

	/**
	 * Unknown attributes and child elements are ignored, so unsupported step types are dropped
	 * silently. A non-integer "w" or "h" throws NumberFormatException.
	 */
	public Path(Node pathNode) {
		for (Node n : OfficeHelper.listAttributes(pathNode)) {
			switch (OfficeHelper.getNodeName(n)) {
			case "fill":
				this.fill = n.getNodeValue();
				break;
			case "stroke":
				this.stroked = OfficeHelper.stringToBool(n.getNodeValue());
				break;
			case "w":
				this.maxSize.setX(Integer.parseInt(n.getNodeValue()));
				break;
			case "h":
				this.maxSize.setY(Integer.parseInt(n.getNodeValue()));
				break;
			}
		}

		for (Node n : OfficeHelper.listChildren(pathNode)) {
			switch (OfficeHelper.getNodeName(n)) {
			case "close":
				this.steps.add(new Close());
				break;
			case "moveTo":
				this.steps.add(new MoveTo(n));
				break;
			case "lnTo":
				this.steps.add(new LineTo(n));
				break;
			case "arcTo":
				this.steps.add(new ArcTo(n));
				break;
			case "quadBezTo":
				this.steps.add(new QuadraticBezierTo(n));
				break;
			case "cubicBezTo":
				this.steps.add(new CubicBezierTo(n));
				break;
			}
		}

	}

	/**
	 * Streaming counterpart of the Node constructor with the same attribute and child rules; each
	 * step constructor consumes its own element from the reader.
	 */
	public Path(SnowReader r) {
		r.forEachAttribute((name, value) -> {
			switch (name) {
			case "fill":
				this.fill = value;
				break;
			case "stroke":
				this.stroked = OfficeHelper.stringToBool(value);
				break;
			case "w":
				this.maxSize.setX(Integer.parseInt(value));
				break;
			case "h":
				this.maxSize.setY(Integer.parseInt(value));
				break;
			}

		});

		r.forEachChildElement((nodeName) -> {
			switch (nodeName) {
			case "close":
				this.steps.add(new Close());
				break;
			case "moveTo":
				this.steps.add(new MoveTo(r));
				break;
			case "lnTo":
				this.steps.add(new LineTo(r));
				break;
			case "arcTo":
				this.steps.add(new ArcTo(r));
				break;
			case "quadBezTo":
				this.steps.add(new QuadraticBezierTo(r));
				break;
			case "cubicBezTo":
				this.steps.add(new CubicBezierTo(r));
				break;
			}
		});

	}

	/**
	 * Parses a VML path string into paths split at each 'e' command. Coordinates must be integers,
	 * or parseInt throws. Every produced path is marked unstroked, and steps after the last 'e'
	 * are discarded unless the loop ends exactly on a trailing 'e'.
	 */
	public static ArrayList<Path> parseVMLPaths(String vmlPathData) {
		// formulas and variables (marked with '@') are not supported
		if (vmlPathData.contains("@")) {
			return new ArrayList<>();
		}

		vmlPathData = vmlPathData.toLowerCase();

		ArrayList<PathStep> pathSteps = new ArrayList<>();
		ArrayList<Path> paths = new ArrayList<>();

		// A single character can hold no command followed by parameters, so nothing is produced.
		if (vmlPathData.length() < 2) {
			return paths;
		}

		int end = 1;
		int start = 0;

		char command = vmlPathData.charAt(start);
		Point startPosition = new Point(0, 0);
		Point prevPoint = new Point(0, 0);

		while (end < vmlPathData.length()) {
			char putative_command = vmlPathData.charAt(end);
			// Any lowercase letter ends the previous segment; digits, commas, spaces and signs
			// belong to the parameters.
			if (putative_command >= 'a' && putative_command <= 'z') {
				// skip the second letter of a two-letter command
				if (end - start != 1 || (command != 'n' && command != 'a' && command != 'w' && command != 'q' && command != 'h')) {
					// this is the actual 'command' (e.g.: 'm') that dictates what function will follow; the rest are the parameters
					String lineData = vmlPathData.substring(start, end);

					String lineCommand;
					if (command == 'n' || command == 'a' || command == 'w' || command == 'q' || command == 'h') {
						lineCommand = lineData.substring(0, 2);
					} else {
						lineCommand = lineData.substring(0, 1);
					}

					ArrayList<String> paramStrings = new ArrayList<>();
					if (lineData.length() > lineCommand.length()) {
						// Parameters split on commas when any comma is present, otherwise on
						// single spaces. The -1 limit keeps empty fields, so "m,5" gives x left at
						// 0 and y 5.
						char separator = lineData.contains(",") ? ',' : ' ';
						String[] params = lineData.substring(lineCommand.length()).split("" + separator, -1);
						for (int i = 0; i < params.length; i++) {
							paramStrings.add(params[i]);
						}
					}

					switch (lineCommand) {
					case "x":
						pathSteps.add(new Close());
						break;
					case "m":
						// Move to absolute position
						if (paramStrings.size() >= 2 && paramStrings.size() % 2 == 0) {
							for (int i = 0; i < paramStrings.size() - 1; i += 2) {
								Point newPosition = new Point(0, 0);
								final int x, y;
								if (paramStrings.get(i).length() > 0) {
									x = Integer.parseInt(paramStrings.get(i));
									newPosition.setX(x);
								}

								if (paramStrings.get(i + 1).length() > 0) {
									y = Integer.parseInt(paramStrings.get(i + 1));
									newPosition.setY(y);
								}
								pathSteps.add(new MoveTo(newPosition));
								startPosition = newPosition.copy();
								prevPoint = newPosition.copy();
							}

						}
						break;
					case "l":
						// Line to
						if (paramStrings.size() >= 2 && paramStrings.size() % 2 == 0) {
							for (int i = 0; i < paramStrings.size() - 1; i += 2) {
								Point newPosition = new Point(0, 0);
								final int x, y;
								if (paramStrings.get(i).length() > 0) {
									x = Integer.parseInt(paramStrings.get(i));
									newPosition.setX(x);
								}
								if (paramStrings.get(i + 1).length() > 0) {
									y = Integer.parseInt(paramStrings.get(i + 1));
									newPosition.setY(y);
								}
								pathSteps.add(new LineTo(newPosition));
								// Only startPosition advances here; prevPoint keeps the last move
								// target.
								startPosition = newPosition.copy();
							}

						}
						break;
					// Offsets are added to startPosition, the last end point reached, so "m10,10
					// t5,5" moves to (15,15).
					case "t":
						// Move relative to the current point
						if (paramStrings.size() >= 2 && paramStrings.size() % 2 == 0) {
							for (int i = 0; i < paramStrings.size() - 1; i += 2) {
								Point newPosition = startPosition.copy();
								if (paramStrings.get(i).length() > 0) {
									int x = Integer.parseInt(paramStrings.get(i));
									newPosition.moveRight(x);
								}
								if (paramStrings.get(i + 1).length() > 0) {
									int y = Integer.parseInt(paramStrings.get(i + 1));
									newPosition.moveDown(y);
								}
								pathSteps.add(new MoveTo(newPosition));
								startPosition = newPosition.copy();
								prevPoint = newPosition.copy();
							}
						}
						break;
					case "r":
						// Line by relative
						if (paramStrings.size() >= 2 && paramStrings.size() % 2 == 0) {
							for (int i = 0; i < paramStrings.size() - 1; i += 2) {
								Point newPosition = startPosition.copy();
								if (paramStrings.get(i).length() > 0) {
									int x = Integer.parseInt(paramStrings.get(i));
									newPosition.moveRight(x);
								}
								if (paramStrings.get(i + 1).length() > 0) {
									int y = Integer.parseInt(paramStrings.get(i + 1));
									newPosition.moveDown(y);

								}
								pathSteps.add(new LineTo(newPosition));
								startPosition = newPosition.copy();
							}
						}
						break;

					case "c":
						// Cubic Bezier absolute
						if (paramStrings.size() < 6 || paramStrings.size() % 6 != 0) {
							break;
						}
						for (int i = 0; i < paramStrings.size() - 5; i += 6) {

							Point control1 = new Point(0, 0);
							Point control2 = new Point(0, 0);
							Point destination = new Point(0, 0);

							if (paramStrings.get(i).length() > 0) {
								int x1 = Integer.parseInt(paramStrings.get(i));
								control1.setX(x1);
							}
							if (paramStrings.get(i + 1).length() > 0) {
								int y1 = Integer.parseInt(paramStrings.get(i + 1));
								control1.setY(y1);
							}

							if (paramStrings.get(i + 2).length() > 0) {
								int x2 = Integer.parseInt(paramStrings.get(i + 2));
								control2.setX(x2);
							}
							if (paramStrings.get(i + 3).length() > 0) {
								int y2 = Integer.parseInt(paramStrings.get(i + 3));
								control2.setY(y2);
							}
							if (paramStrings.get(i + 4).length() > 0) {
								int xd = Integer.parseInt(paramStrings.get(i + 4));
								destination.setX(xd);
							}
							if (paramStrings.get(i + 5).length() > 0) {
								int yd = Integer.parseInt(paramStrings.get(i + 5));
								destination.setY(yd);
							}

							pathSteps.add(new CubicBezierTo(control1, control2, destination));
							startPosition = destination.copy();
						}

						break;
					case "v":
						// Relative curve
						if (paramStrings.size() < 6 || paramStrings.size() % 6 != 0) {
							break;
						}
						for (int i = 0; i < paramStrings.size() - 5; i += 6) {

							// All three points are offsets from the same starting point, not
							// chained, so "v1,1,2,2,3,3" from (10,10) ends at (13,13).
							Point control1 = startPosition.copy();
							Point control2 = startPosition.copy();
							Point destination = startPosition.copy();

							if (paramStrings.get(i).length() > 0) {
								int x1 = Integer.parseInt(paramStrings.get(i));
								control1.moveRight(x1);
							}
							if (paramStrings.get(i + 1).length() > 0) {
								int y1 = Integer.parseInt(paramStrings.get(i + 1));
								control1.moveDown(y1);
							}

							if (paramStrings.get(i + 2).length() > 0) {
								int x2 = Integer.parseInt(paramStrings.get(i + 2));
								control2.moveRight(x2);
							}
							if (paramStrings.get(i + 3).length() > 0) {
								int y2 = Integer.parseInt(paramStrings.get(i + 3));
								control2.moveDown(y2);
							}
							if (paramStrings.get(i + 4).length() > 0) {
								int xd = Integer.parseInt(paramStrings.get(i + 4));
								destination.moveRight(xd);
							}
							if (paramStrings.get(i + 5).length() > 0) {
								int yd = Integer.parseInt(paramStrings.get(i + 5));
								destination.moveDown(yd);
							}

							// add the curve
							CubicBezierTo b = new CubicBezierTo(control1, control2, destination);
							pathSteps.add(b);
							startPosition = destination.copy();
						}
						break;
					case "e":
						// An 'e' with no pending steps produces no empty path.
						if (pathSteps.size() == 0) {
							break;
						}
						Path p = new Path();
						p.steps = new ArrayList<PathStep>(pathSteps);
						p.stroked = false;
						paths.add(p);
						pathSteps.clear();
						break;
					case "qb":
						break;
					// These commands fall through to default and are dropped without affecting the
					// current position.
					case "ae":
					case "al":
					case "at":
					case "ar":
					case "wa":
					case "wr":
						// arc commands are not supported
					case "qx":
					case "qy":
					case "nf":
					case "ns":
					case "ha":
					case "hb":
					case "hc":
					case "hd":
					case "he":
					case "hf":
					case "hg":
					case "hh":
					case "hi":
					default:
						break;
					}

					// The command letter that ended this segment starts the next one.
					start = end; // the next segment begins at this command
					command = vmlPathData.charAt(start);

					// a trailing 'e'nd closes off the last path
					if (start == vmlPathData.length() - 1 && command == 'e') {
						if (pathSteps.size() == 0) {
							return paths;
						}
						Path p = new Path();
						p.steps = new ArrayList<PathStep>(pathSteps);
						p.stroked = false;
						paths.add(p);
						pathSteps.clear();
						return paths;
					}
				}

			}
			end++;
		}

		return paths;
	}

	/**
	 * Steps are copied before moving, so PathStep objects shared with another Path through copy()
	 * are not modified.
	 */
	public void move(Point offset) {

		ArrayList<PathStep> newSteps = new ArrayList<>();

		for (PathStep step : steps) {
			PathStep newStep = step.copy();
			newStep.move(offset);
			newSteps.add(newStep);
		}

		this.steps = newSteps;

		this.computeBoundingBox();
	}

	public void scale(Point amount) {

		ArrayList<PathStep> newSteps = new ArrayList<>();

		for (PathStep step : steps) {
			PathStep newStep = step.copy();
			newStep.scale(amount);
			newSteps.add(newStep);
		}

		this.steps = newSteps;

		this.computeBoundingBox();
	}

	private Path() {

	}

	/**
	 * Steps are shared by reference rather than copied; move and scale replace the list, so they
	 * do not affect the copy.
	 */
	public Path copy() {
		Path p = new Path();
		p.fill = (this.fill == null) ? null : new String(this.fill);
		p.maxSize = this.maxSize.copy();
		p.stroked = this.stroked;

		for (PathStep s : this.steps) {
			p.steps.add(s);
		}
		return p;
	}

	// only end points are considered; control points of curves and arcs are ignored
	private void computeBoundingBox() {
		float minX = 0, maxX = 0, minY = 0, maxY = 0;
		minX = minY = Integer.MAX_VALUE; // infinity, basically
		maxX = maxY = Integer.MIN_VALUE; // -infinity

		for (PathStep step : steps) {
			Point endPoint = step.getEndPoint();
			if (endPoint != null) {
				minX = Math.min(minX, endPoint.getX());
				maxX = Math.max(maxX, endPoint.getX());

				minY = Math.min(minY, endPoint.getY());
				maxY = Math.max(maxY, endPoint.getY());
			}
		}

		this.boundingBox = new Range(new Point(minX, minY), new Point(maxX, maxY));
	}

	/**
	 * Each step transforms itself; the resulting box reflects the transformed end points.
	 */
	public Path getTransformedCopy(AffineTransform transform) {
		Path newPath = this.copy();
		newPath.steps = new ArrayList<>();
		for (PathStep step : steps) {
			newPath.steps.add(step.getTransformedCopy(transform));
		}

		newPath.computeBoundingBox();
		return newPath;
	}

}
