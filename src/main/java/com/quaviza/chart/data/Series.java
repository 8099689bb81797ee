/*
 * Holds one chart series: its cells, each read as a row of values keyed by category index, plus
 * layout settings such as offset, scale, gap and angle. computeValues turns each cell's text
 * properties into a float matrix values[cell][point], ordered by the shared CategoryLabels
 * indices. It fills a second matrix from cell styles when any are present and stacks the rows for
 * certain type and style pairs. computePrimaryStats and computeSecondaryStats then summarize those
 * matrices through ValueRange. The call order is setCategories (done by CategoryLabels.load), then
 * computeValues, then the stats; the value getters return NaN whenever a matrix or entry is
 * missing.
 */
package com.quaviza.chart.data;

import com.quaviza.drawing3.Renderer;

import java.util.ArrayList;
import java.util.HashMap;

public final class Series {
    private int type;
    private int style;
    private ChartOptions axis;
    private boolean flipped;
    /**
     * One Series2 per row; addCell stamps each cell with this series' type and style, so those
     * must be set before cells are added.
     */
    private ArrayList cells;
    private ValueRange primaryStats;
    private ValueRange secondaryStats;
    /**
     * Rows are cells and columns follow the sorted category indices; under stacking, each row
     * holds accumulated values rather than raw ones.
     */
    private Float[][] values;
    /**
     * Raw values kept for stacked series; a missing row or null entry makes getAbsoluteValue fall
     * back to values.
     */
    private Float[][] absoluteValues;
    /**
     * Numbers parsed from cell styles; null unless some cell has styles, and rows for cells
     * without styles stay null.
     */
    private Float[][] secondaryValues;
    private CategoryLabels categories;
    private float offsetX;
    private float offsetY;
    private float scale;
    private String label;
    private Renderer font;
    private int layer;
    private int gap;
    private int angle;
    private String dataLabel;
    private int axisIndex;
    private String title;
    private int seriesIndex;

    public Series() {
        this.type = 0;
        this.style = 0;
        this.axis = null;
        this.flipped = false;
        this.cells = new ArrayList();
        this.secondaryStats = null;
        this.offsetX = 0.0F;
        this.offsetY = 0.0F;
        this.scale = 0.0F;
        this.label = null;
        this.layer = 0;
        // Default gap of 50, kept until setGap changes it.
        this.gap = 50;
        this.angle = 0;
        this.dataLabel = "";
        // Stays -1 until setAxisIndex assigns an axis.
        this.axisIndex = -1;
    }

    public final int getSeriesIndex() {
        return seriesIndex;
    }

    public final void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public final Renderer getFont() {
        return font;
    }

