package com.quaviza.synedor.shapes;

/**
 * Where a shape type's default look comes from.
 */
public enum ShapeDefaults {
    CUSTOM
}
