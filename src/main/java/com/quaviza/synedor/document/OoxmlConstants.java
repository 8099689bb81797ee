/*
 * Holds, as static strings, the names of WordprocessingML elements, DrawingML anchor attributes
 * and VML style properties and attributes, along with a run of boxed integers and three namespace
 * URIs. Nothing here is computed; the one method returns a fixed namespace.
 */
package com.quaviza.synedor.document;

import com.quaviza.ooxml.BaseConstants;

public final class OoxmlConstants extends BaseConstants {
    /**
     * Table style override types (first and last column, vertical and horizontal bands), as used
     * in a table style's conditional formatting.
     */
    public static String FIRST_COL = "firstCol";
    public static String LAST_COL = "lastCol";
    public static String BAND1_VERT = "band1Vert";
    public static String BAND2_VERT = "band2Vert";
    public static String BAND1_HORZ = "band1Horz";
    public static String BAND2_HORZ = "band2Horz";
    /**
     * Unlike the names around them, these four are not OOXML names; each value is simply its own
     * constant name.
     */
    public static String DEFAULT_STYLE_PARAGRAPH = "DEFAULT_STYLE_PARAGRAPH";
    public static String DEFAULT_STYLE_CHARACTER = "DEFAULT_STYLE_CHARACTER";
    public static String DEFAULT_STYLE_TABLE = "DEFAULT_STYLE_TABLE";
    public static String DEFAULT_STYLE_NUMBERING = "DEFAULT_STYLE_NUMBERING";
    /**
     * Names from the styles part: the styles root, docDefaults, each style element, and its
     * styleId and default attributes.
     */
    public static String DOC_DEFAULTS = "docDefaults";
    public static String STYLE = "style";
    public static String STYLES = "styles";
    public static String STYLE_ID = "styleId";
    public static String DEFAULT = "default";
    /**
     * Properties written inside a VML shape's style attribute, such as margin-top, rotation and
     * the mso-position and mso-wrap-distance entries.
     */
    public static String MARGIN_TOP = "margin-top";
    public static String ROTATION = "rotation";
    public static String POSITION = "position";
    public static String MSO_FIT_SHAPE_TO_TEXT = "mso-fit-shape-to-text";
    public static String MSO_POSITION_HORIZONTAL = "mso-position-horizontal";
    public static String MSO_POSITION_VERTICAL = "mso-position-vertical";
    public static String MSO_WRAP_DISTANCE_BOTTOM = "mso-wrap-distance-bottom";
    public static String MSO_WRAP_DISTANCE_TOP = "mso-wrap-distance-top";
    public static String MSO_WRAP_DISTANCE_RIGHT = "mso-wrap-distance-right";
    public static String MSO_WRAP_DISTANCE_LEFT = "mso-wrap-distance-left";
    public static String MSO_POSITION_HORIZONTAL_RELATIVE = "mso-position-horizontal-relative";
    public static String MSO_POSITION_VERTICAL_RELATIVE = "mso-position-vertical-relative";
    public static String MSO_WRAP_STYLE = "mso-wrap-style";
    /**
     * Text direction and alignment or relative-position values that the positioning properties
     * above can take.
     */
    public static String VERT = "vert";
    public static String UPRIGHT = "upright";
    public static String CENTER = "center";
    public static String INSIDE = "inside";
    public static String OUTSIDE = "outside";
    public static String MARGIN = "margin";
    public static String TEXT = "text";
    public static String V_TEXT_ANCHOR = "v-text-anchor";
    /**
     * Attributes and children of a wp:anchor element that set stacking order, placement behind
     * text, overlap and horizontal or vertical position.
     */
    public static String RELATIVE_HEIGHT = "relativeHeight";
    public static String BEHIND_DOC = "behindDoc";
    public static String ALLOW_OVERLAP = "allowOverlap";
    public static String POSITION_H = "positionH";
    public static String POSITION_V = "positionV";
    /**
     * The style type attribute and its four values, which match the DEFAULT_STYLE keys above one
     * for one.
     */
    public static String TYPE = "type";
    public static String STYLE_TYPE_CHARACTER = "character";
    public static String STYLE_TYPE_TABLE = "table";
    public static String STYLE_TYPE_PARAGRAPH = "paragraph";
    public static String STYLE_TYPE_NUMBERING = "numbering";
    /**
     * Compatibility settings from the settings part; the flags after these are individual
     * compatibility and header options.
     */
    public static String COMPAT = "compat";
    public static String COMPAT_SETTING = "compatSetting";
    public static String COMPAT_SETTINGS = "compatSettings";
    public static String ADJUST_LINE_HEIGHT_IN_TABLE = "adjustLineHeightInTable";
    public static String DO_NOT_EXPAND_SHIFT_RETURN = "doNotExpandShiftReturn";
    public static String EVEN_AND_ODD_HEADERS = "evenAndOddHeaders";
    public static String FOOTNOTE_LAYOUT_LIKE_WW8 = "footnoteLayoutLikeWW8";
    /**
     * Root element names of header and footer parts.
     */
    public static String HDR = "hdr";
    public static String FTR = "ftr";
    public static String BALANCE_SINGLE_BYTE_DOUBLE_BYTE_WIDTH = "balanceSingleByteDoubleByteWidth";
    /**
     * Children of a drawing's wp:inline element for its extent, effect extent and properties, then
     * the relative size elements with their percentage width and height.
     */
    public static String INLINE = "inline";
    public static String EXTENT = "extent";
    public static String EFFECT_EXTENT = "effectExtent";
    public static String DOC_PR = "docPr";
    public static String SIZE_REL_H = "sizeRelH";
    public static String SIZE_REL_V = "sizeRelV";
    public static String PCT_WIDTH = "pctWidth";
    public static String PCT_HEIGHT = "pctHeight";
    /**
     * Further VML style properties for size and left margin.
     */
    public static String WIDTH = "width";
    public static String HEIGHT = "height";
    public static String MARGIN_LEFT = "margin-left";
    /**
     * Attributes of a VML stroke: arrowheads at each end with their width and length, line join,
     * miter limit, weight and line or dash style.
     */
    public static String START_ARROW = "startarrow";
    public static String START_ARROW_WIDTH = "startarrowwidth";
    public static String START_ARROW_LENGTH = "startarrowlength";
    public static String END_ARROW = "endarrow";
    public static String END_ARROW_WIDTH = "endarrowwidth";
    public static String END_ARROW_LENGTH = "endarrowlength";
    public static String JOIN_STYLE = "joinstyle";
    public static String MITER_LIMIT = "miterlimit";
    public static String WEIGHT = "weight";
    public static String LINE_STYLE = "linestyle";
    public static String DASH_STYLE = "dashstyle";
    /**
     * A VML textbox, its WordprocessingML content element, and the textbox inset attribute.
     */
    public static String TEXTBOX = "textbox";
    public static String TXBX_CONTENT = "txbxContent";
    public static String INSET = "inset";
    /**
     * Run properties for embossed and engraved text.
     */
    public static String EMBOSS = "emboss";
    public static String IMPRINT = "imprint";
    /**
     * Run content elements that insert the current date's day, month or year in long or short
     * form.
     */
    public static String DAY_LONG = "dayLong";
    public static String DAY_SHORT = "dayShort";
    public static String MONTH_LONG = "monthLong";
    public static String MONTH_SHORT = "monthShort";
    public static String YEAR_LONG = "yearLong";
    public static String YEAR_SHORT = "yearShort";
    /**
     * Children of wp:positionH and wp:positionV: the relativeFrom attribute, an absolute or
     * percentage offset, and an alignment.
     */
    public static String RELATIVE_FROM = "relativeFrom";
    public static String POS_OFFSET = "posOffset";
    public static String PCT_POS_V_OFFSET = "pctPosVOffset";
    public static String PCT_POS_H_OFFSET = "pctPosHOffset";
    public static String ALIGN = "align";
    /**
     * DrawingML wrap elements paired with the VML wrap type values that mean the same layout.
     */
    public static String WRAP_SQUARE = "wrapSquare";
    public static String SQUARE = "square";
    public static String WRAP_THROUGH = "wrapThrough";
    public static String WRAP_TIGHT = "wrapTight";
    public static String TIGHT = "tight";
    public static String WRAP_TOP_AND_BOTTOM = "wrapTopAndBottom";
    public static String TOP_AND_BOTTOM = "topAndBottom";
    public static String THROUGH = "through";
    /**
     * The VML imagedata element and its crop, black level, grayscale, gain and chroma key
     * attributes.
     */
    public static String IMAGEDATA = "imagedata";
    public static String CROP_LEFT = "cropleft";
    public static String CROP_RIGHT = "cropright";
    public static String CROP_TOP = "croptop";
    public static String CROP_BOTTOM = "cropbottom";
    public static String BLACK_LEVEL = "blacklevel";
    public static String GRAYSCALE = "grayscale";
    public static String GAIN = "gain";
    public static String CHROMA_KEY = "chromakey";
    /**
     * Element names for a wordprocessing shape, group and canvas.
     */
    public static String WSP = "wsp";
    public static String WGP = "wgp";
    public static String WPC = "wpc";
    public static String STROKE = "stroke";
    /** wp:inline and wp:anchor children. */
    public static String TAG_POSITION = "simplePos";
    public static String TAG_TXBX = "txbx";
    /** VML elements and attributes. */
    public static String LEFT_INSET_KEY = "lIns";
    public static String BOTTOM_INSET_KEY = "bIns";
    /**
     * The lowercase VML attribute allowoverlap, distinct from ALLOW_OVERLAP, which is the
     * camel-case name on wp:anchor.
     */
    public static String ATTR_WRAP_TEXT = "allowoverlap";
    /**
     * Boxed integers from 16 to 32 with 19 absent; each name carries only its number.
     */
    public static Integer VALUE_16 = 16;
    public static Integer VALUE_17 = 17;
    public static Integer VALUE_18 = 18;
    public static Integer VALUE_20 = 20;
    public static Integer VALUE_21 = 21;
    public static Integer VALUE_22 = 22;
    public static Integer VALUE_23 = 23;
    public static Integer VALUE_24 = 24;
    public static Integer VALUE_25 = 25;
    public static Integer VALUE_26 = 26;
    public static Integer VALUE_27 = 27;
    public static Integer VALUE_28 = 28;
    public static Integer VALUE_29 = 29;
    public static Integer VALUE_30 = 30;
    public static Integer VALUE_31 = 31;
    public static Integer VALUE_32 = 32;
    /**
     * Namespace URIs for the WordprocessingML main schema, wordprocessing drawing and
     * relationships.
     */
    private static String MAIN_NAMESPACE = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
    private static String WORDPROCESSING_DRAWING_NAMESPACE = "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing";
    private static String RELATIONSHIPS_NAMESPACE = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    /**
     * pos is ignored, so every argument yields the same main namespace URI.
     */
    public static String getMainNamespace(int pos) {
        return MAIN_NAMESPACE;
    }

}
