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
    // default cell padding as last given, that of each side, and the sides it is given for
    private short wCellPaddingDefault;
    private short wPaddingLeft;
    private short wPaddingTop;
    private short wPaddingRight;
    private short wPaddingBottom;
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

    public int getTableStyleIndex()
    {
        return istd;
    }

    public void setTableStyleIndex( int istd )
    {
        this.istd = (short) istd;
    }

    public short getJustification()
    {
        return jc;
    }

    public void setJustification( short jc )
    {
        this.jc = jc;
    }

    public int getGapHalf()
    {
        return dxaGapHalf;
    }

    public void setGapHalf( int dxaGapHalf )
    {
        this.dxaGapHalf = dxaGapHalf;
    }

    public short getRowHeight()
    {
        return dyaRowHeight;
    }

    public void setRowHeight( short dyaRowHeight )
    {
        this.dyaRowHeight = dyaRowHeight;
    }

    /**
     * The row may not break across pages (Word 2000 and later).
     */
    public boolean isCantSplit()
    {
        return fCantSplit;
    }

    public void setCantSplit( boolean fCantSplit )
    {
        this.fCantSplit = fCantSplit;
    }

    /**
     * The row may not break across pages (Word 97).
     */
    public boolean isCantSplit90()
    {
        return fCantSplit90;
    }

    public void setCantSplit90( boolean fCantSplit90 )
    {
        this.fCantSplit90 = fCantSplit90;
    }

    /**
     * The row is a header row, repeated on each page.
     */
    public boolean isTableHeader()
    {
        return fTableHeader;
    }

    public void setTableHeader( boolean fTableHeader )
    {
        this.fTableHeader = fTableHeader;
    }

    public boolean hasCellPadding()
    {
        return fCellPadding;
    }

    public void setHasCellPadding( boolean fCellPadding )
    {
        this.fCellPadding = fCellPadding;
    }

    public boolean isAutofit()
    {
        return fAutofit;
    }

    public void setAutofit( boolean fAutofit )
    {
        this.fAutofit = fAutofit;
    }

    public boolean isBiDi()
    {
        return fBiDi;
    }

    public void setBiDi( boolean fBiDi )
    {
        this.fBiDi = fBiDi;
    }

    public boolean isNoAllowOverlap()
    {
        return fNoAllowOverlap;
    }

    public void setNoAllowOverlap( boolean fNoAllowOverlap )
    {
        this.fNoAllowOverlap = fNoAllowOverlap;
    }

    public TableAutoformatLookSpecifier getTlp()
    {
        return tlp;
    }

    public void setTlp( TableAutoformatLookSpecifier tlp )
    {
        this.tlp = tlp;
    }

    public short getTableLookFlags()
    {
        return grfatl;
    }

    public void setTableLookFlags( short grfatl )
    {
        this.grfatl = grfatl;
    }

    /**
     * What the vertical position is measured from.
     */
    public int getVerticalAnchor()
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

    public void setPositionAnchors( int pcVert, int pcHorz )
    {
        this.pcVert = pcVert;
        this.pcHorz = pcHorz;
    }

    /**
     * Horizontal position; -4 centre, -8 right, -12 inside, -16 outside.
     */
    public int getHorizontalPosition()
    {
        return dxaAbs;
    }

    public void setHorizontalPosition( int dxaAbs )
    {
        this.dxaAbs = dxaAbs;
    }

    /**
     * Vertical position; -4 top, -8 centre, -12 bottom, -16 inside, -20 outside.
     */
    public int getVerticalPosition()
    {
        return dyaAbs;
    }

    public void setVerticalPosition( int dyaAbs )
    {
        this.dyaAbs = dyaAbs;
    }

    public int getDistanceFromTextLeft()
    {
        return dxaFromText;
    }

    public void setDistanceFromTextLeft( int dxaFromText )
    {
        this.dxaFromText = dxaFromText;
    }

    public int getDistanceFromTextTop()
    {
        return dyaFromText;
    }

    public void setDistanceFromTextTop( int dyaFromText )
    {
        this.dyaFromText = dyaFromText;
    }

    public int getDistanceFromTextRight()
    {
        return dxaFromTextRight;
    }

    public void setDistanceFromTextRight( int dxaFromTextRight )
    {
        this.dxaFromTextRight = dxaFromTextRight;
    }

    public int getDistanceFromTextBottom()
    {
        return dyaFromTextBottom;
    }

    public void setDistanceFromTextBottom( int dyaFromTextBottom )
    {
        this.dyaFromTextBottom = dyaFromTextBottom;
    }

    /**
     * The HTML div of the row.
     */
    public int getHtmlDiv()
    {
        return ipgp;
    }

    public void setHtmlDiv( int ipgp )
    {
        this.ipgp = ipgp;
    }

    public byte getWidthIndentUnit()
    {
        return ftsWidthIndent;
    }

    public short getWidthIndent()
    {
        return wWidthIndent;
    }

    public void setWidthIndent( byte fts, short width )
    {
        this.ftsWidthIndent = fts;
        this.wWidthIndent = width;
    }

    public byte getWidthBeforeUnit()
    {
        return ftsWidthBefore;
    }

    public short getWidthBefore()
    {
        return wWidthBefore;
    }

    public void setWidthBefore( byte fts, short width )
    {
        this.ftsWidthBefore = fts;
        this.wWidthBefore = width;
    }

    public byte getWidthAfterUnit()
    {
        return ftsWidthAfter;
    }

    public short getWidthAfter()
    {
        return wWidthAfter;
    }

    public void setWidthAfter( byte fts, short width )
    {
        this.ftsWidthAfter = fts;
        this.wWidthAfter = width;
    }

    public short getDefaultCellPadding()
    {
        return wCellPaddingDefault;
    }

    /**
     * The default cell padding of one side (1 top, 2 left, 4 bottom, 8 right).
     */
    public short getDefaultCellPadding( int side )
    {
        return side == 1 ? wPaddingTop : side == 2 ? wPaddingLeft : side == 4 ? wPaddingBottom : wPaddingRight;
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
    public void setDefaultCellPadding( int sides, short padding )
    {
        this.wCellPaddingDefault = padding;
        fPaddingTop |= ( sides & 1 ) != 0;
        fPaddingLeft |= ( sides & 2 ) != 0;
        fPaddingBottom |= ( sides & 4 ) != 0;
        fPaddingRight |= ( sides & 8 ) != 0;
        wPaddingTop = ( sides & 1 ) != 0 ? padding : wPaddingTop;
        wPaddingLeft = ( sides & 2 ) != 0 ? padding : wPaddingLeft;
        wPaddingBottom = ( sides & 4 ) != 0 ? padding : wPaddingBottom;
        wPaddingRight = ( sides & 8 ) != 0 ? padding : wPaddingRight;
    }

    public short getRowBandSize()
    {
        return cHorzBands;
    }

    public void setRowBandSize( short cHorzBands )
    {
        this.cHorzBands = cHorzBands;
    }

    public short getColumnBandSize()
    {
        return cVertBands;
    }

    public void setColumnBandSize( short cVertBands )
    {
        this.cVertBands = cVertBands;
    }

    public short getItcMac()
    {
        return itcMac;
    }

    public void setItcMac( short itcMac )
    {
        this.itcMac = itcMac;
    }

    /**
     * Cell boundaries, itcMac + 1 of them.
     */
    public short[] getRgdxaCenter()
    {
        return rgdxaCenter;
    }

    public void setRgdxaCenter( short[] rgdxaCenter )
    {
        this.rgdxaCenter = rgdxaCenter;
    }

    public short[] getRgdxaCenterPrint()
    {
        return rgdxaCenterPrint;
    }

    public void setRgdxaCenterPrint( short[] rgdxaCenterPrint )
    {
        this.rgdxaCenterPrint = rgdxaCenterPrint;
    }

    public TableCellDescriptor[] getCellDescriptors()
    {
        return rgtc;
    }

    public void setCellDescriptors( TableCellDescriptor[] rgtc )
    {
        this.rgtc = rgtc;
    }

    public ShadingInfo[] getCellShadings()
    {
        return rgshd;
    }

    public void setCellShadings( ShadingInfo[] rgshd )
    {
        this.rgshd = rgshd;
    }

    public ShadingInfo getTableShading()
    {
        return shdTable;
    }

    public void setTableShading( ShadingInfo shdTable )
    {
        this.shdTable = shdTable;
    }

    public Border getBrcTop()
    {
        return brcTop;
    }

    public void setBrcTop( Border brcTop )
    {
        this.brcTop = brcTop;
    }

    public Border getBrcLeft()
    {
        return brcLeft;
    }

    public void setBrcLeft( Border brcLeft )
    {
        this.brcLeft = brcLeft;
    }

    public Border getBrcBottom()
    {
        return brcBottom;
    }

    public void setBrcBottom( Border brcBottom )
    {
        this.brcBottom = brcBottom;
    }

    public Border getBrcRight()
    {
        return brcRight;
    }

    public void setBrcRight( Border brcRight )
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

    public void setBrcVertical( Border brcVertical )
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

    public void setBrcHorizontal( Border brcHorizontal )
    {
        this.brcHorizontal = brcHorizontal;
    }

    public Border getRgbrcInsideDefault0()
    {
        return rgbrcInsideDefault_0;
    }

    public void setRgbrcInsideDefault0( Border rgbrcInsideDefault_0 )
    {
        this.rgbrcInsideDefault_0 = rgbrcInsideDefault_0;
    }

    public Border getRgbrcInsideDefault1()
    {
        return rgbrcInsideDefault_1;
    }

    public void setRgbrcInsideDefault1( Border rgbrcInsideDefault_1 )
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
    public void setColorBorders( Border top, Border left, Border bottom, Border right, Border insideH, Border insideV )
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

    public void setTopBorderColors( ColorrefArray rgcvTop )
    {
        this.rgcvTop = rgcvTop;
    }

    public ColorrefArray getRightBorderColors()
    {
        return rgcvRight;
    }

    public void setRightBorderColors( ColorrefArray rgcvRight )
    {
        this.rgcvRight = rgcvRight;
    }

    public ColorrefArray getBottomBorderColors()
    {
        return rgcvBottom;
    }

    public void setBottomBorderColors( ColorrefArray rgcvBottom )
    {
        this.rgcvBottom = rgcvBottom;
    }

    public ColorrefArray getLeftBorderColors()
    {
        return rgcvLeft;
    }

    public void setLeftBorderColors( ColorrefArray rgcvLeft )
    {
        this.rgcvLeft = rgcvLeft;
    }
}
