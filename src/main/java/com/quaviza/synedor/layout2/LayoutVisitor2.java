/*
 * Collects obstacle rects for FloatLayout.computeSegments. Its getState returns -1, so dispatch
 * feeds it floating items, inline items, shapes and drawables. Items and blocks that pass its
 * filters add their rects to the shared results list.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.HitCollector;
import com.quaviza.drawing3.Item;

import java.util.ArrayList;

final class LayoutVisitor2 implements LayoutVisitor {
    private FloatLayout layout;
    private HitCollector request;
    private Object owner;
    private ArrayList results;
    private Object skip;

    LayoutVisitor2(FloatLayout floatLayout, HitCollector hitCollector, Object obj,
            ArrayList arrayList, Object obj2) {
        this.layout = floatLayout;
        this.request = hitCollector;
        this.owner = obj;
        this.results = arrayList;
        this.skip = obj2;
    }

    @Override
    public final void drawItem(Item item) {
        Cursor cursor = item.cursor;
        PositionSpec positionSpec = (PositionSpec) cursor.getPaintInfo();
        // In mode 2, items whose spec wraps text are skipped. Otherwise only items targeting the
        // owner with a non-zero wrapType add their overlay.
        if ((this.request.mode == 2 && positionSpec.wrapText) ? false : true) {
            if (positionSpec.target == this.owner && positionSpec.wrapType != 0) {
                cursor.drawOverlay(this.layout.host, this.results, this.request);
            }
        }
    }

    @Override
    public final void drawBlock(Block block) {
        if (block instanceof Marker) {
            // In mode 2, collapsed markers add no rect.
            if (this.request.mode == 2 && block.isCollapsed()) {
                return;
            }
            block.collectRects(this.layout.host, this.results, this.request);
        } else if (block instanceof PageWrapper && (this.request.mode != 2 || !block.isCollapsed())
                && ((PageWrapper) block).getTag() == this.layout.host.getModel() && block != this.skip) {
            block.collectRects(this.layout.host, this.results, this.request);
        }
    }

    @Override
    public final int getState() {
        return -1;
    }
}
