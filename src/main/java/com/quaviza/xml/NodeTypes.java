package com.quaviza.xml;

import com.quaviza.ooxml.BaseConstants;

/**
 * Node-type codes of run content that the converter tells apart beside the BaseConstants ones.
 */
public final class NodeTypes {
    /** w:dayLong, w:monthShort and the other date parts, as RunHandler marks them. */
    public static Integer TYPE_DATE = BaseConstants.TYPE_DATE_PART;
    /** w:ruby (FontSizes). */
    public static Integer TYPE_RUBY = 68;
}
