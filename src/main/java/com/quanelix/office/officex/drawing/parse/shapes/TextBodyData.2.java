package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.drawing.parse.text.ParagraphData;
import com.quanelix.office.officex.drawing.parse.text.ParagraphPropertiesData;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Text body: its paragraphs, the body properties, up to nine per-level list styles and the default
 * paragraph properties.
 */
public class TextBodyData
{

    /** the list of paragraphs. */
    public ArrayList<ParagraphData> paragraphs = new ArrayList<ParagraphData>();

    /**
     * the text body's properties (Optional)
     */
    public TextBodyPropertiesData properties;

    /** the list of paragraph styles for each level */
    public ParagraphPropertiesData listStyles[];

    /** the default paragraph properties */
    public ParagraphPropertiesData defaultParagraphProperties;

    public ArrayList<ParagraphData> getParagraphs(){
        return paragraphs;
    }

    /**
     * Returns a copy of base with tbd layered on top. The paragraphs field is initialised at
     * declaration, so the first branch runs whenever it has not been set to null. tbd's paragraphs
     * then replace base's. That list is new, but its ParagraphData objects are shared with tbd.
     */
    public static TextBodyData overlay( TextBodyData base, TextBodyData tbd )
    {
        TextBodyData overlay = base.copy();

        if ( tbd.paragraphs != null )
        {
            overlay.paragraphs = new ArrayList<ParagraphData>( tbd.paragraphs );
        }
        if ( tbd.properties != null )
        {
            if ( base.properties != null )
            {
                // When both sides have body properties, they are merged field by field. When only
                // tbd has them, they are copied.
                overlay.properties = TextBodyPropertiesData.overlay( base.properties, tbd.properties );
            }
            else
            {
                overlay.properties = tbd.properties.copy();
            }
        }
        if ( tbd.defaultParagraphProperties != null )
        {
            overlay.defaultParagraphProperties = tbd.defaultParagraphProperties.copy();
        }
        if ( tbd.listStyles != null )
        {
            // The clone is shallow: the array is new, but the level entries are shared with tbd.
            if ( overlay.listStyles == null )
            {
                overlay.listStyles = tbd.listStyles.clone();
            }
            else
            {
                // This is a per-level merge. Levels that are null in tbd keep the overlay's value.
                // Both arrays have length 9 when built by the constructors or copy().
                for ( int i = 0; i < tbd.listStyles.length; i++ )
                {
                    if ( tbd.listStyles[ i ] != null )
                    {
                        if ( overlay.listStyles[ i ] == null )
                        {
                            overlay.listStyles[ i ] = tbd.listStyles[ i ].copy();
                        }
                        else
                        {
                            overlay.listStyles[ i ] = ParagraphPropertiesData.overlay( overlay.listStyles[ i ], tbd.listStyles[ i ] );
                        }
                    }
                }
            }
        }

        return overlay;
    }

    public TextBodyData()
    {

    }

    public TextBodyData( Node node, Hashtable<String, OfficeRelData> relations, int partType )
    {
        for ( int i = 0; i < node.getChildNodes().getLength(); i++ )
        {
            Node child = node.getChildNodes().item( i );
            String nodeName = OfficeHelper.getNodeName( child );

            if ( nodeName.equals( "p" ) )
            {
                ParagraphData pd = new ParagraphData( child, relations, partType );
                paragraphs.add( pd );
            }
            else if ( nodeName.equals( "bodyPr" ) )
            {
                properties = new TextBodyPropertiesData( child, partType );
            }
            else if ( nodeName.equals( "lstStyle" ) )
            {
                // There are nine slots, one per list level, and a slot stays null when its level
                // is not defined. A repeated lstStyle discards the earlier array.
                listStyles = new ParagraphPropertiesData[ 9 ];
                for ( int j = 0; j < child.getChildNodes().getLength(); j++ )
                {
                    Node cc = child.getChildNodes().item( j );
                    // This compares the full qualified name, so it matches only the "a" prefix.
                    if (cc.getNodeName().equals("a:defPPr"))
                    {
                      defaultParagraphProperties = new ParagraphPropertiesData(cc, relations, partType);
                    }
                    else if ( cc.getNodeName().endsWith( "pPr" ) )
                    {
                        // Character 5 of the qualified name is taken as the level digit. For
                        // example, "a:lvl3pPr" gives '3', which minus 1 is index 2. A non-digit
                        // there throws NumberFormatException, and level 0 gives index -1, which
                        // throws.
                        int lv = Integer.parseInt( cc.getNodeName().substring( 5, 6 ) ) - 1;
                        listStyles[ lv ] = new ParagraphPropertiesData( cc, relations, partType );
                    }
                }
            }
        }
    }

    /**
     * Reads the streaming form, in which names arrive without a prefix. The lstStyle children are
     * read by a nested forEachChildElement on the same reader.
     */
    public TextBodyData( SnowReader reader, Hashtable<String, OfficeRelData> relations, int partType )
    {
        reader.forEachChildElement(( name ) ->
        {
            switch ( name )
            {
                case "p":
                    paragraphs.add( new ParagraphData( reader, relations, partType ) );
                    break;

                case "bodyPr":
                    properties = new TextBodyPropertiesData( reader, partType );
                    break;

                case "lstStyle":
                    listStyles = new ParagraphPropertiesData[ 9 ];
                    reader.forEachChildElement(( name2 ) ->
                    {
                        switch ( name2 )
                        {
                            case "defPPr":
                                defaultParagraphProperties = new ParagraphPropertiesData( reader, relations, partType );
                                break;

                            case "pPr":
                                // The same slicing as in the DOM constructor, applied here to
                                // name2.
                                int lv = Integer.parseInt( name2.substring( 5, 6 ) ) - 1;
                                listStyles[ lv ] = new ParagraphPropertiesData( reader, relations, partType );
                                break;
                        }
                    });
                    break;
            }
        });

    }

    /**
     * Deep copy. The paragraphs, the list-style levels and both property objects are each copied,
     * and null levels stay null.
     */
    public TextBodyData copy()
    {
        TextBodyData tbd = new TextBodyData();
        for ( ParagraphData pd : paragraphs )
        {
            tbd.paragraphs.add( pd.copy() );
        }
        if ( listStyles != null )
        {
            tbd.listStyles = new ParagraphPropertiesData[ 9 ];
            for ( int i = 0; i < 9; i++ )
            {
                if ( listStyles[ i ] != null )
                {
                    tbd.listStyles[ i ] = listStyles[ i ].copy();
                }
                else
                {
                    tbd.listStyles[ i ] = null;
                }
            }
        }
        if ( properties != null )
        {
            tbd.properties = properties.copy();
        }
        if ( defaultParagraphProperties != null )
        {
            tbd.defaultParagraphProperties = defaultParagraphProperties.copy();
        }
        return tbd;
    }

    @Override
    public String toString()
    {
        // Paragraph texts joined with a trailing space after each one. An empty body gives "".
        String str = "";
        for ( ParagraphData pd : paragraphs )
        {
            str += pd.toString() + " ";
        }
        return str;
    }
}
