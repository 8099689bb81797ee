package org.apache.poi.hwpf.c;

import org.apache.poi.ddf.EscherBlipRecord;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.hwpf.usermodel.Picture;

/**
 * A picture of the document, on POI's Picture: its goal size in twips, its scale in per mille and
 * its data.
 */
public final class ah
{
    private final Picture uq;

    // the shape record an inline picture keeps beside its data, or null
    private final EscherContainerRecord ur;

    public ah( Picture picture )
    {
        this( picture, null );
    }

    /**
     * An inline picture kept with its own shape record (borders, crop, effects).
     */
    public ah( Picture picture, EscherContainerRecord shape )
    {
        this.uq = picture;
        this.ur = shape;
    }

    /**
     * A picture kept in the drawing's picture store.
     */
    public ah( EscherBlipRecord blip )
    {
        this( new Picture( blip ) );
    }

    public Picture a()
    {
        return uq;
    }

    public EscherContainerRecord b_3()
    {
        return ur;
    }

    public String w()
    {
        return uq.suggestFullFileName();
    }

    /**
     * The picture's data, unpacked.
     */
    public byte[] a_3()
    {
        return uq.getContent();
    }

    /**
     * Goal width in twips, before scaling.
     */
    public int hj()
    {
        return uq.getDxaGoal();
    }

    /**
     * Goal height in twips, before scaling.
     */
    public int hk()
    {
        return uq.getDyaGoal();
    }

    /**
     * Horizontal scale in per mille.
     */
    public int hl()
    {
        return uq.getHorizontalScalingFactor();
    }

    /**
     * Vertical scale in per mille.
     */
    public int hm()
    {
        return uq.getVerticalScalingFactor();
    }
}
