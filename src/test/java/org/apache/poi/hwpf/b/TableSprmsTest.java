package org.apache.poi.hwpf.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.apache.poi.hwpf.c.TableRowProperties;
import org.apache.poi.hwpf.sprm.SprmBuffer;
import org.junit.Test;

public class TableSprmsTest {
    // sprmTDefTable: 2 cells, boundaries 0, 1440 and 2880, no cell descriptors
    private static final int[] DEF_TABLE = {0x08, 0xD6, 0x08, 0x00, 0x02, 0x00, 0x00, 0xA0, 0x05, 0x40, 0x0B};

    private static TableRowProperties read(int[]... sprms) {
        int length = 0;
        for (int[] sprm : sprms) {
            length += sprm.length;
        }
        byte[] grpprl = new byte[length];
        int i = 0;
        for (int[] sprm : sprms) {
            for (int b : sprm) {
                grpprl[i++] = (byte) b;
            }
        }
        return TableSprmReader.readRowProperties(new SprmBuffer(grpprl, 0));
    }

    @Test
    public void gapHalfMovesOnlyTheFirstBoundary() {
        // sprmTDxaGapHalf 108
        TableRowProperties tap = read(DEF_TABLE, new int[]{0x02, 0x96, 0x6C, 0x00});
        assertEquals(2, tap.getItcMac());
        assertEquals(108, tap.getGapHalf());
        assertArrayEquals(new short[]{-108, 1440, 2880}, tap.getRgdxaCenter());
        assertEquals(2, tap.getCellDescriptors().length);
    }

    @Test
    public void anchorsAreNoneUntilSprmTPcGivesThem() {
        TableRowProperties plain = read(DEF_TABLE);
        assertEquals(3, plain.getVerticalAnchor());
        assertEquals(3, plain.getHorizontalAnchor());
        // sprmTPc: vertical from the page (1), horizontal from the page (2)
        TableRowProperties floating = read(DEF_TABLE, new int[]{0x0D, 0x36, 0x90});
        assertEquals(1, floating.getVerticalAnchor());
        assertEquals(2, floating.getHorizontalAnchor());
    }

    @Test
    public void cellPaddingAppliesToItsCellsAndSides() {
        // sprmTCellPadding: cells 1 to 2, left and right, 180 twips
        TableRowProperties tap = read(DEF_TABLE, new int[]{0x32, 0xD6, 0x06, 0x01, 0x02, 0x0A, 0x03, 0xB4, 0x00});
        assertTrue(tap.hasCellPadding());
        assertEquals(180, tap.getCellDescriptors()[1].getPaddingLeft());
        assertEquals(180, tap.getCellDescriptors()[1].getPaddingRight());
        assertEquals(0, tap.getCellDescriptors()[1].getPaddingTop());
        assertEquals(3, tap.getCellDescriptors()[1].getPaddingLeftUnit());
        assertEquals(0, tap.getCellDescriptors()[0].getPaddingLeft());
        assertFalse(read(DEF_TABLE).hasCellPadding());
        // sprmTCellPaddingDefault: top and bottom 0, then left and right 108 twips
        TableRowProperties table = read(DEF_TABLE, new int[]{0x34, 0xD6, 0x06, 0x00, 0x02, 0x05, 0x03, 0x00, 0x00},
                new int[]{0x34, 0xD6, 0x06, 0x00, 0x02, 0x0A, 0x03, 0x6C, 0x00});
        assertTrue(table.hasDefaultPaddingTop() && table.hasDefaultPaddingLeft());
        assertEquals(0, table.getDefaultCellPadding(1));
        assertEquals(108, table.getDefaultCellPadding(2));
        assertEquals(0, table.getDefaultCellPadding(4));
        assertEquals(108, table.getDefaultCellPadding(8));
    }

    @Test
    public void borderColoursArePerCell() {
        // sprmTCellTopColor: red, then blue
        TableRowProperties tap = read(DEF_TABLE, new int[]{0x1A, 0xD6, 0x08, 0xFF, 0x00, 0x00, 0x00, 0x00, 0x00, 0xFF, 0x00});
        assertEquals(0x0000FF, tap.getTopBorderColors().getColor(0).getValue());
        assertEquals(0xFF0000, tap.getTopBorderColors().getColor(1).getValue());
        assertNull(tap.getTopBorderColors().getColor(2));
    }
}
