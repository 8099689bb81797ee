package org.apache.poi.hwpf.model.a;

import org.apache.poi.hwpf.c.ShadingInfo;
import org.apache.poi.hwpf.c.TableCellDescriptor;
import org.apache.poi.hwpf.c.ColorrefArray;
import org.apache.poi.hwpf.c.Border;
import org.apache.poi.hwpf.usermodel.TableAutoformatLookSpecifier;

/**
 * The properties of one table row (TAP), as the table sprms of its row mark set them: cell
 * boundaries and cell descriptors, row height, justification, the floating position, the widths
 * before, after and of the indent, default cell padding, borders in the Word 97 form and in the
 * full-colour form, per-cell border colours and shading. Lengths are in twips unless said.
 */
public abstract class TableRowPropertiesBase
{
    private short istd;
    // 0 left, 1 centre, 2 right
    private short jc;
    private int dxaGapHalf;
    // positive: at least, negative: exact, 0: auto
    private short dyaRowHeight;
    private boolean fCantSplit;
    private boolean fCantSplit90;
    private boolean fTableHeader;
    private TableAutoformatLookSpecifier tlp;
    // the table look flags (first row 0x20, last row 0x40, first column 0x80, ...)
    private short grfatl;
    private boolean fAutofit;
    private boolean fBiDi;
    private boolean fNoAllowOverlap;
    // anchors: vertical 0 margin, 1 page, 2 text; horizontal 0 text, 1 margin, 2 page; 3 none
    private int pcVert = 3;
    private int pcHorz = 3;
    private int dxaAbs;
    private int dyaAbs;
    private int dxaFromText;
    private int dyaFromText;
    private int dxaFromTextRight;
    private int dyaFromTextBottom;
    // HTML div the row belongs to
    private int ipgp;
    // widths of the indent, before and after the row, each with its unit (3 for twips)
    private byte ftsWidthIndent;
    private short wWidthIndent;
    private byte ftsWidthBefore;
    private short wWidthBefore;
    private byte ftsWidthAfter;
    private short wWidthAfter;
    // default cell padding and the sides it is given for
    private short wCellPaddingDefault;
    private boolean fPaddingLeft;
    private boolean fPaddingTop;
    private boolean fPaddingRight;
    private boolean fPaddingBottom;
    // true when some cell has its own padding
    private boolean fCellPadding;
    // rows and columns per style band; -1 when not given
    private short cHorzBands = -1;
    private short cVertBands = -1;
    private short itcMac;
    private short[] rgdxaCenter;
    private short[] rgdxaCenterPrint;
    private TableCellDescriptor[] rgtc;
    private ShadingInfo[] rgshd;
    private ShadingInfo shdTable;
    // Word 97 borders
    private Border brcTop;
    private Border brcLeft;
    private Border brcBottom;
    private Border brcRight;
    private Border brcVertical;
    private Border brcHorizontal;
    private Border rgbrcInsideDefault_0;
    private Border rgbrcInsideDefault_1;
    // full-colour borders: top, right, bottom, left, inside horizontal, inside vertical
    private Border brcTopCv;
    private Border brcRightCv;
    private Border brcBottomCv;
    private Border brcLeftCv;
    private Border brcInsideHCv;
    private Border brcInsideVCv;
    // colours of each cell's top, right, bottom and left border
    private ColorrefArray rgcvTop;
    private ColorrefArray rgcvRight;
    private ColorrefArray rgcvBottom;
    private ColorrefArray rgcvLeft;

    protected TableRowPropertiesBase()
    {
    }

    public int gH()
    {
        return istd;
    }

    public void gH( int istd )
    {
        this.istd = (short) istd;
    }

    public short g()
    {
        return jc;
    }

    public void g( short jc )
    {
        this.jc = jc;
    }

    public int gG()
    {
        return dxaGapHalf;
    }

    public void gG( int dxaGapHalf )
    {
        this.dxaGapHalf = dxaGapHalf;
    }

    public short V()
    {
        return dyaRowHeight;
    }

    public void V( short dyaRowHeight )
    {
        this.dyaRowHeight = dyaRowHeight;
    }

    /**
     * The row may not break across pages (Word 2000 and later).
     */
    public boolean gq()
    {
        return fCantSplit;
    }

    public void gq( boolean fCantSplit )
    {
        this.fCantSplit = fCantSplit;
    }

    /**
     * The row may not break across pages (Word 97).
     */
    public boolean gr()
    {
        return fCantSplit90;
    }

    public void gr( boolean fCantSplit90 )
    {
        this.fCantSplit90 = fCantSplit90;
    }

    /**
     * The row is a header row, repeated on each page.
     */
    public boolean gs()
    {
        return fTableHeader;
    }

