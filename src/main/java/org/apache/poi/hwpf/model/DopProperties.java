package org.apache.poi.hwpf.model;

import java.util.Arrays;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.c.DocumentPicture;
import org.apache.poi.util.LittleEndian;

/**
 * The document's properties (DOP), on POI's DocumentProperties, with the picture the document's
 * background is filled with.
 */
public final class DopProperties
{
    private final DocumentProperties docProperties;

    /**
     * The DOP as stored in the table stream, for the parts POI's DocumentProperties does not read.
     */
    private final byte[] dop;

    /**
     * The file's nFib (nFibNew where the FIB has one).
     */
    private final int nFib;

    /**
     * The picture the page background is filled with, or null.
     */
    public DocumentPicture backgroundPicture;

    /**
     * The style pane format filter (grfFmtFilter of the Dop2002).
     */
    public short stylePaneFormatFilter;

    public DopProperties( HWPFDocument document )
    {
        this.docProperties = document.getDocProperties();
        FileInformationBlock fib = document.getFileInformationBlock();
        byte[] table = document.getTableStream();
        int length = Math.max( 0, Math.min( fib.getLcbDop(), table.length - fib.getFcDop() ) );
        this.dop = length > 0 ? Arrays.copyOfRange( table, fib.getFcDop(), fib.getFcDop() + length )
                : new byte[0];
        this.nFib = fib.getNFib();
        this.stylePaneFormatFilter = (short) word( 0x22A );
    }

    /**
     * The byte at the given DOP offset, 0 where the DOP is shorter.
     */
    private int dopByte( int offset )
    {
        return offset < dop.length ? dop[offset] & 0xff : 0;
    }

    /**
     * The little-endian 16-bit word at the given DOP offset, 0 where the DOP is shorter.
     */
    private int word( int offset )
    {
        return offset + 1 < dop.length ? LittleEndian.getUShort( dop, offset ) : 0;
    }

    private boolean bit( int offset, int mask )
    {
        return ( dopByte( offset ) & mask ) != 0;
    }

    /**
     * Compatibility mode the document is laid out in: 12 for a file saved by Word 2007 (nFib
     * 0x0112), 11 for the older binary versions.
     */
    public int getCompatibilityMode()
    {
        return nFib >= 0x0112 ? 12 : 11;
    }

    /**
     * The background shape is shown (fDispBkSpSaved of the Dop2003).
     */
    public boolean isDisplayBackgroundShape()
    {
        return bit( 0x256, 0x80 );
    }

    /**
     * Common system fonts are embedded: a Dop2002 whose fDoNotEmbedSystemFont is clear.
     */
    public boolean isEmbedSystemFonts()
    {
        return dop.length > 0x224 && !bit( 0x224, 0x01 );
    }

    // the drawing grid (DOGRID at 0x190: xaGrid, yaGrid, dxaGrid, dyaGrid, then
    // dyGridDisplay:7 fTurnItOff:1 and dxGridDisplay:7 fFollowMargins:1)

    /**
     * The drawing grid is shown.
     */
    public boolean isDrawingGridShown()
    {
        return dop.length > 0x199 && !bit( 0x198, 0x80 );
    }

    /**
     * Horizontal display interval of the drawing grid, in grid units.
     */
    public int getHorizontalDrawingGridEvery()
    {
        return dopByte( 0x199 ) & 0x7f;
    }

    /**
     * Vertical display interval of the drawing grid, in grid units.
     */
    public int getVerticalDrawingGridEvery()
    {
        return dopByte( 0x198 ) & 0x7f;
    }

    /**
     * The grid does not start at the margins (fFollowMargins clear).
     */
    public boolean isDoNotUseMarginsForDrawingGridOrigin()
    {
        return !bit( 0x199, 0x80 );
    }

    // the DOPTYPOGRAPHY at 0x5A

    public boolean hasTypography()
    {
        return dop.length > 0x5B;
    }

    /**
     * Punctuation is not kerned (fKerningPunct clear).
     */
    public boolean isNoPunctuationKerning()
    {
        return !bit( 0x5A, 0x01 );
    }

    /**
     * Default tab stop interval, in twips.
     */
    public int getDefaultTabStop()
    {
        return docProperties.getDxaTab();
    }

