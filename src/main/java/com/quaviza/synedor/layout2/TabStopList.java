/*
 * Holds tab stops laid end to end, either loaded from style maps or added one at a time, and finds
 * the stop that contains a position. Both lookups binary-search the stops list, so they assume the
 * stops are sorted by start and do not overlap, as loadFromAttributes produces them.
 */
package com.quaviza.synedor.layout2;

import android.text.TextUtils;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.drawingml.StyleMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TabStopList {
    private float defaultWidth = 50.0f;
    ArrayList stops = new ArrayList();
    /**
     * Cached sum of stop lengths. A value of 0 means not yet computed, so a zero-width list is
     * summed again on every call.
     */
    float totalWidthCache = 0.0f;

    /**
     * Each entry's "w" value goes through emuToTwips and becomes the next stop, starting where the
     * previous one ended. An entry with an empty value reuses the previous width, which starts at
     * 50. For example, if the first width converts to 100, an empty second entry gives 0..100 and
     * 100..200.
     */
    public final void loadFromAttributes(List list) {
        if (list != null && !list.isEmpty()) {
            int i = 0;
            float f = 0.0f;
            float f2 = 50.0f;
            Iterator it = list.iterator();
            while (true) {
                float f3 = f2;
                if (!it.hasNext()) {
                    return;
                }
                String s = ((StyleMap) it.next()).getAttribute("w");
                if (!TextUtils.isEmpty(s)) {
                    // an unparsable width keeps the previous one
                    float f4 = f3;
                    try {
                        f4 = DocxStyleUtils.emuToTwips((long) Integer.parseInt(s));
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    f3 = f4;
                }
                this.stops.add(new TabStop(i, f, f + f3));
                f = f + f3;
                i++;
                f2 = f3;
            }
        }
    }

    public final void addStop(TabStop tabStop) {
        this.stops.add(tabStop);
    }

    public final boolean hasStops() {
        return !this.stops.isEmpty();
    }

    /**
     * Sums each stop's length into the cache on the first call; an addStop after that does not
     * refresh it.
     */
    public final float getTotalWidth() {
        if (Float.compare(this.totalWidthCache, 0.0f) > 0) {
            return this.totalWidthCache;
        }
        Iterator it = this.stops.iterator();
        while (true) {
            float f = this.totalWidthCache;
            if (!it.hasNext()) {
                return f;
            }
            TabStop tabStop = (TabStop) it.next();
            this.totalWidthCache = tabStop.length + f;
        }
    }

    public final int getStopCount() {
        return this.stops.size();
    }

    /**
     * Returns null and prints the stack trace for an index outside the list.
     */
    public final TabStop getStop(int i) {
        try {
            return (TabStop) this.stops.get(i);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the index of the stop with start <= f < end, or -1 if there is none. For example,
     * stops 0..100 and 100..200 give 1 for f = 100.
     */
    public final int findStopAt(float f) {
        if (this.stops.isEmpty()) {
            return -1;
        }
        int size = this.stops.size() - 1;
        int i = 0;
        while (i <= size) {
            int i2 = ((size - i) / 2) + i;
            TabStop tabStop = (TabStop) this.stops.get(i2);
            if (Float.compare(f, tabStop.start) >= 0 && Float.compare(f, tabStop.end) < 0) {
                return tabStop.index;
            }
            if (Float.compare(f, tabStop.start) < 0) {
                size = i2 - 1;
            } else {
                i = i2 + 1;
            }
        }
        return -1;
    }

    /**
     * Matches start < f <= end instead, so f = 100 falls in stop 0 rather than stop 1.
     */
    public final int findStopAfter(float f) {
        if (this.stops.isEmpty()) {
            return -1;
        }
        int i = 0;
        int size = this.stops.size() - 1;
        while (i <= size) {
            int i2 = ((size - i) / 2) + i;
            TabStop tabStop = (TabStop) this.stops.get(i2);
            if (Float.compare(f, tabStop.start) > 0 && Float.compare(f, tabStop.end) <= 0) {
                return tabStop.index;
            }
            if (Float.compare(f, tabStop.end) > 0) {
                i = i2 + 1;
            } else {
                size = i2 - 1;
            }
        }
        return -1;
    }
}
