/*
 * Wraps a StAX stream reader, created with external entities turned off, in callback-driven
 * helpers for walking an element's children, skipping subtrees, and reading text and attributes.
 * All methods move one shared cursor forward, so each call starts where the previous call or a
 * callback left it. A child callback runs while the cursor sits on that child's start tag; if it
 * returns without reading the child through its end tag, the walk carries on inside that child.
 * elementStack holds the local names of the elements being walked, and a walk ends at the end tag
 * matching its top. The public wrappers print XMLStreamExceptions instead of throwing them.
 */
package com.quanelix.office.officex.helper;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Stack;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class SnowReader {
    private XMLStreamReader reader;
    /**
     * Shared by forEachAttribute and debug; each resets it to 0 when done, so the next pass starts
     * from the first attribute.
     */
    private int attrIndex;

    public String elementName;
    public String text;

    /**
     * One entry per active walk, pushed when a walk starts and popped when it meets its closing
     * end tag; walks compare end tags only against the top.
     */
    private Stack<String> elementStack;

    public SnowReader(DataInputStream stream) throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        reader = factory.createXMLStreamReader(stream);
        // Steps past START_DOCUMENT, so the cursor begins on the root start tag unless a prolog
        // event such as a comment comes first.
        reader.next();
        elementName = "";
        elementStack = new Stack<>();
    }

    public SnowReader(InputStream stream) throws XMLStreamException{
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        reader = factory.createXMLStreamReader(stream);
        reader.next();
        elementName = "";
        elementStack = new Stack<>();
    }
    
    /**
     * For each child level 'node' of the current element- the lambda will call with whatever
     * actions are necessary.
     * @param onChild called at the start of each child element
     */
    public void forEachChildElement(Runnable onChild){
        try {
            walkChildActions(onChild);
        } catch (XMLStreamException ex) {
            System.out.println("Xml stream failure");
            ex.printStackTrace();
        }
    }
    
    /**
     * For each child level 'node' of the current element- the lambda will call with whatever
     * actions are necessary.
     * @param onChild called with the local name of each child element
     */
    public void forEachChildElement(Consumer<String> onChild){
        try {
            walkChildNames(onChild);
        } catch (XMLStreamException ex) {
            System.out.println("Xml stream failure");
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the element's own text, or runs onChild per child; on a stream error it prints the
     * failure and returns an empty string.
     */
    public String valOrForEach(Consumer<String> onChild){
        try {
            return valueOrWalkChildNames(onChild);
        } catch (XMLStreamException ex) {
            System.out.println("Xml stream failure");
            ex.printStackTrace();
        }
        return "";
    }
    
    public String valOrForEach(Runnable onChild){
        try {
            return valueOrWalkChildActions(onChild);
        } catch (XMLStreamException ex) {
            System.out.println("Xml stream failure");
            ex.printStackTrace();
        }
        return "";
    }
    
    /**
     * Consumes the current element through its end tag without reporting anything, leaving the
     * cursor on that end tag.
     */
    public void skipChildren(){
        try {
            skipChildElements();
        } catch (XMLStreamException ex) {
            System.out.println("Xml stream failure");
            ex.printStackTrace();
        }
    }
    
    /**
     * Pushes the current element's name, then reads until the end tag with that name. Nested
     * elements are counted, so a child with the same name does not end the skip.
     */
    private void skipChildElements() throws XMLStreamException{
        
        // On a start tag that element is the one skipped; otherwise the cursor moves to the next
        // start tag and skips that element instead.
        if (reader.isStartElement()){
            elementStack.push(reader.getLocalName());
        } else if (reader.hasNext()) {
            reader.next();
            while (!reader.isStartElement()){
                reader.next();
            }
            elementStack.push(reader.getLocalName());
        }
        
        // Trace <a><b/></a>: b's start raises depth to 1, its end lowers it to 0, then a's end
        // matches the pushed name and returns with the cursor on it.
        int depth = 0;
        while (reader.hasNext()){
            reader.next();
            if (reader.isStartElement()){
                depth++;
            } else if (reader.isEndElement()){
                if (depth > 0){
                    depth--;
                } else if (reader.getLocalName().equals(elementStack.peek())){
                    elementStack.pop();
                    return;
                }
            }
        }
    }
    
    /**
     * Pushes the parent's name as this walk's level, then hands each child start tag met before
     * the matching end tag to onChild with the cursor on that tag, so the callback can read its
     * attributes.
     */
    private void walkChildNames(Consumer<String> onChild) throws XMLStreamException{
        
         if (reader.isStartElement()){
            elementStack.push(reader.getLocalName());
        } else if (reader.hasNext()) {
            reader.next();
            while (!reader.isStartElement()){
                reader.next();
            }
            elementStack.push(reader.getLocalName());
        }
        
        while (reader.hasNext()){
            reader.next();
            // Text, comments and whitespace between children are stepped over.
            while (!reader.isStartElement() && !reader.isEndElement()){
                reader.next();
            }
            // An end tag with another name is passed over; it is the child's own end tag, left by
            // an onChild that did not read through it.
            if (reader.isEndElement()){
                if (reader.getLocalName().equals(elementStack.peek())){
                    elementStack.pop();
                    return;
                }
            }
            if (reader.isStartElement()){
                onChild.accept(reader.getLocalName());
            }
        }
        // Reached only when the stream ends before the closing tag; every level, including those
        // of outer walks, is dropped.
        elementStack.clear();
    }
    
    /**
     * Same walk as walkChildNames with a nameless callback, except that a cursor already on an end
     * tag returns at once without calling onChild.
     */
    private void walkChildActions(Runnable onChild) throws XMLStreamException{
         
        if (reader.isEndElement()){
            return;
        }
        // This sets the base level for the stack.
        if (reader.isStartElement()){
            elementStack.push(reader.getLocalName());
        } else if (reader.hasNext()) {
            reader.next();
            // This compares against the enclosing walk's level: if the very next event closes that
            // element, there is nothing to walk and the method returns without pushing.
            if (reader.isEndElement()){
                if (reader.getLocalName().equals(elementStack.peek())){
                    return;
                }
            }
            while (!reader.isStartElement()){
                reader.next();
            }
            elementStack.push(reader.getLocalName());
        }
        
        while (reader.hasNext()){
            reader.next();
            while (!reader.isStartElement() && !reader.isEndElement()){
                reader.next();
            }
            if (reader.isEndElement()){
                if (reader.getLocalName().equals(elementStack.peek())){
                    elementStack.pop();
                    return;
                }
            }
            if (reader.isStartElement()){
                onChild.run();
            }
        }
        elementStack.clear();
    }
    
    /**
     * Returns the element's text when it has no child elements; if it has children, each is passed
     * to onChild. Text split across several CHARACTERS events is joined.
     */
    private String valueOrWalkChildNames(Consumer<String> onChild) throws XMLStreamException{
        String value = "";
        
        if (reader.isEndElement()){
            return "";
        }
        // This sets the base level for the stack.
        if (reader.isStartElement()){
            elementStack.push(reader.getLocalName());
        } else if (reader.hasNext()) {
            // perhaps there is a value before this becomes a false child...
            reader.next();
            
            // Text found at the very next event is kept in case the following end tag closes the
            // enclosing level and it becomes the return value.
            if (reader.getEventType() == XMLStreamConstants.CHARACTERS) {
                value = reader.getText();
            }
            
            
            // Returns without pushing, so the stack is left as the caller had it.
            if (reader.isEndElement()){
                if (reader.getLocalName().equals(elementStack.peek())){
                    return value;
                }
            }
            while (!reader.isStartElement()){
                reader.next();
            }
            elementStack.push(reader.getLocalName());
        }
        
        while (reader.hasNext()){
            reader.next();
            // Each pass that starts on text replaces value, so for <a>x<b/>y</a> b is reported to
            // onChild and then the pass starting on y replaces x, giving y.
            if (reader.getEventType() == XMLStreamConstants.CHARACTERS) {
                value = reader.getText();
            }
            while (!reader.isStartElement() && !reader.isEndElement()){
                reader.next();
                if (reader.getEventType() == XMLStreamConstants.CHARACTERS) {
                    value += reader.getText();
                }
            }
            if (reader.isEndElement()){
                if (reader.getLocalName().equals(elementStack.peek())){
                    elementStack.pop();
                    return value;
                }
            }
            if (reader.isStartElement()){
                onChild.accept(reader.getLocalName());
            }
        }
        elementStack.clear();
        // Stream ended before the closing tag: the stack is cleared and any collected text is
        // discarded.
        return "";
    }
     
    /**
     * Follows valueOrWalkChildNames step for step, but onChild takes no name.
     */
    private String valueOrWalkChildActions(Runnable onChild) throws XMLStreamException{
        String value = "";
         
        if (reader.isEndElement()){
            return "";
        }
        // This sets the base level for the stack.
        if (reader.isStartElement()){
            elementStack.push(reader.getLocalName());
        } else if (reader.hasNext()) {
            // perhaps there is a value before this becomes a false child...
            reader.next();
            
            if (reader.getEventType() == XMLStreamConstants.CHARACTERS) {
                value = reader.getText();
            }
            
            
            if (reader.isEndElement()){
                if (reader.getLocalName().equals(elementStack.peek())){
                    return value;
                }
            }
            while (!reader.isStartElement()){
                reader.next();
            }
            elementStack.push(reader.getLocalName());
        }
        
        while (reader.hasNext()){
            reader.next();
            if (reader.getEventType() == XMLStreamConstants.CHARACTERS) {
                value = reader.getText();
            }
            while (!reader.isStartElement() && !reader.isEndElement()){
                reader.next();
                if (reader.getEventType() == XMLStreamConstants.CHARACTERS) {
                    value += reader.getText();
                }
            }
            if (reader.isEndElement()){
                if (reader.getLocalName().equals(elementStack.peek())){
                    elementStack.pop();
                    return value;
                }
            }
            if (reader.isStartElement()){
                onChild.run();
            }
        }
        elementStack.clear();
        return "";
    }
    
    public void onFirstChildElement(Consumer<String> onChild){
        try {
            onFirstChildName(onChild);
        } catch (XMLStreamException ex) {
            System.out.println("Xml stream failure");
            ex.printStackTrace();
        }
    }
    
    public void onFirstChildElement(Runnable onChild){
        try {
            onFirstChildAction(onChild);
        } catch (XMLStreamException ex) {
            System.out.println("Xml stream failure");
            ex.printStackTrace();
        }
    }
    
    /**
     * Passes only the first child's name to the callback and does not push a stack level. If the
     * element has no children, the callback is not called.
     */
    private void onFirstChildName(Consumer<String> onChild) throws XMLStreamException{
        // A cursor already on an end tag means the element is empty.
        if (reader.isEndElement()){
            return;
        }
        
        if (reader.hasNext()) {
            reader.next();
            // An end tag met before any start tag means there are no children; the cursor is left
            // on that end tag.
            while (!reader.isStartElement()){
                if (reader.isEndElement()){
                    return;
                }
                reader.next();
            }
        }
        
        // The cursor stays on the first child's start tag while the callback runs; later siblings
        // are left for the caller to read.
        onChild.accept(reader.getLocalName());
    }
    
    
    /**
     * Reports the first child like onFirstChildName but through a Runnable, with the child's name
     * pushed as a stack level while it runs.
     */
    private void onFirstChildAction(Runnable onChild) throws XMLStreamException{ 
        if (reader.isEndElement()){
            return;
        }
        
        if (reader.hasNext()) {
            reader.next();
            if (reader.isEndElement()){
                return;
            }
            
            if (!reader.isStartElement()){
                reader.next();
            }
        } 
        
        // Popping right after run leaves the stack depth unchanged across this call, while
        // onChild's own walks push and pop their levels in between.
        elementStack.push(reader.getLocalName());
        onChild.run();
        elementStack.pop();
        
    }
    
    public void forEachAttribute(BiConsumer<String, String> toSet){
        // StAX throws IllegalStateException from getAttributeCount when the cursor is not on a
        // start tag, so callers must be positioned on one.
        if (reader.getAttributeCount() <= 0){
            return;
        }

        while (attrIndex < reader.getAttributeCount()){
            // Attributes are passed as local name and value in index order.
            toSet.accept(reader.getAttributeLocalName(attrIndex), reader.getAttributeValue(attrIndex));
            attrIndex++;
        }
        attrIndex = 0;
    }
    
    public HashMap<String, String> getAllAttributes(){
        // Returns null, not an empty map, when the cursor is off a start tag or the tag has no
        // attributes.
        if (!reader.isStartElement() || reader.getAttributeCount() <= 0){
            return null;
        }
        HashMap<String, String> attrs = new HashMap<>();
        
        for (int i = 0; i < reader.getAttributeCount(); i++){
            // Keys are local names, so two attributes differing only in prefix collapse to the
            // value at the later index.
            attrs.put(reader.getAttributeLocalName(i),  reader.getAttributeValue(i));
        }
        return attrs;
    }

    /**
     * Returns null instead of throwing when the cursor is not on a start tag.
     */
    public String attrNameAt(int i){
        try {
            return reader.getAttributeLocalName(i);
        } catch (IllegalStateException ex){
            return null;
        }
    }

    public String attrValueAt(int i) {
        try {
            return reader.getAttributeValue(i);
        } catch (IllegalStateException | IndexOutOfBoundsException ex){
            return null;
        }
    }

    /**
     * Returns true at once if the current event has text; otherwise it moves forward and returns
     * false, leaving the cursor there, on a start tag, end tag or end of document. StAX hasText
     * also holds for comment and whitespace events, so those count here. Example: on <t>abc</t> it
     * steps to abc and returns true; on <t/> it stops on the end tag.
     */
    public boolean hasValue(){
        try {
            while (!reader.hasText()){
                reader.next();
                if (reader.isStartElement() || reader.isEndElement() || reader.getEventType() == XMLStreamReader.END_DOCUMENT){
                    return false;
                }
            }
        } catch (XMLStreamException ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
    
    /**
     * Joins consecutive text events from where hasValue stopped; the loop ends on the first event
     * without text, such as the end tag, and leaves the cursor there. Returns null when hasValue
     * finds no text.
     */
    public String value(){
        if (hasValue()){
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(reader.getText());
            
            try{
                while (reader.hasNext() && reader.hasText()){
                    reader.next();
                    if (reader.hasText()){
                        strBuilder.append(reader.getText());
                    }
                }
            } catch (Exception e){
                // blank exception handling might not be the best idea
                // but we have to do this if we are going to detect another 
                // event type...
                System.out.println("something fialed");
            }
            
            // Trimming turns "  a b  " into "a b" and whitespace-only text into an empty string.
            return strBuilder.toString().trim();
        }
        return null;
    }
    
    /**
     * Same as value but keeps leading and trailing whitespace.
     */
    public String valueNoTrim(){
        if (hasValue()){
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(reader.getText());
            
            try{
                while (reader.hasNext() && reader.hasText()){
                    reader.next();
                    if (reader.hasText()){
                        strBuilder.append(reader.getText());
                    }
                }
            } catch (Exception e){
                // blank exception handling might not be the best idea
                // but we have to do this if we are going to detect another 
                // event type...
                System.out.println("something fialed");
            }
            
            return strBuilder.toString();
        }
        return null;
    }

    /**
     * Prints every event from the cursor onward and leaves the reader at the end of the document,
     * so nothing more can be read; END_DOCUMENT itself is not printed because hasNext is false
     * once it is reached.
     */
    public void fullDebug(){
        try {
            while (reader.hasNext()){
                debug();
                reader.next();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void debug(){
        StringBuilder toPrint = new StringBuilder();
        // Each line starts with the stack depth, then two spaces per level: at depth 2 a start tag
        // p with id=1 prints as 2, five spaces, then START p <id: "1">.
        int ct = elementStack.size();
        toPrint.append(ct);
        if (ct < 9){
            toPrint.append(" ");
        }
        for (int i = 0; i < ct; i++){
            toPrint.append("  ");
        }
        // Event types without a case here, such as comments or CDATA, print nothing.
        switch (reader.getEventType()) {
            case XMLStreamConstants.START_ELEMENT:
                toPrint.append("START ");
                toPrint.append(reader.getLocalName());

                // A br start tag prints an empty line instead of its name and attributes.
                if (reader.getLocalName().equals("br")){
                    System.out.println();
                    break;
                }

                if (reader.getAttributeCount() > 0){
                toPrint.append(" <");
                    while (attrIndex < reader.getAttributeCount()){
                        toPrint.append(reader.getAttributeLocalName(attrIndex));
                        toPrint.append(": \"");
                        toPrint.append(reader.getAttributeValue(attrIndex));
                        toPrint.append("\"");
                        if (attrIndex < reader.getAttributeCount() - 1){
                            toPrint.append(" | ");
                        }
                        attrIndex++;
                    }

                toPrint.append(">");
                // Resetting attrIndex lets forEachAttribute start from the first attribute
                // afterwards.
                attrIndex = 0;
                }
                System.out.println(toPrint.toString() );
                break;
                             
            case XMLStreamConstants.END_ELEMENT:
                toPrint.append("END ");
                toPrint.append(reader.getLocalName());
                System.out.println(toPrint.toString() );
                break;

            case XMLStreamConstants.CHARACTERS:
               toPrint.append("CHARS ");
               toPrint.append(reader.getText().trim());
               System.out.println(toPrint.toString());
               break;

            case XMLStreamConstants.SPACE:
                toPrint.append("SPACE");
                System.out.println(toPrint.toString());
                break;

            case XMLStreamConstants.END_DOCUMENT:
               // Printed without the depth prefix or a trailing newline.
               System.out.print("-- END OF DOCUMENT --");
               break;
        }
    }
}
