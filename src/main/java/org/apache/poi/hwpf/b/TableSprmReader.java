package org.apache.poi.hwpf.b;

import org.apache.poi.hwpf.c.ShadingInfo;
import org.apache.poi.hwpf.c.TableCellDescriptor;
import org.apache.poi.hwpf.c.TableRowProperties;
import org.apache.poi.hwpf.c.TableColorBorder;
import org.apache.poi.hwpf.c.ColorrefArray;
import org.apache.poi.hwpf.c.Border;
import org.apache.poi.hwpf.sprm.SprmBuffer;
import org.apache.poi.hwpf.sprm.SprmIterator;
import org.apache.poi.hwpf.sprm.SprmOperation;
import org.apache.poi.hwpf.usermodel.ShadingDescriptor80;
import org.apache.poi.hwpf.usermodel.TableAutoformatLookSpecifier;
import org.apache.poi.util.LittleEndian;

/**
 * Reads the table properties of a row from the table sprms of its row mark.
 */
public final class TableSprmReader
{
    // sprmTDefTable
    private static final short sprmTDefTable = (short) 0xD608;

    // cells whose shading each of sprmTDefTableShd, Shd2nd and Shd3rd starts at
    private static final int SHD_2ND = 22;
    private static final int SHD_3RD = 44;

    private TableSprmReader()
    {
    }

    /**
     * The row's properties. Sized by its sprmTDefTable, or for one cell when it has none.
     */
    public static TableRowProperties readRowProperties( SprmBuffer sprmBuffer )
    {
        TableRowProperties tap;
        SprmOperation defTable = sprmBuffer.findSprm( sprmTDefTable );
        if ( defTable != null )
        {
            tap = new TableRowProperties( defTable.getGrpprl()[defTable.getGrpprlOffset()] );
        }
        else
        {
            tap = new TableRowProperties( (short) 1 );
        }

        for ( SprmIterator iterator = sprmBuffer.iterator(); iterator.hasNext(); )
        {
            SprmOperation sprm = iterator.next();
            if ( sprm.getType() == SprmOperation.TYPE_TAP )
            {
                applySprm( tap, sprm );
            }
        }
        return tap;
    }

