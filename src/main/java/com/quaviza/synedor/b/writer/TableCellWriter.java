/*
 * Builds the w:tcPr element for one table cell from a TableCellRange and the ShapeView passed as
 * row, then writes it as a single string. Properties are collected into in-memory XmlElements held
 * in fields for cell properties, margins and borders, and the margin and border elements join
 * w:tcPr only when they gained content. The column widths list and the grid column index given to
 * the constructor decide how many grid columns the cell spans, which getGridSpanCount reports
 * afterwards. The cell index picks the row's fallback shading, its edge or inner borders, and the
 * border colours.
 */
package com.quaviza.synedor.b.writer;

import com.quaviza.synedor.drawing.StyleUtils;
import com.quaviza.synedor.xml.XmlAttribute;
import com.quaviza.synedor.xml.XmlElement;
import com.quaviza.synedor.xml.XmlWriter;
import com.quaviza.render.shape.ShapeView;

import java.util.List;

import org.apache.poi.hwpf.c.ShadingInfo;
import org.apache.poi.hwpf.c.TableCellRange;
import org.apache.poi.hwpf.c.TableCellDescriptor;
import org.apache.poi.hwpf.c.Border;

/**
 * The XmlElements are created in the constructor and are not reset by writeCell, so one instance
 * holds the properties of one cell.
 */
public final class TableCellWriter extends PropertyWriter
{
    private short descriptorFlags;
    private int gridSpan;
    /**
     * Grid column widths, read as Float objects by the span loop in writeCell.
     */
    private List gridColumnWidths;
    private int columnIndex;
    private int cellIndex;
    private XmlElement cellProperties;
    private XmlElement cellMargins;
    private XmlElement cellBorders;
    private short descriptorKind;
    private static final String[] VERTICAL_ALIGNMENTS = new String[] { "top", "center", "bottom" };
    /**
     * Passed to StyleUtils.pickString with cell.getTextFlow(). Positions 0 and 2 both yield "lrTb".
     */
    private static final String[] TEXT_DIRECTIONS = new String[] { "lrTb", "tbRl", "lrTb", "btLr", "lrTbV", "tbRlV" };

    /**
     * gridColumn is the cell's first column in columnWidths; cellIndex is its position among the
     * row's cells.
     */
    public TableCellWriter(XmlWriter writer, List columnWidths, int gridColumn, int cellIndex)
    {
        super(writer);
        this.columnIndex = gridColumn;
        this.gridColumnWidths = columnWidths;
        this.cellIndex = cellIndex;
        this.cellProperties = new XmlElement("w:tcPr");
        this.cellMargins = new XmlElement("w:tcMar");
        this.cellBorders = new XmlElement("w:tcBorders");
        this.descriptorKind = 0;
    }

