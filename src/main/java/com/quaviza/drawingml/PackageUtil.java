/*
 * Holds shared node-type codes and path helpers. The Integer fields are tags compared with
 * StyleMap.type, as ChartParser does with seriesType and valueType. Several names alias others,
 * e.g. chartType is nodeType18. The static methods work on slash-separated part names: they take
 * the parent directory, build the matching relationships path, resolve ".." segments and look up a
 * namespace URI by a small index.
 */
package com.quaviza.drawingml;

public class PackageUtil {
	
	public static Integer nodeType0 = 0;
	public static Integer nodeType1 = 1;
	public static Integer nodeType2 = 2;
	public static Integer nodeType3 = 3;
	public static Integer nodeType4 = 4;
	public static Integer nodeType5 = 5;
	public static Integer nodeType6 = 6;
	public static Integer nodeType7 = 7;
	public static Integer nodeType8 = 8;
	public static Integer nodeType9 = 9;
	public static Integer nodeType10 = 10;
	public static Integer nodeType11 = 11;
	public static Integer nodeType12 = 12;
	public static Integer nodeType13 = 13;
	public static Integer nodeType15 = 15;
	public static Integer nodeType16 = 16;
	public static Integer nodeType17 = 17;
	public static Integer nodeType18 = 18;
	public static Integer seriesType = 19;
	public static Integer nodeType20 = 20;
	public static Integer valueType = 21;
	public static Integer nodeType22 = 22;
	public static Integer nodeType33 = 33;
	public static Integer nodeType34 = 34;
	public static Integer nodeType35 = 35;
	public static Integer nodeType36 = 36;
	public static Integer nodeType37 = 37;
	/**
	 * The fields are not final. An alias copies the Integer when the class initialises, so
	 * reassigning nodeType0 later would not change defaultNodeType.
	 */
	public static Integer defaultNodeType = nodeType0;
	public static Integer TYPE_BLIP_FILL = nodeType13;
	/**
	 * 14 is the one value missing from the nodeType fields between 0 and 18; it appears here
	 * instead.
	 */
	public static Integer TYPE_FRAME = 14;
	public static Integer TYPE_DRAWABLE = 23;
	public static Integer TYPE_PICTURE = 24;
	public static Integer TYPE_TEXT = 25;
	/** The types ChartSpace reads back from the plot area's children. */
	public static Integer valueAxisType = nodeType16;
	public static Integer categoryAxisType = nodeType17;
	public static Integer chartType = nodeType18;
	public static Integer layoutType = nodeType20;
	public static Integer seriesAxisType = nodeType22;

    /**
     * Returns everything before the last slash, e.g. "word/media/a.png" gives "word/media". A name
     * with no slash, or whose only slash is at index 0, gives "".
     */
    public static String parentPath(String str) {
        String str2;
        int lastIndexOf = str.lastIndexOf("/");
        if (lastIndexOf <= 0) {
            return "";
        }
        str2 = str.substring(0, lastIndexOf);
        return str2;
    }

    /**
     * Inserts "_rels" before the file name and appends ".rels", e.g. "word/document.xml" gives
     * "word/_rels/document.xml.rels" and "a.xml" gives "_rels/a.xml.rels".
     */
    public static String relsPathFor(String str) {
        int lastIndexOf = str.lastIndexOf("/");
        if (lastIndexOf > 0) {
            str = str.substring(0, lastIndexOf) + "/_rels/" + str.substring(lastIndexOf + 1, str.length()) + ".rels";
        } else {
            str = "_rels/"+str+".rels";
        }
        return str;
    }

    /**
     * Walks the segments from the end and builds the result back to front. For
     * "word/charts/../media/a.png", a.png and media are kept, ".." sets skip to 1, charts is
     * dropped and word is kept, giving "word/media/a.png". Surplus ".." segments are discarded, so
     * "../a" gives "a".
     */
    public static String normalizePath(String str) {
        String[] split = str.split("/");
        int length = split.length - 1;
        String str2="";
        int skip = 0;
        while (true) {
            int i = length;
            if (i < 0) {
                return str2;
            }
            String str3 = split[i];
            if (str3.equalsIgnoreCase("..")) {
                // Each ".." cancels one earlier segment that has not yet been cancelled.
                skip++;
                length = i - 1;
            } else if (skip > 0) {
                skip--;
                length = i - 1;
            } else {
                if (str2.length() == 0) {
                    str2 = str3;
                } else {
                    str2 = str3 + "/" + str2;
                }
                length = i - 1;
            }
        }
    }

    /**
     * Indexes 0 to 3 map to fixed namespace URI strings; any other index returns "*".
     */
    public static String namespaceUri(int i) {
        return i == 1 ? "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing" : i==2 ? "http://schemas.openxmlformats.org/officeDocument/2006/relationships" : i==0 ? "http://schemas.openxmlformats.org/wordprocessingml/2006/main" : i==3 ? "http://schemas.openxmlformats.org/presentationml/2006/main" : "*";
    }
}
