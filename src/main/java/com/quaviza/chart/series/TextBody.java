/*
 * Reads text, default run properties and the first run from the p child of a text body. Each
 * method returns null when there is no p child, or when the paragraph has no children.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

public final class TextBody extends StyleMap {
    /**
     * Concatenates the t values of r children in order, so runs "Q1" and " total" give "Q1 total".
     * A paragraph with children but no runs returns "", and an r child with no t child appends
     * "null".
     */
    public final String getText() {
        StyleMap p = getChild("p");
        if (p != null) {
            Paragraph paragraph = (Paragraph) p;
            if (paragraph.childList == null || paragraph.childList.size() == 0) {
                return null;
            }
            String s = "";
            for (int i = 0; i < paragraph.childList.size(); i++) {
                StyleMap r = paragraph.getChildAt(i);
                // Names are compared ignoring case, so "R" also counts as a run.
                if (r != null && r.name.equalsIgnoreCase("r")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(s);
                    StyleMap text = ((TextRun) r).getChild("t");
                    sb.append(text != null ? text.value : null);
                    s = sb.toString();
                }
            }
            return s;
        }
        return null;
    }

    /**
     * The loop does not stop at a match, so with several defRPr children the last one is returned.
     */
    public final StyleMap getDefaultRunProps() {
        StyleMap defRPr = null;
        StyleMap p = getChild("p");
        if (p != null) {
            Paragraph paragraph = (Paragraph) p;
            if (paragraph.childList == null || paragraph.childList.size() == 0) {
                return null;
            }
            for (int i = 0; i < paragraph.childList.size(); i++) {
                StyleMap r = paragraph.getChildAt(i);
                if (r != null && r.name.equalsIgnoreCase("defRPr")) {
                    defRPr = r;
                }
            }
        }
        return defRPr;
    }

    /**
     * Returns the first child named r or fld, ignoring case, or null if neither appears.
     */
    public final StyleMap getFirstRun() {
        StyleMap p = getChild("p");
        if (p != null) {
            Paragraph paragraph = (Paragraph) p;
            if (paragraph.childList == null || paragraph.childList.size() == 0) {
                return null;
            }
            for (int i = 0; i < paragraph.childList.size(); i++) {
                StyleMap r = paragraph.getChildAt(i);
                if (r != null && (r.name.equalsIgnoreCase("r") || r.name.equalsIgnoreCase("fld"))) {
                    return r;
                }
            }
        }
        return null;
    }
}
