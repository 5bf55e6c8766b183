/*
 * Parses a DrawingML run-properties element into nullable fields, either from a DOM Node or
 * through SnowReader callbacks, and can layer one set of properties over another. Both
 * constructors read the attributes first and then the child elements in document order. They
 * resolve the underline line and fill that follow the text (uLnTx, uFillTx) only after all
 * children are seen, so these work whatever order the children come in. A null field means the
 * attribute or child was absent, which is how overlay tells inherited values from explicit ones.
 * copy duplicates every field, and nested line, fill, colour and font objects go through their own
 * copy methods.
 */
package com.quanelix.office.officex.drawing.parse.text;

import com.quanelix.office.officex.drawing.parse.fills.BlipFill;
import com.quanelix.office.officex.drawing.parse.fills.Fill;
import com.quanelix.office.officex.drawing.parse.fills.GradientFill;
import com.quanelix.office.officex.drawing.parse.fills.GroupFill;
import com.quanelix.office.officex.drawing.parse.fills.NoFill;
import com.quanelix.office.officex.drawing.parse.fills.PatternFill;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.drawing.parse.shapes.LineProperties;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class RunPropertiesData
{
	public Boolean kumimoji;
	public String language;
	public String altLanguage;
	/**
	 * Size taken from the sz attribute divided by 100, so sz="1800" gives 18.0.
	 */
	public Float fontSize;
	public Boolean bold;
	public Boolean italic;
	/**
	 * Encoded from the strike attribute: 1 for a value starting with sng, 2 for one starting with
	 * dbl, and 0 for anything else, such as noStrike.
	 */
	public Integer strikethrough;
	public Float kerning;
	public String capitalization;
	public Float spacing;
	public Boolean normalizeHeight;
	/**
	 * Number from the baseline attribute with any percent sign removed, so both "30000" and "30%"
	 * parse, giving 30000.0 and 30.0.
	 */
	public Float baseline;

	public LineProperties lineProps;

	public Fill fill;

	public Color highlight;

	public String underline;

	/**
	 * Set either from an explicit uLn child or as a copy of lineProps when a uLnTx child asks for
	 * the underline to follow the text outline.
	 */
	public LineProperties underlineProps;

	/**
	 * Set from the first fill inside a uFill child, or as a copy of fill when a uFillTx child asks
	 * for the underline to follow the text fill.
	 */
	public Fill underlineFill;
	public TextFontData latinFont;
	public TextFontData eastAsianFont;
	public TextFontData complexScriptFont;
	public TextFontData symbolFont;
	public Boolean rightToLeft;

	/**
	 * Primitive flag, so it is false unless an hlinkClick child was seen, and it has no separate
	 * "not specified" state.
	 */
	public boolean hyperlink;

	/**
	 * Merges two property sets, with top taking precedence. For example, base fontSize 18 and bold
	 * true under top fontSize null and bold false gives fontSize 18 and bold false.
	 */
	public static RunPropertiesData overlay(RunPropertiesData base, RunPropertiesData top)
	{
		if (base == null && top == null) return null;

		// With only one side present, that same instance is returned rather than a copy, so the
		// caller then shares it with its source.
		if (base != null && top == null) return base;

		if (base == null && top != null) return top;

		// Start from a full copy of base so that mutating the result never touches base's nested
		// objects.
		RunPropertiesData result = base.copy();

		// kumimoji is taken from top even when it is null, so a top set without it clears the
		// value inherited from base.
		result.kumimoji = top.kumimoji;

		if (top.language != null) result.language = top.language;
		if (top.altLanguage != null) result.altLanguage = top.altLanguage;
		if (top.fontSize != null) result.fontSize = top.fontSize;
		if (top.bold != null) result.bold = top.bold;
		if (top.italic != null) result.italic = top.italic;
		if (top.underline != null) result.underline = top.underline;
		if (top.strikethrough != null) result.strikethrough = top.strikethrough;
		if (top.kerning != null) result.kerning = top.kerning;
		if (top.capitalization != null) result.capitalization = top.capitalization;
		if (top.spacing != null) result.spacing = top.spacing;
		if (top.normalizeHeight != null) result.normalizeHeight = top.normalizeHeight;
		if (top.baseline != null) result.baseline = top.baseline;
		// Nested objects from top are copied, not shared, so later edits to the result cannot
		// reach top.
		if (top.lineProps != null) result.lineProps = top.lineProps.copy();
		if (top.fill != null) result.fill = top.fill.copy();
		if (top.highlight != null) result.highlight = top.highlight.copy();
		if (top.underlineProps != null) result.underlineProps = top.underlineProps.copy();
		if (top.underlineFill != null) result.underlineFill = top.underlineFill.copy();
		if (top.latinFont != null) result.latinFont = top.latinFont.copy();
		if (top.eastAsianFont != null) result.eastAsianFont = top.eastAsianFont.copy();
		if (top.complexScriptFont != null) result.complexScriptFont = top.complexScriptFont.copy();
		if (top.symbolFont != null) result.symbolFont = top.symbolFont.copy();
		if (top.rightToLeft != null) result.rightToLeft = top.rightToLeft;

		// hyperlink is always taken from top, because a primitive false cannot be told apart from
		// "not specified".
		result.hyperlink = top.hyperlink;

		return result;
	}

	public RunPropertiesData()
	{
	}

	/**
	 * DOM-based parse. Attribute and element names must match exactly, including the a: prefix on
	 * children, so elements under a different prefix are ignored.
	 */
	public RunPropertiesData(Node rPrNode, Hashtable<String, OfficeRelData> relationships, int scale)
	{
		boolean bUnderlinePropsFlag = false;
		boolean bUnderlineFillFlag = false;

		// Unknown attributes fall through every branch and are skipped. A non-numeric sz, kern or
		// spc makes Integer.parseInt throw NumberFormatException.
		for (int i = 0; i < rPrNode.getAttributes().getLength(); i++)
		{
			Node item = rPrNode.getAttributes().item(i);

			if (item.getNodeName().equals("kumimoji"))
			{
				kumimoji = OfficeHelper.stringToBool(item.getNodeValue());
			}
			else if (item.getNodeName().equals("lang"))
			{
				language = item.getNodeValue();
			}
			else if (item.getNodeName().equals("altLang"))
			{
				altLanguage = item.getNodeValue();
			}
			else if (item.getNodeName().equals("sz"))
			{
				fontSize = (Integer.parseInt(item.getNodeValue()) / 100.0f);
			}
			else if (item.getNodeName().equals("b"))
			{
				bold = OfficeHelper.stringToBool(item.getNodeValue());
			}
			else if (item.getNodeName().equals("i"))
			{
				italic = OfficeHelper.stringToBool(item.getNodeValue());
			}
			else if (item.getNodeName().equals("u"))
			{
				underline = item.getNodeValue();
			}
			else if (item.getNodeName().equals("strike"))
			{
				strikethrough = 0;
				if (item.getNodeValue().startsWith("sng"))
				{
					strikethrough = 1;
				}
				else if (item.getNodeValue().startsWith("dbl"))
				{
					strikethrough = 2;
				}
			}
			else if (item.getNodeName().equals("kern"))
			{
				// Same hundredths scaling as sz, so kern="1200" gives 12.0.
				kerning = (Integer.parseInt(item.getNodeValue()) / 100.0f);
			}
			else if (item.getNodeName().equals("cap"))
			{
				capitalization = item.getNodeValue();
			}
			else if (item.getNodeName().equals("spc"))
			{
				// Hundredths scaling that keeps the sign, so spc="-50" gives -0.5.
				spacing = (Integer.parseInt(item.getNodeValue()) / 100.0f);
			}
			else if (item.getNodeName().equals("normalizeH"))
			{
				normalizeHeight = OfficeHelper.stringToBool(item.getNodeValue());
			}
			else if (item.getNodeName().equals("baseline"))
			{
				baseline = Float.parseFloat(item.getNodeValue().replace("%", ""));
			}
		}

		// Each fill child replaces any earlier one, so if several appear, the last fill element
		// wins.
		for (int i = 0; i < rPrNode.getChildNodes().getLength(); i++)
		{
			Node childNode = rPrNode.getChildNodes().item(i);

			if (childNode.getNodeName().equals("a:ln"))
			{
				lineProps = new LineProperties(childNode, scale);
			}
			else if (childNode.getNodeName().equals("a:noFill"))
			{
				fill = new NoFill();
			}
			else if (childNode.getNodeName().equals("a:solidFill"))
			{
				fill = new SolidFill(childNode);
			}
			else if (childNode.getNodeName().equals("a:gradFill"))
			{
				fill = new GradientFill(childNode);
			}
			else if (childNode.getNodeName().equals("a:blipFill"))
			{
				fill = new BlipFill(childNode, relationships, scale);
			}
			else if (childNode.getNodeName().equals("a:pattFill"))
			{
				fill = new PatternFill(childNode);
			}
			else if (childNode.getNodeName().equals("a:grpFill"))
			{
				fill = new GroupFill();
			}
			else if (childNode.getNodeName().equals("a:highlight"))
			{
				// Only the first child node is turned into a colour. A highlight with no children
				// leaves highlight null.
				if (childNode.getChildNodes().getLength() > 0)
				{
					highlight = new Color(childNode.getChildNodes().item(0));
				}
			}
			else if (childNode.getNodeName().equals("a:hlinkClick"))
			{
				hyperlink = true;
			}
			else if (childNode.getNodeName().equals("a:uLnTx"))
			{
				// When a:ln comes after a:uLnTx, lineProps is still null here, so the copy is
				// deferred to the check after the loop.
				if (lineProps == null)
					bUnderlinePropsFlag = true;
				else
					underlineProps = lineProps.copy();
			}
			else if (childNode.getNodeName().equals("a:uLn"))
			{
				underlineProps = new LineProperties(childNode, scale);
			}
			else if (childNode.getNodeName().equals("a:uFillTx"))
			{
				// Same deferral as uLnTx, for a text fill that appears after a:uFillTx.
				if (fill == null)
					bUnderlineFillFlag = true;
				else
					underlineFill = fill.copy();
			}
			else if (childNode.getNodeName().equals("a:uFill"))
			{
				// Only the first child node of uFill is examined. If its name matches none of the
				// six fill kinds, underlineFill stays null.
				if (childNode.getChildNodes().getLength() > 0)
				{
					Node fillNode = childNode.getChildNodes().item(0);

					if (fillNode.getNodeName().equals("a:noFill"))
					{
						underlineFill = new NoFill();
					}
					else if (fillNode.getNodeName().equals("a:solidFill"))
					{
						underlineFill = new SolidFill(fillNode);
					}
					else if (fillNode.getNodeName().equals("a:gradFill"))
					{
						underlineFill = new GradientFill(fillNode);
					}
					else if (fillNode.getNodeName().equals("a:blipFill"))
					{
						underlineFill = new BlipFill(fillNode, relationships, scale);
					}
					else if (fillNode.getNodeName().equals("a:pattFill"))
					{
						underlineFill = new PatternFill(fillNode);
					}
					else if (fillNode.getNodeName().equals("a:grpFill"))
					{
						underlineFill = new GroupFill();
					}
				}
			}
			else if (childNode.getNodeName().equals("a:latin"))
			{
				latinFont = new TextFontData(childNode);
			}
			else if (childNode.getNodeName().equals("a:ea"))
			{
				eastAsianFont = new TextFontData(childNode);
			}
			else if (childNode.getNodeName().equals("a:cs"))
			{
				complexScriptFont = new TextFontData(childNode);
			}
			else if (childNode.getNodeName().equals("a:sym"))
			{
				symbolFont = new TextFontData(childNode);
			}
			else if ((childNode.getNodeName().equals("a:rtl")) && (childNode.getAttributes().getNamedItem("val") != null))
			{
				// rtl sets rightToLeft only when it carries a val attribute, so a bare element
				// leaves the field null.
				rightToLeft = OfficeHelper.stringToBool(childNode.getAttributes().getNamedItem("val").getNodeValue());
			}
		}

		// Resolves the deferred uLnTx and uFillTx requests now that every child has been read. If
		// the text has no outline or fill at all, the underline field stays null.
		if ((bUnderlinePropsFlag) && (lineProps != null)) underlineProps = lineProps.copy();
		if ((bUnderlineFillFlag) && (fill != null)) underlineFill = fill.copy();
	}

	// Instance fields instead of locals, because the lambdas below cannot modify captured local variables.
	private boolean underlinePropsPending = false;
	private boolean underlineFillPending = false;

	/**
	 * Streaming parse with the same rules as the DOM constructor. Child names arrive without the
	 * a: prefix, and the nested property objects are built from the reader itself rather than from
	 * a separate node.
	 */
	public RunPropertiesData(SnowReader rPrNode, Hashtable<String, OfficeRelData> relationships, int scale)
	{		
	rPrNode.forEachAttribute((attribName, attribValue) ->
	{
		switch(attribName) 
		{
	            case "kumimoji":
	            	kumimoji = OfficeHelper.stringToBool(attribValue);
					break;
				case "lang":
					language = attribValue;
					break;
				case "altLang":
					altLanguage = attribValue;
					break;
				case "sz":
					fontSize = (Integer.parseInt(attribValue) / 100.0f);
					break;
				case "b":
					bold = OfficeHelper.stringToBool(attribValue);
					break;
				case "i":
					italic = OfficeHelper.stringToBool(attribValue);
					break;
				case "u":
					underline = attribValue;
					break;
				case "strike":
					strikethrough = 0;
					if (attribValue.startsWith("sng"))
					{
						strikethrough = 1;
					}
					else if (attribValue.startsWith("dbl"))
					{
						strikethrough = 2;
					}
					break;
				case "kern":
					kerning = (Integer.parseInt(attribValue) / 100.0f);
					break;
				case "cap":
					capitalization = attribValue;
					break;
				case "spc":
					spacing = (Integer.parseInt(attribValue) / 100.0f);
					break;
				case "normalizeH":
					normalizeHeight = OfficeHelper.stringToBool(attribValue);
					break;
				case "baseline":
					baseline = Float.parseFloat(attribValue.replace("%", ""));
					break;
		    }
	});

	// Children are visited in document order, and for fills the last fill element seen overwrites
	// earlier ones.
	rPrNode.forEachChildElement(childName ->
	{
		switch(childName) 
		{
	            case "ln":
	            	lineProps = new LineProperties(rPrNode, scale);
					break;
				case "noFill":
					fill = new NoFill();
					break;
				case "solidFill":
					fill = new SolidFill(rPrNode);
					break;
				case "gradFill":
					fill = new GradientFill(rPrNode);
					break;
				case "blipFill":
					fill = new BlipFill(rPrNode, relationships, scale);
					break;
				case "pattFill":
					fill = new PatternFill(rPrNode);
					break;
				case "grpFill":
					fill = new GroupFill();
					break;
				case "highlight":

					// Looks for a colour child whose name contains Clr (for example srgbClr) and
					// builds the highlight colour from the reader using that name.
					rPrNode.forEachChildElement(previewChildName ->
					{
						if (previewChildName.contains("Clr"))
						{
							highlight = new Color(rPrNode, previewChildName);
							return;
						}
					});

					break;
				case "hlinkClick":
					hyperlink = true;
					break;
				case "uLnTx":
					if (lineProps == null)
					{
						underlinePropsPending = true;
					}
					else
					{
						underlineProps = lineProps.copy();
					}
					break;	
				case "uLn":
					underlineProps = new LineProperties(rPrNode, scale);
					break;	
				case "uFillTx":
					if (fill == null)
					{		
						underlineFillPending = true;
					}
					else
					{	
						underlineFill = fill.copy();
					}
					break;	
				case "uFill":

					// Maps the fill child of uFill to the matching fill class. Names outside the
					// six fill kinds leave underlineFill unchanged.
					rPrNode.forEachChildElement(previewChildName ->
					{
						switch(previewChildName) 
						{
							case "noFill":
								underlineFill = new NoFill();
								break;
							case "solidFill":
								underlineFill = new SolidFill(rPrNode);
								break;
							case "gradFill":
								underlineFill = new GradientFill(rPrNode);
								break;
							case "blipFill":
								underlineFill = new BlipFill(rPrNode, relationships, scale);
								break;
							case "pattFill":
								underlineFill = new PatternFill(rPrNode);
								break;
							case "grpFill":
								underlineFill = new GroupFill();
								break;
						}
					});

					break;	
				case "latin":
					latinFont = new TextFontData(rPrNode);
					break;	
				case "ea":
					eastAsianFont = new TextFontData(rPrNode);
					break;	
				case "cs":
					complexScriptFont = new TextFontData(rPrNode);
					break;	
				case "sym":
					symbolFont = new TextFontData(rPrNode);
					break;	
				case "rtl":

					// Only the val attribute is read. Other attributes are passed over.
					rPrNode.forEachAttribute((previewAttribName, previewAttribValue) ->
					{
						if (previewAttribName.equals("val"))
							rightToLeft = OfficeHelper.stringToBool(previewAttribValue);
						return;
					});

					break;	
		
			}
	});

		
		// Deferred copies for uLnTx and uFillTx, run after every child so that a later ln or text
		// fill is still picked up.
		if ((underlinePropsPending) && (lineProps != null)) underlineProps = lineProps.copy();
		if ((underlineFillPending) && (fill != null)) underlineFill = fill.copy();

	}

	/**
	 * Returns an independent copy. Strings are rebuilt, nested objects go through their own copy
	 * methods, and boxed values and the hyperlink flag are assigned directly.
	 */
	public RunPropertiesData copy()
	{
		RunPropertiesData instanceCopy = new RunPropertiesData();

		if (language != null) instanceCopy.language = new String(language);
		if (altLanguage != null) instanceCopy.altLanguage = new String(altLanguage);
		if (underline != null) instanceCopy.underline = new String(underline);
		if (capitalization != null) instanceCopy.capitalization = new String(capitalization);

		if (lineProps != null) instanceCopy.lineProps = lineProps.copy();

		if (fill != null) instanceCopy.fill = fill.copy();
		if (highlight != null) instanceCopy.highlight = highlight.copy();

		instanceCopy.hyperlink = hyperlink;

		if (underlineProps != null) instanceCopy.underlineProps = underlineProps.copy();
		if (underlineFill != null) instanceCopy.underlineFill = underlineFill.copy();

		if (latinFont != null) instanceCopy.latinFont = latinFont.copy();
		if (eastAsianFont != null) instanceCopy.eastAsianFont = eastAsianFont.copy();
		if (complexScriptFont != null) instanceCopy.complexScriptFont = complexScriptFont.copy();
		if (symbolFont != null) instanceCopy.symbolFont = symbolFont.copy();

		instanceCopy.kumimoji = kumimoji;
		instanceCopy.fontSize = fontSize;
		instanceCopy.bold = bold;
		instanceCopy.italic = italic;
		instanceCopy.strikethrough = strikethrough;
		instanceCopy.kerning = kerning;
		instanceCopy.spacing = spacing;
		instanceCopy.normalizeHeight = normalizeHeight;
		instanceCopy.baseline = baseline;
		instanceCopy.rightToLeft = rightToLeft;
		
		return instanceCopy;
	}
}
