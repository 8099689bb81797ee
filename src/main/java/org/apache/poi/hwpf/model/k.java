package org.apache.poi.hwpf.model;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.c.ah;

/**
 * The document's properties (DOP), on POI's DocumentProperties, with the picture the document's
 * background is filled with.
 */
public final class k
{
    private final DocumentProperties ut;

    /**
     * The picture the page background is filled with, or null.
     */
    public ah b;

    public k( HWPFDocument document )
    {
        this.ut = document.getDocProperties();
    }

    /**
     * Default tab stop interval, in twips.
     */
    public int fz()
    {
        return ut.getDxaTab();
    }

    /**
     * Zoom percentage the document was saved with.
     */
    public int t()
    {
        return ut.getWScaleSaved();
    }

    /**
     * Zoom kind: 0 none, 1 full page, 2 best fit.
     */
    public int m()
    {
        return ut.getZkSaved();
    }

    /**
     * Different headers and footers on even and odd pages.
     */
    public boolean dU()
    {
        return ut.isFFacingPages();
    }

    public boolean dV()
    {
        return ut.isFMirrorMargins();
    }

    /**
     * True once the grammar check found the whole document clean.
     */
    public boolean eu()
    {
        return ut.isFGramAllClean();
    }

    /**
     * Number the first footnote starts with.
     */
    public int s()
    {
        return ut.getNFtn();
    }

    /**
     * Footnote numbering restart: 0 continuous, 1 each section, 2 each page.
     */
    public int l()
    {
        return ut.getRncFtn();
    }

    /**
     * Footnote position code.
     */
    public int k()
    {
        return ut.getFpc();
    }

    // compatibility options

    public boolean dX()
    {
        return ut.isFNoTabForInd();
    }

    public boolean dY()
    {
        return ut.isFNoSpaceRaiseLower();
    }

    public boolean dZ()
    {
        return ut.isFSupressSpdfAfterPageBreak();
    }

    public boolean ea()
    {
        return ut.isFWrapTrailSpaces();
    }

    /**
     * Print coloured text in black.
     */
    public boolean eb()
    {
        return ut.isFMapPrintTextColor();
    }

    public boolean ec()
    {
        return ut.isFNoColumnBalance();
    }

    public boolean ed()
    {
        return ut.isFConvMailMergeEsc();
    }

    public boolean ee()
    {
        return ut.isFSupressTopSpacing();
    }

    public boolean ef()
    {
        return ut.isFShowBreaksInFrames();
    }

    public boolean eg()
    {
        return ut.isFSwapBordersFacingPgs();
    }

    /**
     * Leave backslashes alone instead of reading them as yen signs.
     */
    public boolean eh()
    {
        return ( ut.getDocinfo3() & 0x1000 ) != 0;
    }

    /**
     * The fExpShRtn option: how justified lines that end with a line break are spread.
     */
    public boolean ev()
    {
        return ( ut.getDocinfo3() & 0x2000 ) != 0;
    }

    /**
     * Do not balance the widths of single-byte and double-byte characters.
     */
    public boolean ei()
    {
        return ( ut.getDocinfo3() & 0x8000 ) != 0;
    }

    public boolean em()
    {
        return ut.isFPrintBodyBeforeHdr();
    }

    public boolean en()
    {
        return ut.isFNoLeading();
    }

    public boolean eo()
    {
        return ut.isFMWSmallCaps();
    }
}
