package org.apache.poi.hwpf.c;

import org.apache.poi.hwpf.model.SEPX;
import org.apache.poi.hwpf.sprm.SprmIterator;
import org.apache.poi.hwpf.sprm.SprmOperation;
import org.apache.poi.hwpf.usermodel.SectionProperties;

/**
 * A section: its page size, margins, columns and grid, from POI's section properties. A section
 * starts with its paragraphs held back; ho_2() loads them part by part.
 */
public final class ak extends aj
{
    // sprmSDxaColWidth and sprmSDxaColSpacing: column number, then a width in twips
    private static final short uk = (short) 0xF203;
    private static final short ul = (short) 0xF204;

    private final SEPX um;

    private final SectionProperties un;

    public ak( SEPX sepx, aj parent )
    {
        super( Math.max( sepx.getStart(), parent.getStartOffset() ),
                Math.min( sepx.getEnd(), parent.getEndOffset() ), parent );
        this.um = sepx;
        this.un = sepx.getSectionProperties();
        a( this );
        hk();
    }

    public int getPageWidth()
    {
        return un.getXaPage();
    }

    public int getPageHeight()
    {
        return un.getYaPage();
    }

    public int ht()
    {
        return un.getDyaBottom();
    }

    public int hu()
    {
        return un.getDxaLeft();
    }

    public int hv()
    {
        return un.getDxaRight();
    }

    public int hw()
    {
        return un.getDyaTop();
    }

    /**
     * Distance between the lines of the document grid, in twips.
     */
    public int hy()
    {
        return un.getDyaLinePitch();
    }

    /**
     * Footer distance from the page bottom.
     */
    public int hz()
    {
        return un.getDyaHdrBottom();
    }

    /**
     * Header distance from the page top.
     */
    public int hA()
    {
        return un.getDyaHdrTop();
    }

    /**
     * Document grid type, 0 for no grid.
     */
    public int gp()
    {
        return un.getClm();
    }

    /**
     * Section break kind.
     */
    public int getType()
    {
        return un.getBkc();
    }

    /**
     * True when the first page has its own header and footer.
     */
    public boolean fY()
    {
        return un.getFTitlePage();
    }

    public int getNumColumns()
    {
        return un.getCcolM1() + 1;
    }

    /**
     * True when a line is drawn between columns.
     */
    public boolean ga()
    {
        return un.getFLBetween();
    }

    /**
     * Space between evenly spaced columns.
     */
    public int hx()
    {
        return un.getDxaColumns();
    }

    public boolean hr_2()
    {
        return un.getFEvenlySpaced();
    }

    /**
     * True when the section's pages have a border on any side, so they are drawn with it.
     */
    public boolean ht_2()
    {
        return !un.getBrcTop().isEmpty() || !un.getBrcLeft().isEmpty()
                || !un.getBrcBottom().isEmpty() || !un.getBrcRight().isEmpty();
    }

    public int hs()
    {
        return un.getPgnStart();
    }

    /**
     * Widths of the columns, or null when the section gives none.
     */
    public short[] c()
    {
        return a_9( uk );
    }

    /**
     * Space after each column, or null when the section gives none.
     */
    public short[] b()
    {
        return a_9( ul );
    }

    private short[] a_9( short opcode )
    {
        byte[] grpprl = um.getGrpprl();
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
