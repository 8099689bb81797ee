/*
 * Collects the series drawn on one chart area and derives their shared value scales. layout first
 * has every series compute its values, then takes each series' statistics: it keeps the largest
 * and smallest primary and secondary values and sums the category counts. Finally it builds
 * GridScale objects only when some series has a bar type. layout, hasBarType and hasAxisSeries
 * iterate the series list, which stays null until the first addSeries, so at least one series must
 * be added before they run.
 */
package com.quaviza.chart.data;

import java.util.ArrayList;
import java.util.Iterator;

public final class SeriesGroup {
    private ArrayList series = null;
    private GridScale mainBounds = null;
    private GridScale secondaryBounds = null;
    private float maxTop = 0.0F;
    private float minTop = 0.0F;
    private float maxBottom = Float.NaN;
    private float minBottom = Float.NaN;
    private int categoryCount = 0;

    public SeriesGroup() { }

    public final void addSeries(Series series) {
        if (this.series == null) {
            this.series = new ArrayList();
        }
        this.series.add(series);
    }

    public final int getSeriesCount() {
        return series == null ? 0 : series.size();
    }

    /**
     * The group's type is that of its first series, 0 when the group is empty.
     */
    public final int getType() {
        int type = 0;
        if ((series == null ? 0 : series.size()) <= 0) {
            return type;
        }
        Series s = getSeries(0);
        if (s != null) {
            type = s.getType();
        }
        return type;
    }

    public final Series getSeries(int index) {
        Series s;
        try {
            s = (Series) series.get(index);
        } catch (NullPointerException ex1) {
            s = null;
        } catch (IndexOutOfBoundsException ex2) {
            s = null;
        }
        return s;
    }

    /**
     * Returns null, not an empty list, when no series was added.
     */
    public final ArrayList getAllCells() {
        ArrayList cells = new ArrayList();
        try {
            for (Iterator iterator = series.iterator(); iterator.hasNext(); ) {
                Series s = (Series) iterator.next();
                cells.addAll(s.getCells());
            }
        } catch (NullPointerException ex) {
            cells = null;
        }
        return cells;
    }

    public final GridScale getMainBounds() {
        return mainBounds;
    }

    public final GridScale getSecondaryBounds() {
        return secondaryBounds;
    }

    /**
     * true when any series has one of types 1, 2, 3, 4, 5, 7, 8, 11, 12 or 13; every series is
     * checked, with no early exit.
     */
    public final boolean hasBarType() {
        boolean hasBar = false;
        for (Iterator iterator = series.iterator(); iterator.hasNext(); ) {
            Series s = (Series) iterator.next();
            int type = s.getType();
            boolean bar;
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 7:
                case 8:
                case 11:
                case 12:
                case 13:
                    bar = true;
                    break;
                default:
                    bar = false;
                    break;
            }

            hasBar |= bar;
        }

        return hasBar;
    }

    /**
     * true when at least one series is outside the pairing of type 2, 3, 4 or 8 with style 3; a
     * group where every series is type 2 with style 3 gives false.
     */
    private boolean hasFreeStyle() {
        boolean free = false;
        for (Iterator iterator = series.iterator(); iterator.hasNext(); ) {
            Series s = (Series) iterator.next();
            boolean styled = true;
            int type = s.getType();
            if ((type == 4 || type == 8 || type == 2 || type == 3)
                    && s.getStyle() == 3) {
                styled = false;
            }

            free |= styled;
        }

        return free;
    }

    /**
     * true when any series reports isSpecialType, that is type 1 or 7.
     */
    public final boolean hasAxisSeries() {
        boolean special = false;
        for (Iterator iterator = series.iterator(); iterator.hasNext(); ) {
            Series s = (Series) iterator.next();
            special |= s.isSpecialType();
        }

        return special;
    }

    /**
     * All series compute their values before any statistics are taken. maxTop is reset to 0 on
     * each call, so the primary maximum is never below 0.
     */
    public final void layout() {
        for (Iterator iterator = series.iterator(); iterator.hasNext(); ) {
            Series s = (Series) iterator.next();
            s.computeValues();
        }
        categoryCount = 0;
        maxTop = 0.0F;
        Float min1 = null, min2 = null;
        // Starts at 0, and a comparison with NaN is false, so series without secondary values
        // leave it at 0 and maxBottom is never NaN.
        float max2 = 0.0F;
        for (Iterator iterator = series.iterator(); iterator.hasNext(); ) {
            Series s = (Series) iterator.next();
            s.computePrimaryStats();
            s.computeSecondaryStats();
            // Summed over series, so two series over the same 5 indices give 10.
            categoryCount += s.getCategoryCount();
            if (maxTop < s.getPrimaryMax()) {
                maxTop = s.getPrimaryMax();
            }
            if (max2 < s.getSecondaryMax()) {
                max2 = s.getSecondaryMax();
            }
            if (min1 == null) {
                min1 = Float.valueOf(s.getPrimaryMin());
            } else if (min1.floatValue() > s.getPrimaryMin()) {
                min1 = Float.valueOf(s.getPrimaryMin());
            }
            // The first series' secondary minimum is taken outright, NaN when it has no secondary
            // values; a NaN then stays, because every later comparison with it is false.
            if (min2 == null) {
                min2 = Float.valueOf(s.getSecondaryMin());
            } else if (min2.floatValue() > s.getSecondaryMin()) {
                min2 = Float.valueOf(s.getSecondaryMin());
            }
        }

        if (min1 == null) {
            min1 = Float.valueOf(0.0F);
        }
        if (min2 == null) {
            min2 = Float.valueOf(0.0F);
        }
        minTop = min1.floatValue();
        minBottom = min2.floatValue();
        maxBottom = max2;
        // Neither scale is assigned here unless some series has a bar type.
        if (hasBarType()) {
            mainBounds = new GridScale(maxTop, minTop, categoryCount, hasFreeStyle());
            // Example: if the first series has no secondary values, minBottom is NaN and no
            // secondary scale is built, even when later series have styles.
            if (!Float.isNaN(maxBottom) && !Float.isNaN(minBottom)) {
                secondaryBounds = new GridScale(maxBottom, minBottom, categoryCount);
            }
        }
    }
}
