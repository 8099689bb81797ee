/*
 * Writes a table's w:tblPr and w:tblGrid. Table-wide values come from the first row of a
 * LineGroup, which is a ShapeView, and from its TableRowRange delegate; column widths come from
 * the gridWidths list. writeProperties fills local elements (tblCellMar, tblLayout, tblpPr) and
 * the border fields while it reads that first row. It then assembles the borders, indent, layout
 * and cell margins into tblPr, writes tblPr, and writes the grid last. The constructor takes the
 * style sheet from the context's document when one exists, and useStyle controls whether a table
 * style is looked up at all.
 */
package com.quaviza.synedor.b.writer;

import android.text.TextUtils;

import com.quaviza.synedor.convert.DocxContext;
import com.quaviza.synedor.drawing.StyleUtils;
import com.quaviza.synedor.xml.XmlAttribute;
import com.quaviza.synedor.xml.XmlElement;
import com.quaviza.synedor.xml.XmlWriter;
import com.quaviza.render.shape.LineGroup;
import com.quaviza.render.shape.ShapeView;

import java.util.List;

import org.apache.poi.hwpf.c.ShadingInfo;
import org.apache.poi.hwpf.c.TableRowRange;
import org.apache.poi.hwpf.c.Border;
import org.apache.poi.hwpf.model.DocumentStyleSheet;

public final class TablePropsWriter extends PropertyWriter {
    static {
        String[] widthUnits = new String[]{"nil", "auto", "pct", "dxa"};
    }

    /**
     * Stays null when the context or its document is missing; the tblStyle lookup is then skipped.
     */
    private DocumentStyleSheet section = null;
    /**
     * Each entry becomes one w:gridCol. The loop at the end iterates this list, so it has to be
     * non-null.
     */
    private List<Float> gridWidths = null;
    /**
     * Each of the six border fields is set during writeProperties; a null value leaves that side
     * out of w:tblBorders.
     */
    private Border insideHBorder = null;
    private Border leftBorder = null;
    private Border topBorder = null;
    private Border bottomBorder = null;
    private Border rightBorder = null;
    private Border insideVBorder = null;
    private XmlElement tblPr = new XmlElement("w:tblPr");
    private XmlElement tblGrid;
    /**
     * Receives one child per non-null border and is added to tblPr only if it has at least one
     * child.
     */
    private XmlElement tblBorders = new XmlElement("w:tblBorders");
    private DocxContext context;
    private boolean useStyle = true;

    public TablePropsWriter(XmlWriter w, DocxContext ctx, List<Float> gridWidths, boolean useStyle) {
        super(w);
        this.tblGrid = null;
        this.gridWidths = gridWidths;
        this.useStyle = useStyle;
        this.context = ctx;
        if (this.context != null && this.context.document != null) {
            this.section = this.context.document.getStyleSheet();
        }
    }

