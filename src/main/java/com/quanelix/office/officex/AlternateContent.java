/*
 * Flattens markup-compatibility blocks in a DOM tree: the children of the first Fallback inside
 * each child named AlternateContent are moved in right after it, while the AlternateContent node
 * itself stays in place. filterAlternateContent drives the walk, insertFallback looks up the
 * fallback list, and insertFallbackAfter does the moves.
 */
package com.quanelix.office.officex;

import com.quanelix.office.officex.helper.OfficeHelper;

import java.util.ArrayList;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlternateContent {
    private static NodeList getFallbackNodes(Node node) throws DOMException {
        ArrayList fallbacks = OfficeHelper.childNodesByName(node, "Fallback");
        // Only the first Fallback is used; null means there is nothing to insert.
        if (fallbacks != null && fallbacks.size() >= 1) {
            return ((Node) fallbacks.get(0)).getChildNodes();
        }
        return null;
    }

    private static void insertFallbackAfter(Node parent, NodeList fallbacks, Node afterNode) {
        // the list is live: each inserted node leaves it, so always take the first one
        Node next = afterNode.getNextSibling();
        while (fallbacks.getLength() > 0) {
            parent.insertBefore(fallbacks.item(0), next);
        }
    }

    public static NodeList filterAlternateContent(Node node) {
        NodeList children = node.getChildNodes();
        // children is live, so nodes moved in by insertFallback are visited later in this same
        // loop.
        for (int i = 0; i < children.getLength(); ++i) {
            Node child = children.item(i);
            if (!OfficeHelper.getNodeName(child).equals("AlternateContent")) continue;
            AlternateContent.insertFallback(node, child);
        }
        return children;
    }

    private static void insertFallback(Node parentNode, Node altContent) {
        NodeList fallbacks = AlternateContent.getFallbackNodes(altContent);
        if (fallbacks != null) {
            AlternateContent.insertFallbackAfter(parentNode, fallbacks, altContent);
        }
    }
}
