/*
 * StyleMap subclass with no members of its own, giving the tblGrid node a distinct type to cast
 * to.
 */
package com.quaviza.synedor.document.table;

import com.quaviza.drawingml.StyleMap;

public final class TableGrid extends StyleMap {
}
