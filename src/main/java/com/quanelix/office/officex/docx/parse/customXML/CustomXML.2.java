package com.quanelix.office.officex.docx.parse.customXML;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CustomXML {
    public CustomXML(Node headNode)
    {
        this.headNode = headNode;
    }

    public String searchPath(String xpath)
    {
        Pattern testPath = Pattern.compile("[\\[]\\d+[\\]]");
        Matcher multiNodes = testPath.matcher(xpath);
        String newXpath = multiNodes.replaceAll("");
        Pattern namespace =Pattern.compile("ns.{0,3}:");
        multiNodes = namespace.matcher(newXpath);
        newXpath=multiNodes.replaceAll("");
        List<String> pathNodes= Arrays.asList(newXpath.split("/")); 
        if(headNode==null ||pathNodes.size()<2 || !headNode.getNodeName().equals(pathNodes.get(1)))
                return null;
        String value=null;
        NodeList subNodes = null;
        int i=1;
        int j=0;
        while(i< pathNodes.size()-1)
        {
            if(i==1)
                subNodes= headNode.getChildNodes();
            else
                subNodes = subNodes.item(j).getChildNodes();               
            j=0;
            ++i;
            while(j < subNodes.getLength() && !subNodes.item(j).getNodeName().equals(pathNodes.get(i))) {
                ++j;
            }
            if(j==subNodes.getLength())
                return "";
        }
        if(!subNodes.item(j).getNodeName().equals(pathNodes.get(i)) || !subNodes.item(j).hasChildNodes())
            value = "";
        else
        {
            value = subNodes.item(j).getChildNodes().item(0).getNodeValue();
            if(value==null)
                value="";
        }

        return value;
    }
    public Node headNode = null;

}
