package com.quanelix.office.officex.docx.parse.run.runContent;

import com.quanelix.office.officex.docx.parse.DocxBLC;
import com.quanelix.office.officex.docx.parse.DocxDocument;
import com.quanelix.office.officex.docx.parse.paragraph.DocxPar;
import com.quanelix.office.officex.docx.parse.table.DocxTbl;
import com.quanelix.office.officex.drawing.parse.ShapeType;
import com.quanelix.office.officex.drawing.parse.VMLParser;
import com.quanelix.office.officex.drawing.parse.shapes.paths.Path;
import com.quanelix.office.officex.drawing.render.Shape;
import com.quanelix.office.officex.drawing.render.ShapeProperties;
import com.quanelix.office.officex.drawing.render.shapes.CustomShape;
import com.quanelix.office.officex.drawing.render.shapes.TextRectangle;
import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.layout.Margin;
import com.quanelix.rastermaster.XmlUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShapeContent extends DocxRunContent {

	public String shapeName;
	public ShapeProperties shpProps;
	ArrayList<DocxBLC> blocks;
	Node shapeNode = null;
	
	// Advances the zip stream to the entry with the given name, or returns null if there is none
	private static ZipEntry findZipEntry(ZipInputStream zis, String fileName) {
		ZipEntry ze=null; 
		try { 
			while( (ze = zis.getNextEntry()) != null ) { 
				if( ze.getName().equals(fileName) ) { 
					return ze;
				} 
			} 
		}
		catch(Exception ex) {
		}
		return null;
	} 

	/**
	 *	Scan for the first node with a given attribute/value
	 */
	private static Node findNodeByAttribute(Node startingPointNode, String attribute, String value ) {
		
		NodeList children = startingPointNode.getChildNodes();
		for( int i = 0; i < children.getLength(); i++ ) {
			Node child = children.item(i);
			if( child == null ) 
				continue;
			
			// Text and other non-element children return null attributes, so this assumes only
			// elements are met.
			Node attr = child.getAttributes().getNamedItem(attribute);
			if( attr!=null && attr.getNodeValue().equals(value) ) {
				return child;
			}
			
			Node scan = findNodeByAttribute(child, attribute, value);
			if( scan != null ) {
				return scan;
			}
		}
		return null;
	}

	/**
	 *	Scan for the first node matching the name
	 */
	private static Node findNodeByName(NodeList children, String name) {

		if( children == null ) {
			return null;
		}

		for( int i = 0; i < children.getLength(); i++ ) {

			Node child = children.item(i);
			if( child != null ) {
				if(child.getNodeName().equals(name)) 
					return child;
			}

			// Recursion runs for null children too, where child.getChildNodes() would throw.
			Node scan = findNodeByName(child.getChildNodes(), name );
			if( scan != null ) {
				return scan;
			}
		}
		return null;
	}


	/**
	 * The shape image data is treated as a Base64 zip package; any failure leaves shapeNode null
	 * and the shape is still used without the embedded rotation.
	 */
	private void loadEmbeddedContent() {
		if( shpProps==null || shpProps.shapeImageData == null || shpProps.shapeImageData.length() <= 0 ) {
			return;
		}

		try {
			//
			// OK, we have a TextBox shape and the shape has embedded data.  If the data is a
			// "Word Processing Shape" then we'll grab it's primary node for later retrieval
			// of rotation and other shape properties
			//
			// decode the Base64 data into a byte buffer
			byte[] bytes = Base64.getMimeDecoder().decode(shpProps.shapeImageData); 

			// then, for the ensuing sub-tasks we'll want to treat the decoded data as an archive.
			// So, let's wrap it in a "zip" stream.
			ZipInputStream zipstream = new ZipInputStream(new ByteArrayInputStream(bytes));

			// Find the "content type" zip entry
			ZipEntry zipEntry = findZipEntry(zipstream,"[Content_Types].xml");
			if( zipEntry != null ) {
				DocumentBuilder builder = XmlUtils.getSecureDocumentBuilderFactory().newDocumentBuilder();
				// Parses the stream positioned at the content-types entry; the stream is then
				// cleared since the parser may have consumed it.
				Document xdoc = builder.parse(zipstream);
				zipstream = null;
				Node shapeTypeNode = findNodeByAttribute( xdoc, "ContentType", "application/vnd.ms-office.DrsE2oDoc+xml" );
				if( shapeTypeNode != null ) {

					Node partNameNode = shapeTypeNode.getAttributes().getNamedItem("PartName");
					if( partNameNode != null ) {

						// OK, now we may have a chance to find the actual shape node
						zipstream = new ZipInputStream(new ByteArrayInputStream(bytes));

						String partName = partNameNode.getNodeValue();
						// Package part names are absolute while zip entry names have no leading
						// slash.
						if( partName.startsWith("/")) {
							partName = partName.substring(1);
						}
						ZipEntry entry = findZipEntry(zipstream,partName);
						if( entry != null ) {
							Document ddoc = builder.parse(zipstream);
							zipstream = null;

							shapeNode = findWpsShape( ddoc );
						}
					}
				}
			}
			
			if( zipstream!=null ) {
				zipstream.closeEntry();
				zipstream.close();
			}

		}
		catch( Exception ex ) { 
			ex.getMessage();
		}
	}

	/**
	 *	Find the WPS shape node
	 */
	private Node findWpsShape( Document d ) {
		if( d == null ) 
			return null;
		
		Node graphic = findNodeByName(d.getChildNodes(), "a:graphic");
		if( graphic == null || !graphic.hasChildNodes() ) 
			return null;
		
		Node graphicData = findNodeByName(graphic.getChildNodes(), "a:graphicData");
		if( graphicData == null || !graphicData.hasChildNodes() ) 
			return null;
		
		Node wsp = findNodeByName(graphicData.getChildNodes(), "wps:wsp");
		if( wsp != null && wsp.hasChildNodes()) 
			return wsp;
		
		return null;
	}

	/**
	 *	Local helper for getting attribute values
	 */
	private String getAttributeValue( Node n, String attrName ) {
		if( n != null ) {
			NamedNodeMap attributes = n.getAttributes();
			if( attributes != null ) {
				int count = attributes.getLength();
				for( int i = 0; i < count; i++ ) {
					Node attr = attributes.item(i);
					if( attr != null && attr.getNodeName().equals(attrName))
						return attr.getNodeValue();
				}
			}
		}
		return null;
	}


	public ShapeContent(Node node, Hashtable<String, OfficeRelData> relMap, int dpi, DocxDocument document) throws InterruptedException {

		String id ="";
		if(node.getAttributes().getNamedItem("type")!=null){
			// The id loses its first character, so an empty type attribute would throw
			// StringIndexOutOfBoundsException.
			id = node.getAttributes().getNamedItem("type").getNodeValue().substring(1); 
		}
		if(document.getShapeType(id)!=null){
			shpProps = new ShapeProperties(node, relMap, dpi, document.getShapeType(id));
		} else if (!node.getNodeName().equals("v:shape")) {
			// This address the case where the shape is not necessarily understood by
			// the Shape Parser, but is still something we may want to use some
			// of the properties of in determining sizing.
			shpProps = new ShapeProperties(node, relMap, dpi, new ShapeType());
		} else {
			shpProps = new ShapeProperties(node, relMap, dpi);
		}
		
		// Must follow shpProps creation because text box insets and fit-to-text are written into
		// shpProps.
		parseTextBoxBody(node, relMap, dpi, document);
		
		shapeName = null;
		if(id.length() > 0){
			try {
				// The numeric shape index follows the first 't' in the id; non-numeric ids leave
				// shapeName null.
				int shapeIndex = Integer.parseInt(id.substring(id.indexOf("t")+1));
				if(VMLParser.getShapeType(shapeIndex)!=null){
					shapeName = VMLParser.getShapeType(shapeIndex);
				}
			}
			catch( NumberFormatException ignored ) {

			}

		} else if(node.getNodeName().equals("v:rect")){
			shapeName = "Rectangle";
		} else if (node.getNodeName().equals("v:roundrect")){
			shapeName = "RoundedRectangle";
		} else if (node.getNodeName().equals("v:oval")){
			shapeName = "Ellipse";
		} else if (node.getNodeName().equals("v:line")){
			shapeName = "Line";
		} 

		// support for TextBox
		if( shpProps!=null && shapeName!=null && shapeName.equals("TextBox") ) {

			// OK, if we find the associated shape contained in an embedded Word Processing Shape docment,
			// see if we can't load it so that later we can grab the rotation from there
			loadEmbeddedContent();
			if( shapeNode != null && shapeNode.hasChildNodes() ) {

				Node info = findNodeByName(shapeNode.getChildNodes(), "a:xfrm");
				if( info != null ) {
					final String ROT = "rot";
					String value = getAttributeValue(info,ROT);
					if( value != null ) {
						
						// Angles are stored in 60000ths of a degree, e.g. 5400000 becomes 90.
						shpProps.rotation = Float.parseFloat(value)/60000;
					}
				}

				info = findNodeByName(shapeNode.getChildNodes(), "wps:bodyPr");
				if( info != null ) {
					String value;
					
					final String ROT = "rot";
					value = getAttributeValue(info,ROT);
					if( value != null ) {
						shpProps.textAngle = Float.parseFloat(value)/60000;
					}
					
					final String upright = "upright";
					value = getAttributeValue(info, upright);
					if( value != null && value.equals("1") ) {
						// Upright text cancels the shape rotation so the text stays horizontal;
						// this relies on rotation being read above.
						shpProps.textAngle -= shpProps.rotation;
					}
					
					final String vert = "vert";
					value = getAttributeValue(info, vert);
					if( value != null ) {
						if( value.equals("vert") ) {
							shpProps.characterAngle = 90;
						}
						else if( value.equals("vert270")) {
							shpProps.characterAngle = 270;
						}
					}
					
					// values will likely be "square" or "none"
					final String wrap = "wrap";
					value = getAttributeValue(info, wrap);
					if( value != null ) {
						shpProps.wrap = value;
					}
					
					
				}
			}
		
		}
		
	}
	
	
	private void parseTextBoxBody(Node node, Hashtable<String, OfficeRelData> relMap, int dpi, DocxDocument document)
			throws InterruptedException {
		blocks = new ArrayList<>();

		for (int i=0; i<node.getChildNodes().getLength(); i++) {
			Node sibling = node.getChildNodes().item(i);
			if(sibling.getNodeName().equals("v:textbox")){
				//Get inset Values
				if(sibling.getAttributes().getNamedItem("inset")!=null){
					
					// OK, initialize the inset with the built-in default inset
					float margin = OfficeHelper.unitsToPixF("0.1in", dpi);
					// Defaults of 0.1in left/right and half that top/bottom apply to any side left
					// empty, e.g. ",0.2in" only changes top.
					shpProps.inset = new Margin(margin,margin,margin/2,margin/2);
					
					// examine the inset information in the sibling attribute
					String values = sibling.getAttributes().getNamedItem("inset").getNodeValue();
					String[] splits = values.split(",");
					for(int splitI=0; splitI<splits.length; splitI++){
						if(splits[splitI].length()>0){
							float newMargin = OfficeHelper.unitsToPixF(splits[splitI],dpi);
							if(splitI == 0){
								shpProps.inset.setLeft(newMargin);//left
							} else if(splitI == 1){
								
								shpProps.inset.setTop(newMargin);//top
							} else if(splitI == 2){
								shpProps.inset.setRight(newMargin);//right
							} else if(splitI == 3){
								shpProps.inset.setBottom(newMargin);//bottom
							}
						}
					}
				}
				if(sibling.getAttributes().getNamedItem("style")!=null) {
					String style = sibling.getAttributes().getNamedItem("style").getNodeValue();
					String fitShapeToText = "mso-fit-shape-to-text";
					// Reads the single character after the property name and its separator, so "t"
					// enables fit-to-text and anything else leaves it unchanged.
					int statementI = style.lastIndexOf(fitShapeToText);
					if(statementI>=0 && style.length() >= statementI+fitShapeToText.length()+2){
						char value = style.charAt(statementI+fitShapeToText.length()+1);
						if(value=='t'){
							shpProps.fitToText = true;
						}
					}
				}

				//Find w:tbx elements and parse the blocks they contain
				for (int j=0; j<sibling.getChildNodes().getLength(); j++) {
					Node subSibling = sibling.getChildNodes().item(j);
					if(subSibling.getNodeName().equals("w:txbxContent")){
						addBlockContent(subSibling, relMap, dpi, document);
					}
					//If the shape has a content control, its content will be under an "w:sdt" element.
					//They'll have another "w:sdtContent" element, so look for those, and then find the
					//blocks that those contain.
					for (int k=0; k<subSibling.getChildNodes().getLength(); k++) {
						Node subSubSibling = subSibling.getChildNodes().item(k);
						if(subSubSibling.getNodeName().equals("w:sdt")){
							Node sdtEl = subSubSibling;
							for (int l=0; l<sdtEl.getChildNodes().getLength(); l++) {
								Node subSdtSibling = sdtEl.getChildNodes().item(l);
								if(subSdtSibling.getNodeName().equals("w:sdtContent")){
									addBlockContent(subSdtSibling, relMap, dpi, document);
								}
							}
						}
					}
				}
			}
		}
	}

	private void addBlockContent(Node parent, Hashtable<String, OfficeRelData> relMap, int dpi,
			DocxDocument document) throws InterruptedException {
		//Add BLC elements
		for (int c = 0; c < parent.getChildNodes().getLength(); c++) {
			Node subSubElement = parent.getChildNodes().item(c);
			if(subSubElement.getNodeName().equals("w:tbl")){
				blocks.add(new DocxTbl(subSubElement, relMap, dpi, document));
			} else if( subSubElement.getNodeName().equals("w:p")){
				blocks.add(new DocxPar(subSubElement, relMap, dpi, document));
			}
		}
	}

	public Shape getShape() throws InterruptedException {
		Shape shape = null;

		if (shapeName == null) {
			// An unnamed shape is only drawn when it has a path and no type; otherwise null is
			// returned.
			if (shpProps.type == null && shpProps.path != null) {
				shape = new CustomShape(shpProps,
					Path.parseVMLPaths(shpProps.path) );
			}
		} else {
			shape = VMLParser.getShapeFromName(shapeName, shpProps);
			
			// default fill for text boxes
			if ( (shape instanceof TextRectangle) && (shpProps.filled == null) && (shpProps.fillColor ==null)) {
				shpProps.setFilled( true );
				shpProps.fillColor = new Color("white");					
				shape.setFill( shpProps.fillColor );
			}
		}

		if (shape != null) {
			if (blocks != null) {
				shape.setContent(blocks);
			}
		}
		return shape;
	}

	@Override
	public String toString() {
		String ret = "[" + shapeName;
		if(blocks!=null) {
			ret += ": \"";
			for(DocxBLC blc : blocks) {
				ret += blc.toString();
			}
			ret += "\"";
		}
		ret += "]";
		return ret;
	}
}
