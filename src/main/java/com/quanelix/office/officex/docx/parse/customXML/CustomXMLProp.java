/*
 * Pairs an item id with a list of URIs; the constructor stores the given list reference as is.
 */
package com.quanelix.office.officex.docx.parse.customXML;

import java.util.ArrayList;

public class CustomXMLProp {
    public CustomXMLProp(String id, ArrayList<String> uriList)
    {
        this.itemID = id;
        this.uriList = uriList;
    }
    public String itemID = "";
    public ArrayList<String> uriList = null;
}
