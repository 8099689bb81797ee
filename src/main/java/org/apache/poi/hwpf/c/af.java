package org.apache.poi.hwpf.c;

import org.apache.poi.hwpf.sprm.SprmBuffer;
import org.apache.poi.hwpf.usermodel.BorderCode;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.ParagraphProperties;
import org.apache.poi.hwpf.model.TabDescriptor;

/**
 * A paragraph, on POI's Paragraph: its properties, and its table, list and indent values in the
 * forms the converters read.
 */
public class af extends aj
{
    private final Paragraph uc;

    private final ParagraphProperties ud;

    /**
     * The paragraph's property modifiers; a table row mark carries the row's properties here.
     */
    public final SprmBuffer b;

    public af( Paragraph paragraph, aj parent, SprmBuffer sprms )
    {
        super( paragraph.getStartOffset(), paragraph.getEndOffset(), parent );
        this.uc = paragraph;
        this.ud = paragraph.getProps();
        this.b = sprms;
    }

    public short al()
    {
        return uc.getStyleIndex();
    }

    public boolean bS()
    {
        return uc.isInTable();
    }

    public int gX()
    {
        return uc.getTableLevel();
    }

    public boolean hc()
    {
        return uc.isTableRowEnd();
    }

    public boolean hd()
    {
        return uc.isEmbeddedCellMark();
    }

    public int fT()
    {
        return uc.getIlfo();
    }

    public int hi()
    {
        return uc.getIlvl();
    }

    public int gY()
    {
        return uc.getJustification();
    }

    /**
     * Space before, in twips.
     */
    public int hf_2()
    {
        return uc.getSpacingBefore();
    }

    /**
     * Space after, in twips.
     */
    public int hg_2()
    {
        return uc.getSpacingAfter();
    }

    public int hb()
    {
        return uc.getFirstLineIndent();
    }

    /**
     * First line indent in hundredths of a character.
     */
    public int hc_2()
    {
        return ud.getDxcLeft1();
    }

    public boolean hg()
    {
        return ud.getFDyaBeforeAuto();
    }

    public boolean hh()
    {
        return ud.getFDyaAfterAuto();
    }

    /**
     * Vertical alignment of the characters on a line: 0 top, 1 center, 2 baseline, 3 bottom,
     * 4 auto.
     */
    public int hh_2()
    {
        return ud.getWAlignFont();
    }

    /**
     * True when the paragraph follows the page's document grid.
     */
    public boolean hf()
    {
        return ud.getFUsePgsuSettings();
    }

    /**
     * Left indent, in twips.
     */
    public int ha()
    {
        return uc.getIndentFromLeft();
    }

    /**
     * Right indent, in twips.
     */
    public int gZ()
    {
        return uc.getIndentFromRight();
    }

    /**
     * Left indent in hundredths of a character, or 0.
     */
    public int hd_2()
    {
        return ud.getDxcLeft();
    }

    /**
     * Right indent in hundredths of a character, or 0.
     */
    public int he_2()
    {
        return ud.getDxcRight();
    }

    public boolean he()
    {
        return uc.keepOnPage();
    }

    public u b()
    {
        return new u( uc.getLineSpacing().toInt() );
    }

    public e f()
    {
        return a_9( uc.getLeftBorder() );
    }

    public e c()
    {
        return a_9( uc.getTopBorder() );
    }

    public e d()
    {
        return a_9( uc.getRightBorder() );
    }

    public e e()
    {
        return a_9( uc.getBottomBorder() );
    }

    /**
     * The border between paragraphs that share the same borders.
     */
    public e r()
    {
        return a_9( ud.getBrcBetween() );
    }

    private static e a_9( BorderCode border )
    {
        if ( border == null )
            return null;
        byte[] buf = new byte[BorderCode.SIZE];
        border.serialize( buf, 0 );
        return new e( buf, 0 );
    }

    public am d_3()
    {
        return uc.getShading() == null ? null : new am( uc.getShading() );
    }

    /**
     * Tab stop positions, parallel to a_5().
     */
    public int[] k()
    {
        int[] positions = uc.getTabStopsPositions();
        return positions != null ? positions : new int[0];
    }

    /**
     * Tab stop kinds and leaders, parallel to k().
     */
    public TabDescriptor[] a_5()
    {
        TabDescriptor[] tabs = ud.getRgtbd();
        return tabs != null ? tabs : new TabDescriptor[0];
    }

    public int hr()
    {
        return getStartOffset();
    }

    public int hs()
    {
        return getEndOffset();
    }

    public int hp()
    {
        return numCharacterRuns();
    }
}
