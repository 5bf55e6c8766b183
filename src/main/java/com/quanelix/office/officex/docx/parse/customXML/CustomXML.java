/*
 * Resolves a slash-separated path against a DOM tree rooted at headNode and returns the text of
 * the node it reaches, descending one step at a time through the first child whose name matches
 * each step.
 */
package com.quanelix.office.officex.docx.parse.customXML;

import java.util.regex.Pattern;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CustomXML {

    public Node headNode;

    public CustomXML(Node headNode) {
        this.headNode = headNode;
    }

    /**
     * Positional indices and short ns prefixes are stripped first. The method returns null when
     * the first step does not name the root, and "" when a step is missing or the final node has
     * no text. Example: "/ns0:root[1]/ns0:item[1]" becomes "/root/item", which splits to ["",
     * "root", "item"], so item is looked up among root's children.
     */
    public String searchPath(String XPath) {
        XPath = Pattern.compile("[\\[]\\d+[\\]]").matcher(XPath).replaceAll("");
        XPath = Pattern.compile("ns.{0,3}:").matcher(XPath).replaceAll("");

        String[] resPaths = XPath.split("/");
        int i = 1;
        if (headNode != null && resPaths.length >= 2 && headNode.getNodeName().equals(resPaths[1])) {
            // First watch main node of custom xml tree
            int j = 0;
            NodeList list = null;
            while (i < (resPaths.length - 1)) {
                if (i == 1) {
                    list = headNode.getChildNodes();
                } else {
                    list = list.item(j).getChildNodes();
                }
                j = 0;
                ++i;
                while (j < list.getLength() && !list.item(j).getNodeName().equals(resPaths[i]))
                    ++j;

                if (j == list.getLength())
                    return "";
            }

            // A path that names only the root leaves list null, so the text of the root's own
            // first child is returned.
            if (list == null) {
                Node first = headNode.getFirstChild();
                return first != null && first.getNodeValue() != null ? first.getNodeValue() : "";
            }
            if (list.item(j).getNodeName().equals(resPaths[i])) {
                if (list.item(j).hasChildNodes()) {
                    String res = list.item(j).getChildNodes().item(0).getNodeValue();
                    if (res != null)
                        return res;
                }
            }
            return "";
        }
        return null;
    }
}
