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

    public int eQ()
    {
        return ur.getRectangleBottom();
    }

    public int eR()
    {
        return ur.getRectangleLeft();
    }

    public int eS()
    {
        return ur.getRectangleRight();
    }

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

    public byte[] getPictureData()
    {
        return ur.getPictureData();
    }

    /**
     * The drawing's shape, anchored by its FSPA; with no document, a shape of the drawing's size
     * standing in line with the text.
     */
    public org.apache.poi.hwpf.model.shape.DrawingShape a( org.apache.poi.hwpf.WordDocument document )
    {
        org.apache.poi.hwpf.model.FspaAnchor anchor = document != null
                ? org.apache.poi.hwpf.model.FspaAnchor.findByShapeId( document, gW() ) : null;
        if ( anchor == null )
        {
            anchor = new org.apache.poi.hwpf.model.FspaAnchor();
            anchor.setWidth( eS() - eR() );
            anchor.setHeight( eQ() - eT() );
        }
        EscherContainerRecord container = gV();
        if ( container == null && document != null )
        {
            // POI finds only shapes outside groups; a group's own shape is searched here.
            container = org.apache.poi.hwpf.model.shape.ShapeFactory.a( document.getOfficeArtContent(), gW() );
        }
        return org.apache.poi.hwpf.model.shape.ShapeFactory.a( container, null, anchor, document );
    }

    /**
     * The group the drawing's shape heads, or null when it heads none.
     */
    public org.apache.poi.hwpf.model.shape.GroupDrawingShape b( org.apache.poi.hwpf.WordDocument document )
    {
        EscherContainerRecord own = org.apache.poi.hwpf.model.shape.ShapeFactory.a( document.getOfficeArtContent(), gW() );
        EscherContainerRecord group = org.apache.poi.hwpf.model.shape.ShapeFactory.a( document.getOfficeArtContent(), own );
        if ( group == null )
        {
            return null;
        }
        return (org.apache.poi.hwpf.model.shape.GroupDrawingShape) org.apache.poi.hwpf.model.shape.ShapeFactory.a( group, own,
                org.apache.poi.hwpf.model.FspaAnchor.findByShapeId( document, gW() ), document );
    }
}
