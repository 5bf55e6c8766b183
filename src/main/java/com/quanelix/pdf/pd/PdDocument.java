package com.quanelix.pdf.pd;

import Snow.SnbdFileio;
import Snow.SnowStream;

import com.quanelix.pdf.cos.CosArray;
import com.quanelix.pdf.cos.CosBoolean;
import com.quanelix.pdf.cos.CosDictionary;
import com.quanelix.pdf.cos.CosDocument;
import com.quanelix.pdf.cos.CosDouble;
import com.quanelix.pdf.cos.CosException;
import com.quanelix.pdf.cos.CosHexString;
import com.quanelix.pdf.cos.CosInt;
import com.quanelix.pdf.cos.CosLiteralString;
import com.quanelix.pdf.cos.CosName;
import com.quanelix.pdf.cos.CosObject;
import com.quanelix.pdf.cos.CosRef;
import com.quanelix.pdf.cos.CosStream;
import com.quanelix.pdf.cos.SnbdFileioStreamWrapper;
import com.quanelix.rastermaster.exceptions.SnowException;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a pdf document.
 *
 */
public class PdDocument
{

	CosDocument cosDocument;

	public PdDocument(SnowStream cosStream) throws CosException
	{
		cosDocument=new CosDocument(cosStream);
	}


	public PdDocument(SnbdFileio fileio) throws CosException
	{
		cosDocument=new CosDocument(new SnbdFileioStreamWrapper(fileio));
	}


	public PdDocument() throws CosException
	{
		cosDocument=new CosDocument();
	}


	/**
	 * Package-private access point for helpers that need the underlying object layer.
	 */
	CosDocument getCosDocument() throws PdException
	{
		if (cosDocument==null)
			throw new PdException("This operation requires the cos document to be associated with a document.");
		return cosDocument;
	}


	/**
	 * get the PdPage object that represents this page -- a page that has been parsed and is ready to be used or saved out at a later time. 
	 * @param pagenumber
	 * @return
	 * @throws CosException
	 * @throws PdException
	 * @throws SnowException 
	 */
	public PdPage getPage(int pagenumber) throws CosException, PdException, SnowException
	{
		// Page numbers are 0-based here.
		CosDictionary page=PageTree.findPage(cosDocument, pagenumber);
		if (page==null)	// page does not exist.
			throw new SnowException(-11);
		return new PdPage(this,page);
	}

	
	/**
	 * gets the number of pages in this document
	 * @return page count
	 * @throws CosException
	 * @throws PdException
	 */
	public int getPagesCount() throws CosException, PdException
	{
		CosDictionary pagesRoot=PageTree.getPagesRoot(cosDocument);
		return ((CosInt) cosDocument.resolveIndirect(pagesRoot.get("Count"))).getValue();	// am getting the count at the root level -- which is what we want (make sure that all our changes are affected with pageRoot).
	}

	
	
	/**
	 * insert a single page before the pagenumber (0 indexed).
	 * @param pageNumber
	 * @param pdPage
	 * @throws CosException
	 * @throws PdException
	 */
	public void insertPage(int pageNumber,PdPage pdPage, boolean copyBookmarks) throws CosException, PdException
	{
		insertPages(pageNumber,new ArrayList<PdPage>(Collections.singletonList(pdPage)),copyBookmarks);
	}