    public final void setFont(Renderer font) {
        this.font = font;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setTitle(String label) {
        this.title = label;
    }

    public final String getTitle() {
        return title;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final int getStyle() {
        return style;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    public final void setAxis(ChartOptions axis) {
        this.axis = axis;
    }

    public final ChartOptions getAxis() {
        return axis;
    }

    /**
     * false while no ChartOptions is attached.
     */
    public final boolean hasChartType(int type) {
        return axis != null && axis.chartType == type;
    }

    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public final void addCell(Series2 cell) {
        if (cells == null) {
            cells = new ArrayList();
        }
        cell.setKind(type);
        cell.setLabelCount(style);
        cells.add(cell);
    }

    public final ArrayList getCells() {
        return cells;
    }

    public final Series2 getCell(int index) {
        Series2 cell;
        try {
            // An index past the end is clamped to the last cell; a negative index, or an empty
            // list, throws inside the try and yields null.
            if (index >= cells.size()) {
                index = cells.size() - 1;
            }
            cell = (Series2) cells.get(index);
        } catch (Exception ex) {
            cell = null;
        }
        return cell;
    }

    /**
     * -1 when there is no cell; an index past the end is answered by the last cell, because
     * getCell clamps.
     */
    public final int getCellIndex(int rowIndex) {
        int result;
        try {
            Series2 cell = getCell(rowIndex);
            result = cell == null ? -1 : cell.resolveDecimals();
        } catch (IndexOutOfBoundsException ex) {
            result = -1;
        }
        return result;
    }

    public final int getCellCount() {
        return cells == null ? 0 : cells.size();
    }

    public final void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final float getScale() {
        return scale;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setCategories(CategoryLabels categories) {
        this.categories = categories;
    }

    public final CategoryLabels getCategories() {
        return categories;
    }

    public final int getPointCount() {
        if (categories == null) {
            return 0;
        }
        // With labels loaded this equals the index count, since buildLabels makes one label per
        // index; without labels it counts the indices directly.
        return categories.getLabelCount() == 0 ? getCategoryCount() : categories.getLabelCount();
    }

    /**
     * NaN before computeValues has run, or when either index is out of range.
     */
    public final float getValue(int cellIndex, int pointIndex) {
        float value;
        try {
            value = values[cellIndex][pointIndex];
        } catch (Exception ex) {
            value = Float.NaN;
        }
        return value;
    }

    /**
     * The x value computeValues read for a point from the cell's x values; NaN when the cell has
     * none, out of range, or before computeValues.
     */
    public final float getCategoryValue(int cellIndex, int pointIndex) {
        float value;
        try {
            value = secondaryValues[cellIndex][pointIndex];
        } catch (Exception ex) {
            value = Float.NaN;
        }
        return value;
    }

    public final float getAbsoluteValue(int cellIndex, int pointIndex) {
        float value;
        try {
            if (absoluteValues == null) {
                value = getValue(cellIndex, pointIndex);
            } else {
                // A null entry, such as those in row 0 under plain stacking, falls back to the
                // stacked value; for row 0 that is the raw value, since its row is never
                // accumulated.
                Float absVal = absoluteValues[cellIndex][pointIndex];
                value = absVal == null ? getValue(cellIndex, pointIndex) : absVal.floatValue();
            }
        } catch (Exception ex) {
            value = Float.NaN;
        }
        return value;
    }

    /**
     * Returns the row array itself, so writing into it changes this series' values; null out of
     * range or before computeValues.
     */
    public final Float[] getValueRow(int cellIndex) {
        Float[] row;
        try {
            row = values[cellIndex];
        } catch (Exception ex) {
            row = null;
        }
        return row;
    }

    public final int getCategoryCount() {
        // Throws if setCategories was never called, because categories is then null.
        ArrayList indices = categories.getIndices();
        return indices == null ? 0 : indices.size();
    }

    public final void computeValues() {
        ArrayList indices = categories.getIndices();
        // Rebuilt on every call, so values always reflect the current cells and indices; with no
        // indices every row stays null and getValue gives NaN.
        values = new Float[getCellCount()][];
        secondaryValues = null;
        boolean stacked = false;
        // Only types 1, 2, 7 and 8 stack, and only with style 3 or 4; for those a raw copy of the
        // values is kept.
        if (type == 8 || type == 7 || type == 2 || type == 1) {
            if (style == 4 || style == 3) {
                stacked = true;
            }
        }
        if (stacked) {
            absoluteValues = new Float[getCellCount()][];
        }
        if (indices != null && indices.size() != 0) {
            for (int c = 0; c < cells.size(); c++) {
                values[c] = new Float[indices.size()];
                if (absoluteValues != null) {
                    absoluteValues[c] = new Float[indices.size()];
                }
                Series2 cell = (Series2) cells.get(c);
                HashMap<String, String> props = cell.getProperties();
                HashMap<String, String> styles = cell.getStyles();
                // Only cells with styles get a secondary row, so secondaryValues can mix filled
                // rows with null ones.
                if (styles != null && styles.size() > 0) {
                    if (secondaryValues == null) {
                        secondaryValues = new Float[getCellCount()][];
                    }
                    secondaryValues[c] = new Float[indices.size()];
                }
                for (int i = 0; i < indices.size(); i++) {
                    Integer key = (Integer) indices.get(i);
                    String valueText = null;
                    if (props != null && props.containsKey(key.toString())) {
                        valueText = props.get(key.toString());
                    }
                    // A category this cell has no property for becomes NaN, not zero.
                    float value = parseValue(valueText);
                    values[c][i] = value;
                    String styleText = null;
                    if (styles != null && styles.containsKey(key.toString())) {
                        styleText = styles.get(key.toString());
                    }
                    if (secondaryValues != null && secondaryValues[c] != null) {
                        float styleValue = parseValue(styleText);
                        secondaryValues[c][i] = styleValue;
                    }
                }
            }
            if (values != null) {
                if (type == 8 || type == 7 || type == 2 || type == 1) {
                    if (style == 3) {
                        // percent stacking: divide each value by its point's absolute total
                        Float[] sums = new Float[getPointCount()];
                        for (int i = 0; i < sums.length; i++) {
                            sums[i] = Float.NaN;
                        }
                        for (int c = 0; c < getCellCount(); c++) {
                            for (int i = 0; i < (getPointCount()); i++) {
                                // Totals use absolute values, so a negative point adds its size
                                // rather than its sign; NaN values are passed unchanged to
                                // ChartMath.sum.
                                float sum = sums[i];
                                float value = values[c][i];
                                if (!Float.isNaN(value)) {
                                    value = Math.abs(value);
                                }
                                sums[i] = ChartMath.sum(sum, value);
                            }
                        }
                        for (int c = 0; c < getCellCount(); c++) {
                            for (int i = 0; i < (getPointCount()); i++) {
                                absoluteValues[c][i] = values[c][i];
                                float value = values[c][i];
                                float sum = sums[i];
                                // Example: a total of 40 turns 30 into 0.75 and -10 into -0.25; a
                                // zero total gives 0, and a NaN value or total gives NaN.
                                if (!Float.isNaN(value) && !Float.isNaN(sum)) {
                                    if (sum == 0.0F) {
                                        values[c][i] = 0.0F;
                                    } else {
                                        values[c][i] = value / sum;
                                    }
                                } else {
                                    values[c][i] = Float.NaN;
                                }
                            }
                        }
                        // Every row of absoluteValues keeps its raw value.
                        if (values.length > 1) {
                            // Each row is combined with the row before it, which was already
                            // combined with its own predecessor, so every row builds on all
                            // earlier rows.
                            for (int c = 1; c < getCellCount(); c++) {
                                for (int i = 0; i < (getPointCount()); i++) {
                                    values[c][i] = ChartMath.sum(values[c][i], values[c - 1][i]);
                                }
                            }
                        }
                    } else if (style == 4) {
                        // plain stacking: add each series onto the previous one
                        if (values.length > 1) {
                            for (int c = 1; c < getCellCount(); c++) {
                                // Row 0 is skipped, so its raw copy stays the array of nulls
                                // allocated above and readers fall back to values, which row 0
                                // leaves unchanged.
                                absoluteValues[c] = new Float[getPointCount()];
                                for (int i = 0; i < (getPointCount()); i++) {
                                    absoluteValues[c][i] = values[c][i];
                                    values[c][i] = ChartMath.sum(values[c][i], values[c - 1][i]);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Strips percent signs, commas and spaces before parsing, so "1,234 %" reads 1234 and "12%"
     * reads 12, not 0.12; null, empty or unparseable text gives NaN.
     */
    private static float parseValue(String str) {
        float value = Float.NaN;
        if (str != null) {
            try {
                if (str.length() != 0) {
                    str = str.replaceAll("%", "");
                    str = str.replaceAll(",", "");
                    str = str.replaceAll(" ", "");
                    value = Float.parseFloat(str);
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return value;
    }

    public final void computePrimaryStats() {
        try {
            // Same count as getPointCount; an exception is printed and leaves any earlier
            // primaryStats in place.
            int catCount = categories.getLabelCount() == 0 ? getCategoryCount() :
                    categories.getLabelCount();
            primaryStats = ValueRange.create(type, style, values, catCount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void computeSecondaryStats() {
        // Without secondary values secondaryStats keeps its value, null on a fresh series, so the
        // secondary getters report NaN.
        if (secondaryValues == null) {
            return;
        }
        try {
            int catCount = categories.getLabelCount() == 0 ? getCategoryCount() :
                    categories.getLabelCount();
            secondaryStats = ValueRange.create(type, style, secondaryValues, catCount);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final float getPrimaryMax() {
        // 0 rather than NaN without stats, so SeriesGroup.layout still has a number to compare
        // when picking the largest maximum.
        return primaryStats != null ? primaryStats.getMaxValue() : 0.0F;
    }

    public final float getPrimaryMin() {
        return primaryStats != null ? primaryStats.getMinValue() : 0.0F;
    }

    public final float getSecondaryMax() {
        // NaN without stats; in SeriesGroup.layout a NaN minimum can keep the secondary scale from
        // being built.
        return secondaryStats != null ? secondaryStats.getMaxValue() : Float.NaN;
    }

    public final float getSecondaryMin() {
        return secondaryStats != null ? secondaryStats.getMinValue() : Float.NaN;
    }

    public final boolean isSpecialType() {
        return type == 1 || type == 7;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setLayer(int layer) {
        this.layer = layer;
    }

    public final int getLayer() {
        return layer;
    }

    public final void setGap(int gap) {
        this.gap = gap;
    }

    public final int getGap() {
        return gap;
    }

    public final int getAngle() {
        return angle;
    }

    public final void setAngle(int angle) {
        this.angle = angle;
    }

    public final void setDataLabel(String format) {
        dataLabel = format;
    }

    public final int getAxisIndex() {
        return axisIndex;
    }

    public final void setAxisIndex(int index) {
        axisIndex = index;
    }
}
