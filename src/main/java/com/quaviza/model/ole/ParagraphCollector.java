/*
 * Collects RenderContext items instead of rendering them: walkNestedRange passes it to walkRange
 * as the listener. onElement appends each paragraph or table context to the caller's list in
 * arrival order, while every other callback does nothing, so only content survives the inner walk.
 */
package com.quaviza.model.ole;

import com.quaviza.render.shape.RenderContext;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hwpf.WordDocumentCore;
import org.apache.poi.hwpf.model.DopProperties;

final class ParagraphCollector implements RenderListener {
    private DocxToRichConverter converter;
    private List items;

    ParagraphCollector(DocxToRichConverter converter, List items){
        this.converter = converter;
        this.items = items;
    }
    @Override
    public final void onDocumentStart(WordDocumentCore doc) {
    }

    @Override
    public final void onElement(RenderContext context) {
        // The list belongs to the caller, so each added context is visible there immediately.
        items.add(context);
    }

    @Override
    public final void onSectionStart(ArrayList sectionList, DopProperties tapShd, Integer dstc) {
    }

    @Override
    public final void onListEnd(boolean isHeaderFooter,
                                ArrayList listWriter) {
    }

    @Override
    public final void onSectionEnd() {
    }

    @Override
    public final void onRangeEnd() {
    }
}