	/** insert pages before the page number (0 indexed), or at the end if it is past the last page.
	 * 
	 * Strategy:
	 * 
	 * 1. clone each page into the associated document object.
	 * 2. each new page will be stored in an array as well as a map. 
	 * 3. for each object in the array -- ensure the complete page graph has been copied over.
	 * 4  keep .. until you copy no further objects.
	 * 5. append the copied objects, then insert the new pages into the page tree.
	 * 
	 */
	public void insertPages(int pageNumber,ArrayList<PdPage> srcPages, boolean copyBookmarks) throws CosException, PdException
	{
		// All source pages are assumed to come from the same document as the first; an empty list
		// throws.
		CosDocument srcCosDoc=srcPages.get(0).getDocument().getCosDocument();	// first parse the source pages into objects.
		ArrayList<CosObject> clonedObjs=new ArrayList<CosObject>();
		ArrayList<CosDictionary> pageDicts=new ArrayList<CosDictionary>();
		HashMap<Long, CosRef> clonedRefMap=new HashMap<Long, CosRef>();
		
		for (PdPage p : srcPages)
		{
			CosDictionary srcPageDict=p.getDictionary();
			CosDictionary clonedDict=(CosDictionary) srcPageDict.cloneCosObj();
			// The clone gets a new id in this document before its old-to-new mapping is recorded,
			// so later graph copying rewrites references to it.
			clonedDict.updateId(new CosRef(cosDocument.getNextFreeId(), 0L));
			clonedObjs.add(clonedDict);
			clonedRefMap.put(srcPageDict.getRef().getHash(),clonedDict.getRef());
			pageDicts.add(clonedDict);
			// Inheritable page attributes are copied onto the clone, since the page loses its old
			// parents in the source tree.
			String[] inheritiedEntries=new String[]{"Resources","MediaBox","CropBox","Rotate"};
			for (String key : inheritiedEntries)
				copyInheritedEntry(srcCosDoc,srcPageDict,cosDocument,clonedDict,key,clonedObjs); 
		}

		// copy everything that's left.
		int x=0,y=clonedObjs.size();
		// Graph copying may append more objects; each pass handles only those added by the
		// previous pass and stops once a pass adds nothing.
		do
		{
			for (int i=x;i<y;i++)
			{
				try
				{
					PageTree.copyObjectGraph(this.cosDocument, clonedObjs.get(i), clonedObjs, clonedRefMap, srcCosDoc);
				}
				catch (CosException | PdException e)
				{
					throw e;
				}			
			}
			x=y;
			y=clonedObjs.size();
		} while (x<y);

		// Outlines are merged before the clones are appended, while the reference map still holds
		// all source-to-clone pairs.
		if (copyBookmarks) 
			mergeOutlines(srcPages,clonedRefMap);

		for (CosObject obj : clonedObjs)
			cosDocument.appendObject(obj);
	
		long pageCount=getPagesCount();
		boolean atEnd=pageNumber>=getPagesCount();
		CosDictionary appendPos,parent;
		CosArray kids;
		if (pageCount>0)
		{
			// The insert position is resolved to an index within the target leaf's own Kids array,
			// not the document-wide page number.
			appendPos=atEnd ? PageTree.findPage(cosDocument,(int) pageCount-1) : PageTree.findPage(cosDocument,pageNumber);
			kids=(CosArray) cosDocument.resolveIndirect(((CosDictionary) cosDocument.resolveIndirect(appendPos.get("Parent"))).get("Kids"));
			pageNumber=-1;
			for (int i=0;i<kids.length();i++)
				if (cosDocument.resolveIndirect(kids.getAt(i))==appendPos)
				{
					pageNumber=i;
					break;
				}
			parent=(CosDictionary) cosDocument.resolveIndirect(appendPos.get("Parent"));
		}
		else 
		{
			parent=PageTree.getPagesRoot(cosDocument);
			kids=(CosArray) cosDocument.resolveIndirect(parent.get("Kids"));
			// An empty document gets the pages appended directly under the root.
			atEnd=true;
			pageNumber=0;
		}
		
		CosRef parentRef=parent.getRef();
		for (CosDictionary pageDict : pageDicts)
		{
			CosRef pdRef=pageDict.getRef();
			if (atEnd)
				kids.add(pdRef);
			else
				kids.insert(pageNumber++, pdRef);
			pageDict.put("Parent",parentRef);
			parent.markAsModified();
		}
		kids.markAsModified();	// an indirect Kids array is written as its own object
		
		// Counts are adjusted from the parent upward by the number of pages added.
		PageTree.updateCounts(this.cosDocument,parent, pageDicts.size());
	}

	
	
