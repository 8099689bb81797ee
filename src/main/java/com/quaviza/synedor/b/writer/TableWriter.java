/*
 * Writes one w:tbl from a LineGroup. It turns the column boundaries stored in lineGroup.extras
 * into column widths, has TablePropsWriter emit the table properties and grid, then writes each
 * row as a w:tr with its row properties and cells. Cell contents are either nested tables, handled
 * recursively by a new TableWriter, or other items passed to PartWriter.writeItem. The
 * PartWriter's textLabel and state are saved before each sub-writer runs and restored after it.
 * Cancellation is checked before every row and every cell content item.
 */
package com.quaviza.synedor.b.writer;

import java.util.ArrayList;
import java.util.List;

import com.quaviza.common.ErrorUtil;
import com.quaviza.synedor.xml.XmlWriter;
import com.quaviza.render.shape.CellBox;
import com.quaviza.render.shape.LineGroup;
import com.quaviza.render.shape.RenderContext;
import com.quaviza.render.shape.ShapeView;

import org.apache.poi.hwpf.usermodel.ParagraphProperties;
import org.apache.poi.hwpf.usermodel.SectionProperties;
import org.apache.poi.hwpf.c.CharacterRunRange;

public final class TableWriter {
    static {
        String[] textDirections = new String[]{"lrTb", "tbR", "lrTb", "btLr", "lrTbV", "tbRlV"};
    }

    private LineGroup lineGroup;

    public TableWriter(LineGroup lineGroup) {
        this.lineGroup = lineGroup;
    }

    public final void writeTable(PartWriter ctx) throws ErrorUtil {
        ParagraphProperties tl = ctx.textLabel;//提出
        SectionProperties c = ctx.state;//提出
        XmlWriter w = ctx.getWriter();//提出
        List<Float> gridSpans = new ArrayList<>();
        // For example, boundaries 0, 1440 and 3600 give widths 1440 and 2160. With fewer than two
        // boundaries the list stays empty. Every element is cast to Float.
        if (lineGroup.extras.size() > 0) {
            float lastX = (Float) lineGroup.extras.get(0);
            // 相邻列边界之差即为各列宽度
            for (int i = 1; i < lineGroup.extras.size(); i++) {
                float boundarySpacing = (Float) lineGroup.extras.get(i);
                gridSpans.add(boundarySpacing - lastX);
                lastX = boundarySpacing;
            }
        }
        // The tag is opened before the properties are written, so tblPr and tblGrid end up inside
        // w:tbl.
        w.startTag("w:tbl");
        TablePropsWriter p = new TablePropsWriter(w, ctx.context, gridSpans, true);
        p.writeProperties(lineGroup);
        // Puts back the values saved above, so every row starts from the same textLabel and state.
        ctx.textLabel = tl;////还原
        ctx.state = c;//还原


        // An empty group still produces an opening and closing w:tbl, and TablePropsWriter writes
        // nothing for it.
        if (!lineGroup.isEmpty()) {
            List<ShapeView> rows = lineGroup.buildRenderList();
            for (ShapeView row : rows) {
                if (ctx.context != null) {
                    ctx.context.checkNotCancelled(null);
                }
                this.writeRow(ctx, gridSpans, row);
            }
        }
        w.endTag("w:tbl");

    }

    private void writeRow(PartWriter ctx, List<Float> gridSpans, ShapeView row) throws ErrorUtil {
        // A null PartWriter returns before any tag is opened, so no unbalanced w:tr is left
        // behind.
        if (ctx == null) {
            return;
        }

        XmlWriter w = ctx.getWriter();
        w.startTag("w:tr");

        // A row without a delegate is written as an empty w:tr, with no properties and no cells.
        if (row.delegate != null) {
            ParagraphProperties tl = ctx.textLabel;//提出
            SectionProperties c = ctx.state;//提出
            {
                CharacterRunRange p = row.delegate.getRowMarkRun();
                if (p != null) {
                    RowPropsWriter rp = new RowPropsWriter(w, p);
                    rp.writeProperties(row);
                }
            }
            ctx.textLabel = tl;////还原
            ctx.state = c;//还原

            if (row.children.size() == 0) {// 当行中没有单元格时，创建一个空单元格
                w.startTag("w:tc");
                w.writeElement("w:p", "");
                w.endTag("w:tc");

            } else {
                // index is the grid column where the current cell starts, and i counts the cells.
                // For example, cells spanning 2 and then 1 columns start at index 0 and then 2,
                // while i is 0 and then 1.
                int index = 0;//行的第N列
                int i = 0;

                for (CellBox child : (List<CellBox>) row.children) {
                    //单元格-中的-段落或表-进行保存
                    if (ctx != null) {
                        ParagraphProperties tl1 = ctx.textLabel;//提出
                        SectionProperties c1 = ctx.state;//提出

                        XmlWriter w1 = ctx.getWriter();
                        w1.startTag("w:tc");
                        {
                            TableCellWriter cw = new TableCellWriter(w1, gridSpans, index, i);
                            cw.writeCell(child.cell, row);
                            // 更新列索引以考虑合并的列
                            index += cw.getGridSpanCount();

                            ctx.textLabel = tl1;////还原
                            ctx.state = c1;//还原

                            // Null entries are skipped. An entry that starts with a row list is
                            // written as a nested table from its first row, and every other entry
                            // goes to writeItem.
                            for (RenderContext renderContext : child.contexts) {
                                //包括表格中之表格
                                if (ctx.context != null) {
                                    ctx.context.checkNotCancelled(null);
                                }
                                if (renderContext == null) {
                                } else if (renderContext.startsWithRowList()) {
                                    new TableWriter(renderContext.getFirstRow()).writeTable(ctx);
                                } else {
                                    ctx.writeItem(renderContext, 0, 1);
                                }
                            }
                        }
                        w1.endTag("w:tc");
                    }
                    // i goes up by one for each cell, whatever that cell's grid span.
                    i++;
                }
            }
        }
        w.endTag("w:tr");
    }

}
