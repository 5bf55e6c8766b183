/*
 * Builds an in-memory tree of PDF outline items from their dictionaries, trims it against a list
 * of pages, rewrites page references, and writes it back as new dictionaries. The reading
 * constructor follows First/Next links depth-first. It shares one identity set of visited
 * dictionaries across the whole tree, so a cycle ends the walk instead of recursing forever.
 * Pruning works bottom-up and keeps the sign of Count. Saving appends each node before its
 * children, so the children can store Parent and the sibling First, Last, Next and Prev
 * references.
 */
package com.quanelix.pdf.pd;

import com.quanelix.pdf.cos.CosArray;
import com.quanelix.pdf.cos.CosDictionary;
import com.quanelix.pdf.cos.CosDocument;
import com.quanelix.pdf.cos.CosException;
import com.quanelix.pdf.cos.CosHexString;
import com.quanelix.pdf.cos.CosInt;
import com.quanelix.pdf.cos.CosLiteralString;
import com.quanelix.pdf.cos.CosObject;
import com.quanelix.pdf.cos.CosRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Set;

public class PdOutlineNode
{
  /**
   * Null when the node has no children after reading or pruning; the no-argument constructor
   * starts it as an empty list instead.
   */
  ArrayList<PdOutlineNode> children;
  byte[] titleBytes;
  /**
   * Signed value as read from Count; pruning and appending keep the sign and set the magnitude to
   * the current number of children.
   */
  int count;
  PdOutlineNode parent;
  PdDestination destination;
  PdAction action;
  /**
   * RGB components, all zero unless a C entry was read.
   */
  double[] color = new double[3];
  int flags;

  /**
   * Linear scan comparing each page dictionary's reference id with ref.
   */
  private static boolean containsPageRef(CosRef ref, ArrayList<PdPage> pages)
  {
    for(PdPage page: pages)
    {
      if (page.getDictionary().getRef().equalId(ref))
        return true;
    }

    return false;
  }

  /**
   * Returns true if this node and all subnodes are to be pruned.
   * remove - if true, subnodes pointing to pages in pages shall be removed.
   * if false, subnodes NOT pointing to pages shall be removed.
   */
  boolean pruneRemovedPages(ArrayList<PdPage> pages, boolean remove)
  {
    boolean allCloned = true;
    if (children != null)
    {
      // Walks backwards so that removing index i does not shift the indices still to be visited.
      for(int i = children.size()-1; i >= 0; i--)
      {
        boolean removeChild = false;
        PdOutlineNode child = children.get(i);
        CosRef pageRef = child.getTargetPageRef();
        // A leaf is dropped when it has no target page, or when its page's membership in pages
        // equals remove; a child with children is dropped only if its own recursive prune reports
        // it as empty.
        if (child.children == null || child.children.size() == 0)
        {
          if (pageRef != null)
          {
            if (remove == containsPageRef(pageRef, pages))
              removeChild = true;
          }
          else
            removeChild = true;
        }
        else
          removeChild =  child.pruneRemovedPages(pages, remove);

        if (removeChild)
          children.remove(i);
      }
      // An emptied list goes back to null with count zero, so save writes no First or Last for
      // this node.
      if (children.size() == 0)
      {
        children = null;
        count = 0;
      }
    }
    if (children != null)
    {
      allCloned = false;
      // Example: a count of -5 with 2 surviving children becomes -2.
      if (count >= 0)
        count = children.size();
      else
        count = -children.size();
    }
    // The node's own targets are cleared under the same membership rule used for leaves.
    if (action != null && (remove == containsPageRef(action.pointsToPage(), pages)))
      action = null;
    if (destination != null && (remove == containsPageRef(destination.pointsToPage(), pages)))
      destination = null;

    // A node is reported as prunable only when no children remain and neither an action nor a
    // destination is left.
    return allCloned && (action == null) && (destination == null);
  }

  /**
   * Appends all child nodes of other to this.
   */
  void appendChildren(PdOutlineNode other)
  {
    // Both child lists must be non-null; the moved nodes are shared by reference and keep their
    // old parent field.
    children.addAll(other.children);
    count = count >= 0 ? children.size() : -children.size();
  }

  /**
   * Constructor for creating an empty OutlineNode.
   */
  public PdOutlineNode()
  {
  children = new ArrayList<PdOutlineNode>();  
  }
  
  public PdOutlineNode(CosDocument cosDoc, CosDictionary dict, PdOutlineNode parent) throws PdException, CosException
  {
    // Starts a fresh identity-based visited set, so dictionaries are compared by reference rather
    // than by equals.
    this(cosDoc, dict, parent, Collections.newSetFromMap(new IdentityHashMap<CosDictionary, Boolean>()));
  }

