package com.quaviza.chart.data;

import com.quaviza.convert.layout.RelativeBounds;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;

public final class ChartTitle {

    public int color = 0xFF000000;

    private String title = null;
    private boolean locked = true;
    private RelativeBounds layout = null;
    private int fontSize = 18;
    private DocElement fill = null;
    private Renderer outline = null;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * c:overlay: whether the title may lie over the plot area.
     */
    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Position and size as fractions of the chart (x, y, w, and the height in rotation), or null
     * for the default place.
     */
    public final void setLayout(RelativeBounds layout) {
        this.layout = layout;
    }

    public final RelativeBounds getLayout() {
        return layout;
    }

    /**
     * Text size in points; 18 unless the title's text properties set one.
     */
    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public final int getFontSize() {
        return fontSize;
    }

    public final void setFill(DocElement fill) {
        this.fill = fill;
    }

    public final void setOutline(Renderer outline) {
        this.outline = outline;
    }
}
