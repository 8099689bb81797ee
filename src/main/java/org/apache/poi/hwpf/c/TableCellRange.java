package org.apache.poi.hwpf.c;

/**
 * A cell of a table row.
 *
 */
public final class TableCellRange extends DocumentRange
{
    private TableCellDescriptor descriptor;

    private int leftEdge;

    private int cellWidth;

    private int depth;

    /**
     * xOffset and width come from the row's cell boundaries. sed is the descriptor that every
     * border and flag getter reads, so it must not be null.
     */
    public TableCellRange( int startOffset, int endOffset, TableRowRange row,
            int tableLevel, TableCellDescriptor sed, int xOffset, int width )
    {
        super( startOffset, endOffset, row );
        this.descriptor = sed;
        this.leftEdge = xOffset;
        this.cellWidth = width;
        this.depth = tableLevel;
    }

    /**
     * All getters below delegate to the descriptor passed at construction.
     */
    public int getTextFlow()
    {
        return descriptor.getTextFlow();
    }

    /**
     * @return the flag of cell whether is vertically merged or not.
     */
    public boolean isVerticallyMerged()
    {
        return descriptor.isVerticallyMerged();
    }

    /**
     * @return whether the cell starts a vertical merge, the cells below it merging into it.
     */
    public boolean isFirstVerticallyMerged()
    {
        return descriptor.isVerticalMergeStart();
    }

    public byte getVerticalAlignment()
    {
        return descriptor.getVerticalAlignment();
    }

    public boolean isFitText()
    {
        return descriptor.isFitText();
    }

    public boolean isNoWrap()
    {
        return descriptor.isNoWrap();
    }

    public Border getBrcTop()
    {
        return descriptor.getTopBorder();
    }

    public Border getBrcBottom()
    {
        return descriptor.getBottomBorder();
    }

    public Border getBrcLeft()
    {
        return descriptor.getLeftBorder();
    }

    public Border getBrcRight()
    {
        return descriptor.getRightBorder();
    }

    public int getLeftEdge()
    {
        return leftEdge;
    }

    public int getWidth()
    {
        return cellWidth;
    }

    public ShadingInfo getShading()
    {
        return descriptor.getShading();
    }
    
    /**
     * @return the cell descriptor
     */
    public TableCellDescriptor getDescriptor()
    {
        return descriptor;
    }
    
}
