package com.quaviza.synedor.layout2;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The rows a table part draws: its repeated header rows first, then its own rows. */
public class RenderStateTest {
    @Test
    public void aHeaderRowAfterAnOrdinaryRowIsNotRepeated() {
        RenderState state = new RenderState(null);
        RowProperties body = new RowProperties();
        RowProperties header = new RowProperties();
        header.hasBorder = true;
        state.addRow(body, new ArrayList(), null);
        state.addRow(header, new ArrayList(), null);
        List<Integer> visited = new ArrayList<Integer>();
        state.visitRows(row -> visited.add(row.rowIndex), false, 1, 1);
        assertEquals("[1]", visited.toString());
    }
}
