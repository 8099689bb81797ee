/*
 * Orders FloatLayout items for sortLists. Dirty specs sort before clean ones. Items with the same
 * dirty flag sort by ascending serial, using its absolute value when dirty. For example, dirty -7
 * sorts after dirty 3.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.drawing3.Item;

import java.util.Comparator;

final class ZOrderComparator implements Comparator {
    private FloatLayout owner;

    ZOrderComparator(FloatLayout floatLayout) {
        this.owner = floatLayout;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Item item = (Item) obj;
        Item item2 = (Item) obj2;
        PositionSpec positionSpec = (PositionSpec) item.cursor.getPaintInfo();
        PositionSpec positionSpec2 = (PositionSpec) item2.cursor.getPaintInfo();
        if (positionSpec.dirty != positionSpec2.dirty) {
            return positionSpec.dirty ? -1 : 1;
        }
        long zOrder = !positionSpec.dirty ? positionSpec.serial : Math.abs(positionSpec.serial);
        long zOrder2 = !positionSpec.dirty ? positionSpec2.serial : Math.abs(positionSpec2.serial);
        if (zOrder < zOrder2) {
            return -1;
        }
        return zOrder == zOrder2 ? 0 : 1;
    }
}
