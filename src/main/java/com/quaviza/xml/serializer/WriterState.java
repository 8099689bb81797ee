/*
 * Numbers the serializer's states 1 to 10; stateTable holds these values, and XmlSerializer uses
 * the current state minus 1 as the table column.
 */
package com.quaviza.xml.serializer;

final class WriterState {
    /**
     * The value a new serializer and endDocument start from.
     */
    public static final int STATE_BEGIN = 1;
    public static final int STATE_AFTER_TAG = 2;
    public static final int STATE_START_ELEMENT = 3;
    public static final int STATE_TEXT = 4;
    public static final int STATE_ATTRIBUTE = 5;
    public static final int STATE_ELEMENT_END = 6;
    public static final int STATE_CDATA = 7;
    public static final int STATE_COMMENT = 8;
    /**
     * Also set directly by XmlSerializer when a write call throws.
     */
    public static final int STATE_ERROR = 9;
    public static final int STATE_FINISHED = 10;
    private static final int[] STATES = {
            WriterState.STATE_BEGIN, WriterState.STATE_AFTER_TAG, WriterState.STATE_START_ELEMENT,
            WriterState.STATE_TEXT, WriterState.STATE_ATTRIBUTE, WriterState.STATE_ELEMENT_END,
            WriterState.STATE_CDATA, WriterState.STATE_COMMENT, WriterState.STATE_ERROR,
            WriterState.STATE_FINISHED
    };

    protected WriterState() {
        super();
    }
}