    private static void applySprm( TableRowProperties tap, SprmOperation sprm )
    {
        byte[] grpprl = sprm.getGrpprl();
        int offset = sprm.getGrpprlOffset();
        switch ( sprm.getOperation() )
        {
        case 0x00: // sprmTJc90
        case 0x8A: // sprmTJc
            tap.setJustification( (short) sprm.getOperand() );
            break;
        case 0x01: // sprmTDxaLeft: moves the boundaries so the first starts there
        {
            short[] rgdxaCenter = tap.getRgdxaCenter();
            int adjust = sprm.getOperand() - ( rgdxaCenter[0] + tap.getGapHalf() );
            for ( int x = 0; x < tap.getItcMac(); x++ )
            {
                rgdxaCenter[x] += adjust;
            }
            break;
        }
        case 0x02: // sprmTDxaGapHalf: the first boundary moves by the change
        {
            short[] rgdxaCenter = tap.getRgdxaCenter();
            rgdxaCenter[0] += tap.getGapHalf() - sprm.getOperand();
            tap.setGapHalf( sprm.getOperand() );
            break;
        }
        case 0x03: // sprmTFCantSplit90
            tap.setCantSplit90( sprm.getOperand() != 0 );
            break;
        case 0x04: // sprmTTableHeader
            tap.setTableHeader( sprm.getOperand() != 0 );
            break;
        case 0x05: // sprmTTableBorders80: top, left, bottom, right, inside horizontal and vertical
            tap.setBrcTop( new Border( grpprl, offset ) );
            tap.setBrcLeft( new Border( grpprl, offset + 4 ) );
            tap.setBrcBottom( new Border( grpprl, offset + 8 ) );
            tap.setBrcRight( new Border( grpprl, offset + 12 ) );
            tap.setBrcHorizontal( new Border( grpprl, offset + 16 ) );
            tap.setBrcVertical( new Border( grpprl, offset + 20 ) );
            break;
        case 0x07: // sprmTDyaRowHeight
            tap.setRowHeight( (short) sprm.getOperand() );
            break;
        case 0x08: // sprmTDefTable: boundaries, then one TC of 20 bytes per cell when given
        {
            short itcMac = grpprl[offset];
            short[] rgdxaCenter = new short[itcMac + 1];
            TableCellDescriptor[] rgtc = new TableCellDescriptor[itcMac];
            tap.setItcMac( itcMac );
            tap.setRgdxaCenter( rgdxaCenter );
            tap.setCellDescriptors( rgtc );
            for ( int x = 0; x <= itcMac; x++ )
            {
                rgdxaCenter[x] = LittleEndian.getShort( grpprl, offset + 1 + x * 2 );
            }
            // the operand ends where the sprm does; its 4 header bytes come before offset
            int endOfOperand = offset + sprm.size() - 4;
            int startOfTCs = offset + 1 + ( itcMac + 1 ) * 2;
            for ( int x = 0; x < itcMac; x++ )
            {
                int tcOffset = startOfTCs + x * 20;
                rgtc[x] = tcOffset + 20 <= endOfOperand ? TableCellDescriptor.parse( grpprl, tcOffset ) : new TableCellDescriptor();
            }
            break;
        }
        case 0x09: // sprmTDefTableShd80: a 2-byte shading per cell
        {
            int count = ( grpprl[offset - 1] & 0xff ) / 2;
            for ( int x = 0; x < count; x++ )
            {
                setCellShading( tap, x, new ShadingInfo( new ShadingDescriptor80( grpprl, offset + x * 2 )
                        .toShadingDescriptor() ) );
            }
            break;
        }
        case 0x0A: // sprmTTlp: the style look, whose flags follow the style index
            tap.setTlp( new TableAutoformatLookSpecifier( grpprl, offset ) );
            tap.setTableLookFlags( LittleEndian.getShort( grpprl, offset + 2 ) );
            break;
        case 0x0B: // sprmTFBiDi
            tap.setBiDi( sprm.getOperand() != 0 );
            break;
        case 0x12: // sprmTDefTableShd
            readCellShadings( tap, grpprl, offset, 0 );
            break;
        case 0x16: // sprmTDefTableShd2nd
            readCellShadings( tap, grpprl, offset, SHD_2ND );
            break;
        case 0x0C: // sprmTDefTableShd3rd
            readCellShadings( tap, grpprl, offset, SHD_3RD );
            break;
        case 0x0D: // sprmTPc: vertical anchor in bits 4-5, horizontal in bits 6-7
            tap.setPositionAnchors( ( sprm.getOperand() >> 4 ) & 0x3, ( sprm.getOperand() >> 6 ) & 0x3 );
            break;
        case 0x0E: // sprmTDxaAbs
            tap.setHorizontalPosition( sprm.getOperand() );
            break;
        case 0x0F: // sprmTDyaAbs
            tap.setVerticalPosition( sprm.getOperand() );
            break;
        case 0x10: // sprmTDxaFromText
            tap.setDistanceFromTextLeft( sprm.getOperand() );
            break;
        case 0x11: // sprmTDyaFromText
            tap.setDistanceFromTextTop( sprm.getOperand() );
            break;
        case 0x1E: // sprmTDxaFromTextRight
            tap.setDistanceFromTextRight( sprm.getOperand() );
            break;
        case 0x1F: // sprmTDyaFromTextBottom
            tap.setDistanceFromTextBottom( sprm.getOperand() );
            break;
        case 0x13: // sprmTTableBorders: as sprmTTableBorders80, each border with its colour
            tap.setColorBorders( new TableColorBorder( grpprl, offset ), new TableColorBorder( grpprl, offset + 8 ),
                    new TableColorBorder( grpprl, offset + 16 ), new TableColorBorder( grpprl, offset + 24 ),
                    new TableColorBorder( grpprl, offset + 32 ), new TableColorBorder( grpprl, offset + 40 ) );
            break;
        case 0x15: // sprmTFAutofit
            tap.setAutofit( sprm.getOperand() != 0 );
            break;
        case 0x17: // sprmTWidthBefore
            tap.setWidthBefore( grpprl[offset], LittleEndian.getShort( grpprl, offset + 1 ) );
            break;
        case 0x18: // sprmTWidthAfter
            tap.setWidthAfter( grpprl[offset], LittleEndian.getShort( grpprl, offset + 1 ) );
            break;
        case 0x61: // sprmTWidthIndent
            tap.setWidthIndent( grpprl[offset], LittleEndian.getShort( grpprl, offset + 1 ) );
            break;
        case 0x1A: // sprmTCellTopColor
            tap.setTopBorderColors( readBorderColors( grpprl, offset ) );
            break;
        case 0x1B: // sprmTCellLeftColor
            tap.setLeftBorderColors( readBorderColors( grpprl, offset ) );
            break;
        case 0x1C: // sprmTCellBottomColor
            tap.setBottomBorderColors( readBorderColors( grpprl, offset ) );
            break;
        case 0x1D: // sprmTCellRightColor
            tap.setRightBorderColors( readBorderColors( grpprl, offset ) );
            break;
        case 0x32: // sprmTCellPadding: cells itcFirst to itcLim, sides, unit, width
        {
            TableCellDescriptor[] rgtc = tap.getCellDescriptors();
            int itcLim = Math.min( grpprl[offset + 1], rgtc.length );
            for ( int itc = grpprl[offset]; itc < itcLim; itc++ )
            {
                rgtc[itc].setPadding( grpprl[offset + 2], LittleEndian.getShort( grpprl, offset + 4 ),
                        grpprl[offset + 3] );
            }
            tap.setHasCellPadding( true );
            break;
        }
        case 0x34: // sprmTCellPaddingDefault: as sprmTCellPadding, for the whole table
            tap.setDefaultCellPadding( grpprl[offset + 2], LittleEndian.getShort( grpprl, offset + 4 ) );
            break;
        case 0x3A: // sprmTIstd
            tap.setTableStyleIndex( sprm.getOperand() );
            break;
        case 0x60: // sprmTSetShdTable
            tap.setTableShading( new ShadingInfo( grpprl, offset ) );
            break;
        case 0x65: // sprmTFNoAllowOverlap
            tap.setNoAllowOverlap( sprm.getOperand() != 0 );
            break;
        case 0x66: // sprmTFCantSplit
            tap.setCantSplit( sprm.getOperand() != 0 );
            break;
        case 0x69: // sprmTIpgp
            tap.setHtmlDiv( sprm.getOperand() );
            break;
        case 0x88: // sprmTCHorzBands
            tap.setRowBandSize( (short) ( sprm.getOperand() & 0xff ) );
            break;
        case 0x89: // sprmTCVertBands
            tap.setColumnBandSize( (short) ( sprm.getOperand() & 0xff ) );
            break;
        default:
            break;
        }
    }

