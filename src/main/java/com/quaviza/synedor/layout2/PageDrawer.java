/*
 * Draws laid-out page content onto one canvas as a LayoutVisitor. An item draws its cursor between
 * save and restore, and a block paints itself. A range draws its marker, sets the page stamp to
 * its zoom, paints each not-yet-laid-out block in its index range, then sets state 4 and
 * dispatches the page content to this drawer again.
 */
package com.quaviza.synedor.layout2;

import com.quaviza.render.Canvas2;
import com.quaviza.drawing3.Item;

final class PageDrawer implements LayoutVisitor {

    private PageLayout2 page;
    private Canvas2 canvas;
    private int state;

    PageDrawer(PageLayout2 page, Canvas2 canvas) {

        this.page = page;
        this.canvas = canvas;
        this.state = 0;
    }




    @Override
    public final void drawItem(Item component) {

        Canvas2 canvas = this.canvas;

        canvas.save();

        if (component.cursor != null) {
            component.cursor.drawSelf(canvas);
        }

        canvas.restore();
    }


    @Override
    public final void drawBlock(Block block) {
        block.paint(canvas);
    }


    @Override
    public final void drawRange(PageWindow entry) {

        entry.drawMarker(canvas);
        page.setPageStamp(entry.getZoom());

        // Both range ends are inclusive; null blocks and blocks that report layout done are
        // skipped.
        for (int i = entry.getFirstIndex(); i <= entry.getLastIndex(); ++i) {

            Block block = page.document.getItem(
                    page.getSectionIndex(),
                    page.getSourceId(), i);

            if ((block != null) && !block.isLayoutDone()) {
                drawBlock(block);
            }
        }

        state = 4;
        page.getContent().dispatch(this);
    }


    @Override
    public final int getState() {
        return state;
    }


    @Override
    public final void setState(int value) {
        state = value;
    }

}
