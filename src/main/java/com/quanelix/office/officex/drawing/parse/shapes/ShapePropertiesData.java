/*
 * Collects a shape's properties: transform, outline, geometry, fill and a black-and-white flag,
 * parsed from the children of one element through either a DOM node or a SnowReader. Each
 * recognised child name selects the object built for it, and unknown names are skipped. A later
 * child of the same kind replaces an earlier one, so with two fill elements the second wins. copy
 * makes a deep copy of each member, and overlay layers one instance over a copy of another.
 */
package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.drawing.parse.fills.BlipFill;
import com.quanelix.office.officex.drawing.parse.fills.Fill;
import com.quanelix.office.officex.drawing.parse.fills.GradientFill;
import com.quanelix.office.officex.drawing.parse.fills.GroupFill;
import com.quanelix.office.officex.drawing.parse.fills.NoFill;
import com.quanelix.office.officex.drawing.parse.fills.PatternFill;
import com.quanelix.office.officex.drawing.parse.fills.SolidFill;
import com.quanelix.office.officex.helper.OfficeHelper;
import com.quanelix.office.officex.helper.OfficeRelData;
import com.quanelix.office.officex.helper.SnowReader;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class ShapePropertiesData
{

    /** child element (CT_Transform2D?) */
    public Transform transform;

    /**
     * Outline information (CT_LineProperties?)
     */
    public LineProperties outline;

    /**
     * the geometry of the shape (CT_CustomGeometry2D or CT_PresetGeometry2D)
     */
    private ShapeGeometry geometry;

    public LineProperties getOutline()
    {
        return outline;
    }

    public void setOutline( LineProperties outline )
    {
        this.outline = outline;
    }

    /**
     * the geometry of the shape
     * 
     * @return geometry (see subclasses of ShapeGeometry)
     */
    public ShapeGeometry getGeometry()
    {
        return geometry;
    }

    /**
     * the fill of the shape. Can be null
     */
    public Fill fill;

    /**
     * Set from the bwMode attribute through OfficeHelper.stringToBool; false when the attribute is
     * absent.
     */
    private boolean blackWhiteMode;

    public Fill getFill()
    {
        return fill;
    }

    public void setFill( Fill fill )
    {
        this.fill = fill;
    }

    /**
     * Returns a new instance that starts as a deep copy of base and then takes each member spd
     * sets. The bwMode of spd always replaces base's, while spd's outline, geometry and fill
     * replace base's only when they are not null. Both arguments must be non-null, or a
     * NullPointerException is thrown.
     */
    public static ShapePropertiesData overlay( ShapePropertiesData base, ShapePropertiesData spd )
    {
        ShapePropertiesData overlay = base.copy();

        overlay.blackWhiteMode = spd.blackWhiteMode;
        // If only spd has a transform, it is copied. If both have one, Transform.overlay merges
        // spd's over the already copied base transform. If spd has none, base's copy is kept.
        if ( base.transform == null && spd.transform != null )
        {
            overlay.transform = spd.transform.copy();
        }
        else if ( base.transform != null && spd.transform != null )
        {
            overlay.transform = Transform.overlay( overlay.transform, spd.transform );
        }
        if ( spd.outline != null )
        {
            overlay.outline = spd.outline.copy();
        }
        if ( spd.geometry != null )
        {
            overlay.geometry = spd.geometry.copy();
        }
        if ( spd.fill != null )
        {
            overlay.fill = spd.fill.copy();
        }

        return overlay;
    }

    /**
     * Called only by copy, which fills in every field itself.
     */
    private ShapePropertiesData()
    {

    }

    /**
     * Builds from a DOM element. partType is passed on to Transform, LineProperties,
     * CustomGeometry and BlipFill, and relations only to BlipFill.
     */
    public ShapePropertiesData( Node node, Hashtable<String, OfficeRelData> relations, int partType )
    {
        if ( node.getAttributes().getNamedItem( "bwMode" ) != null )
        {
            blackWhiteMode = OfficeHelper.stringToBool( node.getAttributes().getNamedItem( "bwMode" ).getNodeValue() );
        }
        for ( int i = 0; i < node.getChildNodes().getLength(); i++ )
        {
            Node child = node.getChildNodes().item( i );
            String nodeName = OfficeHelper.getNodeName( child );

            if ( nodeName.equals( "xfrm" ) )
            {
                transform = new Transform( child, partType );
            }
            else if ( nodeName.equals( "ln" ) )
            {
                // An ln element with no attributes and no children leaves outline null, so overlay
                // keeps the base outline instead of replacing it with one parsed from an empty
                // element.
                if ( child.getAttributes().getLength() > 0 || child.getChildNodes().getLength() > 0 )
                {
                    outline = new LineProperties( child, partType );
                }
            }
            else if ( nodeName.equals( "custGeom" ) )
            {
                geometry = new CustomGeometry( child, partType );
            }
            else if ( nodeName.equals( "prstGeom" ) )
            {
                geometry = new PresetGeometry( child );
            }
            else if ( nodeName.equals( "noFill" ) )
            {
                // noFill still sets a fill object, unlike a missing fill element, which leaves
                // fill null; so in overlay, a shape's noFill replaces the base fill.
                fill = new NoFill();
            }
            else if ( nodeName.equals( "solidFill" ) )
            {
                fill = new SolidFill( child );
            }
            else if ( nodeName.equals( "gradFill" ) )
            {
                fill = new GradientFill( child );
            }
            else if ( nodeName.equals( "blipFill" ) )
            {
                fill = new BlipFill( child, relations, partType );
            }
            else if ( nodeName.equals( "pattFill" ) )
            {
                fill = new PatternFill( child );
            }
            else if ( nodeName.equals( "grpFill" ) )
            {
                fill = new GroupFill();
            }
        }
    }

    /**
     * Same mapping as the DOM constructor, read from a SnowReader. Here an ln element is always
     * parsed, even when it is empty.
     */
    public ShapePropertiesData( SnowReader reader, Hashtable<String, OfficeRelData> relations, int partType )
    {
        reader.forEachAttribute(( name, value ) ->
        {
            switch ( name )
            {
                case "bwMode":
                    blackWhiteMode = OfficeHelper.stringToBool( value );
                    break;
            }
        });

        // Each child element name picks one builder, which is given the same reader; names not
        // listed are skipped.
        reader.forEachChildElement(( name ) ->
        {
            switch ( name )
            {
                case "xfrm":
                    transform = new Transform( reader, partType );
                    break;

                case "ln":
                    outline = new LineProperties( reader, partType );
                    break;

                case "custGeom":
                    geometry = new CustomGeometry( reader, partType );
                    break;

                case "prstGeom":
                    geometry = new PresetGeometry( reader );
                    break;

                case "noFill":
                    fill = new NoFill();
                    break;

                case "solidFill":
                    fill = new SolidFill( reader );
                    break;

                case "gradFill":
                    fill = new GradientFill( reader );
                    break;

                case "blipFill":
                    fill = new BlipFill( reader, relations, partType );
                    break;

                case "pattFill":
                    fill = new PatternFill( reader );
                    break;

                case "grpFill":
                    fill = new GroupFill();
                    break;
            }
        });
    }

    /**
     * Deep copy: each non-null member is copied through its own copy method and bwMode by value,
     * while null members stay null.
     */
    public ShapePropertiesData copy()
    {
        ShapePropertiesData spd = new ShapePropertiesData();
        spd.blackWhiteMode = blackWhiteMode;
        if ( transform != null )
        {
            spd.transform = transform.copy();
        }
        if ( outline != null )
        {
            spd.outline = outline.copy();
        }
        if ( geometry != null )
        {
            spd.geometry = geometry.copy();
        }
        if ( fill != null )
        {
            spd.fill = fill.copy();
        }

        return spd;
    }
}
