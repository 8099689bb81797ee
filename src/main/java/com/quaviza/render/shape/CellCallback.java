/*
 * Collects into one CellBox each RenderContext that the walker emits for a table cell;
 * TableRenderer creates one per cell and passes it to walkRange. Only onElement acts, and the
 * document, section, list and range events are ignored. The renderer reference is stored but never
 * read.
 */
package com.quaviza.render.shape;

import java.util.ArrayList;

import com.quaviza.model.ole.RenderListener;
import org.apache.poi.hwpf.WordDocumentCore;

final class CellCallback implements RenderListener {
    private CellBox cell = null;
    private TableRenderer renderer;

    CellCallback(TableRenderer renderer, CellBox cell) {
        this.renderer = renderer;
        this.cell = cell;
    }

    @Override
    public final void onDocumentStart(WordDocumentCore document) {
    }

    @Override
    public final void onSectionStart(ArrayList items, org.apache.poi.hwpf.model.DopProperties model, Integer value) {
    }

    @Override
    public final void onElement(RenderContext context) {
        CellBox box = this.cell;
        if (context != null) {
            // Null contexts are skipped, and a context already listed is not added again, so the
            // box keeps first-seen order without duplicates.
            if (!box.contexts.contains(context)) {
                box.contexts.add(context);
            }
        }
    }

    @Override
    public final void onListEnd(boolean flag, ArrayList items) {
    }

    @Override
    public final void onRangeEnd() {
    }

    @Override
    public final void onSectionEnd() {
    }
}
