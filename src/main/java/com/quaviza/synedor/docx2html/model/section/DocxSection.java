package com.quaviza.synedor.docx2html.model.section;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.OffsetF;

import java.util.ArrayList;
import java.util.List;

/**
 * A section's properties (w:sectPr). Header and footer references are kept in six slots, kind * 3
 * + type, where kind 0 is a header and 1 a footer and type 0 is "default", 1 "first" and 2
 * "even", the order PageLayout.getOrCreateLayout reads. Sizes come back in the layout units of
 * DocxStyleUtils.longToTwips, with Word's defaults for a missing element or attribute.
 */
public final class DocxSection extends StyleMap {
    private final String[] referenceIds = new String[6];

    /**
     * Records a w:headerReference (kind 0) or w:footerReference (kind 1) of the given type.
     * Unknown types are not recorded.
     */
    public final void setHeaderFooter(int kind, String type, String id) {
        int slot;
        if (type.equalsIgnoreCase("default")) {
            slot = 0;
        } else if (type.equalsIgnoreCase("first")) {
            slot = 1;
        } else if (type.equalsIgnoreCase("even")) {
            slot = 2;
        } else {
            return;
        }
        this.referenceIds[kind * 3 + slot] = id;
    }

    public final String[] getReferenceIds() {
        return this.referenceIds;
    }

    public final String getDefaultHeaderId() {
        return this.referenceIds[0];
    }

    public final String getDefaultFooterId() {
        return this.referenceIds[3];
    }

    public final float getWidth() {
        return twips("pgSz", "w", 11906L);
    }

    public final float getHeight() {
        return twips("pgSz", "h", 16838L);
    }

    public final float getGutter() {
        return twips("pgMar", "gutter", 0L);
    }

    public final float getHeaderDistance() {
        return twips("pgMar", "header", 992L);
    }

    public final float getFooterDistance() {
        return twips("pgMar", "footer", 851L);
    }

    public final float getMarginLeft() {
        return twips("pgMar", "left", 1800L);
    }

    public final float getMarginBottom() {
        return twips("pgMar", "bottom", 1440L);
    }

    public final float getMarginRight() {
        return twips("pgMar", "right", 1800L);
    }

    public final float getMarginTop() {
        return twips("pgMar", "top", 1440L);
    }

    public final float getSpace() {
        return twips("cols", "space", 425L);
    }

    /** The line pitch of the document grid in points (docGrid/linePitch). */
    public final float getLinePitch() {
        String value = attribute("docGrid", "linePitch");
        return value != null ? DocxStyleUtils.parseFloatOrDefault(value, 416.0F) / 20.0F : 20.8F;
    }

    public final int getColumnCount() {
        String value = attribute("cols", "num");
        int count = 1;
        if (value != null) {
            try {
                count = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                count = 1;
            }
        }
        return Math.max(1, count);
    }

    /**
     * The widths (x) and following spaces (y) of columns of unequal width, or null when the
     * columns are equal or there are fewer col entries than columns.
     */
    public final ArrayList getColumnLayouts(int columnCount) {
        StyleMap cols = getChild("cols");
        if (cols == null || cols.childList == null || cols.childList.size() < columnCount
                || "1".equals(cols.getAttribute("equalWidth")) || "true".equals(cols.getAttribute("equalWidth"))) {
            return null;
        }
        ArrayList layouts = new ArrayList();
        for (int i = 0; i < columnCount; i++) {
            StyleMap col = (StyleMap) cols.childList.get(i);
            OffsetF layout = new OffsetF();
            layout.x = DocxStyleUtils.longToTwips((long) DocxStyleUtils.parseFloatOrDefault(col.getAttribute("w"), 0.0F));
            layout.y = DocxStyleUtils.longToTwips((long) DocxStyleUtils.parseFloatOrDefault(col.getAttribute("space"), 0.0F));
            layouts.add(layout);
        }
        return layouts;
    }

    private String attribute(String element, String name) {
        StyleMap child = getChild(element);
        return child != null ? child.getAttribute(name) : null;
    }

    private float twips(String element, String name, long defaultValue) {
        String value = attribute(element, name);
        long twips = defaultValue;
        if (value != null) {
            twips = (long) DocxStyleUtils.parseFloatOrDefault(value, (float) defaultValue);
        }
        return DocxStyleUtils.longToTwips(twips);
    }
}
