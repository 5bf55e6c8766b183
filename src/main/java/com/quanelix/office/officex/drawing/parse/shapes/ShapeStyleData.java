/*
 * Keeps a shape's style references: for line, fill, effect and font, an index and an optional
 * color, read from the lnRef, fillRef, effectRef and fontRef children of one DOM element. The
 * line, fill and effect indexes are parsed as integers, while the font index is kept as text.
 * overlay starts from a copy of a base style and replaces each of its eight values that the second
 * style sets.
 */
package com.quanelix.office.officex.drawing.parse.shapes;

import com.quanelix.office.officex.helper.Color;
import com.quanelix.office.officex.helper.OfficeHelper;

import org.w3c.dom.Node;

public class ShapeStyleData
{
    /**
     * Null when lnRef is absent or has no idx attribute; the same holds for the fill and effect
     * index fields.
     */
    private Integer lnRefIndex;

    /**
     * Built from the first child node of lnRef; null when lnRef has no children.
     */
    private Color lnRefColor;

    private Integer fillRefIndex;

    private Color fillRefColor;

    private Integer effectRefIndex;

    private Color effectRefColor;

    /**
     * Kept as the raw idx text without parsing, so any value is accepted.
     */
    private String fontRefIndex;

    private Color fontRefColor;

    public Integer getLnRefIndex()
    {
        return lnRefIndex;
    }

    public void setLnRefIndex( Integer lnRefIndex )
    {
        this.lnRefIndex = lnRefIndex;
    }

    public Color getLnRefColor()
    {
        return lnRefColor;
    }

    public void setLnRefColor( Color lnRefColor )
    {
        this.lnRefColor = lnRefColor;
    }

    public Integer getFillRefIndex()
    {
        return fillRefIndex;
    }

    public void setFillRefIndex( Integer fillRefIndex )
    {
        this.fillRefIndex = fillRefIndex;
    }

    public Color getFillRefColor()
    {
        return fillRefColor;
    }

    public void setFillRefColor( Color fillRefColor )
    {
        this.fillRefColor = fillRefColor;
    }

    public Integer getEffectRefIndex()
    {
        return effectRefIndex;
    }

    public void setEffectRefIndex( Integer effectRefIndex )
    {
        this.effectRefIndex = effectRefIndex;
    }

    public Color getEffectRefColor()
    {
        return effectRefColor;
    }

    public void setEffectRefColor( Color effectRefColor )
    {
        this.effectRefColor = effectRefColor;
    }

    public String getFontRefIndex()
    {
        return fontRefIndex;
    }

    public void setFontRefIndex( String fontRefIndex )
    {
        this.fontRefIndex = fontRefIndex;
    }

    public Color getFontRefColor()
    {
        return fontRefColor;
    }

    public void setFontRefColor( Color fontRefColor )
    {
        this.fontRefColor = fontRefColor;
    }

    /**
     * Works field by field: a non-null value in spd wins, and a null one keeps base's value. For
     * example, base fillRefIndex 1 with spd fillRefIndex null gives 1, while spd fillRefIndex 2
     * gives 2. Colors from spd are set as they are, not copied, so the result shares them with
     * spd. Both arguments must be non-null.
     */
    public static ShapeStyleData overlay( ShapeStyleData base, ShapeStyleData spd )
    {
        ShapeStyleData overlay = base.copy();

        if ( spd.getLnRefIndex() != null )
        {
            overlay.setLnRefIndex( spd.getLnRefIndex() );
        }

        if ( spd.getLnRefColor() != null )
        {
            overlay.setLnRefColor( spd.getLnRefColor() );
        }

        if ( spd.getFillRefIndex() != null )
        {
            overlay.setFillRefIndex( spd.getFillRefIndex() );
        }

        if ( spd.getFillRefColor() != null )
        {
            overlay.setFillRefColor( spd.getFillRefColor() );
        }

        if ( spd.getEffectRefIndex() != null )
        {
            overlay.setEffectRefIndex( spd.getEffectRefIndex() );
        }

        if ( spd.getEffectRefColor() != null )
        {
            overlay.setEffectRefColor( spd.getEffectRefColor() );
        }

        if ( spd.getFontRefIndex() != null )
        {
            overlay.setFontRefIndex( spd.getFontRefIndex() );
        }

        if ( spd.getFontRefColor() != null )
        {
            overlay.setFontRefColor( spd.getFontRefColor() );
        }

        return overlay;
    }