    /**
     * Zoom percentage the document was saved with.
     */
    public int getZoomPercent()
    {
        return docProperties.getWScaleSaved();
    }

    /**
     * Zoom kind: 0 none, 1 full page, 2 best fit.
     */
    public int getZoomType()
    {
        return docProperties.getZkSaved();
    }

    /**
     * Different headers and footers on even and odd pages.
     */
    public boolean isEvenAndOddHeaders()
    {
        return docProperties.isFFacingPages();
    }

    public boolean isMirrorMargins()
    {
        return docProperties.isFMirrorMargins();
    }

    public boolean isGrammarClean()
    {
        return docProperties.isFGramAllClean();
    }

    /**
     * Number the first footnote starts with.
     */
    public int getFootnoteNumberStart()
    {
        return docProperties.getNFtn();
    }

    /**
     * Footnote numbering restart: 0 continuous, 1 each section, 2 each page.
     */
    public int getFootnoteNumberRestart()
    {
        return docProperties.getRncFtn();
    }

    public int getFootnotePosition()
    {
        return docProperties.getFpc();
    }

    // compatibility options

    public boolean isNoTabHangInd()
    {
        return docProperties.isFNoTabForInd();
    }

    public boolean isNoSpaceRaiseLower()
    {
        return docProperties.isFNoSpaceRaiseLower();
    }

    public boolean isSuppressSpBfAfterPgBrk()
    {
        return docProperties.isFSupressSpdfAfterPageBreak();
    }

    public boolean isWrapTrailSpaces()
    {
        return docProperties.isFWrapTrailSpaces();
    }

    /**
     * Print coloured text in black.
     */
    public boolean isPrintColBlack()
    {
        return docProperties.isFMapPrintTextColor();
    }

    public boolean isNoColumnBalance()
    {
        return docProperties.isFNoColumnBalance();
    }

    public boolean isConvMailMergeEsc()
    {
        return docProperties.isFConvMailMergeEsc();
    }

    public boolean isSuppressTopSpacing()
    {
        return docProperties.isFSupressTopSpacing();
    }

    public boolean isShowBreaksInFrames()
    {
        return docProperties.isFShowBreaksInFrames();
    }

    public boolean isSwapBordersFacingPages()
    {
        return docProperties.isFSwapBordersFacingPgs();
    }

    /**
     * Leave backslashes alone instead of reading them as yen signs.
     */
    public boolean isLeaveBackslashAlone()
    {
        return ( docProperties.getDocinfo3() & 0x1000 ) != 0;
    }

    /**
     * The fExpShRtn option: how justified lines that end with a line break are spread.
     */
    public boolean isExpandShiftReturn()
    {
        return ( docProperties.getDocinfo3() & 0x2000 ) != 0;
    }

    /**
     * Do not balance the widths of single-byte and double-byte characters.
     */
    public boolean isDoNotBalanceSingleByteDoubleByteWidth()
    {
        return ( docProperties.getDocinfo3() & 0x8000 ) != 0;
    }

    public boolean isPrintBodyTextBeforeHeader()
    {
        return docProperties.isFPrintBodyBeforeHdr();
    }

    public boolean isNoLeading()
    {
        return docProperties.isFNoLeading();
    }

    public boolean isMwSmallCaps()
    {
        return docProperties.isFMWSmallCaps();
    }

    // copts80 at 0x54: the Copts60 word, then the second word

    /**
     * fDontMakeSpaceForUL.
     */
    public boolean isDontMakeSpaceForUL()
    {
        return ( docProperties.getDocinfo4() & 0x00100000 ) != 0;
    }

    /**
     * fDntULTrlSpc: the trailing-space underline flag of the Copts60 word.
     */
    public boolean isDontUnderlineTrailingSpace()
    {
        return ( docProperties.getDocinfo3() & 0x4000 ) != 0;
    }

    /**
     * fTruncDxaExpand: character spacing in whole points.
     */
    public boolean isSpacingInWholePoints()
    {
        return docProperties.isFTruncDxaExpand();
    }

    /**
     * fSubOnSize.
     */
    public boolean isSubFontBySize()
    {
        return ( docProperties.getDocinfo4() & 0x01000000 ) != 0;
    }

