package com.quaviza.synedor.drawing2;

import com.quaviza.layout.FontSpec;

import java.util.Comparator;

final class PageComparator implements Comparator<Object> {

    private DrawingConverter converter;

    PageComparator(DrawingConverter converter) {
        this.converter = converter;
    }

    /**
     * Orders FontSpec objects by ascending scale. Equal scales give 0.
     * Arguments other than FontSpec throw ClassCastException.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        FontSpec f1 = (FontSpec) o1;
        FontSpec f2 = (FontSpec) o2;
        return Float.compare(f1.scale, f2.scale);
    }

}
