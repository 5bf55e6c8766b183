/*
 * Collects one conditional-formatting block: the sqref attribute gives the target ranges, and each
 * cfRule child becomes an XlsxCfRule kept in document order.
 */
package com.quanelix.office.officex.xlsx.parse;

import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;

public class XlsxConditionalFormatting {
	public ArrayList<XlsxCfRule> cfRules;
	public ArrayList<XlsxIntRange> ranges; //sqref
	private XlsxConditionalFormatting() {
		cfRules = new ArrayList<XlsxCfRule>();
		ranges = new ArrayList<XlsxIntRange>();
	}
	public XlsxConditionalFormatting(SnowReader reader) {
		this();
		reader.forEachAttribute((attrName,attrValue)->{
			if(attrName.equals("sqref")) 
			{
				// Splitting on a single space turns "A1:B2 D4" into two ranges.
				String[] rangeStrings = attrValue.split(" ");
				for(String  rangeStr: rangeStrings) 
				{
					ranges.add(new XlsxIntRange(rangeStr));
				}
			}
		});
		reader.forEachChildElement((name)->{
			if(name.equals("cfRule")) 
			{
				cfRules.add(new XlsxCfRule(reader));
			}
		});
	}
}
