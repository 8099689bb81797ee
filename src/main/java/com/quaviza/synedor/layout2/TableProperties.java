package com.quaviza.synedor.layout2;

import com.quaviza.layout.Shading;
import com.quaviza.drawing3.DocElement;

/**
 * Plain holder of table-level layout settings; fields are written directly by the reader and
 * layout code, with verticalAlign defaulting to "auto" and visible to true.
 */
public final class TableProperties {
    private DocElement element = null;
    public boolean fillSet = false;
    /** The table's content control, handed to its cells; null outside one. */
    public StructuredTag listener = null;
    /** Set when the table style changed since the table was laid out. */
    public boolean changed = false;
    public boolean wrapText = false;
    public boolean fitText = false;
    public boolean noWrap = false;
    public boolean autoFit = false;
    public boolean hasLayout = false;
    private boolean resolved = false;
    public BorderSet2 cellPaint = null;
    private float measuredWidth = 0.0F;
    public int spanCount = 0;
    public String verticalAlign = "auto";
    public String widthType = null;
    public float cellWidth = 0.0F;
    public int gridSpan = 0;
    public PositionInfo shadingProps = null;
    public Shading margins = null;
    public Float heightValue = null;
    public boolean visible = true;
}
