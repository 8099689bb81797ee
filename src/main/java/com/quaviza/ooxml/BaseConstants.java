package com.quaviza.ooxml;

import com.quaviza.drawingml.PackageUtil;

/**
 * Node-type codes of the WordprocessingML parse tree. The docx2html handlers set them on the nodes
 * they build and the converters compare StyleMap.type with them, so one kind of node has one code
 * under all its names. Kinds that drawing nodes set through PackageUtil keep PackageUtil's value;
 * the others start at 40, above PackageUtil's codes.
 */
public class BaseConstants {
    /** w:t, w:delText and w:instrText, read by drawing2.TextParser into FrameNodes. */
    public static Integer TYPE_TEXT = PackageUtil.TYPE_FRAME;
    public static Integer TYPE_SDT = PackageUtil.TYPE_TEXT;
    public static Integer SDT = TYPE_SDT;
    public static Integer TYPE_RUN = PackageUtil.TYPE_DRAWABLE;
    public static Integer RUN = TYPE_RUN;
    public static Integer TYPE_PICTURE = PackageUtil.TYPE_PICTURE;
    public static Integer TYPE_SYMBOL = TYPE_PICTURE;
    /** pic:pic under a:graphic (BlipFillShape, which keeps the default type). */
    public static Integer TYPE_GRAPHIC_CHILD = PackageUtil.defaultNodeType;

    public static Integer PARAGRAPH = 40;
    public static Integer TYPE_PARAGRAPH = PARAGRAPH;
    public static Integer PARAGRAPH_TYPE = PARAGRAPH;
    public static Integer TABLE = 41;
    public static Integer TYPE_TABLE = TABLE;
    public static Integer TABLE_TYPE = TABLE;
    public static Integer TABLE_ROW = 42;
    public static Integer ROW_TYPE = TABLE_ROW;
    public static Integer TABLE_BODY = 43;
    public static Integer CELL_TYPE = TABLE_BODY;
    public static Integer TABLE_CELL = 44;
    public static Integer CELL_PROPERTIES_TYPE = TABLE_CELL;
    public static Integer TABLE_PROPERTIES = 45;
    public static Integer TABLE_STYLE_PROPERTIES_TYPE = 46;
    public static Integer HYPERLINK = 47;
    /** w:ins and w:del around runs. */
    public static Integer INLINE_GROUP = 48;
    public static Integer TYPE_INLINE_GROUP = INLINE_GROUP;
    /** w:smartTag. */
    public static Integer INLINE_OBJECT = 49;
    /** w:drawing. */
    public static Integer VML_GROUP = 50;
    public static Integer TYPE_GRAPHIC_FRAME = VML_GROUP;
    /** wp:inline and wp:anchor. */
    public static Integer TYPE_INLINE = 51;
    public static Integer DRAWING_INLINE = TYPE_INLINE;
    public static Integer TYPE_ANCHOR = 52;
    public static Integer DRAWING_ANCHOR = TYPE_ANCHOR;
    public static Integer VML_IMAGE = 53;
    public static Integer TYPE_PICT = VML_IMAGE;
    public static Integer TYPE_DRAWING = VML_IMAGE;
    public static Integer PARAGRAPH_A = 54;
    public static Integer TYPE_ALTERNATE = PARAGRAPH_A;
    public static Integer TYPE_OBJECT = PARAGRAPH_A;
    public static Integer PARAGRAPH_B = 55;
    public static Integer TYPE_FALLBACK = PARAGRAPH_B;
    public static Integer TYPE_CHOICE = 56;
    public static Integer PARAGRAPH_C = 57;
    /** w:object. */
    public static Integer VML_LINE = 58;
    /** v:shape, v:rect, v:line, v:oval, v:roundrect, v:shapetype and v:imagedata. */
    public static Integer VML_RECT = 59;
    public static Integer TYPE_SHAPE = VML_RECT;
    public static Integer SHAPE_TYPE = VML_RECT;
    public static Integer TYPE_SHAPE_REF = VML_RECT;
    public static Integer VML_CONNECTOR = 60;
    public static Integer TYPE_GROUP = VML_CONNECTOR;
    public static Integer TYPE_SHAPE_CHILD = VML_CONNECTOR;
    /** The node AnchorHandler starts with before it marks it inline or anchor. */
    public static Integer VML_TEXTBOX = 61;
    /** The node ChoiceHandler starts with before it marks it a choice. */
    public static Integer VML_SHAPE = 62;
    public static Integer VML_STROKE = 63;
    /** v:textbox. */
    public static Integer VML_FILL = 64;
    public static Integer NODE_TYPE_SKIP = VML_FILL;
    public static Integer TYPE_BODY_PR = VML_FILL;
    /** w:txbxContent. */
    public static Integer VML_FORMULA = 65;
    public static Integer STYLE_NODE_TYPE = VML_FORMULA;
    public static Integer TYPE_POSITION = 66;
    /** w:dayLong, w:dayShort, w:monthLong, w:monthShort, w:yearLong and w:yearShort. */
    public static Integer TYPE_LEAF = 67;
}