	/**
	 * merge the outlines of the pages' source document into this document.
	 * @param pages all of the pages.
	 * @throws PdException 
	 * @throws CosException 
	 */
	private void mergeOutlines(ArrayList<PdPage> pages, HashMap<Long, CosRef> newPgRefMap) throws PdException, CosException
	{
		PdOutlineNode oNode2copyFrom=pages.get(0).getDocument().getOutlineTree();	// don't really care if it has outlines -- we'll know soon enough.
		PdOutlineNode targetRoot=getOutlineTree();
		if (targetRoot==null)
			targetRoot=new PdOutlineNode();
		if (oNode2copyFrom==null) return;
		// Stops when pruning reports nothing is left to copy.
		if (oNode2copyFrom.pruneRemovedPages(pages, false))										// remove outline items whose associated page is not among the pages.
			return;
		oNode2copyFrom.replacePageRefs(newPgRefMap);
		targetRoot.appendChildren(oNode2copyFrom);
		saveOutlineTree(targetRoot);
	}

		
	/**
	 * copies an inherited page entry into the new page dictionary if it has none of its own.
	 * @param pgCosDoc
	 * @param pgDict
	 * @param srcCosDoc
	 * @param newDict
	 * @param key
	 * @param objsToProcess
	 * @throws CosException
	 */
	private void copyInheritedEntry(	CosDocument pgCosDoc,
										CosDictionary pgDict,
										CosDocument srcCosDoc,
										CosDictionary newDict,
										String key,
										ArrayList<CosObject> objsToProcess) throws CosException
	{
		if (!newDict.contains(key))						// check if entry exists in the page -> keep it
		{
			CosObject op=PageTree.resolveInherited(pgCosDoc, pgDict, key);
			if (op!=null)
				newDict.put(key,op);
		}
	}

	
	public void dbgDumpPage(int i,String s) throws FileNotFoundException, UnsupportedEncodingException, CosException, PdException
	{
		HashSet<Long> dumped=new HashSet<Long>();
		PrintWriter wrt=new PrintWriter(s,"UTF-8");
		dumpObject(wrt,"/",PageTree.findPage(cosDocument, i), dumped);
		wrt.close();
	}
	
	
	
	/**
	 * Indirect objects are dumped once; paths longer than 600 characters stop array recursion, and
	 * Parent links are printed but not followed, to avoid loops.
	 */
	private void dumpObject(PrintWriter wrt, String string, CosObject obj, Set<Long> dumped) throws CosException
	{
		if (!obj.getRef().isNull())
		{
			Long hash=obj.getRef().getHash();
			if (dumped.contains(hash))
				return;
			dumped.add(hash);
		}
		if (obj instanceof CosArray)
		{
			CosArray arr=((CosArray) obj);
			for (int i=0; i < arr.length();i++)
			{
				String newStr=string+"["+i+"]/";
				if (newStr.length()>600)
					return;
				dumpObject(wrt,newStr, arr.getAt(i),dumped);
			}
		}
		else if (obj instanceof CosDictionary)
		{
			CosDictionary dict=((CosDictionary) obj);
			for (String entry : dict.sortedKeySet())
			{
				if (entry.equals("Parent")==false)
					dumpObject(wrt,string+"/"+entry+"/",dict.get(entry),dumped);
				else wrt.println(string+"/"+" PARENT");
			}
		}
		else if (obj instanceof CosStream)
		{
			CosDictionary dict=((CosStream) obj).getDictionary();
			for (String entry : dict.sortedKeySet())
			{
				if (entry.equals("Parent")==false)
					dumpObject(wrt,string+"/streamdict: "+entry+"/",dict.get(entry),dumped);
				else wrt.println(string+"/"+"PARENT");
			}
			string=string+"/stream: ";
			// A hash of the stream bytes is printed instead of the contents.
			int len=Arrays.hashCode(((CosStream) obj).getUncompressedStreamBytes());
			wrt.println(string+len);
		}
		else if (obj instanceof CosRef)
		{
			CosRef ref=(CosRef) obj;
			dumpObject(wrt,string+"ref:",cosDocument.resolveIndirect(ref),dumped);			
		}
		else if (obj instanceof CosInt)
		{
			wrt.println(string+((CosInt) obj).getValue());
		}
		else if (obj instanceof CosDouble)
		{
			wrt.println(string+((CosDouble) obj).getValue());
		}
		else if (obj instanceof CosName)
		{
			wrt.println(string+((CosName) obj).getValue());
		}		
		else if (obj instanceof CosLiteralString)
		{
			wrt.println(string+"Literal string:"+java.util.Arrays.hashCode(((CosLiteralString) obj).getValue()));
		}
		else if (obj instanceof CosHexString)
		{
			wrt.println(string+"Hex string:"+((CosHexString) obj).getValue());
		}		
		else if (obj instanceof CosBoolean)
		{
			wrt.println(string+((CosBoolean) obj).getValue());
		}
		
	}


