/*
 * Holds the crop insets of a picture's source rectangle as fractions of the image size, one per
 * side. Both parsing constructors start from the private constructor, so a side absent from the
 * element stays 0, meaning no crop on that side. copy gives an independent object with the same
 * four values.
 */
package com.quanelix.office.officex.drawing.parse.graphics;

import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

public class SourceRect {
	private float topPercentage, bottomPercentage, leftPercentage, rightPercentage;

	public float getLeftPercentage() {
		return leftPercentage;
	}

	public void setLeftPercentage(float leftPercentage) {
		this.leftPercentage = leftPercentage;
	}

	public float getRightPercentage() {
		return rightPercentage;
	}

	public void setRightPercentage(float rightPercentage) {
		this.rightPercentage = rightPercentage;
	}

	public float getBottomPercentage() {
		return bottomPercentage;
	}

	public void setBottomPercentage(float bottomPercentage) {
		this.bottomPercentage = bottomPercentage;
	}

	public float getTopPercentage() {
		return topPercentage;
	}

	public void setTopPercentage(float topPercentage) {
		this.topPercentage = topPercentage;
	}
	
	private SourceRect() {
		leftPercentage = 0;
		rightPercentage = 0;
		topPercentage = 0;
		bottomPercentage = 0;
	}
	
	/**
	 * Each side attribute is in thousandths of a percent and is divided by 100000, so r="25000"
	 * stores 0.25.
	 */
	public SourceRect(Node node) {
		this();
		if (node.getAttributes().getNamedItem("r") != null) {
			this.setRightPercentage(Float.parseFloat(node.getAttributes().getNamedItem("r").getNodeValue()));
			this.setRightPercentage(this.getRightPercentage() / 100000);
		}
		if (node.getAttributes().getNamedItem("l") != null) {
			this.setLeftPercentage(Float.parseFloat(node.getAttributes().getNamedItem("l").getNodeValue()));
			this.setLeftPercentage(this.getLeftPercentage() / 100000);
		}
		if (node.getAttributes().getNamedItem("t") != null) {
			this.setTopPercentage(Float.parseFloat(node.getAttributes().getNamedItem("t").getNodeValue()));
			this.setTopPercentage(this.getTopPercentage() / 100000);
		}
		if (node.getAttributes().getNamedItem("b") != null) {
			this.setBottomPercentage(Float.parseFloat(node.getAttributes().getNamedItem("b").getNodeValue()));
			this.setBottomPercentage(this.getBottomPercentage() / 100000);
		}
	}
	
	public SourceRect(SnowReader reader) {
		this();
		reader.forEachAttribute((att, val) -> {
			// Every attribute is parsed as a number before its name is checked, so any non-numeric
			// attribute on the element throws NumberFormatException. Names other than l, r, t and
			// b are dropped.
			Float percentage = (Float.parseFloat(val) / 100000);
			switch (att) {
			case "r":
				rightPercentage = percentage;
				break;
			case "l":
				leftPercentage = percentage;
				break;
			case "t":
				topPercentage = percentage;
				break;
			case "b":
				bottomPercentage = percentage;
				break;
			}
		});
	}
	
	/**
	 * Uses the private constructor, so the copy does no parsing and then takes every field
	 * directly.
	 */
	public SourceRect copy() {
		SourceRect newRect = new SourceRect();
		newRect.leftPercentage = this.leftPercentage;
		newRect.rightPercentage = this.rightPercentage;
		newRect.topPercentage = this.topPercentage;
		newRect.bottomPercentage = this.bottomPercentage;
		return newRect;
	}
}
