package org.apache.poi.hwpf.c;

import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.hwpf.usermodel.OfficeDrawing;

/**
 * A drawing anchored in the text, on POI's OfficeDrawing: its rectangle in twips relative to the
 * anchor, its shape id and its shape records.
 */
public final class AnchoredDrawing
{
    private final OfficeDrawing officeDrawing;

    public AnchoredDrawing( OfficeDrawing drawing )
    {
        this.officeDrawing = drawing;
    }

    public OfficeDrawing getOfficeDrawing()
    {
        return officeDrawing;
    }

    public int getRectangleBottom()
    {
        return officeDrawing.getRectangleBottom();
    }

    public int getRectangleLeft()
    {
        return officeDrawing.getRectangleLeft();
    }

    public int getRectangleRight()
    {
        return officeDrawing.getRectangleRight();
    }

    public int getRectangleTop()
    {
        return officeDrawing.getRectangleTop();
    }

    public int getShapeId()
    {
        return officeDrawing.getShapeId();
    }

    /**
     * The shape's records, or null when the drawing store has none for its id.
     */
    public EscherContainerRecord getOfficeArtSpContainer()
    {
        return officeDrawing.getOfficeArtSpContainer();
    }

    public byte[] getPictureData()
    {
        return officeDrawing.getPictureData();
    }

    /**
     * The drawing's shape, anchored by its FSPA; with no document, a shape of the drawing's size
     * standing in line with the text.
     */
    public org.apache.poi.hwpf.model.shape.DrawingShape createShape( org.apache.poi.hwpf.WordDocument document )
    {
        org.apache.poi.hwpf.model.FspaAnchor anchor = document != null
                ? org.apache.poi.hwpf.model.FspaAnchor.findByShapeId( document, getShapeId() ) : null;
        if ( anchor == null )
        {
            anchor = new org.apache.poi.hwpf.model.FspaAnchor();
            anchor.setWidth( getRectangleRight() - getRectangleLeft() );
            anchor.setHeight( getRectangleBottom() - getRectangleTop() );
        }
        EscherContainerRecord container = getOfficeArtSpContainer();
        if ( container == null && document != null )
        {
            // POI finds only shapes outside groups; a group's own shape is searched here.
            container = org.apache.poi.hwpf.model.shape.ShapeFactory.findShapeContainer( document.getOfficeArtContent(), getShapeId() );
        }
        return org.apache.poi.hwpf.model.shape.ShapeFactory.createShape( container, null, anchor, document );
    }

    /**
     * The group the drawing's shape heads, or null when it heads none.
     */
    public org.apache.poi.hwpf.model.shape.GroupDrawingShape createGroupShape( org.apache.poi.hwpf.WordDocument document )
    {
        EscherContainerRecord own = org.apache.poi.hwpf.model.shape.ShapeFactory.findShapeContainer( document.getOfficeArtContent(), getShapeId() );
        EscherContainerRecord group = org.apache.poi.hwpf.model.shape.ShapeFactory.findGroupContainer( document.getOfficeArtContent(), own );
        if ( group == null )
        {
            return null;
        }
        return (org.apache.poi.hwpf.model.shape.GroupDrawingShape) org.apache.poi.hwpf.model.shape.ShapeFactory.createShape( group, own,
                org.apache.poi.hwpf.model.FspaAnchor.findByShapeId( document, getShapeId() ), document );
    }
}
