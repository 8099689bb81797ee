package com.quaviza.synedor.draw.style;

public final class DrawStyle {
    /** The handle blue, the opaque form of the selection highlight and shadow colours. */
    public static final int HANDLE_COLOR = 0xff4c9afa;

    private DrawStyle() {
    }
}
