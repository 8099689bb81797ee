/*
 * Numbers four content states, 1 to 4; ElementFrame sets STATE_START when it is built and on each
 * init.
 */
package com.quaviza.xml.serializer;

final class ContentState {
    public static final int STATE_START = 1;
    private static int STATE_OPEN = 2;
    private static int STATE_DATA = 3;
    private static int STATE_END = 4;
    private static final int[] STATES = {STATE_START, STATE_OPEN, STATE_DATA, STATE_END};

    protected ContentState() {
        super();
    }
}
