package com.quaviza.synedor.drawing2;

import android.text.TextUtils;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.docx2html.model.properties.Field2;
import com.quaviza.synedor.docx2html.model.ruby.FontSizes;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.document.table.TableBody;
import com.quaviza.synedor.document.table.TableCell;
import com.quaviza.synedor.document.table.TableGrid;
import com.quaviza.synedor.document.table.TableNode;
import com.quaviza.synedor.document.table.TableRow;
import com.quaviza.synedor.layout2.BlockElement;
import com.quaviza.synedor.layout2.ColorFillDecoration;
import com.quaviza.synedor.layout2.FieldProcessor;
import com.quaviza.synedor.layout2.PositionSpec;
import com.quaviza.synedor.layout2.ParagraphNode;
import com.quaviza.synedor.layout2.RowProperties;
import com.quaviza.synedor.layout2.StructuredTag;
import com.quaviza.synedor.layout2.TableLayout;
import com.quaviza.synedor.layout2.TableProperties;
import com.quaviza.drawingml.StyleHost;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.DrawableNode;
import com.quaviza.render.style.CharKind;
import com.quaviza.run.RubyRun;
import com.quaviza.run.TextRun;
import com.quaviza.layout.LayoutState;
import com.quaviza.layout.ParaStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class DrawingConverter implements EditStateListener, StyleHost
{
    private LayoutState paragraphProps = null;
    private TableLayout defaultProps = null;
    private PageLayout resources = null;

    private DocumentController context;

    /**
     * Builds a PositionSpec for one floating anchor; returns null when the anchor has no z-order
     * attribute. container only supplies fallback dist values.
     */
    private PositionSpec parseFloatingPosition(final StyleMap container, final StyleMap StyleMap2) {
        PositionSpec positionSpec = null;
        final String attribute = StyleMap2.getAttribute(OoxmlConstants.ANCHOR_Z_ORDER);
        final String attribute2 = StyleMap2.getAttribute(OoxmlConstants.ANCHOR_BEHIND);
        final String attribute3 = StyleMap2.getAttribute(OoxmlConstants.ANCHOR_WRAP_TEXT);
        if (attribute != null) {
            positionSpec = new PositionSpec();
            // wrapText keeps its default unless the attribute is "0" or "false", in any case.
            if (!TextUtils.isEmpty(attribute3) && (attribute3.equalsIgnoreCase("0") || attribute3.equalsIgnoreCase("false"))) {
                positionSpec.wrapText = false;
            }
            // A non-numeric z-order is only logged, and serial keeps its initial value.
            try {
                positionSpec.serial = Long.parseLong(attribute);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (attribute2 != null) {
                // Objects behind the text get a negative order, the others a positive one
                positionSpec.dirty = CharKind.parseBoolean(attribute2);
                // Worked numbers: z-order 5 behind text becomes -5 - 1 = -6, in front it becomes
                // 6. Z-order 0 gives -1 or 1, so the two groups never meet at zero.
                if (positionSpec.dirty) {
                    positionSpec.serial = -positionSpec.serial;
                    final PositionSpec positionSpec2 = positionSpec;
                    positionSpec2.serial -= 1L;
                }
                else {
                    final PositionSpec positionSpec3 = positionSpec;
                    positionSpec3.serial += 1L;
                }
            }
            StyleMap horizontalStyle = StyleMap2.getChild(OoxmlConstants.POSITION_H);
            StyleMap verticalStyle = StyleMap2.getChild(OoxmlConstants.POSITION_V);
            // positionH and positionV placed directly on the anchor win. Otherwise each one comes
            // from the first AlternateContent child that has it.
            final StyleMap child = StyleMap2.getChild("AlternateContent");
            if (child != null && child.childList != null && child.childList.size() > 0) {
                for (final StyleMap styleMap9 : (List<StyleMap>) child.childList) {
                    if (horizontalStyle == null) {
                        horizontalStyle = styleMap9.getChild(OoxmlConstants.POSITION_H);
                    }
                    if (verticalStyle != null) {
                        continue;
                    }
                    verticalStyle = styleMap9.getChild(OoxmlConstants.POSITION_V);
                }
            }
            StyleMap orientationStyle = null;
            if (horizontalStyle != null) {
                positionSpec.horizontalRelativeTo = horizontalStyle.getAttribute(OoxmlConstants.RELATIVE_FROM);
                final StyleMap styleMap10 = horizontalStyle.getChild(OoxmlConstants.ALIGN);
                if (styleMap10 != null) {
                    positionSpec.styleName = styleMap10.value;
                }
                else {
                    // A missing alignment is stored as the literal string "null", not a Java null.
                    positionSpec.styleName = "null";
                }
                final StyleMap child2 = horizontalStyle.getChild(OoxmlConstants.POS_OFFSET);
                if (child2 != null) {
                    try {
                        if (child2.value != null) {
                            // posOffset is in EMU. A value that does not parse as an int is only
                            // logged and leaves spacing unchanged.
                            positionSpec.spacing = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(child2.value));
                        }
                    }
                    catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
                // Read after posOffset, so when both are present the percentage offset wins. It is
                // resolved against relativeFrom, with false marking the horizontal axis.
                final StyleMap child3 = horizontalStyle.getChild(OoxmlConstants.PCT_POS_H_OFFSET);
                if (child3 != null && child3.value != null) {
                    try {
                        positionSpec.spacing = this.resolveDimension(child3.value, positionSpec.horizontalRelativeTo, false, StyleMap2.getOffset());
                    }
                    catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
            }
            if (verticalStyle != null) {
                positionSpec.verticalRelativeTo = verticalStyle.getAttribute(OoxmlConstants.RELATIVE_FROM);
                final StyleMap child4 = verticalStyle.getChild(OoxmlConstants.ALIGN);
                if (child4 != null) {
                    positionSpec.altText = child4.value;
                }
                else {
                    // As for the horizontal alignment, absence is stored as the string "null".
                    positionSpec.altText = "null";
                }
                final StyleMap child5 = verticalStyle.getChild(OoxmlConstants.POS_OFFSET);
                if (child5 != null) {
                    try {
                        if (child5.value != null) {
                            positionSpec.extraSpacing = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(child5.value));
                        }
                    }
                    catch (Exception ex4) {
                        ex4.printStackTrace();
                    }
                }
                // Percentage offset overrides posOffset here too; true marks the vertical axis.
                final StyleMap child6 = verticalStyle.getChild(OoxmlConstants.PCT_POS_V_OFFSET);
                if (child6 != null && child6.value != null) {
                    try {
                        positionSpec.extraSpacing = this.resolveDimension(child6.value, positionSpec.verticalRelativeTo, true, StyleMap2.getOffset());
                    }
                    catch (Exception ex5) {
                        ex5.printStackTrace();
                    }
                }
            }
            // Wrap elements are tried in a fixed order: square, tight, through, topAndBottom. The
            // first one found sets wrapType 1 to 4. If none is present, wrapType keeps its initial
            // value.
            final StyleMap child7 = StyleMap2.getChild(OoxmlConstants.WRAP_SQUARE);
            if (child7 != null) {
                positionSpec.wrapType = 1;
                orientationStyle = child7;
            }
            else {
                final StyleMap child8 = StyleMap2.getChild(OoxmlConstants.WRAP_TIGHT);
                if (child8 != null) {
                    positionSpec.wrapType = 2;
                    orientationStyle = child8;
                }
                else {
                    final StyleMap child9 = StyleMap2.getChild(OoxmlConstants.WRAP_THROUGH);
                    if (child9 != null) {
                        positionSpec.wrapType = 3;
                        orientationStyle = child9;
                    }
                    else {
                        final StyleMap child10 = StyleMap2.getChild(OoxmlConstants.WRAP_TOP_AND_BOTTOM);
                        if (child10 != null) {
                            positionSpec.wrapType = 4;
                            orientationStyle = child10;
                        }
                    }
                }
            }
            // Each wrapType assignment above also sets orientationStyle to the element it came
            // from.
            if (positionSpec.wrapType > 0) {
                final String attribute4 = orientationStyle.getAttribute("wrapText");
                if (attribute4 != null) {
                    // wrapText values other than largest, left and right leave wrapSide unchanged.
                    if (attribute4.equals("largest")) {
                        positionSpec.wrapSide = 1;
                    }
                    else if (attribute4.equals("left")) {
                        positionSpec.wrapSide = 2;
                    }
                    else if (attribute4.equals("right")) {
                        positionSpec.wrapSide = 3;
                    }
                }
                // Wrapped objects lose the behind-text sign. For example, -6 from above becomes 6.
                positionSpec.serial = Math.abs(positionSpec.serial);
            }
            // Each dist value comes from the anchor first and falls back to the container. Values
            // are EMU. A parse failure is only logged, and the margin or padding keeps its value.
            final String attribute5 = StyleMap2.getAttribute("distL");
            String attribute6;
            if (attribute5 == null) {
                attribute6 = container.getAttribute("distL");
            }
            else {
                attribute6 = attribute5;
            }
            if (attribute6 != null) {
                try {
                    positionSpec.leftMargin = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(attribute6));
                }
                catch (Exception ex6) {
                    ex6.printStackTrace();
                }
            }
            final String attribute7 = StyleMap2.getAttribute("distR");
            String attribute8;
            if (attribute7 == null) {
                attribute8 = container.getAttribute("distR");
            }
            else {
                attribute8 = attribute7;
            }
            if (attribute8 != null) {
                try {
                    positionSpec.rightMargin = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(attribute8));
                }
                catch (Exception ex7) {
                    ex7.printStackTrace();
                }
            }
            final String attribute9 = StyleMap2.getAttribute("distB");
            String distB;
            if (attribute9 == null) {
                distB = container.getAttribute("distB");
            }
            else {
                distB = attribute9;
            }
            if (distB != null) {
                try {
                    positionSpec.bottomPadding = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(distB));
                }
                catch (Exception ex8) {
                    ex8.printStackTrace();
                }
            }
            final String attribute10 = StyleMap2.getAttribute("distT");
            String distT;
            if (attribute10 == null) {
                distT = container.getAttribute("distT");
            }
            else {
                distT = attribute10;
            }
            if (distT != null) {
                try {
                    positionSpec.topPadding = DocxStyleUtils.emuToPixelsFloat(Integer.parseInt(distT));
                }
                catch (Exception ex9) {
                    ex9.printStackTrace();
                }
            }
        }
        return positionSpec;
    }

    /**
     * word must be a FontSizes and run a RubyRun, or the casts throw. Annotation and base are
     * converted through convertRun, which appends to the paragraph, and the appended run is then
     * detached and stored on the ruby run.
     */
    private void addRuby(final StyleMap word, final TextRun run, final ParaStyle paraStyle, final ParagraphNode paragraph, final FieldProcessor fields) {
        if (word == null) {
            return;
        }
        final FontSizes fontSizes = (FontSizes)word;
        final RubyRun rubyRun = (RubyRun)run;
        final StyleMap containingShape = fontSizes.getChild("rt");
        if (containingShape != null) {
            this.applyRunProperties(run, containingShape, true);
            // The run count before conversion is the index at which convertRun's new run will
            // appear.
            final int size = paragraph.getDelegate().getRuns().size();
            this.convertRun(null, paraStyle, (DrawableNode)containingShape.getChild("r"), paragraph, null, fields, false);
            // If convertRun appended nothing, annotation stays unset. Only the first new run is
            // moved; any further ones stay in the paragraph.
            if (paragraph.getDelegate().getRuns().size() > size) {
                final TextRun rubyRun2 = (TextRun)paragraph.getDelegate().getRuns().get(size);
                paragraph.getDelegate().removeRun(rubyRun2, false);
                rubyRun.annotation = rubyRun2;
            }
        }
        final StyleMap child = fontSizes.getChild("rubyBase");
        if (child != null) {
            this.applyRunProperties(run, child, true);
            final int size2 = paragraph.getDelegate().getRuns().size();
            this.convertRun(null, paraStyle, (DrawableNode)child.getChild("r"), paragraph, null, fields, false);
            if (paragraph.getDelegate().getRuns().size() > size2) {
                final TextRun rubyRun3 = (TextRun)paragraph.getDelegate().getRuns().get(size2);
                paragraph.getDelegate().removeRun(rubyRun3, false);
                rubyRun.base = rubyRun3;
            }
            // The ruby run joins the paragraph only when a rubyBase element exists. Without one,
            // the annotation is converted but the ruby run is never added.
            paragraph.getDelegate().addRun(rubyRun);
        }
        final StyleMap child2 = fontSizes.getChild("rubyPr");
        if (child2 != null) {
            this.applyRunProperties(run, child2, true);
            final String hps = FontSizes.getHps(child2);
            if (hps != null) {
                // hps is in half-points; an unparsable value falls back to 20 half-points, that is
                // 10 pt.
                rubyRun.layout.textSize = DocxStyleUtils.halfPointsToPixels(DocxStyleUtils.parseFloatOrDefault(hps, 20.0f));
            }
            final String hpsRaise = FontSizes.getHpsRaise(child2);
            if (hpsRaise != null) {
                // An unparsable hpsRaise falls back to 18 half-points, that is 9 pt.
                rubyRun.layout.raise = DocxStyleUtils.halfPointsToPixels(DocxStyleUtils.parseFloatOrDefault(hpsRaise, 18.0f));
            }
        }
    }

    /**
     * Each nested sdt level gets its own tag, linked to the enclosing one through setPrevious. An
     * sdt without sdtContent adds nothing.
     */
    private void processSdtCell(StyleMap sdtNode, StructuredTag parentTag, LayoutState layout, Integer cellColor, com.quaviza.synedor.layout2.TableCell cell) {
        if (sdtNode == null) { return; }
        StructuredTag tag = new StructuredTag();
        tag.setPrevious(parentTag);
        applySdtAttributes(tag, sdtNode);
        StyleMap sdtContent = sdtNode.findChild("sdtContent");
        if (sdtContent == null || sdtContent.childList == null) { return; }
        for (StyleMap child : (List<StyleMap>) sdtContent.childList) {
            if (child.type == OoxmlConstants.TYPE_SDT) { processSdtCell(child, tag, layout, cellColor, cell); }
            else { addBlockElement(child, tag, layout, cellColor, cell); }
        }
    }

    private com.quaviza.synedor.layout2.TableCell buildTableCell(TableBody body, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout) {
        if (body == null) { return null; }
        com.quaviza.synedor.layout2.TableCell cell = new com.quaviza.synedor.layout2.TableCell();
        applyCellAttributes(cell, body);
        TableCell tcProps = null;
        StyleMap child = body.getChild("tcPr");
        if (child != null) { tcProps = (TableCell)child; }
        if (tcProps != null) {
            cell.tcProperties = parseCellProps(tcProps, tableProps);
            StyleMap vMerge = tcProps.getChild("vMerge");
            // vMerge absent gives null (no merge). val="restart" gives FALSE, starting a merge.
            // Any other val, or none at all, gives TRUE, continuing the merge from above.
            cell.mergeContinuation = ((vMerge == null) ? null : ((vMerge.getAttribute("val") != null && vMerge.getAttribute("val").equalsIgnoreCase("restart")) ? Boolean.FALSE : Boolean.TRUE));
            cell.gridSpan = tcProps.getGridSpan();
        }
        // A cell without children keeps its properties and skips the spacing pass below.
        if (body.childList == null) { return cell; }
        Integer fillColor = null;
        // The cell's fill colour is handed to every block inside it, including blocks in nested
        // sdts.
        if (cell.tcProperties != null && cell.tcProperties.cellPaint != null) { fillColor = cell.tcProperties.cellPaint.getColor(); }
        for (StyleMap child2 : (List<StyleMap>) body.childList) {
            if (child2.type == OoxmlConstants.TYPE_SDT) { processSdtCell(child2, null, layout, fillColor, cell); }
            else { addBlockElement(child2, null, layout, fillColor, cell); }
        }
        // Automatic spacing does not apply before the first or after the last paragraph of a cell
        for (int i = 0; i < cell.paragraphs.size(); i++) {
            LayoutState pLayout = ((BlockElement)cell.paragraphs.get(i)).getStyleState();
            if (pLayout != null) {
                // Only spacing flagged as automatic is cleared; explicit spacing stays. A cell
                // with one paragraph loses both.
                if (pLayout.autoSpaceBefore && i == 0) { pLayout.spaceBefore = 0.0f; }
                if (pLayout.autoSpaceAfter && (cell.paragraphs.size() == 1 || i == cell.paragraphs.size() - 1)) { pLayout.spaceAfter = 0.0f; }
            }
        }
        return cell;
    }

    private void processSdtCells(StyleMap sdtNode, StructuredTag parentTag, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout, List cells, boolean isDeleted) {
        if (sdtNode == null) { return; }
        StructuredTag tag = new StructuredTag();
        tag.setPrevious(parentTag);
        applySdtAttributes(tag, sdtNode);
        StyleMap sdtContent = sdtNode.findChild("sdtContent");
        if (sdtContent == null || sdtContent.childList == null) { return; }
        for (StyleMap child : (List<StyleMap>) sdtContent.childList) {
            if (child.type == OoxmlConstants.TYPE_SDT) { processSdtCells(child, tag, tableProps, layout, cells, isDeleted); }
            else {
                com.quaviza.synedor.layout2.TableCell cell = buildCell(child, tableProps, layout, isDeleted);
                // Cells inside an sdt get the innermost tag as table listener; cells outside any
                // sdt get none.
                if (cell != null) { cell.setTableListener(tag); cells.add(cell); }
            }
        }
    }

    private com.quaviza.synedor.layout2.TableCell buildCell(StyleMap node, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout, boolean isDeleted) {
        // Only tc elements become cells. Anything else yields null and is skipped by the callers.
        if (node == null || !node.name.equals("tc")) { return null; }
        com.quaviza.synedor.layout2.TableCell cell = buildTableCell((TableBody)node, tableProps, layout);
        if (cell == null) { return null; }
        // Cells of a deleted row get a solid highlight fill
        if (isDeleted && cell.tcProperties != null) {
            if (cell.tcProperties.cellPaint == null) { cell.tcProperties.cellPaint = new ColorFillDecoration(); }
            cell.tcProperties.cellPaint.colorSource.reset();
            cell.tcProperties.cellPaint.colorSource.fillType = "solid";
            cell.tcProperties.cellPaint.colorSource.color = "FFFCE6F4";
        }
        return cell;
    }

    /**
     * Appends the row's cells to cells as a side effect and returns the parsed row properties.
     * Returns null only when the row has no children, which also leaves cells empty.
     */
    private RowProperties buildRow(TableRow row, List cells, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout) {
        if (row.childList == null) { return null; }
        Iterator iterator = row.childList.iterator();
        Field2 rowProps = row.getRowProperties();
        boolean isDeleted = false;
        // A row counts as deleted when its row properties contain a del child.
        if (rowProps != null && rowProps.getChild("del") != null) { isDeleted = true; }
        for (;;) {
            while (iterator.hasNext()) {
                StyleMap node = (StyleMap)iterator.next();
                if (node.type == OoxmlConstants.TYPE_SDT) { processSdtCells(node, null, tableProps, layout, cells, isDeleted); }
                else {
                    com.quaviza.synedor.layout2.TableCell cell = buildCell(node, tableProps, layout, isDeleted);
                    if (cell != null) { cells.add(cell); }
                }
            }
            break;
        }
        return parseRowProps(row);
    }

    private void processSdtRows(StyleMap sdtNode, StructuredTag parentTag, TableLayout table, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout, TableProperties tableStyle) {
        if (sdtNode == null) { return; }
        StructuredTag tag = new StructuredTag();
        tag.setPrevious(parentTag);
        applySdtAttributes(tag, sdtNode);
        StyleMap sdtContent = sdtNode.findChild("sdtContent");
        if (sdtContent == null || sdtContent.childList == null) { return; }
        for (StyleMap child : (List<StyleMap>) sdtContent.childList) {
            if (child.type == OoxmlConstants.TYPE_SDT) { processSdtRows(child, tag, table, tableProps, layout, tableStyle); }
            else { addRowToTable(child, tag, table, tableProps, layout, tableStyle); }
        }
    }

    private void addRowToTable(StyleMap node, StructuredTag parentTag, TableLayout table, com.quaviza.synedor.document.table.TableProperties tableProps, LayoutState layout, TableProperties tableStyle) {
        if (node == null || !node.name.equals("tr")) { return; }
        List cells = new ArrayList();
        RowProperties rowProps = buildRow((TableRow)node, cells, tableProps, layout);
        // Rows without cells are skipped. This also keeps a null rowProps from being used, since
        // null only comes with an empty cell list.
        if (cells.size() > 0) {
            table.layoutRows(rowProps, cells, parentTag);
            // Overwritten by every row, so it ends as the last row's cell count. That counts
            // cells, not grid spans.
            table.colCount = cells.size();
            // A row without its own height takes the table style's height. A height from either
            // source sets debugBounds.
            if (rowProps.heightValue == null && tableStyle != null) { rowProps.heightValue = tableStyle.heightValue; }
            if (rowProps.heightValue != null) { table.debugBounds = true; }
        }
    }

    /**
     * tableNode.level is a resume index into childList. A call with a partly converted node and
     * its table continues from that index, and the same table is returned.
     */
    private TableLayout buildTable(StyleMap node, TableLayout table) {
        TableLayout result = null;
        TableNode tableNode = (TableNode)node;
        TableProperties tableStyle = null;
        if (tableNode != null) {
            // A node without children returns null before the conversion counter is bumped.
            if (tableNode.childList == null) { return null; }
            com.quaviza.synedor.document.table.TableProperties tableProps = tableNode.getTableProperties();
            LayoutState layout = new LayoutState();
            // A copy, so table conversion does not change the shared paragraph state.
            layout.copyFrom(paragraphProps);
            // A table already partly converted continues where it stopped
            if (tableNode.level > 0 && table != null) { tableStyle = table.tableStyle; }
            else {
                table = new TableLayout();
                if (tableProps != null) {
                    tableStyle = parseTableStyle(tableProps, layout);
                    table.tableStyle = tableStyle;
                    // parseTableStyle is relied on to return non-null here.
                    if (tableStyle.margins != null) { table.cellDecorator = new ColorFillDecoration(tableStyle.margins); }
                }
            }
            // The grid is copied only while getFloats() is empty, so a resumed table keeps what it
            // already has.
            if (table.getFloats().count() == 0) {
                TableGrid tableGrid = tableNode.getTableGrid();
                if (tableGrid != null) { copyTabStops(tableGrid, table); }
            }
            applyTableAttributes(table, node);
            ListIterator iterator = tableNode.childList.listIterator(tableNode.level);
            while (iterator.hasNext()) {
                StyleMap node2 = (StyleMap)iterator.next();
                if (node2.type == OoxmlConstants.TYPE_SDT) { processSdtRows(node2, null, table, tableProps, layout, tableStyle); }
                else { addRowToTable(node2, null, table, tableProps, layout, tableStyle); }
            }
            // The loop runs to the end, so level becomes childList.size() and a later call
            // converts no further rows.
            tableNode.level = iterator.nextIndex();
            table.rowCount = table.rows.size();
            table.setSourceOffset(node.getOffset());
            result = table;
        }
        // Counted once per call, also when node is null and null is returned.
        this.context.addBytesDecoded(1L);
        return result;
    }

}
