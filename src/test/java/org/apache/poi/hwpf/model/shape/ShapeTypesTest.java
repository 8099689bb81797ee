package org.apache.poi.hwpf.model.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ShapeTypesTest {
    @Test
    public void escherShapeIdsNameTheirDrawingMlPresets() {
        assertEquals("rect", ShapeTypes.typeName(1));
        assertEquals("roundRect", ShapeTypes.typeName(2));
        assertEquals("ellipse", ShapeTypes.typeName(3));
        assertEquals("wedgeRoundRectCallout", ShapeTypes.typeName(62));
    }

    @Test
    public void idsWithoutPresetHaveNoName() {
        // 0 is the freeform "not primitive" and 100 the host-drawn hairline; neither is a preset.
        assertNull(ShapeTypes.typeName(0));
        assertNull(ShapeTypes.typeName(100));
    }
}