    public void gs( boolean fTableHeader )
    {
        this.fTableHeader = fTableHeader;
    }

    public boolean gt()
    {
        return fCellPadding;
    }

    public void gt( boolean fCellPadding )
    {
        this.fCellPadding = fCellPadding;
    }

    public boolean gu()
    {
        return fAutofit;
    }

    public void gu( boolean fAutofit )
    {
        this.fAutofit = fAutofit;
    }

    public boolean gv()
    {
        return fBiDi;
    }

    public void gv( boolean fBiDi )
    {
        this.fBiDi = fBiDi;
    }

    public boolean bM()
    {
        return fNoAllowOverlap;
    }

    public void bM( boolean fNoAllowOverlap )
    {
        this.fNoAllowOverlap = fNoAllowOverlap;
    }

    public TableAutoformatLookSpecifier a()
    {
        return tlp;
    }

    public void a( TableAutoformatLookSpecifier tlp )
    {
        this.tlp = tlp;
    }

    public short Y()
    {
        return grfatl;
    }

    public void Y( short grfatl )
    {
        this.grfatl = grfatl;
    }

    /**
     * What the vertical position is measured from.
     */
    public int z()
    {
        return pcVert;
    }

    /**
     * What the horizontal position is measured from.
     */
    public int getHorizontalAnchor()
    {
        return pcHorz;
    }

    public void a( int pcVert, int pcHorz )
    {
        this.pcVert = pcVert;
        this.pcHorz = pcHorz;
    }

    /**
     * Horizontal position; -4 centre, -8 right, -12 inside, -16 outside.
     */
    public int fW()
    {
        return dxaAbs;
    }

    public void fW( int dxaAbs )
    {
        this.dxaAbs = dxaAbs;
    }

    /**
     * Vertical position; -4 top, -8 centre, -12 bottom, -16 inside, -20 outside.
     */
    public int fX()
    {
        return dyaAbs;
    }

    public void fX( int dyaAbs )
    {
        this.dyaAbs = dyaAbs;
    }

    public int gb()
    {
        return dxaFromText;
    }

    public void gb( int dxaFromText )
    {
        this.dxaFromText = dxaFromText;
    }

    public int ga()
    {
        return dyaFromText;
    }

    public void ga( int dyaFromText )
    {
        this.dyaFromText = dyaFromText;
    }

    public int cg()
    {
        return dxaFromTextRight;
    }

    public void cg( int dxaFromTextRight )
    {
        this.dxaFromTextRight = dxaFromTextRight;
    }

    public int ce()
    {
        return dyaFromTextBottom;
    }

    public void ce( int dyaFromTextBottom )
    {
        this.dyaFromTextBottom = dyaFromTextBottom;
    }

    /**
     * The HTML div of the row.
     */
    public int ck()
    {
        return ipgp;
    }

    public void ck( int ipgp )
    {
        this.ipgp = ipgp;
    }

    public byte M()
    {
        return ftsWidthIndent;
    }

    public short getWidthIndent()
    {
        return wWidthIndent;
    }

    public void M( byte fts, short width )
    {
        this.ftsWidthIndent = fts;
        this.wWidthIndent = width;
    }

    public byte N()
    {
        return ftsWidthBefore;
    }

    public short e()
    {
        return wWidthBefore;
    }

    public void N( byte fts, short width )
    {
        this.ftsWidthBefore = fts;
        this.wWidthBefore = width;
    }

    public byte O()
    {
        return ftsWidthAfter;
    }

    public short c()
    {
        return wWidthAfter;
    }

    public void O( byte fts, short width )
    {
        this.ftsWidthAfter = fts;
        this.wWidthAfter = width;
    }

    public short Z()
    {
        return wCellPaddingDefault;
    }

    public boolean hasDefaultPaddingLeft()
    {
        return fPaddingLeft;
    }

    public boolean hasDefaultPaddingTop()
    {
        return fPaddingTop;
    }

    public boolean hasDefaultPaddingRight()
    {
        return fPaddingRight;
    }

    public boolean hasDefaultPaddingBottom()
    {
        return fPaddingBottom;
    }

    /**
     * Sets the default cell padding for the sides whose bits are set (1 top, 2 left, 4 bottom,
     * 8 right).
     */
    public void Z( int sides, short padding )
    {
        this.wCellPaddingDefault = padding;
        fPaddingTop |= ( sides & 1 ) != 0;
        fPaddingLeft |= ( sides & 2 ) != 0;
        fPaddingBottom |= ( sides & 4 ) != 0;
        fPaddingRight |= ( sides & 8 ) != 0;
    }

    public short aa()
    {
        return cHorzBands;
    }

