package Snow;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A minimal string-scanning XML reader: it finds elements by tag name with indexOf, with no DOM,
 * no nesting awareness and no entity handling beyond the attribute escapes below.
 */
public class SnowXMLParser
{
	/**
	 * Returns one XMLNode per top-level occurrence of tagString, in document order. A node that
	 * has attributes keeps them. A node without attributes gets null.
	 */
	public static Vector getXMLTagValue(String xmlString, String tagString) throws Exception
	{
	    // create the vector to ontain all the node contents
	    Vector nodes = new Vector();
	    
	    String workingString = xmlString;
	    
	    // childEndIndex, lengthOfChildXML and nodeCount are never read.
	    int childEndIndex      		       = -1;
	    int lengthOfChildXML           	   = -1;
	    int lastEndIndex			       = -1;  // the end index of the current node
	    int nodeCount					   = -1;
	    boolean lastNodeHasCloseTag        = true; // determine if the tag is properly closed or
	                                               // if it uses the short tag name

	    // build the open tag nad the close tag
	    String openXMLTag  = new String ("<" + tagString);
	    String closeXMLTag = new String ("</" + tagString + ">");

	    // get the index of the first instance
	    int tagIndex = xmlString.indexOf(openXMLTag);
	    while ((tagIndex != -1) && (" >/".indexOf(xmlString.charAt(tagIndex + openXMLTag.length())) == -1))
	    {
	        tagIndex = xmlString.indexOf(openXMLTag, tagIndex + 1);
	    }
	    
	    // the node attributes:
	    Hashtable attributes = null;
	    
	    // Every match, the first included, is checked for the character that follows the name,
	    // so "<tagX" is not a hit.
	    while (tagIndex != -1)
	    {
		    lastNodeHasCloseTag = true;
		    attributes = null;
		    
		    // set the start as the index after the open tag
		    int startIndex = tagIndex + openXMLTag.length();
		    
		    // get the attribute length:
		    int attrIndex = workingString.indexOf(">", startIndex);
		    // If no ">" follows the open tag, attrIndex is -1 and substring throws.
		    String attrStr = workingString.substring(startIndex, attrIndex).trim();
		    
		    // see if the close tag "<tag  />" is the end of the node
		    if (attrStr.endsWith("/"))
		    {
		    	    // the node has no separate close tag
		    	    lastNodeHasCloseTag = false;
		    	    // Drops the trailing "/" of "<tag a=\"1\"/>", leaving the attribute text only.
		    	    attrStr = attrStr.substring(0, attrStr.length() - 1).trim();
		    }
		    
		    int attrLength = attrStr.length();
		    
		    // parse the attributes if there are any
		    if (attrLength > 0)
		    {
		    		attributes = parseAttributes(attrStr);
		    		// The extra 1 counts the space between the tag name and the attributes. With
		    		// it, tagIndex + openXMLTag.length() + attrLength + 1 lands just past ">".
		    		attrLength++;
		    }
		    
		    // get the last length
		    if (lastNodeHasCloseTag)
		    {	// get the index of the close tag
			    	// This is the first close tag anywhere in the rest of the text, so a nested
			    	// element of the same name ends the outer one early.
			    	lastEndIndex = workingString.indexOf(closeXMLTag);
		    }
		    else
		    {
		    		// the end is just past the ">" that closes the tag
		    		lastEndIndex = attrIndex + 1; 
		    }
		    
		    // make sure a valid end index was found
		    if (lastEndIndex == -1 || lastEndIndex < tagIndex)
		    {
		        // Also thrown when the close tag appears before the open tag.
		        throw new Exception("Parse Error");
		    }
		    	    
		    // get the child xml string
		    String childXMLString = "";
		    if (lastNodeHasCloseTag)
		    {
		    		// The slice assumes exactly one space before the attributes. For "<a
		    		// x=\"1\">v</a>" with tag "a": tagIndex 0, length 2, attrLength 6, start 9,
		    		// giving "v".
		    		childXMLString = workingString.substring(tagIndex + openXMLTag.length() + attrLength + 1, lastEndIndex);
		    }
		    
		    // create the xml node
		    XMLNode node = new XMLNode(childXMLString, attributes);

		   
		    // add the current element to the node
			try
			{
				// Once the node is added, any failure while clipping ends the scan, and the nodes
				// found so far are still returned.
				nodes.addElement(node);
				
				// clip the xml string to account for the node change to continue looking for new elements
				if (lastNodeHasCloseTag)
				{
		            // Skips past this element's close tag. Later indexes refer to the clipped
		            // string, not to xmlString.
		            workingString = workingString.substring(tagIndex + openXMLTag.length() + attrStr.length() + 1 + childXMLString.length() + closeXMLTag.length()); 
				}
				else
				{
		            workingString = workingString.substring(lastEndIndex); 
				}
			}
			catch (Exception ex)
			{
				// there was an error so just default to an empty string
		        workingString = "";
			}
	
	        // get the new tag index:
	        tagIndex = workingString.indexOf(openXMLTag);
	            
	        // Skips a later match that is only a prefix of a longer tag name and keeps looking
	        // for the next real match.
	        while ( -1 != tagIndex)
	        {
	            char endChar = workingString.charAt(tagIndex + openXMLTag.length());
	            if ( (' ' != endChar) && ('>' != endChar) && ('/' != endChar) )
	            {
	            		tagIndex = workingString.indexOf(openXMLTag, tagIndex + 1);
	            }
	            else
	            {
	            		break;
	            }
	        }
	    }
	    
	    // Return the nodes
	    return nodes;
	}
	