    /**
     * Returns with nothing written when either cell or row is null.
     */
    public final void writeCell(TableCellRange cell, ShapeView row)
    {
        if (cell == null)
            return;
        if (row == null)
            return;
        int width;
        // Text direction, vertical merge, vertical alignment, fit text and no-wrap are added only
        // when row.getRotation() is positive; otherwise width stays 0, which also rules out any
        // gridSpan below.
        if (row.getRotation() > 0)
        {
            addValueProperty(this.cellProperties, "textDirection", StyleUtils.pickString(cell.getTextFlow(), TEXT_DIRECTIONS), false);
            // vMerge is written only when isVerticallyMerged() is set: isFirstVerticallyMerged() picks "restart", otherwise "continue".
            if (cell.isVerticallyMerged())
                if (cell.isFirstVerticallyMerged())
                    addValueProperty(this.cellProperties, "vMerge", "restart", false);
                else
                    addValueProperty(this.cellProperties, "vMerge", "continue", false);
            addValueProperty(this.cellProperties, "vAlign", StyleUtils.pickString(cell.getVerticalAlignment(), VERTICAL_ALIGNMENTS), false);
            if (cell.isFitText())
                addValueProperty(this.cellProperties, "tcFitText", "", false);
            if (cell.isNoWrap())
                addValueProperty(this.cellProperties, "noWrap", "", true);
            width = cell.getWidth();
        }
        else
            width = 0;
        // Cell margins need both a descriptor and a row delegate whose hasCellPadding() is true;
        // within that, a side is written only when its unit is nonzero.
        TableCellDescriptor descriptor = cell.getDescriptor();
        if (descriptor != null)
        {
            boolean hasMargins = false;
            if (row.delegate != null)
                hasMargins = row.delegate.hasCellPadding();
            if (hasMargins)
            {
                if (descriptor.getPaddingTopUnit() != 0)
                    addWidthProperty(this.cellMargins, "top", String.valueOf(descriptor.getPaddingTop()), true);
                if (descriptor.getPaddingLeftUnit() != 0)
                    addWidthProperty(this.cellMargins, "left", String.valueOf(descriptor.getPaddingLeft()), true);
                if (descriptor.getPaddingBottomUnit() != 0)
                    addWidthProperty(this.cellMargins, "bottom", String.valueOf(descriptor.getPaddingBottom()), true);
                if (descriptor.getPaddingRightUnit() != 0)
                    addWidthProperty(this.cellMargins, "right", String.valueOf(descriptor.getPaddingRight()), true);
            }
        }
        // The cell's own shading wins. The row's shading for this cell index is used only when the
        // cell has no shading or its hasShading() is false.
        ShadingInfo shading = cell.getShading();
        if (hasShading(shading))
            appendShading(this.cellProperties, shading);
        else
        {
            shading = row.getColumn(this.cellIndex);
            if (hasShading(shading))
                appendShading(this.cellProperties, shading);
        }
        // The descriptor's preferred width unit and cell flags are stored in fields; a nonzero
        // text flow adds a tcFitText property carrying that number.
        if (descriptor != null)
        {
            this.descriptorKind = (short)descriptor.getPreferredWidthUnit();
            this.descriptorFlags = descriptor.getCellFlags();
            if (descriptor.getTextFlow() != 0)
                addValueProperty(this.cellProperties, "tcFitText", String.valueOf(descriptor.getTextFlow()), true);
        }
        // w:tcW is always added, as the cell width in dxa, whether or not the rotation branch ran.
        XmlElement widthElement = new XmlElement("w:tcW");
        XmlAttribute typeAttribute = new XmlAttribute("w:type", "dxa");
        XmlAttribute widthAttribute = new XmlAttribute("w:w", String.valueOf(cell.getWidth()));
        widthElement.addAttribute(typeAttribute);
        widthElement.addAttribute(widthAttribute);
        this.cellProperties.addChild(widthElement);
        // Reset on every call so getGridSpanCount reports this cell. Example: widths 1000, 800 and
        // 600 from column 0 with a width of 2000 give running totals of 1000, then 1800 (span 2),
        // then 2400 (span 3), which covers 2000, so gridSpan is 3. A width no larger than the
        // first column keeps span 1 and writes no gridSpan.
        this.gridSpan = 1;
        // span further grid columns until their summed width covers the cell width
        if (this.columnIndex < this.gridColumnWidths.size())
            if (width > ((Float)this.gridColumnWidths.get(this.columnIndex)).floatValue())
            {
                float coveredWidth = ((Float)this.gridColumnWidths.get(this.columnIndex)).floatValue();
                for (int column = this.columnIndex + 1; column < this.gridColumnWidths.size(); column++)
                {
                    this.gridSpan += 1;
                    coveredWidth += ((Float)this.gridColumnWidths.get(column)).floatValue();
                    if (coveredWidth >= width)
                        break;
                }
                addValueProperty(this.cellProperties, "gridSpan", String.valueOf(this.gridSpan), true);
            }
        Border topBorder = cell.getBrcTop();
        // A missing border, or one whose getLineType() is 0, falls back to the row. The top side takes the
        // row's top border when startOffset is 0 and its inside horizontal border otherwise. The
        // bottom side takes the bottom border only when startOffset equals endOffset - 1.
        if ((topBorder == null) || (topBorder.getLineType() == 0))
            if (row.startOffset == 0)
                topBorder = row.getBorderTop();
            else
                topBorder = row.getBorderInside();
        Border leftBorder = cell.getBrcLeft();
        if ((leftBorder == null) || (leftBorder.getLineType() == 0))
            if (this.cellIndex == 0)
                leftBorder = row.getBorderLeft();
            else
                leftBorder = row.getBorderDiagonal();
        Border bottomBorder = cell.getBrcBottom();
        if ((bottomBorder == null) || (bottomBorder.getLineType() == 0))
            if (row.startOffset == row.endOffset - 1)
                bottomBorder = row.getBorderBottom();
            else
                bottomBorder = row.getBorderInside();
        Border rightBorder = cell.getBrcRight();
        // The right side falls back to the row's right border only for the last of row.children;
        // inner cells take getBorderDiagonal(), as the left side does for every cell but the
        // first.
        if ((rightBorder == null) || (rightBorder.getLineType() == 0))
            if (this.cellIndex == row.children.size() - 1)
                rightBorder = row.getBorderRight();
            else
                rightBorder = row.getBorderDiagonal();
        // Each side's colour comes from a different row accessor, each indexed by cellIndex.
        if (topBorder != null)
        {
            XmlElement topElement = new XmlElement("w:top");
            appendFontProperties(topBorder, topElement, row.getTextBox().getColor(this.cellIndex));
            replaceElement(this.cellBorders, topElement);
        }
        if (leftBorder != null)
        {
            XmlElement leftElement = new XmlElement("w:left");
            appendFontProperties(leftBorder, leftElement, row.getAnchor().getColor(this.cellIndex));
            replaceElement(this.cellBorders, leftElement);
        }
        if (bottomBorder != null)
        {
            XmlElement bottomElement = new XmlElement("w:bottom");
            appendFontProperties(bottomBorder, bottomElement, row.getWrapStyle().getColor(this.cellIndex));
            replaceElement(this.cellBorders, bottomElement);
        }
        if (rightBorder != null)
        {
            XmlElement rightElement = new XmlElement("w:right");
            appendFontProperties(rightBorder, rightElement, row.getTextFrame().getColor(this.cellIndex));
            replaceElement(this.cellBorders, rightElement);
        }
        // Borders are added before margins, each only when non-empty, and w:tcPr is written only
        // if it ended up with at least one child or attribute.
        if (this.cellBorders.getChildCount() > 0)
            this.cellProperties.addChild(this.cellBorders);
        if (this.cellMargins.getChildCount() > 0)
            this.cellProperties.addChild(this.cellMargins);
        if ((this.cellProperties.getChildCount() > 0) || (this.cellProperties.getAttributeCount() > 0))
            this.xmlWriter.writeString(this.cellProperties.toXmlString());
    }

    /**
     * Reflects the last writeCell call; before any call it is 0.
     */
    public final int getGridSpanCount()
    {
        return this.gridSpan;
    }

    /**
     * Shading counts only when it is present and hasShading() is true.
     */
    private static boolean hasShading(ShadingInfo shading)
    {
        return (shading != null) && (shading.hasShading());
    }
}