	/**
	 * saves the document incrementally to the given stream.
	 * 
	 * @param uncompStream
	 * @throws CosException
	 */
	public void saveIncremental(SnbdFileio uncompStream) throws CosException
	{
		cosDocument.saveIncremental(new SnbdFileioStreamWrapper(uncompStream));
	}

	
	public void saveIncremental(SnowStream ss) throws CosException
	{
		cosDocument.saveIncremental(ss);
	}
	
	

	
	/**
	 * Removes the page from its parent's Kids, drops outline items pointing to it, then decrements
	 * counts up the tree.
	 */
	public void removePage(int pageNumber) throws CosException, PdException, SnowException
	{
		PdPage pg=getPage(pageNumber);
		CosDictionary pgDict=pg.getDictionary();
		CosDictionary parentDict=(CosDictionary) cosDocument.resolveIndirect(pgDict.get("Parent"));
		CosArray kids=(CosArray) cosDocument.resolveIndirect(parentDict.get("Kids"));
		pgDict.markAsDeleted();
		CosRef ref=pgDict.getRef();
		for (int i=0;i<kids.length();i++)
			if (((CosRef) kids.getAt(i)).equalId(ref))
			{
				kids.removeAt(i);
				kids.markAsModified();	// an indirect Kids array is written as its own object
				break;
			}
		
		// handle outlines.
		PdOutlineNode root=getOutlineTree();
		if (root!=null)
		{
			ArrayList<PdPage> pages=new ArrayList<PdPage>();
			pages.add(pg);
			root.pruneRemovedPages(pages,true);
			saveOutlineTree(root);			
		}
		
		PageTree.updateCounts(cosDocument,parentDict,-1);
	}


	public void saveFull(SnbdFileio uncompStream) throws CosException
	{
		cosDocument.saveFull(uncompStream);
	}


	/**
	 * True only when the catalog has an Outlines dictionary with a resolvable First item; parse
	 * errors count as no outlines.
	 */
	public boolean hasOutlines()
	{
		try
		{
			CosObject rootObj=cosDocument.resolveIndirect(cosDocument.getRoot());
			if (!(rootObj instanceof CosDictionary))
				return false;
			CosObject outlinesObjTmp=((CosDictionary) rootObj).get("Outlines");
			CosDictionary outlinesDict=(CosDictionary) cosDocument.resolveIndirect(outlinesObjTmp);
			if (outlinesDict==null || !outlinesDict.contains("First"))
				return false;
			CosObject outlinesObj=outlinesDict.get("First");
			if (outlinesObj==null)
				return false;
			CosDictionary outline=(CosDictionary) cosDocument.resolveIndirect(outlinesObj);
			if (outline!=null)
				return true;
		}
		catch (CosException e)
		{
		}
		return false;
	}

	
	
