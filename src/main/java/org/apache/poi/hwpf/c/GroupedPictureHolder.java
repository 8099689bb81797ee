package org.apache.poi.hwpf.c;

/**
 * The drawing a grouped picture belongs to: the picture is laid out inside its rectangle.
 */
public final class GroupedPictureHolder
{
    private final AnchoredDrawing groupDrawing;

    public GroupedPictureHolder( AnchoredDrawing group )
    {
        this.groupDrawing = group;
    }

    public AnchoredDrawing getGroupDrawing()
    {
        return groupDrawing;
    }
}
