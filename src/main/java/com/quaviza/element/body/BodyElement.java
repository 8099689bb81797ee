package com.quaviza.element.body;

import com.quaviza.model.Element;
import com.quaviza.synedor.document.PageLayout;

public class BodyElement extends Element {
    private PageLayout document;

    public BodyElement() {
        super("body", "w");
    }

    public final void bindDocument(PageLayout document) {
        this.document = document;
    }
}
