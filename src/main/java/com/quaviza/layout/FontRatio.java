/*
 * Pairs a font name with the size ratio ParaStyle applies.
 */
package com.quaviza.layout;

final class FontRatio {
    String name = "";
    float ratio = 1.0F;

    public FontRatio(String name, float ratio) {
        this.name = name;
        this.ratio = ratio;
    }
}
