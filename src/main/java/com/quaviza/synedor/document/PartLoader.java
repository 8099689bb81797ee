/*
 * Loads a single part, named by the content key, by feeding it through a DocxHtmlConverter whose
 * edit-state listener is a ContentBuilder. Sections arrive later through addSection, which appends
 * them to the page list and makes the newest one both the default and the last page.
 */
package com.quaviza.synedor.document;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.drawing2.EditStateListener;
import com.quaviza.synedor.layout2.DecorationGroup;
import com.quaviza.drawingml.StyleMap;
import com.quaviza.converter.ContentBuilder;
import com.quaviza.docx.html.DocxHtmlConverter;
import com.quaviza.synedor.docx2html.parser.DocxParserCallbacks;

public final class PartLoader extends PageLayout {
    private EditStateListener styleHandler = null;
    private DocxParserCallbacks partBuilder = null;

    public boolean hasSection = false;

    private boolean isEmptySection = false;

    protected PartLoader(DocumentController context, DocumentView contentView, String str) {
        super(context, contentView, str);
    }

    @Override
    public void loadContent() {
        this.partBuilder = new DocxHtmlConverter(this);
        this.styleHandler = new ContentBuilder(context, this);
        try {
            // The listener is attached before the name and header are handled, so the content
            // builder is in place when conversion starts.
            this.partBuilder.setEditStateListener(this.styleHandler);
            this.partBuilder.handleName(context.getFilePath());
            this.partBuilder.handleHeader(contentKey);
        } finally {
        }
    }

    /**
     * The part builder's page setup goes on to the content builder, as DocumentLoader2 hands the
     * document root to its converter.
     */
    public void setPageSetup(com.quaviza.docx.html.PageSetup pageSetup) {
        // styleHandler exists only after loadContent, so this must be called after it.
        this.styleHandler.onDetach(pageSetup);
    }

    public void addSection(SectionProperties sectionProperties, DecorationGroup decorationGroup, boolean reflow) {
        // A null section only raises isEmptySection; it is still appended and becomes both the
        // default and the last page.
        if (sectionProperties == null) {
            this.isEmptySection = true;
        }
        this.hasSection = true;
        this.cursor = decorationGroup;
        this.defaultPage = sectionProperties;
        this.lastPage = sectionProperties;
        this.pages.add(sectionProperties);
        this.pageView.notifyLayoutChanged();
    }

    @Override
    public boolean isEligible(StyleMap map) {
        return this.styleHandler.canHandle(map);
    }

    /**
     * Does nothing here, so no header or footer part is converted for a loaded part.
     */
    @Override
    public void applyLayoutChange(boolean isHeader, String str) {
    }

    @Override
    public void releaseResources() {
    }
}