    public final void writeProperties(LineGroup lineGroup) {
        // A null or empty group writes nothing at all, not even the grid.
        if (lineGroup == null || lineGroup.isEmpty()) return;

        XmlElement tblCellMar = new XmlElement("w:tblCellMar");
        XmlElement tblLayout = new XmlElement("w:tblLayout");
        XmlElement tblpPr = new XmlElement("w:tblpPr");
        // The layout starts as fixed and becomes auto only when the delegate reports autofit.
        XmlAttribute attrType = new XmlAttribute("w:type", "fixed");
        List<ShapeView> rows = lineGroup.buildRenderList();
        // Only the first row supplies table-level properties; the later rows are written by the
        // row writer.
        ShapeView firstRow = rows.get(0);
        short tblLeftMargin = 0;
        short tblRightMargin = 0;
        short tblIndent = 0;
        // theIndentWidth is read from getZOrder() and is reused later as the fallback left and
        // right cell margin.
        int theIndentWidth = 0;
        if (firstRow != null && firstRow.delegate != null) {
            theIndentWidth = firstRow.getZOrder();
            // For example, a positive rotation with getVerticalAlign() of 720 and theIndentWidth
            // of 108 gives an indent of 828. A rotation of zero or less gives 0. The cast to short
            // wraps any sum above 32767.
            tblIndent = firstRow.getRotation() > 0 ? (short) (firstRow.getVerticalAlign() + theIndentWidth) : 0;
            // A negative width skips w:tblW. Otherwise the width is truncated to int, so 5000.7 is
            // written as "5000", with the dxa unit.
            if (firstRow.getWidth() >= 0.0f) {
                XmlElement cell = new XmlElement("w:tblW");
                XmlAttribute attrValue = new XmlAttribute("w:w", String.valueOf((int) firstRow.getWidth()));
                cell.addAttribute(new XmlAttribute("w:type", "dxa"));
                cell.addAttribute(attrValue);

                this.tblPr.addChild(cell);
            }

            // A non-zero bottom inset is mapped to a jc value through StyleUtils.pickString
            // against alignmentValues.
            if (firstRow.getBottomInset() != 0) {
                addValueProperty(this.tblPr, "jc", StyleUtils.pickString(firstRow.getBottomInset(), alignmentValues), true);
            }

            TableRowRange tableRow = null;
            // An opacity of 3 replaces the computed indent with the delegate's getWidthIndent() value.
            if (firstRow.getOpacity() == 3) {
                tableRow = firstRow.delegate;
                if (tableRow != null) {
                    tblIndent = tableRow.getWidthIndent();
                } else {
                    tblIndent = 0;
                }
            }
            String tablePropsStyleId = "";
            short rowBandSize = -1;
            short colBandSize = -1;
            // The style lookup needs useStyle, a context and a style sheet; if any is missing, no
            // tblStyle is written.
            if (this.useStyle && this.context != null && this.section != null) {
                int index = -1;
                if (firstRow != null && firstRow.delegate != null) {
                    index = firstRow.delegate.getTableStyleIndex();
                }
                // Only a non-negative index writes tblStyle. A name is looked up only when the
                // index is below getStyleCount().
                if (index >= 0) {
                    if (index < this.section.getStyleCount()) {
                        tablePropsStyleId = StyleUtils.styleName(this.section.getStyle(index), this.context.lookup);
                    }

                    if (!TextUtils.isEmpty(tablePropsStyleId) && !TextUtils.equals(tablePropsStyleId, "TableNormal")) {
                    }

                    // An index at or beyond getStyleCount() leaves tablePropsStyleId as the empty
                    // string, and tblStyle is still written with that value.
                    addValueProperty(this.tblPr, "tblStyle", tablePropsStyleId, true);
                }
            }

            if (firstRow != null && firstRow.delegate != null ? firstRow.delegate.isBiDi() : false) {
                addValueProperty(this.tblPr, "bidiVisual", "1", true);
            }

            short tableLongs = firstRow.delegate != null ? firstRow.delegate.getTableLookFlags() : 0;
            // %04x pads to four lowercase hex digits, so 32 becomes "0020" and a missing delegate
            // gives "0000". A negative short is formatted as unsigned 16-bit, so -1 becomes
            // "ffff".
            String tblLook = String.format("%04x", new Object[]{Short.valueOf(tableLongs)});
            addValueProperty(this.tblPr, "tblLook", tblLook, true);
            // When isAutofit() is true, the table layout changes from fixed to auto.
            if (firstRow != null && firstRow.delegate != null ? firstRow.delegate.isAutofit() : false) {
                attrType.setValue("auto");
            }
            // Each side takes its own default padding. Top and bottom go straight into tblCellMar.
            // Left and right are held back so they can fall back to the indent width later.
            boolean topSpacing = firstRow.delegate != null ? firstRow.delegate.isPaddingTop() : false;
            if (topSpacing) {
                // The argument to getDefaultCellPadding differs for each side (1, 2, 4, 8), and
                // each side is read only when its isPadding flag is set.
                addWidthProperty(tblCellMar, "top", String.valueOf(firstRow.delegate.getDefaultCellPadding(1)), true);
            }

            boolean leftSpacing = firstRow.delegate != null ? firstRow.delegate.isPaddingLeft() : false;
            if (leftSpacing) {
                // The left padding is only stored here; it is written near the end, after the
                // indent-width fallback is applied.
                tblLeftMargin = firstRow.delegate.getDefaultCellPadding(2);
            }

            boolean bottomSpacing = firstRow.delegate != null ? firstRow.delegate.isPaddingBottom() : false;
            if (bottomSpacing) {
                addWidthProperty(tblCellMar, "bottom", String.valueOf(firstRow.delegate.getDefaultCellPadding(4)), true);
            }

            boolean rightSpacing = firstRow.delegate != null ? firstRow.delegate.isPaddingRight() : false;
            if (rightSpacing) {
                tblRightMargin = firstRow.delegate.getDefaultCellPadding(8);
            }

            if (firstRow.delegate != null) {
                // A negative band size is skipped and zero is written, and the same rule holds for
                // the column band size below.
                short tableCellSpacing = firstRow.delegate.getRowBandSize();
                rowBandSize = tableCellSpacing;
                if (tableCellSpacing >= 0) {
                    addValueProperty(this.tblPr, "tblStyleRowBandSize", String.valueOf(rowBandSize), true);
                }

                rowBandSize = firstRow.delegate.getColumnBandSize();
                colBandSize = rowBandSize;
                if (rowBandSize >= 0) {
                    addValueProperty(this.tblPr, "tblStyleColBandSize", String.valueOf(colBandSize), true);
                }
            }

            // A hidden first row makes the table one that never overlaps other floating tables.
            if (firstRow.isHidden()) {
                addValueProperty(this.tblPr, "tblOverlap", "never", true);
            }

            // Apply the default cell shading

            ShadingInfo defaultShading = firstRow.delegate != null ? firstRow.delegate.getTableShading() : null;
            // Shading is written only when a shading object exists and reports that it has
            // shading.
            if (defaultShading != null && defaultShading.hasShading()) {
                this.appendShading(this.tblPr, defaultShading);
            }

            // Each side is taken from the ShapeView getter paired with it here. The delegate's brc
            // value is used only when that getter returns null.
            topBorder = firstRow.getBorderTop();
            if (topBorder == null) {
                topBorder = firstRow.delegate != null ? firstRow.delegate.getBrcTop() : null;
            }
            leftBorder = firstRow.getBorderDiagonal();
            if (leftBorder == null) {
                leftBorder = firstRow.delegate != null ? firstRow.delegate.getBrcLeft() : null;
            }
            bottomBorder = firstRow.getBorderInside();
            if (bottomBorder == null) {
                bottomBorder = firstRow.delegate != null ? firstRow.delegate.getBrcBottom() : null;
            }

            rightBorder = firstRow.getBorderBottom();
            if (rightBorder == null) {
                rightBorder = firstRow.delegate != null ? firstRow.delegate.getBrcRight() : null;
            }
            insideHBorder = firstRow.getBorderLeft();
            if (insideHBorder == null) {
                insideHBorder = firstRow.delegate != null ? firstRow.delegate.getBrcHorizontal() : null;
            }
            insideVBorder = firstRow.getBorderRight();
            if (insideVBorder == null) {
                insideVBorder = firstRow.delegate != null ? firstRow.delegate.getBrcTop() : null;
            }

            // A line style of 3 writes no vertical anchor; any other value is mapped through
            // pickString against anchorsVertical.
            if (firstRow.getLineStyle() != 3) {
                addAttribute(tblpPr, "w:vertAnchor", StyleUtils.pickString(firstRow.getLineStyle(), anchorsVertical));
            }

            // In the same way, a fill type of 3 writes no horizontal anchor.
            if (firstRow.getFillType() != 3) {
                addAttribute(tblpPr, "w:horzAnchor", StyleUtils.pickString(firstRow.getFillType(), anchorsHorizontal));
            }

            // Each distance from the surrounding text is written only when it is non-zero.
            if (firstRow.getMarginLeft() != 0) {
                addAttribute(tblpPr, "w:leftFromText", String.valueOf(firstRow.getMarginLeft()));
            }

            if (firstRow.getMarginRight() != 0) {
                addAttribute(tblpPr, "w:rightFromText", String.valueOf(firstRow.getMarginRight()));
            }

            if (firstRow.getPaddingTop() != 0) {
                addAttribute(tblpPr, "w:topFromText", String.valueOf(firstRow.getPaddingTop()));
            }

            if (firstRow.getPaddingBottom() != 0) {
                addAttribute(tblpPr, "w:bottomFromText", String.valueOf(firstRow.getPaddingBottom()));
            }

            // Negative positions are stored as unsigned special values
            String tpXspec = "";
            int position = firstRow.getPaddingLeft();
            // The mask keeps the low 16 bits, so -16 becomes 65520 and gives tblpXSpec="outside".
            // Zero writes nothing. Any other value, such as 1440, is written unmasked as
            // tblpX="1440".
            switch (position & 0xffff) {
                case 0:
                    break;
                case 65520:
                    tpXspec = "outside";
                    break;
                case 65524:
                    tpXspec = "inside";
                    break;
                case 65528:
                    tpXspec = "right";
                    break;
                case 65532:
                    tpXspec = "center";
                    break;
                default:
                    addAttribute(tblpPr, "w:tblpX", String.valueOf(firstRow.getPaddingLeft()));
            }

            if (!tpXspec.isEmpty()) {
                addAttribute(tblpPr, "w:tblpXSpec", tpXspec);
            }

            String tpYspec = "";
            position = firstRow.getPaddingRight();
            // The vertical codes follow their own table: -4 becomes 65532, which is "top". Here
            // 65520 means "inside", not "outside" as it does for the horizontal position.
            switch (position & 0xffff) {
                case 0:
                    break;
                case 65516:
                    tpYspec = "outside";
                    break;
                case 65520:
                    tpYspec = "inside";
                    break;
                case 65524:
                    tpYspec = "bottom";
                    break;
                case 65528:
                    tpYspec = "center";
                    break;
                case 65532:
                    tpYspec = "top";
                    break;
                default:
                    addAttribute(tblpPr, "w:tblpY", String.valueOf(firstRow.getPaddingRight()));
            }

            if (!tpYspec.isEmpty()) {
                addAttribute(tblpPr, "w:tblpYSpec", tpYspec);
            }
        }

        // The indent is written only when the final value, after the opacity override, is
        // non-zero.
        if (tblIndent != 0) {
            XmlElement tblInd = new XmlElement("w:tblInd");
            tblInd.addAttribute(new XmlAttribute("w:w", String.valueOf(tblIndent)));
            tblInd.addAttribute(new XmlAttribute("w:type", "dxa"));
            this.tblPr.addChild(tblInd);
        }

        // A table with no anchor, distance or position set gets no w:tblpPr.
        if (tblpPr.getAttributeCount() > 0) {
            this.tblPr.addChild(tblpPr);
        }

        XmlElement tc;
        // Each non-null border becomes a side element filled by appendFontProperties and placed
        // into tblBorders through replaceElement.
        if (this.topBorder != null) {
            tc = new XmlElement("w:top");
            this.appendFontProperties(this.topBorder, tc, null);
            replaceElement(this.tblBorders, tc);
        }

        if (this.leftBorder != null) {
            tc = new XmlElement("w:left");
            this.appendFontProperties(this.leftBorder, tc, null);
            replaceElement(this.tblBorders, tc);
        }

        if (this.bottomBorder != null) {
            tc = new XmlElement("w:bottom");
            this.appendFontProperties(this.bottomBorder, tc, null);
            replaceElement(this.tblBorders, tc);
        }

        if (this.rightBorder != null) {
            tc = new XmlElement("w:right");
            this.appendFontProperties(this.rightBorder, tc, null);
            replaceElement(this.tblBorders, tc);
        }

        if (this.insideHBorder != null) {
            tc = new XmlElement("w:insideH");
            this.appendFontProperties(this.insideHBorder, tc, null);
            replaceElement(this.tblBorders, tc);
        }

        if (this.insideVBorder != null) {
            tc = new XmlElement("w:insideV");
            this.appendFontProperties(this.insideVBorder, tc, null);
            replaceElement(this.tblBorders, tc);
        }

        if (this.tblBorders.getChildCount() > 0) {
            this.tblPr.addChild(this.tblBorders);
        }

        // tblLayout is always added, so tblPr is never empty once the method gets past its first
        // check, and it is always written.
        tblLayout.addAttribute(attrType);
        this.tblPr.addChild(tblLayout);
        // For example, a left padding of 0 with theIndentWidth of 108 writes left=108, and a
        // padding of 115 writes 115. When both are zero, left=0 is still written.
        if (tblLeftMargin == 0 && theIndentWidth != 0) {
            addWidthProperty(tblCellMar, "left", String.valueOf(theIndentWidth), true);
        } else {
            addWidthProperty(tblCellMar, "left", String.valueOf(tblLeftMargin), true);
        }

        if (tblRightMargin == 0 && theIndentWidth != 0) {
            addWidthProperty(tblCellMar, "right", String.valueOf(theIndentWidth), true);
        } else {
            addWidthProperty(tblCellMar, "right", String.valueOf(tblRightMargin), true);
        }

        // tblCellMar always holds at least the left and right entries, so it is always added.
        this.tblPr.addChild(tblCellMar);
        if (this.tblPr.getChildCount() > 0 || this.tblPr.getAttributeCount() > 0) {
            this.xmlWriter.writeString(this.tblPr.toXmlString());
        }

        // The grid is rebuilt on every call. Each width is truncated, so 2880.9 gives "2880", and
        // an empty list writes an empty w:tblGrid.
        this.tblGrid = new XmlElement("w:tblGrid");

        for (Float dw : this.gridWidths) {
            XmlElement item = new XmlElement("w:gridCol");
            item.addAttribute(new XmlAttribute("w:w", String.valueOf(dw.intValue())));
            this.tblGrid.addChild(item);
        }

        this.xmlWriter.writeString(this.tblGrid.toXmlString());
    }
}
