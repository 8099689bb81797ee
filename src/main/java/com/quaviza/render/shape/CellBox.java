package com.quaviza.render.shape;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hwpf.c.TableCellRange;

/**
 * 处理表格的单元格
 */
public final class CellBox {
    public List<RenderContext> contexts = new ArrayList<RenderContext>();
    public TableCellRange cell;

    public CellBox(TableCellRange cellValue) {
        this.cell = cellValue;
    }

    /**
     * The right edge is the cell's getLeftEdge() offset plus its width. Both edges are 0 for a null cell.
     */
    public final float getRightEdge() {
        return this.cell != null ? this.cell.getWidth() + this.cell.getLeftEdge() : 0.0F;
    }

    public final float getLeftEdge() {
        return this.cell != null ? this.cell.getLeftEdge() : 0.0F;
    }
}
