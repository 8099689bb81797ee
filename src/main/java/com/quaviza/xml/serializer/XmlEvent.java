/*
 * Numbers the serializer's events 1 to 14; a code minus 1 indexes StateMapping.transitionMap and,
 * shifted left by 3, selects the row of XmlSerializer's stateTable.
 */
package com.quaviza.xml.serializer;

final class XmlEvent {
    public static final int EVENT_TEXT = 10;
    public static final int EVENT_CDATA = 11;
    public static final int EVENT_PROCESSING = 12;
    public static final int EVENT_END_DOCUMENT = 13;
    /**
     * The serializer's starting lastEvent; no changeState call passes it, and stateTable has no
     * row for it.
     */
    public static final int EVENT_ENTITY = 14;
    public static final int EVENT_INIT = 1;
    public static final int EVENT_START_DOCUMENT = 2;
    public static final int EVENT_DECLARATION = 3;
    public static final int EVENT_COMMENT = 4;
    public static final int EVENT_START_ELEMENT = 5;
    public static final int EVENT_END_ELEMENT = 6;
    public static final int EVENT_ELEMENT_CLOSE = 7;
    public static final int EVENT_START_ATTRIBUTE = 8;
    public static final int EVENT_END_ATTRIBUTE = 9;
    private static final int[] EVENT_VALUES = {
            XmlEvent.EVENT_INIT, XmlEvent.EVENT_START_DOCUMENT, XmlEvent.EVENT_DECLARATION,
            XmlEvent.EVENT_COMMENT, XmlEvent.EVENT_START_ELEMENT, XmlEvent.EVENT_END_ELEMENT,
            XmlEvent.EVENT_ELEMENT_CLOSE, XmlEvent.EVENT_START_ATTRIBUTE, XmlEvent.EVENT_END_ATTRIBUTE,
            XmlEvent.EVENT_TEXT, XmlEvent.EVENT_CDATA, XmlEvent.EVENT_PROCESSING,
            XmlEvent.EVENT_END_DOCUMENT, XmlEvent.EVENT_ENTITY
    };

    protected XmlEvent() {
        super();
    }

    /**
     * Returns a copy, so callers such as StateMapping can size arrays from it without changing the
     * shared list.
     */
    public static int[] getValues() {
        return XmlEvent.EVENT_VALUES.clone();
    }
}
