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
    public static TableRowProperties a( SprmBuffer sprmBuffer )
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
                a( tap, sprm );
            }
        }
        return tap;
    }

    private static void a( TableRowProperties tap, SprmOperation sprm )
    {
        byte[] grpprl = sprm.getGrpprl();
        int offset = sprm.getGrpprlOffset();
        switch ( sprm.getOperation() )
        {
        case 0x00: // sprmTJc90
        case 0x8A: // sprmTJc
            tap.g( (short) sprm.getOperand() );
            break;
        case 0x01: // sprmTDxaLeft: moves the boundaries so the first starts there
        {
            short[] rgdxaCenter = tap.d();
            int adjust = sprm.getOperand() - ( rgdxaCenter[0] + tap.gG() );
            for ( int x = 0; x < tap.getItcMac(); x++ )
            {
                rgdxaCenter[x] += adjust;
            }
            break;
        }
        case 0x02: // sprmTDxaGapHalf: the first boundary moves by the change
        {
            short[] rgdxaCenter = tap.d();
            rgdxaCenter[0] += tap.gG() - sprm.getOperand();
            tap.gG( sprm.getOperand() );
            break;
        }
        case 0x03: // sprmTFCantSplit90
            tap.gr( sprm.getOperand() != 0 );
            break;
        case 0x04: // sprmTTableHeader
            tap.gs( sprm.getOperand() != 0 );
            break;
        case 0x05: // sprmTTableBorders80: top, left, bottom, right, inside horizontal and vertical
            tap.b( new Border( grpprl, offset ) );
            tap.c( new Border( grpprl, offset + 4 ) );
            tap.d( new Border( grpprl, offset + 8 ) );
            tap.e( new Border( grpprl, offset + 12 ) );
            tap.i( new Border( grpprl, offset + 16 ) );
            tap.h( new Border( grpprl, offset + 20 ) );
            break;
        case 0x07: // sprmTDyaRowHeight
            tap.V( (short) sprm.getOperand() );
            break;
        case 0x08: // sprmTDefTable: boundaries, then one TC of 20 bytes per cell when given
        {
            short itcMac = grpprl[offset];
            short[] rgdxaCenter = new short[itcMac + 1];
            TableCellDescriptor[] rgtc = new TableCellDescriptor[itcMac];
            tap.z( itcMac );
            tap.a( rgdxaCenter );
            tap.a( rgtc );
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
                a( tap, x, new ShadingInfo( new ShadingDescriptor80( grpprl, offset + x * 2 )
                        .toShadingDescriptor() ) );
            }
            break;
        }
        case 0x0A: // sprmTTlp: the style look, whose flags follow the style index
            tap.a( new TableAutoformatLookSpecifier( grpprl, offset ) );
            tap.Y( LittleEndian.getShort( grpprl, offset + 2 ) );
            break;
        case 0x0B: // sprmTFBiDi
            tap.gv( sprm.getOperand() != 0 );
            break;
        case 0x12: // sprmTDefTableShd
            a( tap, grpprl, offset, 0 );
            break;
        case 0x16: // sprmTDefTableShd2nd
            a( tap, grpprl, offset, SHD_2ND );
            break;
        case 0x0C: // sprmTDefTableShd3rd
            a( tap, grpprl, offset, SHD_3RD );
            break;
        case 0x0D: // sprmTPc: vertical anchor in bits 4-5, horizontal in bits 6-7
            tap.a( ( sprm.getOperand() >> 4 ) & 0x3, ( sprm.getOperand() >> 6 ) & 0x3 );
            break;
        case 0x0E: // sprmTDxaAbs
            tap.fW( sprm.getOperand() );
            break;
        case 0x0F: // sprmTDyaAbs
            tap.fX( sprm.getOperand() );
            break;
        case 0x10: // sprmTDxaFromText
            tap.gb( sprm.getOperand() );
            break;
        case 0x11: // sprmTDyaFromText
            tap.ga( sprm.getOperand() );
            break;
        case 0x1E: // sprmTDxaFromTextRight
            tap.cg( sprm.getOperand() );
            break;
        case 0x1F: // sprmTDyaFromTextBottom
            tap.ce( sprm.getOperand() );
            break;
        case 0x13: // sprmTTableBorders: as sprmTTableBorders80, each border with its colour
            tap.a( new TableColorBorder( grpprl, offset ), new TableColorBorder( grpprl, offset + 8 ),
                    new TableColorBorder( grpprl, offset + 16 ), new TableColorBorder( grpprl, offset + 24 ),
                    new TableColorBorder( grpprl, offset + 32 ), new TableColorBorder( grpprl, offset + 40 ) );
            break;
        case 0x15: // sprmTFAutofit
            tap.gu( sprm.getOperand() != 0 );
            break;
        case 0x17: // sprmTWidthBefore
            tap.N( grpprl[offset], LittleEndian.getShort( grpprl, offset + 1 ) );
            break;
        case 0x18: // sprmTWidthAfter
            tap.O( grpprl[offset], LittleEndian.getShort( grpprl, offset + 1 ) );
            break;
        case 0x61: // sprmTWidthIndent
            tap.M( grpprl[offset], LittleEndian.getShort( grpprl, offset + 1 ) );
            break;
        case 0x1A: // sprmTCellTopColor
            tap.a( a( grpprl, offset ) );
            break;
        case 0x1B: // sprmTCellLeftColor
            tap.d( a( grpprl, offset ) );
            break;
        case 0x1C: // sprmTCellBottomColor
            tap.c( a( grpprl, offset ) );
            break;
        case 0x1D: // sprmTCellRightColor
            tap.b( a( grpprl, offset ) );
            break;
        case 0x32: // sprmTCellPadding: cells itcFirst to itcLim, sides, unit, width
        {
            TableCellDescriptor[] rgtc = tap.getCellDescriptors();
            int itcLim = Math.min( grpprl[offset + 1], rgtc.length );
            for ( int itc = grpprl[offset]; itc < itcLim; itc++ )
            {
                rgtc[itc].a( grpprl[offset + 2], LittleEndian.getShort( grpprl, offset + 4 ),
                        grpprl[offset + 3] );
            }
            tap.gt( true );
            break;
        }
        case 0x34: // sprmTCellPaddingDefault: as sprmTCellPadding, for the whole table
            tap.Z( grpprl[offset + 2], LittleEndian.getShort( grpprl, offset + 4 ) );
            break;
        case 0x3A: // sprmTIstd
            tap.gH( sprm.getOperand() );
            break;
        case 0x60: // sprmTSetShdTable
            tap.c( new ShadingInfo( grpprl, offset ) );
            break;
        case 0x65: // sprmTFNoAllowOverlap
            tap.bM( sprm.getOperand() != 0 );
            break;
        case 0x66: // sprmTFCantSplit
            tap.gq( sprm.getOperand() != 0 );
            break;
        case 0x69: // sprmTIpgp
            tap.ck( sprm.getOperand() );
            break;
        case 0x88: // sprmTCHorzBands
            tap.aa( (short) ( sprm.getOperand() & 0xff ) );
            break;
        case 0x89: // sprmTCVertBands
            tap.ab( (short) ( sprm.getOperand() & 0xff ) );
            break;
        default:
            break;
        }
    }

    /**
     * The colours of a per-cell border colour sprm: a COLORREF per cell.
     */
    private static ColorrefArray a( byte[] grpprl, int offset )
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
    private static void a( TableRowProperties tap, byte[] grpprl, int offset, int first )
    {
        int count = ( grpprl[offset - 1] & 0xff ) / 10;
        for ( int x = 0; x < count; x++ )
        {
            a( tap, first + x, new ShadingInfo( grpprl, offset + x * 10 ) );
        }
    }

    /**
     * Sets the shading of cell itc, growing the row's shadings when it has fewer.
     */
    private static void a( TableRowProperties tap, int itc, ShadingInfo shading )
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
            tap.a( rgshd );
        }
        rgshd[itc] = shading;
    }
}
