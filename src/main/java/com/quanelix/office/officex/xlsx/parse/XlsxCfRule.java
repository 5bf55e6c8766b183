/*
 * Builds one conditional-formatting rule from the current reader element. Its attributes fill the
 * type, style reference, operator, text and priority, and its formula children then fill the
 * formula. Attributes are read before children, and any field the element leaves out keeps the
 * default set by the private constructor.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.SnowReader;

public class XlsxCfRule {
	public static enum RuleType{
		ABOVE_AVERAGE,
		BEGINS_WITH,
		ENDS_WITH,
		CELL_IS,
		COLOR_SCALE,
		IS_BLANK,
		IS_ERROR,
		NO_BLANKS,
		NO_ERRORS,
		DATA_BAR,
		DUPLICATE_VALUES,
		EXPRESSION,
		ICON_SET,
		NO_TEXT,
		TIME_PERIOD,
		TOP_10,
		UNIQUE_VALUES
	} 
	public String text;
	public String formula;
	public RuleType type;
	public String operator;
	public Integer dxfId;
	public int priority;
	/**
	 * Defaults are empty strings for the text fields, a null dxfId meaning no differential style,
	 * and priority Integer.MAX_VALUE when that attribute is absent; type is left null here.
	 */
	private XlsxCfRule() {
		text = "";
		formula = "";
		operator = "";
		dxfId = null;
		priority = Integer.MAX_VALUE;
	}
	public XlsxCfRule(SnowReader reader) {
		this();
		reader.forEachAttribute((attrName,value)->{
			switch(attrName) 
			{
				case "type":
					// Matching is case-sensitive, and a type string not listed below leaves type
					// null.
					switch(value) 
					{
						case "cellIs":
							type = RuleType.CELL_IS;
							break;
						case "aboveAverage":
							type = RuleType.ABOVE_AVERAGE;
							break;
						case "beginsWith":
							type = RuleType.BEGINS_WITH;
							break;
						case "endsWith":
							type = RuleType.ENDS_WITH;
							break;
						case "colorScale":
							type = RuleType.COLOR_SCALE;
							break;
						case "containsBlanks":
							type = RuleType.IS_BLANK;
							break;
						case "containsErrors":
							type = RuleType.IS_ERROR;
							break;
						case "notContainsBlanks":
							type = RuleType.NO_BLANKS;
							break;
						case "notContainsErrors":
							type = RuleType.NO_ERRORS;
							break;
						case "dataBar":
							type = RuleType.DATA_BAR;
							break;
						case "duplicateValues":
							type = RuleType.DUPLICATE_VALUES;
							break;
						case "expression":
							type = RuleType.EXPRESSION;
							break;
						case "iconSet":
							type = RuleType.ICON_SET;
							break;
						case "notContainsText":
							type = RuleType.NO_TEXT;
							break;
						case "timePeriod":
							type = RuleType.TIME_PERIOD;
							break;
						case "top10":
							type = RuleType.TOP_10;
							break;
						case "uniqueValues":
							type = RuleType.UNIQUE_VALUES;
							break;
					}
					break;
				case "dxfId":
					// Integer.parseInt throws NumberFormatException on a non-numeric value, which
					// stops construction of the whole rule.
					dxfId = Integer.parseInt(value);
					break;
				case "operator":
					operator = value;
					break;
				case "text":
					text = value;
					break;
				case "priority":
					priority = Integer.parseInt(value);
					break;
			}
		});
		reader.forEachChildElement((childName) ->{
			// Each formula child that has a value overwrites the previous one, so only the last
			// formula is kept; a formula element with no value leaves the earlier text in place.
			if(childName.equals("formula") && reader.hasValue()) 
			{
				formula = reader.value();	
			}
		});
	}
}