    public void aa( short cHorzBands )
    {
        this.cHorzBands = cHorzBands;
    }

    public short ab()
    {
        return cVertBands;
    }

    public void ab( short cVertBands )
    {
        this.cVertBands = cVertBands;
    }

    public short getItcMac()
    {
        return itcMac;
    }

    public void z( short itcMac )
    {
        this.itcMac = itcMac;
    }

    /**
     * Cell boundaries, itcMac + 1 of them.
     */
    public short[] d()
    {
        return rgdxaCenter;
    }

    public void a( short[] rgdxaCenter )
    {
        this.rgdxaCenter = rgdxaCenter;
    }

    public short[] getRgdxaCenterPrint()
    {
        return rgdxaCenterPrint;
    }

    public void b( short[] rgdxaCenterPrint )
    {
        this.rgdxaCenterPrint = rgdxaCenterPrint;
    }

    public TableCellDescriptor[] getCellDescriptors()
    {
        return rgtc;
    }

    public void a( TableCellDescriptor[] rgtc )
    {
        this.rgtc = rgtc;
    }

    public ShadingInfo[] getCellShadings()
    {
        return rgshd;
    }

    public void a( ShadingInfo[] rgshd )
    {
        this.rgshd = rgshd;
    }

    public ShadingInfo b()
    {
        return shdTable;
    }

    public void c( ShadingInfo shdTable )
    {
        this.shdTable = shdTable;
    }

    public Border h()
    {
        return brcTop;
    }

    public void b( Border brcTop )
    {
        this.brcTop = brcTop;
    }

    public Border i()
    {
        return brcLeft;
    }

    public void c( Border brcLeft )
    {
        this.brcLeft = brcLeft;
    }

    public Border j()
    {
        return brcBottom;
    }

    public void d( Border brcBottom )
    {
        this.brcBottom = brcBottom;
    }

    public Border k()
    {
        return brcRight;
    }

    public void e( Border brcRight )
    {
        this.brcRight = brcRight;
    }

    /**
     * Border between columns.
     */
    public Border getBrcVertical()
    {
        return brcVertical;
    }

    public void h( Border brcVertical )
    {
        this.brcVertical = brcVertical;
    }

    /**
     * Border between rows.
     */
    public Border getBrcHorizontal()
    {
        return brcHorizontal;
    }

    public void i( Border brcHorizontal )
    {
        this.brcHorizontal = brcHorizontal;
    }

    public Border getRgbrcInsideDefault0()
    {
        return rgbrcInsideDefault_0;
    }

    public void j( Border rgbrcInsideDefault_0 )
    {
        this.rgbrcInsideDefault_0 = rgbrcInsideDefault_0;
    }

    public Border getRgbrcInsideDefault1()
    {
        return rgbrcInsideDefault_1;
    }

    public void k( Border rgbrcInsideDefault_1 )
    {
        this.rgbrcInsideDefault_1 = rgbrcInsideDefault_1;
    }

    public Border getBrcTopCv()
    {
        return brcTopCv;
    }

    public Border getBrcRightCv()
    {
        return brcRightCv;
    }

    public Border getBrcBottomCv()
    {
        return brcBottomCv;
    }

    public Border getBrcLeftCv()
    {
        return brcLeftCv;
    }

    public Border getBrcInsideHCv()
    {
        return brcInsideHCv;
    }

    public Border getBrcInsideVCv()
    {
        return brcInsideVCv;
    }

    /**
     * Sets the full-colour borders, in the order the sprm holds them.
     */
    public void a( Border top, Border left, Border bottom, Border right, Border insideH, Border insideV )
    {
        this.brcTopCv = top;
        this.brcLeftCv = left;
        this.brcBottomCv = bottom;
        this.brcRightCv = right;
        this.brcInsideHCv = insideH;
        this.brcInsideVCv = insideV;
    }

    public ColorrefArray getTopBorderColors()
    {
        return rgcvTop;
    }

    public void a( ColorrefArray rgcvTop )
    {
        this.rgcvTop = rgcvTop;
    }

    public ColorrefArray getRightBorderColors()
    {
        return rgcvRight;
    }

    public void b( ColorrefArray rgcvRight )
    {
        this.rgcvRight = rgcvRight;
    }

    public ColorrefArray getBottomBorderColors()
    {
        return rgcvBottom;
    }

    public void c( ColorrefArray rgcvBottom )
    {
        this.rgcvBottom = rgcvBottom;
    }

    public ColorrefArray getLeftBorderColors()
    {
        return rgcvLeft;
    }

    public void d( ColorrefArray rgcvLeft )
    {
        this.rgcvLeft = rgcvLeft;
    }
}
