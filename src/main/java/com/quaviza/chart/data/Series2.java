/*
 * Holds the settings and data of one chart series. These include names, title, tag, kind, order
 * and level, four raw HashMaps, a parent ChartOptions, a TableConverter, an array of SeriesItem
 * points and a separate ArrayList of items. Most members are get/set pairs with no checks. The
 * logic is in resolveDecimals, which turns kind, order and the decimals setting into a label
 * precision, and in the point accessors, which index the points array with fallbacks for a bad
 * index.
 */
package com.quaviza.chart.data;

import com.quaviza.convert.layout.TableConverter;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;

import java.util.ArrayList;
import java.util.HashMap;

public final class Series2 {

    public String name;

    public String label;

    private String title = null;

    private HashMap attributes = null;

    private HashMap properties = null;

    private HashMap styles = null;

    private HashMap extras = null;

    private ChartOptions parent = null;

    /** number of decimal places to format the labels with; -2 when not set */
    private int decimals = (-2);

    private String tag = null;

    private int order = 0;

    private int level = 0;

    /**
     * Set whole by setPoints. The per-index accessors below return fallbacks instead of throwing
     * when an index is out of range.
     */
    private SeriesItem[] points = null;

    /**
     * Kept apart from points; nothing in this class keeps the two in step.
     */
    private ArrayList items = null;

    private TableConverter renderer = null;

    private int chartIndex = 0;

    private SeriesItem selectedPoint = null;

    private int kind = 0;

    private int labelCount = 0;

    public final void setChartIndex(int value) {
        chartIndex = value;
    }

    public final void setOrder(int value) {
        order = value;
    }

    public final int getOrder() {
        return order;
    }

    public final void setLevel(int value) {
        level = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setParent(ChartOptions value) {
        parent = value;
    }

    public final ChartOptions getParent() {
        return parent;
    }

    public final void setAttributes(HashMap value) {
        attributes = value;
    }

    public final HashMap getAttributes() {
        return attributes;
    }

    public final void setProperties(HashMap value) {
        properties = value;
    }

    public final HashMap getProperties() {
        return properties;
    }

    public final void setStyles(HashMap value) {
        styles = value;
    }

    public final HashMap getStyles() {
        return styles;
    }

    public final void setExtras(HashMap value) {
        extras = value;
    }

    public final HashMap getExtras() {
        return extras;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setKind(int type) {
        kind = type;
    }

    public final int getKind() {
        return kind;
    }

    /**
     * Stored as given; -2 makes resolveDecimals treat the value as unset.
     */
    public final void setDecimals(int value) {
        decimals = value;
    }

    /**
     * The marker symbol as set, before resolveDecimals picks one: -2 when the series sets none.
     */
    public final int getMarker() {
        // Returns the raw decimals field, the same one setDecimals writes.
        return decimals;
    }

    /**
     * Number of decimals to use: 1 for kind 7; when none was set, the last
     * digit of the order for kinds 8, 11 and 12 and -1 for the others;
     * otherwise the set value.
     */
    public final int resolveDecimals() {
        // Kind 7 returns 1 before decimals is checked, so setDecimals has no effect for it.
        if (this.kind == 7)
            return 1;

        if (decimals == -2) // Not set by the series
        {
            boolean addDecimal = this.kind == 7 ||
                    this.kind == 8 ||
                    this.kind == 11 ||
                    this.kind == 12;

            if (addDecimal)
                return this.order % 10;

            return -1;
        }

        // Any other value that was set, such as -1 or 12, is returned unchanged.
        return decimals;
    }

    public final void setPoints(SeriesItem[] points) {
        this.points = points;
    }

    /**
     * Example with three points: index 1 gives points[1].value, while index 5 or -1 gives
     * points[0].value. A null or empty array gives null.
     */
    public final DocElement getPointSource(int index) {
        // Range check
        if (this.points == null || index < 0 || index >= this.points.length) {
            // Fallback to first point data if any
            return (this.points != null && this.points.length > 0) ? this.points[0].value : null;
        }
        return this.points[index].value;
    }

    /**
     * Unlike getPointSource, an out-of-range index gives null rather than the first point's style.
     */
    public final Renderer getPointStyle(int point) {
        // Range check
        if (this.points == null || point < 0 || point >= this.points.length)
            return null;
        return this.points[point].style;
    }

    /**
     * -1 marks a bad index; a valid point returns its width, which a new SeriesItem starts at 0.
     */
    public final float getPointWidth(int point) {
        // Range check
        if (this.points == null || point < 0 || point >= this.points.length)
            return (float) -1;
        return this.points[point].width;
    }

    public final void setItems(ArrayList value) {
        items = value;
    }

    public final ArrayList getItems() {
        return items;
    }

    public final void setRenderer(TableConverter value) {
        renderer = value;
    }

    public final TableConverter getRenderer() {
        return renderer;
    }

    public final SeriesItem getSelectedPoint() {
        return selectedPoint;
    }

    public final void setSelectedPoint(SeriesItem value) {
        selectedPoint = value;
    }

    public final int getLabelCount() {
        return labelCount;
    }

    public final void setLabelCount(int value) {
        labelCount = value;
    }

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }
}
