/*
 * Holds one named guide and its formula text, read from the name and fmla attributes of an
 * element. Other attributes are ignored, and a missing one leaves its field null.
 */
package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.helper.SnowReader;

import org.w3c.dom.Node;

public class ShapeGuide
{
    public String name;

    public String formula;

    ShapeGuide( Node node )
    {
        for ( int i = 0; i < node.getAttributes().getLength(); i++ )
        {
            Node attr = node.getAttributes().item( i );
            if ( attr.getNodeName().equals( "name" ) )
            {
                name = attr.getNodeValue();
            }
            else if ( attr.getNodeName().equals( "fmla" ) )
            {
                formula = attr.getNodeValue();
            }
        }
    }

    /**
     * Both constructors are package-private, so only classes in this package can build guides.
     */
    ShapeGuide( SnowReader reader )
    {
        reader.forEachAttribute(( name, value ) ->
        {
            switch ( name )
            {
                case "name":
                    this.name = value;
                    break;
                case "fmla":
                    this.formula = value;
                    break;
            }
        });
    }
}
