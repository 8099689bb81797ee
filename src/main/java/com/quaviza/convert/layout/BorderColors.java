package com.quaviza.convert.layout;

import android.graphics.Color;

import com.quaviza.synedor.DocxStyleUtils;

final class BorderColors {
    private BorderColors() {
    }

    /**
     * The colour of a Word colour index; 0 (automatic) and unknown indexes draw black.
     */
    static int fromIndex(int index) {
        Integer color = DocxStyleUtils.indexedColor(index);
        return color != null ? color : Color.BLACK;
    }
}
