package com.quaviza.element.body;

import com.quaviza.model.Element;
import com.quaviza.synedor.document.PageLayout;

/**
 * The w:body element of a document being written, bound to the document whose blocks it holds.
 */
public class BodyElement extends Element {
    private PageLayout document;

    public BodyElement() {
        super("body", "w");
    }

    public final void bindDocument(PageLayout document) {
        this.document = document;
    }
}