    /**
     * Called only by copy.
     */
    private ShapeStyleData()
    {

    }

    /**
     * Scans every child. A repeated reference element overwrites only the parts it has, so an idx
     * from one lnRef and a color from a later one can combine.
     */
    public ShapeStyleData( Node node )
    {
        for ( int i = 0; i < node.getChildNodes().getLength(); i++ )
        {
            Node child = node.getChildNodes().item( i );
            String nodeName = OfficeHelper.getNodeName( child );

            if ( nodeName.equals( "lnRef" ) )
            {
                if ( child.getAttributes().getNamedItem( "idx" ) != null )
                {
                    // Integer.parseInt accepts a signed decimal such as -1, but throws
                    // NumberFormatException on any other text, which aborts the whole constructor.
                    setLnRefIndex( Integer.parseInt( child.getAttributes().getNamedItem( "idx" ).getNodeValue() ) );
                }

                if ( child.getChildNodes().getLength() > 0 )
                {
                    // Only the first child node is passed to Color, and any further children are
                    // ignored.
                    setLnRefColor( new Color( child.getChildNodes().item( 0 ) ) );
                }
            }
            else if ( nodeName.equals( "fillRef" ) )
            {
                if ( child.getAttributes().getNamedItem( "idx" ) != null )
                {
                    setFillRefIndex( Integer.parseInt( child.getAttributes().getNamedItem( "idx" ).getNodeValue() ) );
                }

                if ( child.getChildNodes().getLength() > 0 )
                {
                    setFillRefColor( new Color( child.getChildNodes().item( 0 ) ) );
                }
            }
            else if ( nodeName.equals( "effectRef" ) )
            {
                if ( child.getAttributes().getNamedItem( "idx" ) != null )
                {
                    setEffectRefIndex( Integer.parseInt( child.getAttributes().getNamedItem( "idx" ).getNodeValue() ) );
                }

                if ( child.getChildNodes().getLength() > 0 )
                {
                    setEffectRefColor( new Color( child.getChildNodes().item( 0 ) ) );
                }
            }
            else if ( nodeName.equals( "fontRef" ) )
            {
                if ( child.getAttributes().getNamedItem( "idx" ) != null )
                {
                    setFontRefIndex( child.getAttributes().getNamedItem( "idx" ).getNodeValue() );
                }

                if ( child.getChildNodes().getLength() > 0 )
                {
                    setFontRefColor( new Color( child.getChildNodes().item( 0 ) ) );
                }
            }
        }
    }

    public ShapeStyleData copy()
    {
        ShapeStyleData ssd = new ShapeStyleData();
        // Indexes are immutable Integer or String values, so passing the same references cannot
        // tie the copy's indexes to the original's.
        ssd.setLnRefIndex( this.lnRefIndex );
        ssd.setFillRefIndex( this.fillRefIndex );
        ssd.setEffectRefIndex( this.effectRefIndex );
        ssd.setFontRefIndex( this.fontRefIndex );

        if ( getLnRefColor() != null )
        {
            ssd.setLnRefColor( getLnRefColor().copy() );
        }
        if ( getFillRefColor() != null )
        {
            ssd.setFillRefColor( this.fillRefColor );
        }
        if ( getEffectRefColor() != null )
        {
            ssd.setEffectRefColor( getEffectRefColor().copy() );
        }
        if ( getFontRefColor() != null )
        {
            ssd.setFontRefColor( getFontRefColor().copy() );
        }

        return ssd;
    }
}
