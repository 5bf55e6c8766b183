/*
 * Holds paragraph indentation values read from an indentation element: lengths become pixels at
 * the given dpi, and the *Chars counts stay integers. Every field is nullable, and null means "not
 * specified". This lets applyProps lay one set of indentation over another without erasing values
 * that the lower layer already set.
 */
package com.quanelix.office.officex.docx.parse.paragraph;

import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

public class DocxInd implements Cloneable
{	
	/**
	 * Lengths are in pixels; the matching *Chars fields keep the raw integer attribute values.
	 */
	Float end;
	Integer endChars;
	Float firstLine;
	Integer firstLineChars;
	private Float hanging;
	Integer hangingChars;
	Float left;
	Integer leftChars;
	Float right;
	Integer rightChars;
	Float start;
	Integer startChars;

	@Override
	public Object clone()
	{
		return copy();
	}
	
	/**
	 * A field-by-field copy; Float and Integer are immutable, so sharing them keeps the two
	 * objects independent.
	 */
	public DocxInd copy()
	{
		DocxInd docxInd = new DocxInd();
		
		docxInd.end = end;
		docxInd.endChars = endChars;
		docxInd.firstLine = firstLine;
		docxInd.firstLineChars = firstLineChars;
		docxInd.hanging = hanging;
		docxInd.hangingChars = hangingChars;
		docxInd.left = left;
		docxInd.leftChars = leftChars;
		docxInd.right = right;
		docxInd.rightChars = rightChars;
		docxInd.start = start;
		docxInd.startChars = startChars;

		return docxInd;
	}
	
	/**
	 * Returns a new object and changes neither input. It starts from a copy of this and overwrites
	 * each field that props sets. For example, this with left 20 and firstLine null, and props
	 * with left null and firstLine 10, gives left 20 and firstLine 10.
	 */
	public DocxInd applyProps(DocxInd props) {
		
		DocxInd docxInd = copy();
		
		if (props.end != null) docxInd.end = props.end;
		if (props.endChars != null) docxInd.endChars = props.endChars;
		if (props.firstLine != null) docxInd.firstLine = props.firstLine;
		if (props.firstLineChars != null) docxInd.firstLineChars = props.firstLineChars;
		// hanging is private, so it goes through its accessors.
		if (props.getHanging() != null) docxInd.setHanging(props.getHanging());
		if (props.hangingChars != null) docxInd.hangingChars = props.hangingChars;
		if (props.left != null) docxInd.left = props.left;
		if (props.leftChars != null) docxInd.leftChars = props.leftChars;
		if (props.right != null) docxInd.right = props.right;
		if (props.rightChars != null) docxInd.rightChars = props.rightChars;
		if (props.start != null) docxInd.start = props.start;
		if (props.startChars != null) docxInd.startChars = props.startChars;

		return docxInd;
	}

	/**
	 * Needs an element node, as the attribute map is used without a null check. Unmatched
	 * attributes are ignored, and a non-numeric *Chars value throws NumberFormatException.
	 */
	public DocxInd(Node node, int dpi)
	{
		for (int i = 0; i < node.getAttributes().getLength(); i++) 
		{
			Node node1 = node.getAttributes().item(i);
			if(node1.getNodeName().equals("w:end"))
			{
				end = OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi);					
			}
			else if(node1.getNodeName().equals("w:endChars"))
			{
				endChars = Integer.parseInt(node1.getNodeValue());
			}
			else if(node1.getNodeName().equals("w:firstLine"))
			{
				setFirstLine(OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi));								
			}
			else if(node1.getNodeName().equals("w:firstLineChars"))
			{
				firstLineChars = Integer.parseInt(node1.getNodeValue());					
			}
			else if(node1.getNodeName().equals("w:hanging"))
			{
				
				setHanging(OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi));						
			}
			else if(node1.getNodeName().equals("w:hangingChars"))
			{
				hangingChars = Integer.parseInt(node1.getNodeValue());
			}
			else if(node1.getNodeName().equals("w:left"))
			{				
				setLeft(OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi));
			}
			else if(node1.getNodeName().equals("w:leftChars"))
			{
				leftChars = Integer.parseInt(node1.getNodeValue());
			}
			else if(node1.getNodeName().equals("w:right"))
			{
				setRight(OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi));					
			}
			else if(node1.getNodeName().equals("w:rightChars"))
			{
				rightChars = Integer.parseInt(node1.getNodeValue());				
			}
			else if(node1.getNodeName().equals("w:start"))
			{
				start = OfficeHelper.twipsToPixF(node1.getNodeValue(), dpi);
			}
			else if(node1.getNodeName().equals("w:startChars"))
			{
				startChars = Integer.parseInt(node1.getNodeValue());
			}			
		}
	}
	
	public DocxInd()
	{
		
	}

	public Float getLeft()
	{
		return left;
	}

	/**
	 * Takes a primitive, so a value set here is never null.
	 */
	public void setLeft(float left)
	{
		this.left = left;
	}

	public Float getFirstLine()
	{
		return firstLine;
	}

	public void setFirstLine(Float firstLine)
	{
		this.firstLine = firstLine;
	}

	public Float getRight()
	{
		return right;
	}

	public void setRight(Float right)
	{
		this.right = right;
	}

	public Float getHanging()
	{
		return hanging;
	}

	public void setHanging(Float hanging)
	{
		this.hanging = hanging;
	}

}