    /**
     * fLineWrapLikeWord6.
     */
    public boolean isLineWrapLikeWord6()
    {
        return ( docProperties.getDocinfo4() & 0x02000000 ) != 0;
    }

    /**
     * fWPSpace.
     */
    public boolean isWpSpaceWidth()
    {
        return ( docProperties.getDocinfo4() & 0x20000000 ) != 0;
    }

    /**
     * fWPJust.
     */
    public boolean isWpJustification()
    {
        return ( docProperties.getDocinfo4() & 0x40000000 ) != 0;
    }

    /**
     * fPrintMet.
     */
    public boolean isUsePrinterMetrics()
    {
        return ( docProperties.getDocinfo4() & 0x80000000 ) != 0;
    }

    // the Dop2000 copts, bytes 4 to 7 (0x200 to 0x203)

    public boolean isShapeLayoutLikeWW8()
    {
        return bit( 0x200, 0x01 );
    }

    public boolean isFootnoteLayoutLikeWW8()
    {
        return bit( 0x200, 0x02 );
    }

    public boolean isDoNotUseHTMLParagraphAutoSpacing()
    {
        return bit( 0x200, 0x04 );
    }

    public boolean isDoNotAdjustLineHeightInTable()
    {
        return bit( 0x200, 0x08 );
    }

    public boolean isForgetLastTabAlignment()
    {
        return bit( 0x200, 0x10 );
    }

    public boolean isAutoSpaceLikeWord95()
    {
        return bit( 0x200, 0x20 );
    }

    public boolean isAlignTablesRowByRow()
    {
        return bit( 0x200, 0x40 );
    }

    public boolean isLayoutRawTableWidth()
    {
        return bit( 0x200, 0x80 );
    }

    public boolean isLayoutTableRowsApart()
    {
        return bit( 0x201, 0x01 );
    }

    public boolean isUseWord97LineBreakRules()
    {
        return bit( 0x201, 0x02 );
    }

    public boolean isDoNotBreakWrappedTables()
    {
        return bit( 0x201, 0x04 );
    }

    public boolean isDoNotSnapToGridInCell()
    {
        return bit( 0x201, 0x08 );
    }

    public boolean isSelectFldWithFirstOrLastChar()
    {
        return bit( 0x201, 0x10 );
    }

    public boolean isApplyBreakingRules()
    {
        return bit( 0x201, 0x20 );
    }

    public boolean isDoNotWrapTextWithPunct()
    {
        return bit( 0x201, 0x40 );
    }

    public boolean isDoNotUseEastAsianBreakRules()
    {
        return bit( 0x201, 0x80 );
    }

    public boolean isUseWord2002TableStyleRules()
    {
        return bit( 0x202, 0x01 );
    }

    public boolean isGrowAutofit()
    {
        return bit( 0x202, 0x02 );
    }

    public boolean isUseNormalStyleForList()
    {
        return bit( 0x202, 0x04 );
    }

    public boolean isDoNotUseIndentAsNumberingTabStop()
    {
        return bit( 0x202, 0x08 );
    }

    public boolean isUseAltKinsokuLineBreakRules()
    {
        return bit( 0x202, 0x10 );
    }

    public boolean isAllowSpaceOfSameStyleInTable()
    {
        return bit( 0x202, 0x20 );
    }

    public boolean isDoNotSuppressIndentation()
    {
        return bit( 0x202, 0x40 );
    }

    public boolean isDoNotAutofitConstrainedTables()
    {
        return bit( 0x202, 0x80 );
    }

    public boolean isAutofitToFirstFixedWidthCell()
    {
        return bit( 0x203, 0x01 );
    }

    public boolean isDisplayHangulFixedWidth()
    {
        return bit( 0x203, 0x04 );
    }

    public boolean isSplitPgBreakAndParaMark()
    {
        return bit( 0x203, 0x08 );
    }

    public boolean isDoNotVertAlignCellWithSp()
    {
        return bit( 0x203, 0x10 );
    }

    public boolean isDoNotBreakConstrainedForcedTable()
    {
        return bit( 0x203, 0x20 );
    }

    public boolean isDoNotVertAlignInTxbx()
    {
        return bit( 0x203, 0x40 );
    }

    public boolean isUseAnsiKerningPairs()
    {
        return bit( 0x203, 0x80 );
    }
}
