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
}
