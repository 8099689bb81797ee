package com.quaviza.synedor.document;

import android.text.TextUtils;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.docx2html.builder.DocxHtmlBuilder;
import com.quaviza.synedor.docx2html.parser.DocxParserCallbacks;
import com.quaviza.synedor.drawing2.DrawingConverter;
import com.quaviza.synedor.drawing2.EditStateListener;
import com.quaviza.chart.series.ChartHolder;
import com.quaviza.common.ErrorCode;
import com.quaviza.common.ErrorUtil;
import com.quaviza.drawingml.StyleMap;

import java.util.List;

/**
 * Loads the main document part of a docx file, lays out its sections, then converts each section's
 * header and footer parts into the same layout.
 */
public final class DocumentLoader2 extends PageLayout {
    private final String TAG = getClass().getSimpleName();

    private DocxParserCallbacks htmlBuilder = null;
    private EditStateListener htmlConverter = null;

    private com.quaviza.synedor.docx2html.model.DocumentSettings document = null;
    private int headerFooterType = 0;
    private StyleMap currentRelationship = null;

    public DocumentLoader2(DocumentController context, DocumentView contentView, String contentKey) {
        super(context, contentView, contentKey);
    }

    @Override
    public void loadContent() {
        try {
            htmlBuilder = new DocxHtmlBuilder(context, this);
            htmlConverter = new DrawingConverter(context, this);
            layoutReady = true;
            htmlBuilder.handleName(context.getFilePath());
            htmlBuilder.handleHeader(context.getImagesDir());
            // A null root means the part could not be read, and falls through to the
            // WORD_PARSE_FAILED error below.
            if (!((document = (com.quaviza.synedor.docx2html.model.DocumentSettings) htmlBuilder.getRoot()) == null)) {
                settings.applySettings(document);
                // The settings' default tab stop is converted before it becomes the default tab
                // width that paragraphs start with.
                defaultWidth = DocxStyleUtils.emuToTwipsInt(document.getDefaultTabStop());
                htmlConverter.onDetach(document);
                // Sections must be laid out before headers and footers are applied, since the loop
                // below walks the pages this call fills.
                cursor = htmlBuilder.createDecorationGroup(pages, true);
                updateCurrentPage();
                if (pages != null) {
                    // apply each section's header and footer
                    for (SectionProperties sectionProperties : (List<SectionProperties>) pages) {
                        // A section without reference ids keeps whatever header and footer were
                        // already applied.
                        if (sectionProperties.referenceIds != null) {
                            // headers
                            for (int i = 0; i < 3; i++) {
                                // Row 0 of the section references holds header ids, tried for
                                // indices 0 to 2; empty or already loaded ids are skipped in
                                // applyLayoutChange.
                                applyLayoutChange(true, sectionProperties.getReference(0, i));
                            }
                            // footers
                            for (int i = 0; i < 3; i++) {
                                // Row 1 holds the footer ids, handled the same way as the headers.
                                applyLayoutChange(false, sectionProperties.getReference(1, i));
                            }
                        }
                    }
                } else {
                    // default section header and footer
                    if (defaultPage.defaultHeaderId != null) {
                        applyLayoutChange(true, defaultPage.defaultHeaderId);
                    }
                    if (defaultPage.defaultFooterId != null) {
                        applyLayoutChange(false, defaultPage.defaultFooterId);
                    }
                }
                // Resets to 0 so that later translateName calls are treated as body content.
                headerFooterType = 0;
                htmlBuilder.onStart();
                return;
            }
            throw new ErrorUtil(ErrorCode.WORD_PARSE_FAILED);
        } catch (Throwable throwable) {
            // Checked exceptions from parsing leave this method unwrapped, even though loadContent
            // declares none.
            throw rethrowUnchecked(throwable);
        }
    }

    @Override
    public boolean isEligible(StyleMap relationshipMap) {
        return this.htmlConverter.canHandle(relationshipMap);
    }

    @Override
    public DocxParserCallbacks getSectionHandler() {
        return this.htmlBuilder;
    }

    @Override
    public void releaseResources() {
        this.htmlBuilder.onFinish();
        if (this.renderer != null) {
            this.renderer.close();
        }
    }

    @Override
    public void applyLayoutChange(boolean isHeader, String relId) {
        // Only a part not yet present in the document model is loaded, so a relationship id shared
        // by several sections is converted once.
        if (this.htmlBuilder != null && !TextUtils.isEmpty(relId) && this.document != null && document.getPart(relId) == null) {
            // The previous type is restored afterwards, so a nested header or footer load does not
            // leave the outer type changed.
            int lastType = this.headerFooterType;
            // 1 marks a header and 2 a footer; translateName passes this value to the builder
            // while the part is converted.
            this.headerFooterType = (isHeader ? 1 : 2);
            this.htmlBuilder.handleRelationship(relId);
            applyPart(relId);
            this.headerFooterType = lastType;
        }
    }

    private void applyPart(String relId) {
        if (this.document == null) {
            return;
        }
        StyleMap defineMap = document.getPart(relId);
        if (defineMap == null || this.htmlConverter == null) {
            return;
        }
        // Relationship lookups during conversion resolve against the header or footer part's own
        // relationship map rather than the body's.
        this.currentRelationship = defineMap.getChild("Key_DocHeaderFooterRelationShip");
        this.htmlConverter.setPageIndex(this.headerFooterType);
        this.htmlConverter.onConvertFinished(defineMap, relId);
        // The converter and the current relationship are reset after the part so that following
        // body content does not inherit them.
        this.htmlConverter.setPageIndex(0);
        this.currentRelationship = null;
    }

    @Override
    public void onElement(StyleMap styleMap) {
        // Later translateName calls resolve against the map of the node most recently added.
        this.currentRelationship = styleMap;
    }

    @Override
    public String translateName(String str) {
        return this.htmlBuilder.resolveImage(str, this.headerFooterType, this.currentRelationship);
    }

    @Override
    public ChartHolder getStyle(String str) {
        return this.htmlBuilder.getChart(str);
    }

    @Override
    public StyleMap createElement(String str, String str2, String str3, String str4) {
        // The data model (the first id) names the drawing Word saved of the diagram in its
        // dataModelExt; without one, null lets the diagram be laid out from its parts.
        StyleMap dataModel = this.htmlBuilder.findPart(str);
        StyleMap extLst = dataModel != null ? dataModel.getChild("extLst") : null;
        if (extLst != null && extLst.childList != null) {
            for (StyleMap ext : (List<StyleMap>) extLst.childList) {
                StyleMap ref = ext != null ? ext.getChild("dataModelExt") : null;
                if (ref != null && ref.getAttribute("relId") != null) {
                    return this.htmlBuilder.loadPart(ref.getAttribute("relId"), 1);
                }
            }
        }
        return null;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
