/*
 * Gathers a chart's category axis from the cells of every series in a set of series groups. The
 * integer keys of each cell's properties become category indices, and the cell attributes supply a
 * label for each index. load walks groups, series and cells in order and links each series back to
 * this object. buildLabels then sorts the indices and lays out one label per index, so labels[i]
 * belongs to indices[i]. The getters only read that state, so they are meaningful only after load.
 */
package com.quaviza.chart.data;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class CategoryLabels {
    /**
     * Holds unique Integer indices, in ascending order once buildLabels has run.
     */
    private ArrayList indices = null;
    private ArrayList labels = null;
    /**
     * Label text keyed by the index written as a string; it lives only during load and buildLabels
     * drops it.
     */
    private HashMap labelMap = null;
    private String formatCode;

    public CategoryLabels() { }

    public final int getLabelCount() {
        if (labels == null) {
            return 0;
        }
        return labels.size();
    }

    public final int getIndexCount() {
        if (indices == null) {
            return 0;
        }
        return indices.size();
    }

    public final ArrayList getIndices() {
        return indices;
    }

    /**
     * Passes the stored label through ValueFormat with the format code of the last cell loaded;
     * returns null when no labels were built or index is outside 0..getLabelCount()-1.
     */
    public final String getLabel(int index) {
        String label;
        try {
            label = ValueFormat.format((String) labels.get(index), formatCode);
        } catch (NullPointerException ex1) {
            label = null;
        } catch (IndexOutOfBoundsException ex2) {
            label = null;
        }
        return label;
    }

    public final void load(Collection seriesGroups) {
        for (Iterator iterator = seriesGroups.iterator(); iterator.hasNext(); ) {
            SeriesGroup sg = (SeriesGroup) iterator.next();
            for (int i = 0; i < sg.getSeriesCount(); i++) {
                Series s = sg.getSeries(i);
                s.setCategories(this);
                ArrayList cells = s.getCells();
                for (int j = 0; j < cells.size(); j++) {
                    Series2 cell = (Series2) cells.get(j);
                    collectIndices(cell);
                    HashMap<String, String> attributes = cell.getAttributes();
                    if (attributes != null) {
                        Set keys = attributes.entrySet();
                        Iterator iter = keys.iterator();
                        while (iter.hasNext()) {
                            Map.Entry pair = (Map.Entry) iter.next();
                            String key = (String) pair.getKey();
                            String value = (String) pair.getValue();
                            if (value != null) {
                                if (labelMap == null) {
                                    labelMap = new HashMap<String, String>();
                                }
                                // the first label seen for an index wins
                                if (!labelMap.containsKey(key)) {
                                    labelMap.put(key, value);
                                }
                            }
                        }
                    }
                    // Overwritten for every cell, so getLabel applies the format code of the last
                    // cell visited.
                    formatCode = cell.name;
                }
            }
        }
        buildLabels();
    }

    private void collectIndices(Series2 cell) {
        HashMap properties = cell.getProperties();
        if (properties != null) {
            Set keys = properties.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String strIndex = (String) it.next();
                // A key that is not an integer fails to parse and keeps -1, which the check below
                // skips; "07" still counts as index 7.
                int idx = -1;
                try {
                    idx = Integer.parseInt(strIndex);
                } catch (Exception ignored) { }

                // The list is created as soon as any cell has properties, so getIndices can return
                // an empty list rather than null.
                if (indices == null) {
                    indices = new ArrayList();
                }
                if (idx >= 0 && !indices.contains(idx)) {
                    indices.add(Integer.valueOf(idx));
                }
            }
        }
    }

    private void buildLabels() {
        if (indices == null) {
            return;
        }
        // Sorting runs even when no labels follow, so getIndices is ordered either way.
        Collections.sort(indices);
        if (labelMap == null) {
            return;
        }
        // Example: indices {2, 0} with the map {"0": "Q1"} sort to [0, 2] and give the labels
        // ["Q1", ""].
        for (int i = 0; i < indices.size(); i++) {
            String strIndex = ((Integer) indices.get(i)).toString();
            String label = null;
            if (labelMap.containsKey(strIndex)) {
                label = (String) labelMap.get(strIndex);
            }
            if (label == null) {
                label = "";
            }
            if (labels == null) {
                labels = new ArrayList();
            }
            labels.add(label);
        }
        labelMap.clear();
        labelMap = null;
    }
}
