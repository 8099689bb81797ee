/*
 * Holds a table row's properties, read from trPr and tblPrEx: style, border, height and its rule,
 * cell margins, spacing and four indents.
 */
package com.quaviza.synedor.layout2;

import android.text.TextUtils;

import com.quaviza.model.Element;
import com.quaviza.drawing3.ElementStyle;
import com.quaviza.drawing3.Renderer;

public final class RowProperties extends Element {
    private static final String[] TAG_NAMES = new String[]{"trPr", "tblPrEx"};
    public String styleId;
    public String styleName;
    public ElementStyle border = null;
    public Float heightValue = null;
    public BorderSet margins = new BorderSet();
    public float spacing = 0.0f;
    public int heightRule = HeightRule.AT_LEAST;
    public boolean hasHeight = false;
    public int leftIndent = 0;
    public int rightIndent = 0;
    public int topIndent = 0;
    public int bottomIndent = 0;
    public boolean hasBorder = false;

    public final void setHeightRule(String str) {
        // A null or empty value, or "atLease" in any case, gives AT_LEAST; "auto" and "exact" map
        // to their rules, and any other text leaves the current rule unchanged.
        if (TextUtils.isEmpty(str) || str.equalsIgnoreCase("atLease")) {
            this.heightRule = HeightRule.AT_LEAST;
        } else if (str.equalsIgnoreCase("auto")) {
            this.heightRule = HeightRule.AUTO;
        } else if (str.equalsIgnoreCase("exact")) {
            this.heightRule = HeightRule.EXACT;
        }
    }

    @Override
    public final String[] getIncludedNames() {
        return TAG_NAMES;
    }
}