	/**
	 * This function will parse out all of the attributes for a given xml string.
	 * Each of these values are &#160; for spaces and &#61; for "=" signs since they
	 * can both get messed up by tokenizing
	 */
	private static Hashtable parseAttributes(String xmlString)
	{
		// Input is the trimmed attribute text, such as name="x" dql="a b". Duplicate keys keep the
		// last value.
		Hashtable attributes = new Hashtable();
	
		// Get the element value:
		String str = escapeAttributes(xmlString);
	
		// now split up be the spaces:
		StringTokenizer splitST = new StringTokenizer(str, " ");
	
		// now look for an attribute:
		String value = null;
		// Each space-separated token must contain "=" with text after it. Otherwise the second
		// nextToken throws NoSuchElementException.
		while (splitST.hasMoreTokens())
		{
			// Restores only the first escaped "=" of the token, which is the one in the =" that
			// opens the quoted value. This lets the split on "=" separate the key from the value.
			String token = SnowXMLWriter.replaceString(splitST.nextToken(), "&#61;", "=", 1);
		
			// now split up the "="
			StringTokenizer tempST = new StringTokenizer(token, "=");
			String key = tempST.nextToken();
			// The value keeps its surrounding double quotes.
			value = tempST.nextToken();
		
			// now add the attributes to the hash table:
		
			// replace the &#160; with a space and the &#61; with "="
			if(value.indexOf("&#160;") > -1)
			{
				// Undoes the escaping done in escapeAttributes. The order matters only in that
				// both escapes must be undone after tokenizing.
				value = SnowXMLWriter.replaceString(value, "&#160;", " ");
			}
			if(value.indexOf("&#61;") > -1)
			{
				value = SnowXMLWriter.replaceString(value, "&#61;", "=");
			}
		
			// store the values:
			attributes.put(key, value);

			// set the value to null:
			value = null;
		}
	
		return attributes;
	}
	
	/**
	 * This function will go through the string and find any the attributs
	 * within double quotes (2) and will replace the spaces and '=' signs with
	 * '&#160;' and '&#61;' respectively.  This will allow those values to not be
	 * parsed by the tokenizer or other string parsers
	 */
	private static String escapeAttributes(String xmlString)
	{
	    
	    // Text after the last quoted value is never appended, so unquoted trailing attributes are
	    // dropped. An input with no =" at all returns "".
	    String newStr = "";
	    String str = "";
	    int beginIndex = -1;
	    int endIndex = -1;
	    
	  	for (int currentIndex = 0; currentIndex < xmlString.length(); currentIndex++)
		{
	      // get the index of the next value
	      beginIndex = xmlString.indexOf("=\"", currentIndex);
	      
	      // no more instances were found
	      if (beginIndex == -1)
	          break;
	      
	      // get the index of the last quote
	      endIndex = xmlString.indexOf("\"", beginIndex + 2);
	      
	      // now get the subset of the string
	      str = xmlString.substring(beginIndex, endIndex + 1);
	      
	      // replace the chars: " " with &#160; and "=" with &#61;
		  str = SnowXMLWriter.replaceString(str, " ", "&#160;");
		  // This also escapes the leading "=" of the span. The caller undoes that one right after
		  // tokenizing.
		  str = SnowXMLWriter.replaceString(str, "=", "&#61;");
	      
	      // append the string with the new value
	      newStr += xmlString.substring(currentIndex, beginIndex) + str;
	      
	      // set the current index to the end index of the string for the next iteration
	      currentIndex = endIndex;
	  	}
	
		// return the new string
		return newStr;
	}
	
	/**
	 * This method will get a single boolean of the value
	 */
	public static boolean getSingleBoolean(String xmlString, String tagString, boolean defaultRetVal) throws Exception
	{
	    // Any value other than "true" (in any case) yields false. A missing or blank value yields
	    // the default.
	    String str = getSingleValue(xmlString, tagString);
	    
	    if ((null == str) || (str.trim().length() == 0))
	    {	// return the default value
	    		return defaultRetVal;
	    }
	    else if (str.equalsIgnoreCase("TRUE"))
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	}
	
	public static boolean getSingleBoolean(String xmlString, String tagString) throws Exception
	{
	    // the default return type is false:
	    return getSingleBoolean(xmlString, tagString, false);
	}

