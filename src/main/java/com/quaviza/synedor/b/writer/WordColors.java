package com.quaviza.synedor.b.writer;

import com.quaviza.layout.FormatValues;

import org.apache.poi.hwpf.model.Colorref;

/**
 * Turns the colours of a .doc (COLORREF values, laid out 0x00BBGGRR with 0xFF000000 for "auto",
 * and the 16-colour ico index) into the RGB values and hex text of WordprocessingML.
 */
public final class WordColors {

    private static final int COLOR_AUTO = 0xFF000000;

    private WordColors() {
    }

    /**
     * A COLORREF as 0xRRGGBB. The auto flag in the top byte is dropped.
     */
    public static int colorRefToRgb(int colorRef) {
        return ((colorRef & 0xFF) << 16) | (colorRef & 0xFF00) | ((colorRef >> 16) & 0xFF);
    }

    /**
     * The RGB value of an ico colour index; 0, the automatic colour, gives black.
     */
    public static int colorIndexToRgb(int ico) {
        return colorRefToRgb(Colorref.valueOfIco(ico).getValue());
    }

    /**
     * A COLORREF as RRGGBB hex text; with autoAllowed the automatic colour is written "auto".
     */
    public static String colorRefToHex(int colorRef, boolean autoAllowed) {
        if (autoAllowed && colorRef == COLOR_AUTO) {
            return "auto";
        }
        return FormatValues.toHexColor(colorRefToRgb(colorRef), true);
    }
}
