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
public class ParagraphRange extends DocumentRange
{
    private final Paragraph poiParagraph;

    private final ParagraphProperties paragraphProperties;

    /**
     * The paragraph's property modifiers; a table row mark carries the row's properties here.
     */
    public final SprmBuffer sprmBuffer;

    public ParagraphRange( Paragraph paragraph, DocumentRange parent, SprmBuffer sprms )
    {
        super( paragraph.getStartOffset(), paragraph.getEndOffset(), parent );
        this.poiParagraph = paragraph;
        this.paragraphProperties = paragraph.getProps();
        this.sprmBuffer = sprms;
    }

    public short getStyleIndex()
    {
        return poiParagraph.getStyleIndex();
    }

    public boolean isInTable()
    {
        return poiParagraph.isInTable();
    }

    public int getTableLevel()
    {
        return poiParagraph.getTableLevel();
    }

    public boolean isTableRowEnd()
    {
        return poiParagraph.isTableRowEnd();
    }

    public boolean isEmbeddedCellMark()
    {
        return poiParagraph.isEmbeddedCellMark();
    }

    public int getIlfo()
    {
        return poiParagraph.getIlfo();
    }

    public int getIlvl()
    {
        return poiParagraph.getIlvl();
    }

    public int getJustification()
    {
        return poiParagraph.getJustification();
    }

    /**
     * Space before, in twips.
     */
    public int getSpacingBefore()
    {
        return poiParagraph.getSpacingBefore();
    }

    /**
     * Space after, in twips.
     */
    public int getSpacingAfter()
    {
        return poiParagraph.getSpacingAfter();
    }

    public int getFirstLineIndent()
    {
        return poiParagraph.getFirstLineIndent();
    }

    /**
     * First line indent in hundredths of a character.
     */
    public int getFirstLineIndentChars()
    {
        return paragraphProperties.getDxcLeft1();
    }

    public boolean isSpacingBeforeAuto()
    {
        return paragraphProperties.getFDyaBeforeAuto();
    }

    public boolean isSpacingAfterAuto()
    {
        return paragraphProperties.getFDyaAfterAuto();
    }

    /**
     * Vertical alignment of the characters on a line: 0 top, 1 center, 2 baseline, 3 bottom,
     * 4 auto.
     */
    public int getFontAlignment()
    {
        return paragraphProperties.getWAlignFont();
    }

    /**
     * True when the paragraph follows the page's document grid.
     */
    public boolean isUsingDocumentGrid()
    {
        return paragraphProperties.getFUsePgsuSettings();
    }

    /**
     * Left indent, in twips.
     */
    public int getIndentFromLeft()
    {
        return poiParagraph.getIndentFromLeft();
    }

    /**
     * Right indent, in twips.
     */
    public int getIndentFromRight()
    {
        return poiParagraph.getIndentFromRight();
    }

    /**
     * Left indent in hundredths of a character, or 0.
     */
    public int getLeftIndentChars()
    {
        return paragraphProperties.getDxcLeft();
    }

    /**
     * Right indent in hundredths of a character, or 0.
     */
    public int getRightIndentChars()
    {
        return paragraphProperties.getDxcRight();
    }

    public boolean isKeepOnPage()
    {
        return poiParagraph.keepOnPage();
    }

    public LineSpacing getLineSpacing()
    {
        return new LineSpacing( poiParagraph.getLineSpacing().toInt() );
    }

    public Border getLeftBorder()
    {
        return convertBorder( poiParagraph.getLeftBorder() );
    }

    public Border getTopBorder()
    {
        return convertBorder( poiParagraph.getTopBorder() );
    }

    public Border getRightBorder()
    {
        return convertBorder( poiParagraph.getRightBorder() );
    }

    public Border getBottomBorder()
    {
        return convertBorder( poiParagraph.getBottomBorder() );
    }

    /**
     * The border between paragraphs that share the same borders.
     */
    public Border getBetweenBorder()
    {
        return convertBorder( paragraphProperties.getBrcBetween() );
    }

    private static Border convertBorder( BorderCode border )
    {
        if ( border == null )
            return null;
        byte[] buf = new byte[BorderCode.SIZE];
        border.serialize( buf, 0 );
        return new Border( buf, 0 );
    }

    public ShadingInfo getShading()
    {
        return poiParagraph.getShading() == null ? null : new ShadingInfo( poiParagraph.getShading() );
    }

    /**
     * Tab stop positions, parallel to getTabDescriptors().
     */
    public int[] getTabStopPositions()
    {
        int[] positions = poiParagraph.getTabStopsPositions();
        return positions != null ? positions : new int[0];
    }

    /**
     * Tab stop kinds and leaders, parallel to getTabStopPositions().
     */
    public TabDescriptor[] getTabDescriptors()
    {
        TabDescriptor[] tabs = paragraphProperties.getRgtbd();
        return tabs != null ? tabs : new TabDescriptor[0];
    }

    public int getParagraphStart()
    {
        return getStartOffset();
    }

    public int getParagraphEnd()
    {
        return getEndOffset();
    }

    public int getCharacterRunCount()
    {
        return numCharacterRuns();
    }
}