  private PdOutlineNode(CosDocument cosDoc, CosDictionary dict, PdOutlineNode parent, Set<CosDictionary> visited) throws PdException, CosException
  {
    this.parent = parent;
    // Marking the dictionary before descending lets nested calls detect links back to it.
    visited.add(dict);
    if (dict.contains("Title"))
    {
      CosObject title = dict.get("Title");
      if (title instanceof CosLiteralString)
        this.titleBytes = ((CosLiteralString)title).getValue();
      // Hex titles are stored decoded; a Title of any other type leaves titleBytes null.
      if (title instanceof CosHexString)
        this.titleBytes = ((CosHexString)title).getDecodedData();
    }
    if (dict.contains("First"))
    {
      children = new ArrayList<PdOutlineNode>();
      CosDictionary child = (CosDictionary)cosDoc.resolveIndirect(dict.get("First"));
      // Last only ends the sibling walk early; First and Next drive it.
      CosDictionary last = (CosDictionary)cosDoc.resolveIndirect(dict.get("Last"));
      // A dictionary already visited anywhere in the tree ends the sibling chain.
      if (visited.contains(child))
        child = null;
      while (child != null)
      {
        children.add(new PdOutlineNode(cosDoc, child, this, visited));
        // Stops at the Last dictionary, compared by identity, even if that dictionary has a Next
        // entry.
        if (child.contains("Next") && child != last)
        {
          child = (CosDictionary)cosDoc.resolveIndirect(child.get("Next"));
          if (visited.contains(child))
            child = null;
        }
        else
          child = null;
      }
    }
    if (dict.contains("Count"))
      count = (int)CosObject.getNumericValue(cosDoc.resolveIndirect(dict.get("Count")));
    if (dict.contains("Dest"))
      destination = new PdDestination(cosDoc, cosDoc.resolveIndirect(dict.get("Dest")));
    if (dict.contains("A"))
      action = new PdAction(cosDoc, (CosDictionary)cosDoc.resolveIndirect(dict.get("A")));
    if (dict.contains("F"))
      flags = ((CosInt)cosDoc.resolveIndirect(dict.get("F"))).getValue();
    if (dict.contains("C"))
    {
      CosArray rgb = (CosArray)cosDoc.resolveIndirect(dict.get("C"));
      // Reads exactly three entries of C, one per colour component.
      for(int i = 0; i < 3; i++)
        color[i] = CosObject.getNumericValue(cosDoc.resolveIndirect(rgb.getAt(i)));
    }
  }

  /**
   * Gets a reference to the page to which this outline node points.
   * Returns null if the target page cannot be determined.
   */
  CosRef getTargetPageRef()
  {
    // A destination target takes precedence over an action target.
    if (destination != null)
    {
      CosRef ref = destination.pointsToPage();
      if (ref != null)
        return ref;
    }
    if (action != null)
    {
      CosRef ref = action.pointsToPage();
      if (ref != null)
        return ref;
    }

    return null;
  }

  /**
   * Applies the mapping to this node and then to every descendant.
   */
  void replacePageRefs(HashMap<Long, CosRef> refs)
  {
    if (destination != null)
      destination.replacePageRefs(refs);
    if (action != null)
      action.replacePageRefs(refs);
    if (children != null)
    {
      for(PdOutlineNode child: children)
        child.replacePageRefs(refs);
    }
  }

  public CosRef save(PdDocument pdDoc) throws PdException, CosException
  {
    CosDocument cosDoc = pdDoc.getCosDocument();

    CosDictionary dict = new CosDictionary();
    // Appended first so that dict already has a reference for children to store as Parent.
    cosDoc.appendObject(dict);
    if (titleBytes != null)
    {
      // The title is always written as a literal string, even when it was read as hex.
      CosLiteralString title = new CosLiteralString(titleBytes);
      dict.put("Title", title);
    }
    // Count is always written, including zero.
    dict.put("Count", count);
    if (destination != null)
      dict.put("Dest", destination.save(pdDoc));
    if (action != null)
      dict.put("A", action.save(pdDoc));
    if (flags != 0)
      dict.put("F", flags);
    // Colour is written only when the components sum above zero, so the default all-zero colour is
    // omitted.
    if (color != null && color[0] + color[1] + color[2] > 0)
    {
      CosArray rgb = new CosArray();
      for(double value: color)
        rgb.add(value);
      dict.put("C", rgb);
    }
    if (children != null && children.size() > 0)
    {
      CosDictionary prevChild = null;
      for(PdOutlineNode child: children)
      {
        // Each child saves its own subtree first; the returned reference is resolved back to the
        // dictionary so sibling links can be added to it.
        CosDictionary kid = (CosDictionary)cosDoc.resolveIndirect(child.save(pdDoc));
        kid.put("Parent", dict.getRef());
        if (prevChild == null)
          dict.put("First", kid.getRef());
        else
        {
          prevChild.put("Next", kid.getRef());
          kid.put("Prev", prevChild.getRef());
        }
        // Last is set when the current child is the list's final element, compared by identity.
        if (child == children.get(children.size()-1))
          dict.put("Last", kid.getRef());
        prevChild = kid;
      }
    }

    return dict.getRef();
  }

}
