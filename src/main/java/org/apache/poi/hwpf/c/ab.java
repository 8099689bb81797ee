package org.apache.poi.hwpf.c;

import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.hwpf.usermodel.OfficeDrawing;

/**
 * A drawing anchored in the text, on POI's OfficeDrawing: its rectangle in twips relative to the
 * anchor, its shape id and its shape records.
 */
public final class ab
{
    private final OfficeDrawing ur;

    public ab( OfficeDrawing drawing )
    {
        this.ur = drawing;
    }

    public OfficeDrawing a_3()
    {
        return ur;
    }

    /**
     * Bottom of the rectangle.
     */
    public int eQ()
    {
        return ur.getRectangleBottom();
    }

    /**
     * Left of the rectangle.
     */
    public int eR()
    {
        return ur.getRectangleLeft();
    }

    /**
     * Right of the rectangle.
     */
    public int eS()
    {
        return ur.getRectangleRight();
    }

    /**
     * Top of the rectangle.
     */
    public int eT()
    {
        return ur.getRectangleTop();
    }

    public int gW()
    {
        return ur.getShapeId();
    }

    /**
     * The shape's records, or null when the drawing store has none for its id.
     */
    public EscherContainerRecord gV()
    {
        return ur.getOfficeArtSpContainer();
    }

    /**
     * The picture the shape shows, or null.
     */
    public byte[] getPictureData()
    {
        return ur.getPictureData();
    }
}