    /**
     * The colours of a per-cell border colour sprm: a COLORREF per cell.
     */
    private static ColorrefArray readBorderColors( byte[] grpprl, int offset )
    {
        int count = ( grpprl[offset - 1] & 0xff ) / 4;
        ColorrefArray colours = new ColorrefArray( count );
        colours.read( grpprl, offset, count );
        return colours;
    }

    /**
     * The shadings of sprmTDefTableShd and its 2nd and 3rd parts: a 10-byte shading per cell,
     * starting at cell first.
     */
    private static void readCellShadings( TableRowProperties tap, byte[] grpprl, int offset, int first )
    {
        int count = ( grpprl[offset - 1] & 0xff ) / 10;
        for ( int x = 0; x < count; x++ )
        {
            setCellShading( tap, first + x, new ShadingInfo( grpprl, offset + x * 10 ) );
        }
    }

    /**
     * Sets the shading of cell itc, growing the row's shadings when it has fewer.
     */
    private static void setCellShading( TableRowProperties tap, int itc, ShadingInfo shading )
    {
        ShadingInfo[] rgshd = tap.getCellShadings();
        if ( itc >= rgshd.length )
        {
            ShadingInfo[] grown = new ShadingInfo[itc + 1];
            System.arraycopy( rgshd, 0, grown, 0, rgshd.length );
            for ( int x = rgshd.length; x < itc; x++ )
            {
                grown[x] = new ShadingInfo();
            }
            rgshd = grown;
            tap.setCellShadings( rgshd );
        }
        rgshd[itc] = shading;
    }
}
