/*
 * Declares a final, package-private class that holds no fields or methods.
 */
package com.quaviza.synedor.b.writer;

final class ShapePropertySwitchMap {
}
