package de.galranex.vip.contentviewer.gui;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is a very basic implementation of the TextReportStream interface
 * to be used if no style information is available
 */

public class DefaultTextReportStream implements TextReportStream {

    /*
     * non-static data members
     */

    protected Vector stream = new Vector();
    /**
     * The highlight list is stored but not used by this class.
     */
    protected Vector highlightList = new Vector();
    /**
     * Shared marker elements: CR ends a line and LF advances to a new line. The same instances are
     * added many times.
     */
    private final TextReportStreamElement CR = new TextReportStreamElement
            ('\r');
    private final TextReportStreamElement LF = new TextReportStreamElement
            ('\f');
    protected int lineCount = 0;
    /**
     * Delimiters are returned as tokens, so each newline, carriage return, form feed or tab is
     * handled individually.
     */
    protected static final String delimiters = "\n\r\f\t";
    protected String tab = " ";
    private boolean debugM = false;
    private int style = 0;

    /*
     * public methods
     */

    /**
     * sets the width of the tab string
     * @param spaces the tab width
     * @preconditions spaces > 0
     * @postconditions the tab string will consist of spaces - 1 space
     * characters
     */
    public void setTab (int spaces) {
        if (debugM)
            System.out.println ("DefaultTextReportStream:setTab(" +
                                spaces + ")" );
        StringBuffer sb = new StringBuffer( 32 );
        for( int i = 1; i < spaces; i++ )
            sb.append( ' ' );
        tab = sb.toString();
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /*
     * interface methods
     */

    public void setHighlightList(Vector list) {
        highlightList = list;
    }

    /**
     * make the text bold until otherwise specified
     */
    public void bold() {
        // The style codes are 0 plain, 1 bold and 2 italic. They apply to elements created
        // afterwards.
        style = 1;
    }

    /**
     * make the text plain until otherwise specified
     */
    public void plain() {
        style = 0;
    }

    /**
     * make the text italic until otherwise specified
     */
    public void italic() {
        style = 2;
    }

    /**
     * adds the specified string to the text stream, does not
     * add a newline character at the end
     * @preconditions the string does not contain a style token,
     * but it may contain newlines (\n and \r handled by adding new lines),
     * tab characters (\t).
     * @postconditions the specified string will be added to the stream
     * in the style currently specified
     * @param t the specified text
     */
    public void print(String t) {
        if (debugM)
        System.out.println ("DefaultTextReportStream:print(" + t + ")");
        // Text is buffered until a delimiter arrives. Each delimiter flushes the buffer as one
        // styled element, even when the buffer is empty, so "a\n\nb" emits an empty element for
        // the middle line.
        StringTokenizer st = new StringTokenizer(t, delimiters, true);
        StringBuffer buffer = new StringBuffer();
        while(st.hasMoreTokens()) {
            String token = st.nextToken();
            if (debugM)
            System.out.println("DefaultTextReportStream:print: current token (" +
                               token + ")");
            // \n emits text followed by CR and LF and counts as a line. \r emits only CR and is
            // not counted.
            if(token.equals("\n")) {
                if (debugM)
                System.out.println("DefaultTextReportStream:print: current token token.equals(n)");
                TextReportStreamElement e = new TextReportStreamElement
                        (style, buffer.toString());
                stream.addElement(e);
                stream.addElement(CR);
                stream.addElement(LF);
                buffer = new StringBuffer();
                lineCount++;
            }
            else {
                if (token.equals("\r")) {
                    if (debugM)
                    System.out.println("DefaultTextReportStream:print: current token token.equals(r)"
                                      );
                    TextReportStreamElement e = new TextReportStreamElement
                            (style, buffer.toString());
                    stream.addElement(e);
                    stream.addElement(CR);
                    buffer = new StringBuffer();
                } else if( token.equals( "\f" ) ) {
                    if (debugM)
                    System.out.println("DefaultTextReportStream:print: current token token.equals(f)");
                    TextReportStreamElement e = new TextReportStreamElement
                            (style, buffer.toString());
                    stream.addElement(e);
                    // \f emits LF and counts a line without a carriage return.
                    stream.addElement(LF);
                    buffer = new StringBuffer();
                    lineCount++;
                } else if (token.equals("\t")) {
                    if (debugM)
                    System.out.println("DefaultTextReportStream:print: current token token.equals(t)");
                    if (debugM)
                    System.out.println("DefaultTextReportStream:print: current buffer for tab = [" +
                                       buffer + "]");
                    // A tab is emitted as a separate element holding the tab string, in no
                    // particular style.
                    TextReportStreamElement e = new TextReportStreamElement
                            (style, buffer.toString());
                    stream.addElement(e);
                    TextReportStreamElement et = new TextReportStreamElement
                            (tab);
                    stream.addElement(et);
                    buffer = new StringBuffer();

                }
                else {
                    if (debugM)
                    System.out.println("DefaultTextReportStream:print: current token -- buffer" );
                    buffer.append( token );
                }
            }
        }
        // Trailing text without a delimiter is added only if it is non-empty.
        if (buffer.length() > 0) {
            TextReportStreamElement e = new TextReportStreamElement
                    (style, buffer.toString());
            stream.addElement(e);
        }
    }

    /**
     * adds the specified string to the text stream followed by a newline
     * @preconditions the string does not contain a style token,
     * but it may contain newlines (\n and \r handled by adding new lines),
     * tab characters (\t).
     * @postconditions the specified string will be added to the stream
     * in the style currently specified and followed by a newline character
     * @param t the specified text
     */
    public void println(String t) {
        // The CR and LF appended here do not increment lineCount, so getLineCount counts only
        // embedded \n and \f.
        if (debugM)
        System.out.println ("DefaultTextReportStream:println(" + t + ")");
        print(t);
        stream.addElement(CR);
        stream.addElement(LF);
    }

    /**
     * get the number of lines counted while printing: each \n and \f
     * embedded in printed text adds one
     * @return the number of lines
     */
    public int getLineCount() {
        return lineCount;
    }

    /**
     * get the number of elements in the text stream
     * @return the number of elements
     */
    public int getSize() {
        return stream.size();
    }

    /**
     * get the TextReportStreamElement at the specified index of the
     * text stream
     * @preconditions the specified index is >= 0 and < getSize()
     * @postconditions the TextReportStreamElement at the specified
     * location will be returned
     * @param index the specified index
     * @return the TextReportStreamElement at the specified index
     */
    public TextReportStreamElement getElementAt(int index) {
        return (TextReportStreamElement) stream.elementAt(index);
    }

    /**
     * get the display line number of the specified text line number;
     * this implementation always returns 0
     * @param line the specified text line
     * @return the display line number
     */
    public int getLineIndex (int line) {
        return 0;
    }

}
