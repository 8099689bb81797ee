package org.apache.poi.hwpf.c;

import org.apache.poi.hwpf.model.SEPX;
import org.apache.poi.hwpf.sprm.SprmIterator;
import org.apache.poi.hwpf.sprm.SprmOperation;
import org.apache.poi.hwpf.usermodel.SectionProperties;

/**
 * A section: its page size, margins, columns and grid, from POI's section properties. A section
 * starts with its paragraphs held back; loadMoreParagraphs() loads them part by part.
 */
public final class SectionRange extends DocumentRange
{
    // sprmSDxaColWidth and sprmSDxaColSpacing: column number, then a width in twips
    private static final short SPRM_COL_WIDTH = (short) 0xF203;
    private static final short SPRM_COL_SPACING = (short) 0xF204;

    private final SEPX sectionSepx;

    private final SectionProperties sectionProperties;

    public SectionRange( SEPX sepx, DocumentRange parent )
    {
        super( Math.max( sepx.getStart(), parent.getStartOffset() ),
                Math.min( sepx.getEnd(), parent.getEndOffset() ), parent );
        this.sectionSepx = sepx;
        this.sectionProperties = sepx.getSectionProperties();
        setEnclosingSection( this );
        holdBackParagraphs();
    }

    public int getPageWidth()
    {
        return sectionProperties.getXaPage();
    }

    public int getPageHeight()
    {
        return sectionProperties.getYaPage();
    }

    public int getMarginBottom()
    {
        return sectionProperties.getDyaBottom();
    }

    public int getMarginLeft()
    {
        return sectionProperties.getDxaLeft();
    }

    public int getMarginRight()
    {
        return sectionProperties.getDxaRight();
    }

    public int getMarginTop()
    {
        return sectionProperties.getDyaTop();
    }

    /**
     * Distance between the lines of the document grid, in twips.
     */
    public int getLinePitch()
    {
        return sectionProperties.getDyaLinePitch();
    }

    /**
     * Footer distance from the page bottom.
     */
    public int getFooterDistance()
    {
        return sectionProperties.getDyaHdrBottom();
    }

    /**
     * Header distance from the page top.
     */
    public int getHeaderDistance()
    {
        return sectionProperties.getDyaHdrTop();
    }

    /**
     * Document grid type, 0 for no grid.
     */
    public int getGridType()
    {
        return sectionProperties.getClm();
    }

    /**
     * Section break kind.
     */
    public int getType()
    {
        return sectionProperties.getBkc();
    }

    /**
     * True when the first page has its own header and footer.
     */
    public boolean isTitlePage()
    {
        return sectionProperties.getFTitlePage();
    }

    public int getNumColumns()
    {
        return sectionProperties.getCcolM1() + 1;
    }

    /**
     * True when a line is drawn between columns.
     */
    public boolean isLineBetween()
    {
        return sectionProperties.getFLBetween();
    }

    /**
     * Space between evenly spaced columns.
     */
    public int getColumnSpacing()
    {
        return sectionProperties.getDxaColumns();
    }

    public boolean isEvenlySpaced()
    {
        return sectionProperties.getFEvenlySpaced();
    }

    /**
     * True when the section's pages have a border on any side, so they are drawn with it.
     */
    public boolean hasPageBorders()
    {
        return !sectionProperties.getBrcTop().isEmpty() || !sectionProperties.getBrcLeft().isEmpty()
                || !sectionProperties.getBrcBottom().isEmpty() || !sectionProperties.getBrcRight().isEmpty();
    }

    public int getPageNumberStart()
    {
        return sectionProperties.getPgnStart();
    }

    /**
     * Widths of the columns, or null when the section gives none.
     */
    public short[] getColumnWidths()
    {
        return readColumnValues( SPRM_COL_WIDTH );
    }

    /**
     * Space after each column, or null when the section gives none.
     */
    public short[] getColumnSpacings()
    {
        return readColumnValues( SPRM_COL_SPACING );
    }

    private short[] readColumnValues( short opcode )
    {
        byte[] grpprl = sectionSepx.getGrpprl();
        if ( grpprl == null )
            return null;
        short[] values = null;
        SprmIterator iterator = new SprmIterator( grpprl, 0 );
        while ( iterator.hasNext() )
        {
            SprmOperation sprm = iterator.next();
            if ( sprm.getOperation() != SprmOperation.getOperationFromOpcode( opcode )
                    || sprm.getType() != SprmOperation.TYPE_SEP
                    || sprm.size() < 5 )
                continue;
            byte[] buf = sprm.getGrpprl();
            int offset = sprm.getGrpprlOffset();
            int column = buf[offset] & 0xFF;
            short width = (short) ( ( buf[offset + 1] & 0xFF ) | ( buf[offset + 2] << 8 ) );
            if ( column >= getNumColumns() )
                continue;
            if ( values == null )
                values = new short[getNumColumns()];
            values[column] = width;
        }
        return values;
    }
}
