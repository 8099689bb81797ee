/*
 * Static helpers for laying out DOCX content: unit conversions among EMU, points, pixels and
 * smaller length units, tolerant parsers that turn attribute strings into floats with fixed
 * fallbacks, color lookup, per-category character counts, and placement of floating objects
 * against the page rectangles of a PageLayout. Most methods are independent and take everything
 * they need as arguments. parsePosition builds on parseFixedPoint16 and parseFloatOrDefault.
 * applyStyleAttributes splits an inline style string into a StyleMap and sends length properties
 * through applyLengthStyle so they are stored in points.
 */
package com.quaviza.synedor;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.synedor.docx2html.vml.path.CssValueParser;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.synedor.layout2.PageLayout;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.PositionSpec;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawingml.StyleResolver;
import com.quaviza.model.props.StyleSheet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class DocxStyleUtils {
    private static final DecimalFormat twoDecimalFormat = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.ENGLISH));
    private static final HashMap<String, String> listItemUUIDList = new HashMap<>();

    /**
     * Returns the direction from the first point to the second as atan2 of the differences, in the
     * range [-PI, PI]; for example (0,0) to (1,1) gives PI/4.
     */
    public static double angleBetween(double dx1, double dy1, double dx2, double dy2) {
        double angle = Math.atan2(dy2 - dy1, dx2 - dx1);
        return angle;
    }

    /**
     * Uses 9525 EMU per pixel, the factor shared with the EMU-to-pixel methods below, so these
     * conversions invert each other apart from float rounding.
     */
    public static float pixelsToEmu(float pixels) {
        return 9525.0f * pixels;
    }

    public static float emuToPixelsFloat(long emu) {
        return emu / 9525.0f;
    }

    public static float doubleEmuToPixels(double emu) {
        return (float) (emu / 9525.0d);
    }

    /**
     * Multiplies by 1/15 and rounds to the nearest int, so 30 becomes 2 and 37 becomes 2 (2.47
     * rounds down).
     */
    public static int emuToTwips(long emu) {
        return Math.round(0.06666667f * ((float) emu));
    }

    public static float longToTwips(long value) {
        return 0.06666667f * ((float) value);
    }

    /**
     * 635 EMU per unit here; 1440 units make 914400 EMU.
     */
    public static double twipsToEmu(double twips) {
        return twips * 635.0d;
    }

    public static float scaleToTwips(float value) {
        return 0.06666667f * value;
    }

    /**
     * Scales by 4/3, which turns points into pixels at 96 pixels per inch; 12 becomes 16.
     */
    public static float scaleToPixels(float value) {
        return 1.3333334f * value;
    }

    public static float longPointsToPixels(long value) {
        return 1.3333334f * ((float) value);
    }

    /**
     * 12700 EMU per point, so 72 points gives 914400.
     */
    public static double pointsToEmu(double points) {
        return 12700.0d * points;
    }

    public static int emuToTwipsInt(long emu) {
        return Math.round(0.06666667f * ((float) emu));
    }

    public static int pointsToPixels(float points) {
        return Math.round(1.3333334f * points);
    }

    /**
     * The input is halved after scaling by 4/3, so 24 half-points give 16 pixels.
     */
    public static float halfPointsToPixels(float halfPoints) {
        return (1.3333334f * halfPoints) / 2.0f;
    }

    public static float pixelsToPoints(float pixels) {
        return 0.75f * pixels;
    }

    /**
     * Text that does not parse prints a stack trace and counts as zero. The parsed value is also
     * halved after the 4/3 scale, so "24" gives 16.
     */
    public static float parsePointsToPixels(String pointsStr) {
        float points = 0.0f;
        try {
            points = Float.parseFloat(pointsStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return (1.3333334f * points) / 2.0f;
    }

    public static float hundredthsToUnits(int value) {
        return ((float) value) / 100.0f;
    }

    /**
     * Null, empty or unparseable text gives 0; otherwise the value is multiplied by 1/15, so "300"
     * gives 20.
     */
    public static float parseToTwips(String widthStr) {
        float width = 0.0f;
        if (!TextUtils.isEmpty(widthStr)) {
            try {
                width = Float.parseFloat(widthStr);
            } catch (Exception e) {
            }
        }
        return width * 0.06666667f;
    }

    public static double twipsToPoints(double twips) {
        return twips / 20.0d;
    }

    /**
     * The factor is 4/3 stored at float precision, and the result is rounded to the nearest int,
     * so 12.0 gives 16.
     */
    public static int toPixels(Double points) {
        return (int) Math.round(points.doubleValue() * 1.3333333730697632d);
    }

    /**
     * Text before the first "%" is parsed and divided by 1000, so "2500%" gives 2.5. Empty or
     * unparseable text returns 1.0 whatever fallback the caller passes.
     */
    public static float parsePercentValue(String str, float defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return 1.0f;
        }
        try {
            int pos = str.indexOf("%");
            if (pos >= 0) {
                str = str.substring(0, pos);
            }
            float value = Float.parseFloat(str);
            return value / 1000.0f;
        } catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * Any parse failure, including null input, gives the caller's fallback.
     */
    public static float parseFloatOrDefault(String str, float defaultValue) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The text must be a whole number of EMU; decimals, null or other text give 0. "9525" gives 1.
     */
    public static float parseEmuToPixels(String str) {
        try {
            return ((float) Long.parseLong(str)) / 9525.0f;
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * Reads 16.16 fixed point as a plain number divided by 65536, so "32768" gives 0.5. Null or
     * unparseable text gives 0, not defaultValue.
     */
    public static float parseFixedPoint16(String str, float defaultValue) {
        float value = 0.0f;
        if (str == null) {
            return 0.0f;
        }
        try {
            value = Float.parseFloat(str) / 65536.0f;
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Divides by 100000, so "50000" gives 0.5; null or unparseable text gives 0.
     */
    public static float parseScaledPercent(String str, float defaultValue) {
        float value = 0.0f;
        if (str == null) {
            return 0.0f;
        }
        try {
            value = Float.parseFloat(str) / 100000.0f;
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * A VML fraction: a plain number such as ".5", or a 16.16 fixed-point value with an "f" suffix
     * such as "32768f"; both give 0.5.
     */
    public static float parsePosition(String value) {
        // Only a trailing lower-case "f" selects fixed point; the suffix is dropped before
        // dividing by 65536.
        if (value != null && value.endsWith("f")) {
            return parseFixedPoint16(value.substring(0, value.length() - 1), 0.0f);
        }
        return parseFloatOrDefault(value, 0.0f);
    }

    /**
     * Divides by 1000 and then by 100, so "25000" gives 0.25; unparseable text gives 0.
     */
    public static float parseScaledValue(String value) {
        if (value != null) {
            float angle = 0.0f;
            try {
                angle = Float.valueOf(value).floatValue();
            } catch (NumberFormatException e) {
            }
            return (angle / 1000.0f) / 100.0f;
        }
        return 0.0f;
    }

    /**
     * Angles are stored in 60000ths of a degree, so "5400000" gives 90; unparseable text gives 0.
     */
    public static float parseAngle(String value) {
        if (value != null) {
            float angle = 0.0f;
            try {
                angle = Float.valueOf(value).floatValue();
            } catch (NumberFormatException e) {
            }
            return angle / 60000.0f;
        }
        return 0.0f;
    }

    public static double angleUnitsToDegrees(double units) {
        return units / 60000.0d;
    }

    // Removes whole turns while the result keeps its sign, so positive input ends in (0, 2*PI].
    public static double normalizeRadians(double radians) {
        // A full turn is never taken if that would reach zero: 3*PI gives PI, and 2*PI stays 2*PI
        // because 2*PI minus one turn is not above zero. The negative branch mirrors this into
        // [-2*PI, 0). Zero and NaN fail both tests and come back unchanged. Each loop pass removes
        // one turn, so the work grows with the size of the input.
        if (radians > 0.0d) {
            while (true) {
                double next = radians - 6.283185307179586d;
                if (!(next > 0.0d)) {
                    return radians;
                }
                radians = next;
            }
        }
        if (radians < 0.0d) {
            while (true) {
                double next = radians + 6.283185307179586d;
                if (!(next < 0.0d)) {
                    return radians;
                }
                radians = next;
            }
        }
        return radians;
    }

    /**
     * Gives the offset recorded by the page layout's pre-listener for the current page index. It
     * applies only to the first element; later elements, or a layout with no pre-listener, get 0.
     */
    public static float resolveLeftOffset(boolean isNotFirstElement, PageLayout2 pageLayout2) {
        if (pageLayout2.preListener == null || isNotFirstElement) {
            return 0.0f;
        }
        float left = pageLayout2.preListener.rememberOffset(pageLayout2.getPageIndex(), 0.0f, false, false);
        return left;
    }

    /**
     * Starts from the provider's getContentHeight value. For the first element on a page with a
     * post-listener, the result is capped by the offset that listener records for the current page
     * index; otherwise the provider value is returned as is.
     */
    public static float resolveAvailableWidth(boolean isNotFirstElement, SectionProperties widthProvider, PageLayout2 pageLayout2) {
        float width = widthProvider.getContentHeight(isNotFirstElement);
        if (pageLayout2.postListener == null || isNotFirstElement) {
            return width;
        }
        return Math.min(width, pageLayout2.postListener.rememberOffset(pageLayout2.getPageIndex(), 0.0f, false, false));
    }

    /**
     * First maps the name through styleMap. If that has no mapping the original name is kept, so a
     * missing entry never erases it. The name is then looked up as a color entry in the style
     * sheet and resolved to a color string. Text that Color.parseColor rejects, a missing style
     * sheet, or no matching entry all give null.
     */
    public static Integer resolveColor(String colorName, StyleMap styleMap, StyleMap contextStyles, StyleSheet styleSheet) {
        if (colorName == null) {
            return null;
        }
        String mappedName;
        if (styleMap != null) {
            mappedName = styleMap.getProperty(colorName);
        } else {
            mappedName = colorName;
        }
        if (mappedName != null) {
            colorName = mappedName;
        }
        if (colorName != null && styleSheet != null) {
            StyleMap colorStyle = styleSheet.getColor(colorName);
            if (colorStyle != null) {
                String colorStr = StyleResolver.resolveColorChoice(colorStyle, styleMap, null, styleSheet);
                try {
                    Integer color = Color.parseColor(colorStr);
                    return color;
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Maps indexes 1 to 16 to fixed opaque colors, for example 9 to rgb(0, 0, 139). Any other
     * index gives null.
     */
    public static Integer indexedColor(int index) {
        if (index == 1) {
            return Color.rgb(0, 0, 0);
        }
        if (index == 2) {
            return Color.rgb(0, 0, 255);
        }
        if (index == 3) {
            return Color.rgb(0, 255, 255);
        }
        if (index == 4) {
            return Color.rgb(0, 255, 0);
        }
        if (index == 5) {
            return Color.rgb(255, 0, 255);
        }
        if (index == 6) {
            return Color.rgb(255, 0, 0);
        }
        if (index == 7) {
            return Color.rgb(255, 255, 0);
        }
        if (index == 8) {
            return Color.rgb(255, 255, 255);
        }
        if (index == 9) {
            return Color.rgb(0, 0, 139);
        }
        if (index == 10) {
            return Color.rgb(0, 139, 139);
        }
        if (index == 11) {
            return Color.rgb(0, 100, 0);
        }
        if (index == 12) {
            return Color.rgb(128, 0, 128);
        }
        if (index == 13) {
            return Color.rgb(139, 0, 0);
        }
        if (index == 14) {
            return Color.rgb(128, 128, 0);
        }
        if (index == 15) {
            return Color.rgb(169, 169, 169);
        }
        if (index == 16) {
            return Color.rgb(211, 211, 211);
        }
        return null;
    }

    // Swaps the red and blue bytes of a 24-bit value and makes it opaque.
    public static Integer swapRedBlue(int color) {
        // Any alpha bits in the input are dropped before the swap. For example 0x123456 becomes
        // 0xFF563412.
        int rgb = color & 0xffffff;
        return ((rgb >> 16) & 0xff) | ((rgb & 0xff) << 16) | (rgb & 0xff00) | 0xff000000;
    }

    public static float fixed16ToFloat(int fixedPoint) {
        // The high 16 bits are an arithmetic-shifted whole part and the low 16 bits a fraction
        // over 65536, so 0x00018000 gives 1.5.
        return (float) (((double) (fixedPoint >> 16)) + (((double) (65535 & fixedPoint)) / 65536.0d));
    }

    /**
     * Fills an array indexed by CharCountIndex. Only ASCII a-z and A-Z count as letters. Other
     * chars are tested in a fixed order and the first match wins, so a char in both punctuation
     * sets is counted as an ASCII symbol. Spaces and newlines are reported but left out of TOTAL.
     * For example "Ab 1," gives 2 letters, 1 space, 1 digit, 1 symbol and a total of 4.
     */
    public static int[] countCharTypes(String str) {
        int[] counts = new int[CharCountIndex.COUNT_SIZE];
        int letter = 0;
        int num = 0;
        int line = 0;
        int symbols = 0;
        int endSymbols = 0;
        int word = 0;
        int space = 0;
        int ws = 0;
        boolean isEmoji = false;
        if (!TextUtils.isEmpty(str)) {
            boolean hasWHS = EmojiUtils.hasWideChar(str);
            // Text counts as plain when every char is its own code point (no surrogate pairs) and
            // no wide char is present. Such text is counted char by char even if containsEmoji
            // reports an emoji.
            boolean isPureUnicode = str.length() == Character.codePointCount(str, 0, str.length()) && !hasWHS;
            if (!EmojiUtils.containsEmoji(str) || isPureUnicode) {
                for (int i = 0; i < str.length(); i++) {
                    char ch = str.charAt(i);
                    if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
                        if (ch == ' ') {
                            space++;
                        } else if (ch == '\n') {
                            ws++;
                        } else if (ch >= '0' && ch <= '9') {
                            num++;
                        } else if ("-=';.,/~!@#$%^&*()_+|}{\":><?\\[]".contains(String.valueOf(ch))) {
                            symbols++;
                        } else if ("。？！，、；：“”‘'（）《》〈〉【】『』「」﹃﹄〔〕…—～﹏￥·".contains(str.substring(i, i + 1))) {
                            endSymbols++;
                        } else {
                            word++;
                        }
                    } else {
                        letter++;
                    }
                }
            } else {
                // Text with emoji counts as a single unit in the total only.
                isEmoji = true;
            }
        }
        counts[CharCountIndex.LETTERS] = letter;
        counts[CharCountIndex.DIGITS] = num;
        counts[CharCountIndex.SPACES] = space;
        counts[CharCountIndex.ASCII_SYMBOLS] = symbols;
        counts[CharCountIndex.CJK_PUNCTUATION] = endSymbols;
        counts[CharCountIndex.OTHER_CHARS] = word;
        counts[CharCountIndex.NEWLINES] = ws;
        // For emoji text all category counts stay zero and TOTAL is 1.
        counts[CharCountIndex.TOTAL] = letter + num + symbols + endSymbols + word + (isEmoji ? 1 : 0);
        return counts;
    }

    public static boolean intersects(RectF rectangle1, RectF rectangle2) {
        // Null or empty rectangles never intersect. The edge tests are strict, so rectangles that
        // only share an edge or a corner do count as intersecting.
        return (rectangle1 == null || rectangle2 == null || rectangle1.isEmpty() || rectangle2.isEmpty() || rectangle1.left > rectangle2.right || rectangle1.right < rectangle2.left || rectangle1.top > rectangle2.bottom || rectangle1.bottom < rectangle2.top) ? false : true;
    }

    /**
     * Returns the top coordinate for an object of height value. With no relative-to setting the
     * result is offset plus extraSpacing. A named alignment replaces that offset with a fixed
     * spot. An alignment that matches no case, including the null that becomes "default", adds the
     * offset to the reference edge.
     */
    public static float resolveVerticalPosition(PositionSpec assignSp, float offset, float value, PageLayout pageLayout, float contentInsideHeight, float contentOutsideHeight) {
        String relativeFrom = assignSp.verticalRelativeTo;
        String align = assignSp.verticalAlignment;
        RectF pageMarin = pageLayout.clipRect;
        RectF pageContent = pageLayout.contentRect;
        float retValue = offset + assignSp.extraSpacing;
        if (align == null) {
            align = "default";
        }
        if (relativeFrom != null) {
            // Margin alignment uses clipRect. For example, with top 72 and height 648, centering a
            // 100-tall object gives (648 - 100) / 2 + 72 = 346.
            if (relativeFrom.equalsIgnoreCase("margin")) {
                if (align.equalsIgnoreCase("top") || align.equalsIgnoreCase("inside")) {
                    retValue = pageMarin.top;
                } else if (align.equalsIgnoreCase("center")) {
                    retValue = ((pageMarin.height() - value) / 2.0f) + pageMarin.top;
                } else if (align.equalsIgnoreCase("bottom") || align.equalsIgnoreCase("outside")) {
                    retValue = pageMarin.bottom - value;
                } else {
                    retValue += pageMarin.top;
                }
            } else if (relativeFrom.equalsIgnoreCase("page")) {
                if (align.equalsIgnoreCase("top")) {
                    retValue = pageContent.top;
                } else if (align.equalsIgnoreCase("center")) {
                    retValue = ((pageContent.height() - value) / 2.0f) + pageContent.top;
                } else if (align.equalsIgnoreCase("bottom")) {
                    retValue = pageContent.bottom - value;
                } else if (align.equalsIgnoreCase("inside")) {
                    retValue = pageContent.top + (contentInsideHeight / 2.0f);
                } else if (align.equalsIgnoreCase("outside")) {
                    retValue = (pageContent.bottom - (contentOutsideHeight / 2.0f)) - value;
                } else {
                    retValue += pageContent.top;
                }
            } else if (relativeFrom.equalsIgnoreCase("insideMargin") || relativeFrom.equalsIgnoreCase("inner-margin-area") || relativeFrom.equalsIgnoreCase("topMargin") || relativeFrom.equalsIgnoreCase("top-margin-area") || relativeFrom.equalsIgnoreCase("outsideMargin") || relativeFrom.equalsIgnoreCase("outer-margin-area")) {
                if (align.equalsIgnoreCase("top") || align.equalsIgnoreCase("inside")) {
                    retValue = pageContent.top;
                } else if (align.equalsIgnoreCase("center")) {
                    retValue = pageContent.top + ((pageMarin.top - pageContent.top) - value) / 2.0f;
                } else if (align.equalsIgnoreCase("bottom") || align.equalsIgnoreCase("outside")) {
                    retValue = pageMarin.top - value;
                } else {
                    retValue += pageContent.top;
                }
            } else if (relativeFrom.equalsIgnoreCase("bottomMargin") || relativeFrom.equalsIgnoreCase("bottom-margin-area")) {
                if (align.equalsIgnoreCase("top") || align.equalsIgnoreCase("inside")) {
                    retValue = pageMarin.bottom;
                } else if (align.equalsIgnoreCase("center")) {
                    retValue = pageMarin.bottom + ((pageContent.bottom - pageMarin.bottom) - value) / 2.0f;
                } else if (align.equalsIgnoreCase("bottom") || align.equalsIgnoreCase("outside")) {
                    retValue = pageContent.bottom - value;
                } else {
                    retValue = pageMarin.bottom + retValue;
                }
            } else if (relativeFrom.equalsIgnoreCase("line")) {
                retValue += pageLayout.trailing;
                if (align.equalsIgnoreCase("center")) {
                    retValue -= value / 2.0f;
                } else if (align.equalsIgnoreCase("bottom") || align.equalsIgnoreCase("outside")) {
                    retValue -= value;
                }
            } else if (relativeFrom.equalsIgnoreCase("paragraph") || relativeFrom.equalsIgnoreCase("text")) {
                retValue += pageLayout.trailing;
            }
        }
        return retValue;
    }

    /**
     * Horizontal counterpart of resolveVerticalPosition: value is the object width and the start
     * is offset plus spacing. Empty or unknown alignments add that start to the reference edge
     * instead of replacing it.
     */
    public static float resolveHorizontalPosition(PositionSpec assignSp, float offset, float value, PageLayout pageLayout) {
        String relativeFrom = assignSp.horizontalRelativeTo;
        String align = assignSp.horizontalAlignment;
        RectF pageMarin = pageLayout.clipRect;
        RectF pageContent = pageLayout.contentRect;
        if (TextUtils.isEmpty(align)) {
            align = "";
        }
        float pos = offset + assignSp.spacing;
        if (relativeFrom != null) {
            // For example, with clipRect left 96 and width 624, a 200-wide object centered on the
            // margin starts at 96 + (624 - 200) / 2 = 308.
            if (relativeFrom.equalsIgnoreCase("margin")) {
                if (align.equalsIgnoreCase("left")) {
                    pos = pageMarin.left;
                } else if (align.equalsIgnoreCase("center")) {
                    pos = pageMarin.left + ((pageMarin.width() - value) / 2.0f);
                } else if (align.equalsIgnoreCase("right")) {
                    pos = pageMarin.right - value;
                } else {
                    pos += pageMarin.left;
                }
            } else if (relativeFrom.equalsIgnoreCase("page")) {
                if (align.equalsIgnoreCase("left")) {
                    pos = pageContent.left;
                } else if (align.equalsIgnoreCase("center")) {
                    pos = pageContent.left + ((pageContent.width() - value) / 2.0f);
                } else if (align.equalsIgnoreCase("right")) {
                    pos = pageContent.right - value;
                } else {
                    pos += pageContent.left;
                }
            } else if (relativeFrom.equalsIgnoreCase("column") || relativeFrom.equalsIgnoreCase("text")) {
                if (align.equalsIgnoreCase("left")) {
                    pos = pageLayout.leading;
                } else if (align.equalsIgnoreCase("center")) {
                    pos = pageLayout.leading + ((pageMarin.right - pageLayout.leading) - value) / 2.0f;
                } else if (align.equalsIgnoreCase("right")) {
                    pos = pageMarin.right - value;
                } else {
                    pos += pageLayout.leading;
                }
            } else if (relativeFrom.equalsIgnoreCase("character")) {
                pos += pageLayout.position;
            } else if (relativeFrom.equalsIgnoreCase("leftMargin") || relativeFrom.equalsIgnoreCase("left-margin-area") || relativeFrom.equalsIgnoreCase("insideMargin")) {
                if (align.equalsIgnoreCase("left")) {
                    pos = pageContent.left;
                } else if (align.equalsIgnoreCase("center")) {
                    pos = pageContent.left + ((pageMarin.left - pageContent.left) - value) / 2.0f;
                } else if (align.equalsIgnoreCase("right")) {
                    pos = pageMarin.left - value;
                } else {
                    pos += pageContent.left;
                }
            } else if (relativeFrom.equalsIgnoreCase("rightMargin") || relativeFrom.equalsIgnoreCase("outsideMargin") || relativeFrom.equalsIgnoreCase("right-margin-area")) {
                if (align.equalsIgnoreCase("left")) {
                    pos = pageMarin.right;
                } else if (align.equalsIgnoreCase("right")) {
                    pos = pageContent.right - value;
                } else if (align.equalsIgnoreCase("center")) {
                    pos = pageMarin.right + ((pageContent.right - pageMarin.right) - value) / 2.0f;
                } else {
                    pos += pageMarin.right;
                }
            }
        }
        return pos;
    }

    /**
     * The three parts read a decimal-packed int as AABBCC, for example 12345 gives A = 1, B = 23,
     * C = 45, and 987 gives A = 0, B = 9, C = 87.
     */
    public static int getPartA(int styleElement) {
        return styleElement / 10000;
    }

    public static int getPartB(int styleElement) {
        return styleElement >= 10000 ? (styleElement % 10000) / 100 : styleElement / 100;
    }

    public static int getPartC(int styleElement) {
        return styleElement % 100;
    }

    /**
     * True only when every bit of the mask is set, so a zero mask is always true.
     */
    public static boolean hasFlag(int hexValue, int bitMask) {
        return (hexValue & bitMask) == bitMask;
    }

    // Stores a length in points; values without a known unit are taken as twips.
    private static void applyLengthStyle(String attrName, String lengthInput, StyleMap styleMap) {
        // Only the first number found is used, and nothing is stored when none is found. Units are
        // found by substring in the order pt, in, px, so "1.5in" gives 108.0 and "12px" gives 9.0.
        // A bare "240" gives 12.0.
        ArrayList<String> temp = CssValueParser.findNumbers(lengthInput);
        if (temp != null && temp.size() > 0) {
            if (lengthInput.contains("pt")) {
                // Point values are stored as the matched text, without reformatting.
                styleMap.putAttribute(attrName, temp.get(0));
            } else if (lengthInput.contains("in")) {
                float inVal = parseFloatOrDefault(temp.get(0), 0.0f);
                styleMap.putAttribute(attrName, String.valueOf(72.0f * inVal));
            } else if (lengthInput.contains("px")) {
                float pxVal = parseFloatOrDefault(temp.get(0), 0.0f);
                styleMap.putAttribute(attrName, String.valueOf((72.0f * pxVal) / 96.0f));
            } else {
                float t2Val = parseFloatOrDefault(temp.get(0), 0.0f);
                styleMap.putAttribute(attrName, String.valueOf(t2Val / 20.0f));
            }
        }
    }

    /**
     * The text is split on ";" and each part on ":". Property names are trimmed and compared
     * without case, while values are kept untrimmed. Only the text before a second colon in a
     * value is kept. Entries without a name or a value, and names not listed here, are skipped.
     */
    public static void applyStyleAttributes(String styleValue, StyleMap styleMap) {
        String[] attrs = styleValue.split(";");
        for (int index = 0; index < attrs.length; index++) {
            if (attrs[index] != null) {
                String[] kv = attrs[index].split(":");
                if (kv.length > 1 && !TextUtils.isEmpty(kv[0]) && !TextUtils.isEmpty(kv[1])) {
                    String propertyName = kv[0].trim();
                    if (propertyName.equalsIgnoreCase(OoxmlConstants.POSITION)) {
                        styleMap.putAttribute(OoxmlConstants.POSITION, kv[1]);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.WIDTH)) {
                        // Size, margin, left, top and wrap-distance properties are converted to
                        // points. All other recognized properties are stored as the raw text.
                        applyLengthStyle(OoxmlConstants.WIDTH, kv[1], styleMap);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.HEIGHT)) {
                        applyLengthStyle(OoxmlConstants.HEIGHT, kv[1], styleMap);
                    } else if (propertyName.equalsIgnoreCase("z-index")) {
                        styleMap.putAttribute("z-index", kv[1]);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.MARGIN_LEFT)) {
                        applyLengthStyle(OoxmlConstants.MARGIN_LEFT, kv[1], styleMap);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.MARGIN_TOP)) {
                        applyLengthStyle(OoxmlConstants.MARGIN_TOP, kv[1], styleMap);
                    } else if (propertyName.equalsIgnoreCase("left")) {
                        applyLengthStyle("left", kv[1], styleMap);
                    } else if (propertyName.equalsIgnoreCase("top")) {
                        applyLengthStyle("top", kv[1], styleMap);
                    } else if (propertyName.equalsIgnoreCase("flip")) {
                        styleMap.putAttribute("flip", kv[1]);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.ROTATION)) {
                        styleMap.putAttribute(OoxmlConstants.ROTATION, kv[1]);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.MSO_POSITION_HORIZONTAL)) {
                        styleMap.putAttribute(OoxmlConstants.MSO_POSITION_HORIZONTAL, kv[1]);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.MSO_POSITION_VERTICAL)) {
                        styleMap.putAttribute(OoxmlConstants.MSO_POSITION_VERTICAL, kv[1]);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.MSO_WRAP_DISTANCE_BOTTOM)) {
                        applyLengthStyle(OoxmlConstants.MSO_WRAP_DISTANCE_BOTTOM, kv[1], styleMap);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.MSO_WRAP_DISTANCE_RIGHT)) {
                        applyLengthStyle(OoxmlConstants.MSO_WRAP_DISTANCE_RIGHT, kv[1], styleMap);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.MSO_WRAP_DISTANCE_TOP)) {
                        applyLengthStyle(OoxmlConstants.MSO_WRAP_DISTANCE_TOP, kv[1], styleMap);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.MSO_WRAP_DISTANCE_LEFT)) {
                        applyLengthStyle(OoxmlConstants.MSO_WRAP_DISTANCE_LEFT, kv[1], styleMap);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.MSO_POSITION_HORIZONTAL_RELATIVE)) {
                        styleMap.putAttribute(OoxmlConstants.MSO_POSITION_HORIZONTAL_RELATIVE, kv[1]);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.MSO_POSITION_VERTICAL_RELATIVE)) {
                        styleMap.putAttribute(OoxmlConstants.MSO_POSITION_VERTICAL_RELATIVE, kv[1]);
                    } else if (propertyName.equalsIgnoreCase(OoxmlConstants.MSO_WRAP_STYLE)) {
                        styleMap.putAttribute(OoxmlConstants.MSO_WRAP_STYLE, kv[1]);
                    } else if (propertyName.equalsIgnoreCase("visibility")) {
                        styleMap.putAttribute("visibility", kv[1]);
                    }
                }
            }
        }
    }
}
