package com.quanelix.office.officex.drawing.parse.shapes;

// adjustable shape guide value parsing
public class AdjustableValue {
	public Float value;
	public String guideName;
	
	/**
	 * Plain numbers like "-12.5" become value and anything else, such as a guide name, becomes
	 * guideName; exactly one of the two is set.
	 */
	public AdjustableValue(String input) { // parse adjustable shape value to either a value or variable name
		if (input.matches("[-+]?\\d*\\.?\\d+")) {
			value = Float.parseFloat(input);
		} else {
			guideName = input;
		}
	}

	public AdjustableValue copy() {
		if (guideName != null) {
			return new AdjustableValue(guideName);
		}
		// Rebuilds from the string form so the copy parses back to the same number.
		return new AdjustableValue("" + value);
	}
}
