/*
 * Holds a preset shape geometry: the preset name from the prst attribute plus a list of adjust
 * values, each parsed into a ShapeGuide. It is built either from a DOM node or from a SnowReader,
 * and copy duplicates it when shape properties are copied or overlaid.
 */
package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.helper.SnowReader;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class PresetGeometry implements ShapeGeometry
{
    /**
     * Value of the prst attribute; stays null when the attribute is absent.
     */
    public String name;

    /**
     * Stays null after the DOM constructor when the element has no children; the SnowReader
     * constructor always leaves a list here, which may be empty.
     */
    public ArrayList<ShapeGuide> shapeAdjustValues;

    private PresetGeometry()
    {
    }

    public PresetGeometry( Node node )
    {
        if ( node.getAttributes().getNamedItem( "prst" ) != null )
        {
            name = node.getAttributes().getNamedItem( "prst" ).getNodeValue();
        }
        if ( node.getChildNodes().getLength() > 0 )
        {
            // Only the first child is read as the adjust value list, and each of its children
            // becomes one ShapeGuide in document order.
            Node avList = node.getChildNodes().item( 0 );
            shapeAdjustValues = new ArrayList<ShapeGuide>();
            for ( int i = 0; i < avList.getChildNodes().getLength(); i++ )
            {
                shapeAdjustValues.add( new ShapeGuide( avList.getChildNodes().item( i ) ) );
            }
        }
    }

    public PresetGeometry( SnowReader reader )
    {
        reader.forEachAttribute(( name, value ) ->
        {
            switch ( name )
            {
                case "prst":
                    this.name = value;
                    break;
            }
        });

        shapeAdjustValues = new ArrayList<ShapeGuide>();
        reader.forEachChildElement(( name ) ->
        {
            ShapeGuide guide = new ShapeGuide( reader );
            shapeAdjustValues.add( guide );
        });
    }

    @Override
    public PresetGeometry copy()
    {
        PresetGeometry pg = new PresetGeometry();
        if ( name != null )
        {
            pg.name = name;
        }
        if ( shapeAdjustValues != null )
        {
            pg.shapeAdjustValues = new ArrayList<ShapeGuide>( shapeAdjustValues );
        }

        return pg;
    }
}
