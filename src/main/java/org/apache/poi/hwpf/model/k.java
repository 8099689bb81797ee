package org.apache.poi.hwpf.model;

import java.util.Arrays;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.c.ah;
import org.apache.poi.util.LittleEndian;

/**
 * The document's properties (DOP), on POI's DocumentProperties, with the picture the document's
 * background is filled with.
 */
public final class k
{
    private final DocumentProperties ut;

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
    public ah b;

    /**
     * The style pane format filter (grfFmtFilter of the Dop2002).
     */
    public short ac;

    public k( HWPFDocument document )
    {
        this.ut = document.getDocProperties();
        FileInformationBlock fib = document.getFileInformationBlock();
        byte[] table = document.getTableStream();
        int length = Math.max( 0, Math.min( fib.getLcbDop(), table.length - fib.getFcDop() ) );
        this.dop = length > 0 ? Arrays.copyOfRange( table, fib.getFcDop(), fib.getFcDop() + length )
                : new byte[0];
        this.nFib = fib.getNFib();
        this.ac = (short) word( 0x22A );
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
    public int fA()
    {
        return nFib >= 0x0112 ? 12 : 11;
    }

    /**
     * The background shape is shown (fDispBkSpSaved of the Dop2003).
     */
    public boolean fc()
    {
        return bit( 0x256, 0x80 );
    }

    /**
     * Common system fonts are embedded: a Dop2002 whose fDoNotEmbedSystemFont is clear.
     */
    public boolean fb()
    {
        return dop.length > 0x224 && !bit( 0x224, 0x01 );
    }

    // the drawing grid (DOGRID at 0x190: xaGrid, yaGrid, dxaGrid, dyaGrid, then
    // dyGridDisplay:7 fTurnItOff:1 and dxGridDisplay:7 fFollowMargins:1)

    /**
     * The drawing grid is shown.
     */
    public boolean dT()
    {
        return dop.length > 0x199 && !bit( 0x198, 0x80 );
    }

    /**
     * Horizontal display interval of the drawing grid, in grid units.
     */
    public int v()
    {
        return dopByte( 0x199 ) & 0x7f;
    }

    /**
     * Vertical display interval of the drawing grid, in grid units.
     */
    public int u()
    {
        return dopByte( 0x198 ) & 0x7f;
    }

    /**
     * The grid does not start at the margins (fFollowMargins clear).
     */
    public boolean fd()
    {
        return !bit( 0x199, 0x80 );
    }

    // the DOPTYPOGRAPHY at 0x5A

    public boolean dS()
    {
        return dop.length > 0x5B;
    }

    /**
     * Punctuation is not kerned (fKerningPunct clear).
     */
    public boolean fe()
    {
        return !bit( 0x5A, 0x01 );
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

    // copts80 at 0x54: the Copts60 word, then the second word

    /**
     * fDontMakeSpaceForUL.
     */
    public boolean ej()
    {
        return ( ut.getDocinfo4() & 0x00100000 ) != 0;
    }

    /**
     * fDntULTrlSpc: the trailing-space underline flag of the Copts60 word.
     */
    public boolean ek()
    {
        return ( ut.getDocinfo3() & 0x4000 ) != 0;
    }

    /**
     * fTruncDxaExpand: character spacing in whole points.
     */
    public boolean el()
    {
        return ut.isFTruncDxaExpand();
    }

    /**
     * fSubOnSize.
     */
    public boolean ep()
    {
        return ( ut.getDocinfo4() & 0x01000000 ) != 0;
    }

    /**
     * fLineWrapLikeWord6.
     */
    public boolean eq()
    {
        return ( ut.getDocinfo4() & 0x02000000 ) != 0;
    }

    /**
     * fWPSpace.
     */
    public boolean er()
    {
        return ( ut.getDocinfo4() & 0x20000000 ) != 0;
    }

    /**
     * fWPJust.
     */
    public boolean es()
    {
        return ( ut.getDocinfo4() & 0x40000000 ) != 0;
    }

    /**
     * fPrintMet.
     */
    public boolean et()
    {
        return ( ut.getDocinfo4() & 0x80000000 ) != 0;
    }

    // the Dop2000 copts, bytes 4 to 7 (0x200 to 0x203)

    public boolean ew()
    {
        return bit( 0x200, 0x01 );
    }

    public boolean ex()
    {
        return bit( 0x200, 0x02 );
    }

    public boolean ey()
    {
        return bit( 0x200, 0x04 );
    }

    public boolean ez()
    {
        return bit( 0x200, 0x08 );
    }

    public boolean eA()
    {
        return bit( 0x200, 0x10 );
    }

    public boolean eB()
    {
        return bit( 0x200, 0x20 );
    }

    public boolean eC()
    {
        return bit( 0x200, 0x40 );
    }

    public boolean eD()
    {
        return bit( 0x200, 0x80 );
    }

    public boolean eE()
    {
        return bit( 0x201, 0x01 );
    }

    public boolean eF()
    {
        return bit( 0x201, 0x02 );
    }

    public boolean eG()
    {
        return bit( 0x201, 0x04 );
    }

    public boolean eH()
    {
        return bit( 0x201, 0x08 );
    }

    public boolean eI()
    {
        return bit( 0x201, 0x10 );
    }

    public boolean eJ()
    {
        return bit( 0x201, 0x20 );
    }

    public boolean eK()
    {
        return bit( 0x201, 0x40 );
    }

    public boolean eL()
    {
        return bit( 0x201, 0x80 );
    }

    public boolean eM()
    {
        return bit( 0x202, 0x01 );
    }

    public boolean eN()
    {
        return bit( 0x202, 0x02 );
    }

    public boolean eO()
    {
        return bit( 0x202, 0x04 );
    }

    public boolean eP()
    {
        return bit( 0x202, 0x08 );
    }

    public boolean eQ()
    {
        return bit( 0x202, 0x10 );
    }

    public boolean eR()
    {
        return bit( 0x202, 0x20 );
    }

    public boolean eS()
    {
        return bit( 0x202, 0x40 );
    }

    public boolean eT()
    {
        return bit( 0x202, 0x80 );
    }

    public boolean eU()
    {
        return bit( 0x203, 0x01 );
    }

    public boolean eV()
    {
        return bit( 0x203, 0x04 );
    }

    public boolean eW()
    {
        return bit( 0x203, 0x08 );
    }

    public boolean eX()
    {
        return bit( 0x203, 0x10 );
    }

    public boolean eY()
    {
        return bit( 0x203, 0x20 );
    }

    public boolean eZ()
    {
        return bit( 0x203, 0x40 );
    }

    public boolean fa()
    {
        return bit( 0x203, 0x80 );
    }
}
