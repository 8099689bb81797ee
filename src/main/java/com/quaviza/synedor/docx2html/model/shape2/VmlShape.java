/*
 * Models one VML shape as a StyleMap and derives drawing values from its attributes and from its
 * shapetype, fill, stroke and textpath children. getRotation turns rotation text into
 * 1/60000-degree units, wrapping negative angles by one full turn, and getShapeType reads a type
 * number from a _x0000_t id or an spt attribute. Colors come from parseOpacity, which yields
 * 1/65536 units, and parseColor, which yields an Android ARGB int, turned into hex text by
 * StyleResolver.toHex. The filled and stroked checks fall back to the shapetype child,
 * getShapeType prefers it, and getStrokeColor calls isStroked, which may call getShapeType.
 */
package com.quaviza.synedor.docx2html.model.shape2;

import android.graphics.Color;

import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;

public final class VmlShape extends StyleMap
{
    public VmlShape()
    {
        type = OoxmlConstants.TYPE_VML_SHAPE;
    }

    /**
     * Returns 0 when the attribute is absent; otherwise the result of
     * DocxStyleUtils.parseFloatOrDefault with default 0, or 0 if that call throws, after the stack
     * trace is printed.
     */
    public final float parseFloatAttr(String attrName)
    {
        String s = getAttribute(attrName);
        float f = 0.0F;

        if (s != null)
            try
            {
                f = DocxStyleUtils.parseFloatOrDefault(s, 0.0F);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        return f;
    }

    /**
     * Case-sensitive substring test, so flip="x y" makes both isFlippedX and isFlippedY true,
     * while "X" counts for neither.
     */
    public final boolean isFlippedX()
    {
        boolean b;
        String s;

        s = getAttribute("flip");
        b = false;
        if (s != null)
        {
            b = s.contains("x");
        }
        return b;
    }

    public final boolean isFlippedY()
    {
        boolean b;
        String s;

        s = getAttribute("flip");
        b = false;
        if (s != null)
        {
            b = s.contains("y");
        }

        return b;
    }

    /**
     * Returns 1/60000-degree units: the exact texts "90" and "-90" map to 5400000 and 16200000,
     * the same as the general path gives for 90 and for -90 wrapped to 270; an absent rotation
     * gives 0.
     */
    public final float getRotation()
    {
        float f;
        String s;
        int index;
        float f1;

        s = getAttribute(OoxmlConstants.ROTATION);
        f = 0.0F;
        if (s == null)
            ;
        else
        if (s.equalsIgnoreCase("90"))
            f = 5400000F;
        else
        if (s.equalsIgnoreCase("-90"))
            f = 1.62E07F;
        else
        if (s.contains("f"))
        {
            // Fixed-point degrees (1/65536) converted to 1/60000 degrees.
            index = s.indexOf(102);
            // The text up to and including the f is parsed and scaled by 5400000/5898240; a parsed
            // 5898240 gives 5400000 and a parsed -5898240 wraps to 16200000.
            f1 = DocxStyleUtils.parseFloatOrDefault(s.substring(0, index + 1), 0F) * 5400000F / 5898240F;
            f = f1 < 0.0F ? f1 + 21600000F : f1;
        } else
        {
            // Plain degrees times 60000, with negatives wrapped by one full turn: "45" gives
            // 2700000 and "-30" gives -1800000 + 21600000 = 19800000. Values above 360 degrees are
            // not reduced.
            f = 60000F * DocxStyleUtils.parseFloatOrDefault(s, 0.0F);
            if (f < 0.0F)
                f += 21600000F;
        }

        return f;
    }

    /**
     * Looks for a child of the fill node type that holds a child of the
     * formula node type.
     *
     * @return That inner node if both have children, or null.
     */
    /** The CSS-like style of the shape's v:textpath (WordArt and watermark text), or null. */
    public final String getTextStyle()
    {
        StyleMap textpath = getChild("textpath");
        return textpath != null ? textpath.getAttribute("style") : null;
    }

    public final StyleMap getInnerTextboxShape()
    {
        StyleMap styleMap;
        StyleMap styleMap1;
        StyleMap styleMap2;
        styleMap = null;
        if (childList == null) {
            return null;
        }

        styleMap1 = findChildOfType(OoxmlConstants.TYPE_TEXTBOX.intValue());
        if (styleMap1 != null && styleMap1.childList != null)
        {
            styleMap2 = styleMap1.findChildOfType(OoxmlConstants.TYPE_TEXTBOX_CONTENT.intValue());
            if (styleMap2 != null && styleMap2.childList != null)
            {
                styleMap = styleMap2;
            }
        }
        return styleMap;
    }

    /**
     * @return The shape type number, or -1 if none is found.
     */
    public final int getShapeType()
    {
        StyleMap shapetype;
        int i;

        i = -1;
        // A shapetype child wins over the shape's own attributes; its id is read through
        // parseShapeTypeId, so the child must be a VmlShape or the cast throws ClassCastException.
        shapetype = getChild("shapetype");
        if (shapetype != null)
        {
            i = ((VmlShape)shapetype).parseShapeTypeId("id");
        } else
        {
            i = parseShapeTypeId("type");
        }
        return i;
    }

    /**
     * @return True for a line: shape type 20, which VmlShapeParser gives a shape placed by from
     * and to, such as v:line.
     */
    public final boolean isLine()
    {
        return getShapeType() == 20;
    }

    /**
     * @param attrName Attribute that may hold the shape type id.
     */
    private int parseShapeTypeId(String attrName)
    {
        int i, defaultValue;
        String typeNumberString;

        String idString;
        defaultValue = 1;
        i = -1;
        idString = getAttribute(attrName);
        // An id or type such as "#_x0000_t202" yields 202, the digits after the last t; if those
        // digits do not parse, -1 is returned without trying spt.
        if (idString != null && idString.length() > 8 && idString.contains("_x0000_t"))
        {
            try
            {
                int index = idString.lastIndexOf("t");
                String s = idString.substring(index + 1, idString.length());
                i = Integer.parseInt(s);
                return i;
            }
            catch (Exception ignored) {}
        } else
        {
            // Any other value, including none, falls to the spt attribute, then o:spt; a
            // non-integer there prints its stack trace and leaves -1.
            typeNumberString = getAttribute("spt");
            if (typeNumberString == null)
            {
                typeNumberString = getAttribute("o:spt");
            }
            if (typeNumberString != null)
            {
                try
                {
                    i = Integer.parseInt(typeNumberString);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            } else if ("rect".equals(name))
            {
                // With no spt of either form, a shape named rect counts as type 1.
                return defaultValue;
            } else
            {
                // Otherwise an attribute that failed is retried once as type; when attrName is
                // already type the recursion stops and -1 is returned.
                if (!attrName.equalsIgnoreCase("type"))
                {
                    return parseShapeTypeId("type");
                }
            }
        }

        return i;
    }

    /**
     * @param n Parent of &lt;v:fill opacity="0"&gt;.
     * @return 0 = transparent. 65536 = full shade. -1 = not specified.
     */
    private static int parseOpacity(StyleMap n)
    {
        String strOpacity;
        int opacity;

        opacity = -1;
        if (n != null)
        {
            strOpacity = n.getAttribute("opacity");
            if (strOpacity != null)
            {
                try
                {
                    // Percent form: "50%" gives 0.5 and so 32768; a percentage outside 0..100,
                    // such as "120%", leaves -1.
                    if (strOpacity.contains("%"))
                    {
                        int index;
                        float f;

                        index = strOpacity.indexOf("%");
                        f = Float.parseFloat(strOpacity.substring(0, index)) / 100F;
                        if (f <= 1F && f >= 0F)
                            opacity = (int)((float)65536 * f);
                    } else
                    {
                        float f1;

                        // Plain fraction form: "0.5" gives 32768 and "1" gives 65536.
                        f1 = Float.parseFloat(strOpacity);
                        if (f1 <= 1F && f1 >= 0F)
                        {
                            opacity = (int) (f1 * 65536);
                        } else
                        {
                            // Above 1, and for negatives, the number is taken as already in
                            // 1/65536 units; "1" takes the branch above, full shade.
                            opacity = (int) f1;
                        }
                    }
                } catch (Exception e)
                {
                    // Text Float.parseFloat rejects is tried as hexadecimal, so "a0" gives 160; if
                    // that fails too the result stays -1.
                    try
                    {
                        opacity = Integer.parseInt(strOpacity, 16);
                    } catch (Exception ignored) { }
                }
            }
        }
        return opacity;
    }

    /**
     * @param s
     *            CSS color.
     * @param alpha
     *            0-255.
     * @return 0 for unknown.
     */
    private static int parseColor(String s, double alpha)
    {
        int color;

        color = 0;
        if (s == null)
            return 0;
        if (s.startsWith("#"))
        {
            int value;
            int r;
            int g;
            int b;

            try
            {
                String strValue;
                // Longer values keep only the six digits after #, so "#336699ff" reads as
                // 0x336699.
                if (s.length() > 6)
                {
                    strValue = s.substring(1, 7);
                    value = Integer.parseInt(strValue, 16);
                } else
                {
                    strValue = s.substring(1);
                    value = Integer.parseInt(strValue, 16);
                }

                // Short form #RGB scales each digit by 17, so "#f80" gives 255, 136, 0. Five or
                // six characters are read whole as 0xRRGGBB, so "#12345" gives 1, 35, 69.
                if (s.length() == 4)
                {
                    r = value >> 8 & 0xF;
                    g = value >> 4 & 0xF;
                    b = value & 0xF;
                    r = Math.round((float) r * 17F);
                    g = Math.round((float) g * 17F);
                    b = Math.round((float) b * 17F);
                } else
                {
                    r = value >> 16 & 0xFF;
                    g = value >> 8 & 0xFF;
                    b = value & 0xFF;
                }

                // The alpha is truncated to an int here, so 127.5 becomes 127; a malformed hex
                // value leaves the color at 0.
                color = Color.argb((int) alpha, r, g, b);
            } catch (Exception ignored) { }
        } else if (s.contains("black"))
        {
            color = Color.argb((int) alpha, 0, 0, 0);
        } else if (s.contains("white"))
        {
            color = Color.argb((int) alpha, 255, 255, 255);
        } else if (s.equalsIgnoreCase("red"))
        {
            color = Color.argb((int) alpha, 255, 0, 0);
        } else if (s.equalsIgnoreCase("green"))
        {
            color = Color.argb((int) alpha, 0, 255, 0);
        } else if (s.equalsIgnoreCase("blue"))
        {
            color = Color.argb((int) alpha, 0, 0, 255);
        } else if (s.equalsIgnoreCase("yellow"))
        {
            color = Color.argb((int) alpha, 255, 255, 0);
        } else if (s.equalsIgnoreCase("silver"))
        {
            color = Color.argb((int) alpha, 192, 192, 192);
        }

        return color;
    }

    public final String getFillColor(boolean noFill)
    {
        String fill;
        StyleMap n;
        boolean isNotFilled;
        isNotFilled = false;
        String strColor;

        String strOpacity = getAttribute("filled");
        // The shape's own filled attribute decides when it is present and not true; only when it
        // is absent or true does an explicit non-true filled on the shapetype child turn filling
        // off.
        if ((strOpacity == null || (VmlValues.isTrue(strOpacity))))
        {
            n = getChild("shapetype");
            if (n != null)
            {
                strOpacity = n.getAttribute("filled");
                isNotFilled = strOpacity != null && (!VmlValues.isTrue(strOpacity)) ;
            }
        }
        else
        {
            isNotFilled = true;
        }

        if (isNotFilled)
        {
            return null;
        }

        // Opacity comes from the fill child; with none given it is full, 65536.
        int opacity  = parseOpacity(getChild("fill"));

        if (opacity == -1)
        {
            opacity = 65536;
        }

        // Integer part plus the 1/65536 fraction, times 255: 65536 gives 255 and 32768 gives
        // 127.5.
        double alpha = ((double)(opacity>>16) + (double)(opacity&0xFFFF)/65536) * 255;

        strColor = getAttribute("fillcolor");
        if (strColor != null)
        {
            fill = StyleResolver.toHex(parseColor(strColor, alpha));
            if (fill != null)
            {
                return fill;
            }
        }
        else if (opacity == 0)
        {
            fill = StyleResolver.toHex(Color.argb(0, 255, 255, 255));
            return fill;
        }
        // Otherwise a caller passing noFill gets opaque white instead of null; a fillcolor whose
        // hex text is null also lands here.
        if (noFill)
        {
            fill = StyleResolver.toHex(Color.argb(255, 255, 255, 255));
            return fill; // White.
        }

        return null;
    }

    /**
     * @param n Node holding the color and opacity attributes.
     */
    public static String resolveColor(StyleMap n, String defaultColor)
    {
        // Reads color and opacity from n rather than from this shape, and returns defaultColor
        // when color is absent and opacity is not 0.
        String fill = null;
        String strColor;
        int opacity;

        opacity = parseOpacity(n);
        if (opacity == -1)
        {
            opacity = 65536; // Full shade.
        }
        double alpha = ((double)(opacity>>16) + (double)(opacity&0xFFFF)/65536) * 255;

        // n is dereferenced here, so it must not be null, even though parseOpacity accepts null.
        strColor = n.getAttribute("color");
        if (strColor != null)
        {
            fill = StyleResolver.toHex(parseColor(strColor, alpha));
            if (fill != null)
            {
                return fill;
            }
        } else if (opacity == 0)
        {
            fill = StyleResolver.toHex(Color.argb(0, 255, 255, 255));
            return fill;
        }
        // Not specified, so set to default.
        return defaultColor;
    }

    public final String getStrokeColor()
    {
        String strColor;
        int opacity;

        if (!isStroked())
        {
            return null;
        }

        // The strokecolor attribute is always drawn fully opaque, whatever the stroke child's
        // opacity.
        strColor = getAttribute("strokecolor");
        if (strColor != null)
        {
            String color = StyleResolver.toHex(parseColor(strColor, 255));
            if (color != null)
            {
                return color;
            }
        }

        // Fall back to the stroke child.
        StyleMap n = getChild(OoxmlConstants.STROKE);
        if (n != null)
        {
            strColor = n.getAttribute("color");
            if (strColor != null)
            {
                // Unlike parseOpacity, only whole numbers are read here, so "0.5" or "50%" fail
                // and count as full shade 65536.
                String str = n.getAttribute("opacity");
                opacity = -1;
                if (str != null)
                {
                    try
                    {
                        opacity = Integer.parseInt(str);
                    } catch (Exception ignored) { }
                }

                if (opacity == -1)
                {
                    opacity = 65536; // Full shade.
                }
                double alpha = ((double)(opacity>>16) + (double)(opacity&0xFFFF)/65536) * 255;

                String color = StyleResolver.toHex(parseColor(strColor, alpha));
                if (color != null)
                {
                    return color;
                }
            }
        }

        // Stroked but with no usable color: opaque black.
        return StyleResolver.toHex(Color.argb(255, 0, 0, 0));
    }

    public final boolean isStroked()
    {
        boolean isStroked = false;
        boolean unstroked;

        unstroked = false;
        String strOpacity = getAttribute("stroked");
        // Same precedence as fill: a present non-true stroked turns stroking off, and when it is
        // absent or true an explicit non-true stroked on the shapetype child does.
        if (strOpacity == null || VmlValues.isTrue(strOpacity))
        {
            StyleMap shapeType = getChild("shapetype");
            if (shapeType != null)
            {
                String typeStroked = shapeType.getAttribute("stroked");
                if (typeStroked != null &&  (!VmlValues.isTrue(typeStroked)))
                {
                    unstroked = true;
                }
            }
        }
        else
        {
            unstroked = true;
        }
        if (unstroked)
        {
            return false;
        }

        // Don't know explicitly, so guess
        isStroked = strOpacity != null || getShapeType() != 75;

        // Reached only when not turned off: a present stroked attribute means stroked, while with
        // none the shape is stroked unless getShapeType returns 75.
        return isStroked;
    }
}
