/*
 * Integer codes that ShadingDescriptor stores in its state field to record how parsing of shading
 * properties ended.
 */
package com.quaviza.synedor.b.writer;

public final class ShadingState {
    public static final int STATE_INITIAL = 1;
    public static final int STATE_CLEARED = 2;
    public static final int STATE_NONE = 3;
    public static final int STATE_PENDING = 4;

    protected ShadingState() {
        super();
    }
}
