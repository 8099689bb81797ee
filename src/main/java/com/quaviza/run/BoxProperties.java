package com.quaviza.run;

/**
 * Frame settings that TextBox.draw reads for padding, vertical alignment and clipping.
 */
public final class BoxProperties
{
    public boolean fixed;
    public float paddingBottom;
    public float paddingTop;
    public boolean wrapAround;
    public float spacingTop = 0, spacingLeft = 0, spacingRight = 0;
    public int wrapType = 0;
    // 1 = top, 2 = bottom, otherwise centered
    public int verticalAlign = 1;
    public boolean clip;
    /** Text is not wrapped to the box width (bodyPr wrap="none"). */
    public boolean noWrap;
    /** Rotation of the text inside the box, in degrees (bodyPr rot). */
    public float textRotation;
    /** Text stays upright when the shape is rotated or flipped (bodyPr upright). */
    public boolean keepUpright;
    /** 1 when the text runs vertically (bodyPr vert other than horz), else 0. */
    public int verticalMode;
    /** The box holds a text-path label (a VML watermark) drawn over the page. */
    public boolean label;
    public boolean overlay;
}