	/**
	 * This method will try to get a single int value for the XML tag
	 */
	public static int getSingleInt(String xmlString, String tagString, int defaultValue) throws Exception
	{
	    String value = null;
	    
	    // get the string value:
	    value = getSingleValue(xmlString, tagString);
	    
	    // now check the value to make sure it is not null.
	    if ((value != null) && (value.trim().length() > 0))
	    {
			// Throws NumberFormatException on non-numeric text. Surrounding whitespace was already
			// trimmed by XMLNode.
			return Integer.parseInt(value);
	    }
	    else
	    { // return the default value
	        return defaultValue;
	    }
	}
	
	/**
	 * This method will try to get a single int value for the XML tag
	 */
	public static int getSingleInt(String xmlString, String tagString) throws Exception
	{
	    // the default value will be zero:
	    return getSingleInt(xmlString, tagString, 0);
	}
	
	/**
	 * This method will try to get a single float value for the XML tag
	 */
	public static float getSingleFloat(String xmlString, String tagString, float defaultValue) throws Exception
	{
	    String value = null;
	    
	    // get the string value:
	    value = getSingleValue(xmlString, tagString);
	    
	    // now check the value to make sure it is not null.
	    if ((value != null) && (value.trim().length() > 0))
	    {
			return Float.parseFloat(value);
	    }
	    else
	    { // return the default value
	        return defaultValue;
	    }
	}
	
	/**
	 * This method will try to get a single float value for the XML tag
	 */
	public static float getSingleFloat(String xmlString, String tagString) throws Exception
	{
	    // the default value will be zero:
	    return getSingleFloat(xmlString, tagString, (float) 0.0);
	}
	
	/**
	 * This method will try to get a single string value for the XML tag
	 */
	public static String getSingleValue(String xmlString, String tagString, String defaultValue) throws Exception
	{
	    // get the nodes
	    Vector nodes = getXMLTagValue(xmlString, tagString);
	    
	    // A child text of "null" (in any case) is returned as Java null rather than as the string.
	    if (nodes.size() == 1)
	    {	// check to see if the value is null
	        String str = ((XMLNode) nodes.elementAt(0)).getChildXML(); 
	        if (str.equalsIgnoreCase("null"))
	        {
	            str = null;
	        }
	        return str;
	    }
	    else if (nodes.size() == 0)
	    { // return the default element if there is nothing found
	        return defaultValue;
	    }
	    else
	    {
	        // Ambiguous input is an error rather than a first-match pick.
	        throw new Exception("There is more than a single element for the tag: " + tagString);
	    }
	}
	
	public static String getSingleValue(String xmlString, String tagString) throws Exception
	{
	    // return null for the default string value:
	    return getSingleValue(xmlString, tagString, null);
	}
	
	/**
	 * This method will get a single node
	 */
	public static XMLNode getSingleNode(String xmlString, String tagString) throws Exception
	{
	    // get the nodes
	    Vector nodes = getXMLTagValue(xmlString, tagString);
	    
	    // Returns null when the tag is absent, so callers must check before use.
	    if (nodes.size() == 1)
	    {
	        return (XMLNode) nodes.elementAt(0);
	    }
	    else if (nodes.size() == 0)
	    { // return null if there is nothing found
	        return null;
	    }
	    else
	    {
	        throw new Exception("There is more than a single element for the tag: " + tagString);
	    }
	}
	
	/**
	 * Splits concatenated pages at each "</page><page>" boundary. Each piece except the last ends
	 * in "</page>", which is 7 characters. Input with no boundary yields a single element.
	 */
	public static Vector breakupPages(String xmlString)
	{
	    String str = xmlString;
		Vector strings = new Vector();
		
		while (str.indexOf("</page><page>") > -1)
		{
			// get the index of the page boundary ("</page><page>")
			int index = str.indexOf("</page><page>");
			
			// add the string up to and including "</page>" to the list of elmenets
			strings.add(str.substring(0, index + 7));
			
			// continue with the rest of the string after "</page>"
			str = str.substring(index + 7, str.length());
		}
		
		// add the last item:
		strings.add(str);
		
		return strings;
	}

	/**
	 * Manual check of nested parsing. The dql value contains spaces and "=", which exercises
	 * escapeAttributes.
	 */
	public static void main(String[] args)
	{	
	    try
	    {
	        String firstNodeOpen = "<stampData>";
	        String firstNodeXML = "<property name=\"projectName\" dql=\"select project_name from project_customizations where object_name='project customizationsWT53'\"/>";
	        String firstNodeClose = "</stampData>";
	        String xmlString = firstNodeOpen + firstNodeXML + firstNodeClose;
	        
			XMLNode node = getSingleNode(xmlString, "stampData");
			String newXML = node.getChildXML();
			System.out.println(newXML);
			
			getSingleNode(newXML, "property").getAtttrbutes();
	    }
	    catch (Exception ex)
	    {
	        ex.printStackTrace();
	    }
	}	
}