	public PdOutlineNode getOutlineTree()
	{
		if (!this.hasOutlines())
			return null;
		try
		{
			CosObject rootObj=cosDocument.resolveIndirect(cosDocument.getRoot());
			if (!(rootObj instanceof CosDictionary))
				return null;
			CosObject outlinesObjTmp=((CosDictionary) rootObj).get("Outlines");
			CosDictionary outlinesDict=(CosDictionary) cosDocument.resolveIndirect(outlinesObjTmp);
			if (outlinesDict==null) return null;
			return new PdOutlineNode(cosDocument,outlinesDict,null);
		}
		catch (CosException | PdException e)
		{
		}
		return null;
	}
	
	
	/**
	 * The outline tree is written as new objects and the catalog is repointed at it.
	 */
	void saveOutlineTree(PdOutlineNode root) throws PdException, CosException
	{
		CosDocument cosDoc=this.getCosDocument();
		CosRef ref=root.save(this);
		CosDictionary trailer=(CosDictionary) cosDoc.resolveIndirect(this.getCosDocument().getRoot());
		trailer.put("Outlines",ref);
		trailer.markAsModified();
	}
	
	
	
	/**
	 * This function matches pages (by digest) in both documents -- particularly when a portion of the target is contained in the source - and copies the outlines.
	 * @param targetDoc
	 * @throws PdException 
	 * @throws CosException 
	 * @throws SnowException 
	 */
	public void copyBookmarks(PdDocument targetDoc) throws PdException, CosException, SnowException
	{
		if (!targetDoc.hasOutlines())						// nothing to do if there are no outlines.
			return;	
		int tgtPgCount=targetDoc.getPagesCount();
		int srcPgCount=this.getPagesCount();
		HashMap<String, PdPage> dig2Page=new HashMap<String, PdPage>();
		HashMap<Long, CosRef> newPgRefMap=new HashMap<Long, CosRef>();		// old pg to new pg map 
		ArrayList<PdPage> rootPages=new ArrayList<PdPage>();				// pages of the target document whose outlines are copied.
		PdPage pdPage,tgtPg;
		String digest;

		if (tgtPgCount<srcPgCount)
		{
			for (int pg=0;pg<tgtPgCount;pg++)
			{
				pdPage=targetDoc.getPage(pg);
				dig2Page.put(pdPage.getDigest(), pdPage);
			}
			for (int pg=0;pg<srcPgCount;pg++)
			{
				pdPage=this.getPage(pg);
				digest=pdPage.getDigest();
				if (dig2Page.containsKey(digest))
				{
					rootPages.add(dig2Page.get(digest));		// the srcPage object to store the outlines under.
					newPgRefMap.put(dig2Page.get(digest).getDictionary().getRef().getHash(),pdPage.getDictionary().getRef());
					if (rootPages.size()>=tgtPgCount) break;
				}
			}
		}
		else
		{
			for (int pg=0;pg<srcPgCount;pg++)
			{
				pdPage=this.getPage(pg);
				dig2Page.put(pdPage.getDigest(), pdPage);
			}
			for (int pg=0;pg<tgtPgCount;pg++)
			{
				tgtPg=targetDoc.getPage(pg);
				digest=tgtPg.getDigest();
				if (dig2Page.containsKey(digest))
				{
					rootPages.add(tgtPg);		// the srcPage object to store the outlines under.
					newPgRefMap.put(tgtPg.getDictionary().getRef().getHash(),dig2Page.get(digest).getDictionary().getRef());
					if (rootPages.size()>=srcPgCount) break;
				}
			}
		}
		
		if (rootPages.isEmpty())
			return;
		this.mergeOutlines(rootPages,newPgRefMap);
	}


}
