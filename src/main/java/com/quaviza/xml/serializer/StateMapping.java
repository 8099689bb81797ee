/*
 * Maps each XmlEvent code to the case number that XmlSerializer.changeState switches on, so events
 * that need the same closing markup share a group.
 */
package com.quaviza.xml.serializer;

final class StateMapping {
    /**
     * Indexed by event code minus 1 and sized by XmlEvent.getValues(), so it has 14 slots;
     * EVENT_ENTITY (14) gets no entry and keeps 0, which no case in changeState handles.
     */
    static final int[] transitionMap;

    static {
        transitionMap = new int[XmlEvent.getValues().length];
        // Each store has its own try, so a NoSuchFieldError for one constant leaves the other
        // entries set; START_DOCUMENT gets group 1, for which changeState writes no closing
        // markup.
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_START_DOCUMENT - 1] = 1;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_START_ELEMENT - 1] = 2;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_DECLARATION - 1] = 3;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_INIT - 1] = 4;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_COMMENT - 1] = 5;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_END_ELEMENT - 1] = 6;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_ELEMENT_CLOSE - 1] = 7;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_START_ATTRIBUTE - 1] = 8;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_END_ATTRIBUTE - 1] = 9;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_END_DOCUMENT - 1] = 10;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            // EVENT_TEXT is 10, so slot 9 holds 11, which changeState groups with end-document,
            // processing and CDATA.
            StateMapping.transitionMap[XmlEvent.EVENT_TEXT - 1] = 11;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_PROCESSING - 1] = 12;
        }
        catch (NoSuchFieldError e) {
        }
        try {
            StateMapping.transitionMap[XmlEvent.EVENT_CDATA - 1] = 13;
        }
        catch (NoSuchFieldError e) {
        }
    }
}
