package com.quanelix.pdf.pd;

import com.quanelix.pdf.cos.CosArray;
import com.quanelix.pdf.cos.CosDictionary;
import com.quanelix.pdf.cos.CosDocument;
import com.quanelix.pdf.cos.CosException;
import com.quanelix.pdf.cos.CosInt;
import com.quanelix.pdf.cos.CosName;
import com.quanelix.pdf.cos.CosObject;
import com.quanelix.pdf.cos.CosRef;
import com.quanelix.pdf.cos.CosStream;

import java.util.ArrayList;
import java.util.HashMap;

class PageTree
{
   /**
    * pageIdx is zero-based. The one-element array is a page counter shared across the recursion.
    */
   static CosDictionary findPage(CosDocument doc, int pageIdx) throws CosException, PdException
   {
      CosDictionary root;
      
      root = getPagesRoot(doc);
      return findPageInNode(doc, root, new int[]{0}, pageIdx);
   }
   
   static CosDictionary getPagesRoot(CosDocument doc) throws CosException
   {
      CosObject pageRootNode;
      CosObject root;
      CosDictionary dictionary;
      
      root = doc.resolveIndirect(doc.getRoot());
      dictionary = (CosDictionary) root;
      pageRootNode = doc.resolveIndirect(dictionary.get("Pages"));
      return (CosDictionary) pageRootNode;
   }

   /**
    * Count is the number of leaf pages under the node. If pageIdx lies outside [startPos,
    * startPos+count), the whole subtree is skipped by adding count; start 5 with count 3 covers
    * pages 5 to 7. Otherwise the kids are walked, with leaves advancing the counter and inner
    * nodes recursing.
    */
   static CosDictionary findPageInNode(CosDocument doc, CosDictionary node, int[] startPos, int pageIdx) throws CosException, PdException
   {
      CosObject page;
      CosObject countObj, kidsObj;
      int count;
      CosArray kids;
      int kidsLen;
      
      countObj = doc.resolveIndirect(node.get("Count"));
      count = ((CosInt)countObj).getValue();
      if (pageIdx >= startPos[0] && pageIdx < startPos[0]+count) {
         kidsObj = doc.resolveIndirect(node.get("Kids"));
         kids = (CosArray) kidsObj;
         kidsLen = kids.length();
         for (int i = 0; i < kidsLen; i++) {
            page = doc.resolveIndirect(kids.getAt(i));
            if (isPage(doc, (CosDictionary)page)) {
               if (startPos[0] == pageIdx)
                  return (CosDictionary) page;
               startPos[0]++;
            }
            else {
               page = findPageInNode(doc, (CosDictionary)page, startPos, pageIdx);
               if (page != null)
                  return (CosDictionary)page;
            }
         }
         // Count claimed the page was here but the kids ran out, so Count and Kids disagree.
         throw new PdException("Could not find a needed page in pages tree, probably corrupted /Count");
      }
      startPos[0] += count;
      return null;
   }

   static boolean isPage(CosDocument doc, CosDictionary page) throws CosException
   {
      CosObject type;
      
      type = doc.resolveIndirect(page.get("Type"));
      // Type must resolve to a name. Anything other than exactly Page is treated as an inner node.
      return ((CosName)type).getValue().equals("Page");
   }
   
   /**
    * Resolve a inheretied value.
    * 
    * @param doc The document we are in.
    * @param node The page-tree node to start from.
    * @param key Dictionary key.
    * @return A object holding the inherited value, or null if not found.
    * @throws CosException
    */
   static CosObject resolveInherited(CosDocument doc, CosDictionary node, String key) throws CosException
   {
      CosObject resources = null;
      CosDictionary dic = node;
      
      // Walks up the Parent chain until a node holds the key. Reaching a node with no Parent ends
      // the walk, and null is returned.
      while (!dic.contains(key)) {
         if (!dic.contains("Parent"))
            break;
         dic = (CosDictionary) doc.resolveIndirect(dic.get("Parent"));
      }
      if (dic.contains(key))
         resources = doc.resolveIndirect(dic.get(key));
      return resources;
   }
   
   /**
    * Adds add to Count on the node and every ancestor; pass a negative value to remove pages.
    * Count must be a direct integer, and nodes without one are skipped.
    */
   static void updateCounts(CosDocument doc, CosDictionary node, int add) throws CosException
   {
      int count;
      
      while (true) {
         if (node.contains("Count")) {
            count = ((CosInt)node.get("Count")).getValue();
            node.put("Count", new CosInt(count+add));
            node.markAsModified();
         }
         if (!node.contains("Parent"))
            break;
         node = (CosDictionary) doc.resolveIndirect(node.get("Parent"));
      }
   }
   
   /**
    * Copy all referenced objects of a object from one document to another.
    * All "Parent" keys and their kids are skipped.
    * 
    * @param doc The destination document.
    * @param obj The document object in source document to copy.
    * @param modifyedOrAdded A table on what objects has been modified or added in the destination document, this table is also updated.
    * @param newRefs A table on what refs we have already created.
    * @param sourceDoc The source document.
    * @throws PdException
    * @throws CosException
    */
   static void copyObjectGraph(CosDocument doc, CosObject obj, ArrayList<CosObject> modifyedOrAdded, HashMap<Long, CosRef> newRefs, CosDocument sourceDoc) throws PdException, CosException
   {
      CosArray array;
      CosDictionary dic;
      CosStream stream;
      CosRef ref;
      CosRef newRef;
      CosObject tmp;
      CosObject clone;
      Long refInt;
      
      // Depth-first walk that rewrites each reference in place to point at an object in the
      // destination. Parent is skipped so that copying a page does not pull in the source page
      // tree.
      if (obj instanceof CosArray) {
         array = (CosArray) obj;
         for (int i = 0; i < array.length(); i++) {
            copyObjectGraph(doc, array.getAt(i), modifyedOrAdded, newRefs, sourceDoc);
         }
      }
      else if (obj instanceof CosDictionary) {
         dic = (CosDictionary) obj;
         // Sorted keys give a stable order, so object ids are handed out the same way on every
         // run.
         for (String key : dic.sortedKeySet()) {
            if (!key.equals("Parent"))
               copyObjectGraph(doc, dic.get(key), modifyedOrAdded, newRefs, sourceDoc);
         }
      }
      else if (obj instanceof CosStream) {
         dic = ((CosStream) obj).getDictionary();
         for (String key : dic.sortedKeySet()) {
            if (!key.equals("Parent"))
               copyObjectGraph(doc, dic.get(key), modifyedOrAdded, newRefs, sourceDoc);
         }
      }
      else if (obj instanceof CosRef) {
         ref = (CosRef) obj;
         refInt = ref.getHash();
         // newRefs ensures each source object is cloned once, and every later reference to it
         // reuses the same new id.
         if (newRefs.containsKey(refInt)) {
            ref.updateRef(newRefs.get(refInt));
         }
         else {
            tmp = sourceDoc.resolveIndirect(ref);
            if (tmp == null)
               throw new PdException("Could not resolve object "+ref.getRefObjId()+" "+ref.getRefGenId()+" R");
            clone = tmp.cloneCosObj();
            // The clone gets the next free id with generation 0. It is marked modified so the
            // destination writes it out.
            newRef = new CosRef(doc.getNextFreeId(), 0L);
            newRefs.put(refInt, newRef);
            clone.markAsModified();
            modifyedOrAdded.add(clone);
            clone.updateId(newRef);
            ref.updateRef(newRef);
         }
      }
   }
}
