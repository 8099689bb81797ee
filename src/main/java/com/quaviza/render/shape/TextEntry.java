/*
 * Pairs a character run range with its text, a hidden flag that starts false, and render type 0.
 */
package com.quaviza.render.shape;

import org.apache.poi.hwpf.c.CharacterRunRange;

public final class TextEntry extends PictureBase {
    public boolean hidden = false;
    public String text;

    public TextEntry(CharacterRunRange hostShape, String text) {
        this.hostShape = hostShape;
        this.text = text;
        this.renderType = 0;
    }
}
