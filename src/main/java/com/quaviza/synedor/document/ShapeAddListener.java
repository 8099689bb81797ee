/*
 * Receives a drawing cursor when a shape is added.
 */
package com.quaviza.synedor.document;

import com.quaviza.drawing3.Cursor;

public interface ShapeAddListener {
    void onShapeAdd(Cursor cursor);
}
