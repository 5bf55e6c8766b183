/*
 * Parses a PDF action dictionary into a tree made of its /S type, a destination when the type is
 * GoTo, and the actions reached through /Next. The constructor carries an identity set of the
 * dictionaries on the current chain to reject cycles. pointsToPage searches the tree depth-first
 * for a page reference, replacePageRefs rewrites page references through a map keyed by ref hash,
 * and save writes the tree back as new objects and returns the new dictionary's reference.
 */
package com.quanelix.pdf.pd;

import com.quanelix.pdf.cos.CosArray;
import com.quanelix.pdf.cos.CosDictionary;
import com.quanelix.pdf.cos.CosDocument;
import com.quanelix.pdf.cos.CosException;
import com.quanelix.pdf.cos.CosName;
import com.quanelix.pdf.cos.CosObject;
import com.quanelix.pdf.cos.CosRef;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Set;

public class PdAction
{

	String actionType;
	PdDestination destination;
	PdAction[] nextActions;
	
	
	public PdAction(CosDocument cosDoc, CosDictionary actionDict) throws CosException, PdException
	{
		// An identity-based set, so dictionaries are told apart by object rather than by content.
		this(cosDoc,actionDict,Collections.newSetFromMap(new IdentityHashMap<CosDictionary, Boolean>()));
	}


	private PdAction(CosDocument cosDoc, CosDictionary actionDict, Set<CosDictionary> chain) throws CosException, PdException
	{
		// add returns false when this dictionary is already an ancestor on the current path, which
		// means /Next loops back.
		if (!chain.add(actionDict))
			throw new PdException("Cyclic action chain");
		actionType=((CosName) cosDoc.resolveIndirect(actionDict.get("S"))).getValue();
		if (actionType.equals("GoTo"))						// for now that's the only type we really support.
			destination=new PdDestination(cosDoc,cosDoc.resolveIndirect(actionDict.get("D")));
		if (actionDict.contains("Next"))			// this can be a single dictionary or an array.
		{
			CosObject nextCo=cosDoc.resolveIndirect(actionDict.get("Next"));
			if (nextCo instanceof CosDictionary)		// if from a single -- this is the only one.
				nextActions=new PdAction[]{new PdAction(cosDoc,(CosDictionary) nextCo,chain)};
			else if (nextCo instanceof CosArray)		// if from an array -- these are the ones we want to keep a handle to.
			{
				int len=((CosArray) nextCo).length();
				nextActions=new PdAction[len];
				for (int i=0;i<len;i++)
				{
					CosObject nNextCo=cosDoc.resolveIndirect(((CosArray) nextCo).getAt(i));
					// Each array element must resolve to a dictionary, or the cast fails.
					nextActions[i]=new PdAction(cosDoc,(CosDictionary) nNextCo,chain);
				}
			}
		}
		// Removing the dictionary after its children are parsed means only ancestors count, so the
		// same action may appear on two separate branches without error.
		chain.remove(actionDict);
	}


	/**
	 * Yes, this may get called recursively...
	 * @return
	 */
	public CosRef pointsToPage()
	{
		// A destination on this action wins over any page found in its /Next actions.
		if (this.destination!=null)
			return destination.page;
		if (this.nextActions!=null)
		{
			for (int i=0;i<nextActions.length;i++)
			{
				CosRef ref=nextActions[i].pointsToPage();
				if (ref!=null)
					return ref;
			}
		}
		return null;
	}


	public void replacePageRefs(HashMap<Long, CosRef> newPgRefMap)
	{
		if (destination!=null)
			destination.replacePageRefs(newPgRefMap);
		if (nextActions!=null)
			for (PdAction nextAction : nextActions)
				nextAction.replacePageRefs(newPgRefMap);
	};
	
	
	public CosRef save(PdDocument pdDoc) throws PdException, CosException
	{
		CosDocument cosDoc=pdDoc.getCosDocument();
		CosDictionary outlineDict=new CosDictionary();
		cosDoc.appendObject(outlineDict);
		outlineDict.put("Type", "Action");
		outlineDict.put("S", actionType);
		if (destination!=null)
			outlineDict.put("D", destination.save(pdDoc));
		if (nextActions!=null)
		{
			CosArray nextActsArr=new CosArray();
			for (PdAction nextAction : nextActions)
				nextActsArr.add(nextAction.save(pdDoc));
			// A single next action is written as a bare reference rather than a one-element array,
			// and the constructor accepts both forms.
			if (nextActsArr.length()>1)
				outlineDict.put("Next", nextActsArr);
			else 
				outlineDict.put("Next", nextActsArr.getAt(0));
		}
		return outlineDict.getRef();
	}	
	
}
