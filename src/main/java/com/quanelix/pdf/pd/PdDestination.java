/*
 * Reads a PDF destination given as an array, as a name looked up in the catalog's /Dests
 * dictionary, or as a string resolved through the document's named-destination lookup. A looked-up
 * target may be an array or a dictionary holding /D. Every path ends in parseArray, which fills
 * page, fit type and fit parameters, and the fields stay null when a looked-up target has neither
 * form. replacePageRefs swaps the page through a hash-keyed map, and save writes the array back as
 * a new object.
 */
package com.quanelix.pdf.pd;

import com.quanelix.pdf.cos.CosArray;
import com.quanelix.pdf.cos.CosDictionary;
import com.quanelix.pdf.cos.CosDocument;
import com.quanelix.pdf.cos.CosException;
import com.quanelix.pdf.cos.CosLiteralString;
import com.quanelix.pdf.cos.CosName;
import com.quanelix.pdf.cos.CosNull;
import com.quanelix.pdf.cos.CosObject;
import com.quanelix.pdf.cos.CosRef;

import java.util.ArrayList;
import java.util.HashMap;

public class PdDestination
{

	CosRef page;
	String fitType;
	ArrayList<Double> fitParams;
	
	
	public PdDestination(CosDocument cosDoc, CosObject destObj) throws CosException, PdException
	{
		if (destObj instanceof CosArray)
			parseArray(cosDoc,(CosArray) destObj);
		else if (destObj instanceof CosName)
		{
			CosDictionary root=(CosDictionary) cosDoc.resolveIndirect(cosDoc.getRoot());
			CosDictionary names=(CosDictionary) cosDoc.resolveIndirect(root.get("Dests"));
			// The name's value is the key in the /Dests dictionary.
			destObj=cosDoc.resolveIndirect(names.get(((CosName) destObj).getValue()));
			if (destObj instanceof CosArray)
				parseArray(cosDoc,(CosArray) destObj);
			else if (destObj instanceof CosDictionary)
			{
				CosDictionary dict=(CosDictionary) destObj;
				if (dict.contains("D"))
					this.parseArray(cosDoc,(CosArray) cosDoc.resolveIndirect(dict.get("D")));
			}
		}
		else if (destObj instanceof CosLiteralString)
		{
			destObj=cosDoc.resolveName(cosDoc,"Dests",((CosLiteralString) destObj).getValue());
			if (destObj instanceof CosDictionary)
			{
				if (((CosDictionary) destObj).contains("D"))
					this.parseArray(cosDoc,(CosArray) cosDoc.resolveIndirect(((CosDictionary) destObj).get("D")));
			}
			else if (destObj instanceof CosArray)
				this.parseArray(cosDoc, (CosArray) destObj);
		}
		else throw new PdException("Cannot parse destination");
	}
	
	
	/**
	 * Array layout is page, fit name, then parameters; for example [ref /XYZ 0 792 null] gives
	 * fitParams 0, 792 and null, as null entries are kept in place.
	 */
	private void parseArray(CosDocument cosDoc,CosArray arr) throws CosException
	{
		// The page is kept as the unresolved reference, so the first element must be a CosRef.
		page=(CosRef) arr.getAt(0);
		fitType=((CosName) arr.getAt(1)).getValue();
		int numParams=arr.length()-2;
		if (numParams>0)
		{
			ArrayList<Double> fitParams=new ArrayList<Double>();
			for (int i=0;i<numParams;i++)
			{
				// Null slots are tested before resolving so they stay as null entries and keep
				// later parameters in position.
				if (arr.getAt(i+2) instanceof CosNull==false)
					fitParams.add(CosObject.getNumericValue(cosDoc.resolveIndirect(arr.getAt(i+2))));
				else
					fitParams.add(null);
			}
			// When the array has only page and fit name, fitParams stays null and save writes just
			// those two entries.
			this.fitParams=fitParams;
		}
	}

	public CosRef pointsToPage()
	{
		return this.page;
	}


	public void replacePageRefs(HashMap<Long, CosRef> newPgRefMap)
	{
		// The key is the page ref's hash, the same key PdDocument uses when it builds the
		// old-to-new page map.
		Long key=page.getHash();
		if (newPgRefMap.containsKey(key))
			page=newPgRefMap.get(key);
	}

	
	public CosRef save(PdDocument pdDoc) throws PdException, CosException
	{
		CosArray arr=new CosArray();
		arr.add(page);
		arr.add(fitType);
		if (fitParams!=null)
			for (Double v : fitParams)
				if (v==null)
					arr.add(new CosNull());
				else
					arr.add(v.doubleValue());
		// Appended as its own object so the returned reference can be stored under /D.
		pdDoc.getCosDocument().appendObject(arr);
		return arr.getRef();
	}

	
	
}
