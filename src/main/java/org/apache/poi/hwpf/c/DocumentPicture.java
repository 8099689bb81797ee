package org.apache.poi.hwpf.c;

import org.apache.poi.ddf.EscherBlipRecord;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.hwpf.usermodel.Picture;

/**
 * A picture of the document, on POI's Picture: its goal size in twips, its scale in per mille and
 * its data.
 */
public final class DocumentPicture
{
    private final Picture sourcePicture;

    // the shape record an inline picture keeps beside its data, or null
    private final EscherContainerRecord shapeContainer;

    public DocumentPicture( Picture picture )
    {
        this( picture, null );
    }

    /**
     * An inline picture kept with its own shape record (borders, crop, effects).
     */
    public DocumentPicture( Picture picture, EscherContainerRecord shape )
    {
        this.sourcePicture = picture;
        this.shapeContainer = shape;
    }

    /**
     * A picture kept in the drawing's picture store.
     */
    public DocumentPicture( EscherBlipRecord blip )
    {
        this( new Picture( blip ) );
    }

    public Picture getPicture()
    {
        return sourcePicture;
    }

    public EscherContainerRecord getShapeContainer()
    {
        return shapeContainer;
    }

    public String suggestFullFileName()
    {
        return sourcePicture.suggestFullFileName();
    }

    /**
     * The picture's data, unpacked.
     */
    public byte[] getContent()
    {
        return sourcePicture.getContent();
    }

    /**
     * Goal width in twips, before scaling.
     */
    public int getDxaGoal()
    {
        return sourcePicture.getDxaGoal();
    }

    /**
     * Goal height in twips, before scaling.
     */
    public int getDyaGoal()
    {
        return sourcePicture.getDyaGoal();
    }

    /**
     * Horizontal scale in per mille.
     */
    public int getHorizontalScalingFactor()
    {
        return sourcePicture.getHorizontalScalingFactor();
    }

    /**
     * Vertical scale in per mille.
     */
    public int getVerticalScalingFactor()
    {
        return sourcePicture.getVerticalScalingFactor();
    }
}
