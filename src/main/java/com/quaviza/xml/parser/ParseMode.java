/*
 * Parse mode codes; note XmlParser.endElement stores MODE_START while startElement stores
 * MODE_END.
 */
package com.quaviza.xml.parser;

public final class ParseMode {
    public static final int MODE_START = 1;
    public static final int MODE_END = 2;
    private static int MODE_OTHER = 3;
    private static final int[] ALL_MODES = {1, 2, 3};

    protected ParseMode() {
    }
}
