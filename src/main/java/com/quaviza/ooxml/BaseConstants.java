package com.quaviza.ooxml;

import com.quaviza.drawingml.PackageUtil;

/**
 * Node-type codes of the WordprocessingML parse tree. The docx2html handlers set them on the nodes
 * they build and the converters compare StyleMap.type with them. Kinds that drawing nodes set
 * through PackageUtil keep PackageUtil's value;
 * the others start at 40, above PackageUtil's codes.
 */
public class BaseConstants {
    /** w:t, w:delText and w:instrText, read by drawing2.TextParser into FrameNodes. */
    public static Integer TYPE_TEXT = PackageUtil.TYPE_FRAME;
    public static Integer TYPE_SDT = PackageUtil.TYPE_TEXT;
    public static Integer TYPE_RUN = PackageUtil.TYPE_DRAWABLE;
    public static Integer TYPE_PICTURE = PackageUtil.TYPE_PICTURE;
    public static Integer TYPE_SYMBOL = TYPE_PICTURE;
    /** pic:pic under a:graphic (BlipFillShape, which keeps the default type). */
    public static Integer TYPE_GRAPHIC_CHILD = PackageUtil.defaultNodeType;

    public static Integer PARAGRAPH = 40;
    public static Integer TABLE = 41;
    public static Integer TABLE_ROW = 42;
    public static Integer TYPE_TABLE_CELL = 43;
    public static Integer TYPE_CELL_PROPERTIES = 44;
    public static Integer TABLE_PROPERTIES = 45;
    public static Integer TABLE_STYLE_PROPERTIES_TYPE = 46;
    public static Integer HYPERLINK = 47;
    /** w:ins and w:del around runs. */
    public static Integer TYPE_INS_DEL = 48;
    /** w:smartTag. */
    public static Integer TYPE_SMART_TAG = 49;
    /** w:drawing. */
    public static Integer TYPE_DRAWING_ELEMENT = 50;
    /** wp:inline and wp:anchor. */
    public static Integer TYPE_INLINE = 51;
    public static Integer TYPE_ANCHOR = 52;
    public static Integer TYPE_PICT_ELEMENT = 53;
    public static Integer TYPE_ALTERNATE_CONTENT = 54;
    public static Integer TYPE_MC_FALLBACK = 55;
    public static Integer TYPE_CHOICE = 56;
    public static Integer PARAGRAPH_C = 57;
    /** w:object. */
    public static Integer TYPE_EMBEDDED_OBJECT = 58;
    /** v:shape, v:rect, v:line, v:oval, v:roundrect, v:shapetype and v:imagedata. */
    public static Integer TYPE_VML_SHAPE = 59;
    public static Integer TYPE_VML_GROUP = 60;
    /** The node AnchorHandler starts with before it marks it inline or anchor. */
    public static Integer VML_TEXTBOX = 61;
    /** The node ChoiceHandler starts with before it marks it a choice. */
    public static Integer VML_SHAPE = 62;
    public static Integer VML_STROKE = 63;
    /** v:textbox. */
    public static Integer TYPE_TEXTBOX = 64;
    /** w:txbxContent. */
    public static Integer TYPE_TEXTBOX_CONTENT = 65;
    public static Integer TYPE_POSITION = 66;
    /** w:dayLong, w:dayShort, w:monthLong, w:monthShort, w:yearLong and w:yearShort. */
    public static Integer TYPE_DATE_PART = 67;
}
