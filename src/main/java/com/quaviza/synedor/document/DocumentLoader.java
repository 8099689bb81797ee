/*
 * Loads a document through DocxToRichConverter and, acting as its RenderListener, turns the
 * parser's callbacks into the page layout state inherited from PageLayout. load creates a fresh
 * ImageWriter and StyleBuilder before parsing starts, so the callbacks triggered by the parse find
 * them in place. onSectionStart converts section geometry into the page list and background, and
 * onElement styles each reported element into a Block and files it in the body or under a
 * generated key. onListEnd spreads header and footer ids over the sections, and onSectionEnd
 * schedules layout and closes the page collection. Header and footer assignment runs under lock,
 * and layoutReady is set under cachedLayouts.
 */
package com.quaviza.synedor.document;

import android.text.TextUtils;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.ImageWriter;
import com.quaviza.synedor.OffsetF;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.DecorationGroup;
import com.quaviza.synedor.layout2.PageWrapper;
import com.quaviza.binary.section.SectionDescriptor;
import com.quaviza.model.ole.DocxToRichConverter;
import com.quaviza.model.ole.RenderListener;
import com.quaviza.model.ole.StyleBuilder;
import com.quaviza.render.error.RenderException;
import com.quaviza.render.shape.RenderContext;
import com.quaviza.drawing3.ColorFill;
import com.quaviza.drawing3.FillInfo;
import com.quaviza.drawing3.ImageElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hwpf.c.SectionRange;

public final class DocumentLoader extends PageLayout implements RenderListener {

    /**
     * Created once in the constructor and reused by every load call; releaseResources closes it.
     */
    private DocxToRichConverter docParser = null;
    /**
     * Every distinct RenderContext seen by onElement, in arrival order; the contains check keeps
     * repeats out at a linear cost per element.
     */
    private ArrayList elements = new ArrayList();
    /**
     * Replaced on each load; onElement needs it to build blocks, so elements must not be reported
     * before load has run.
     */
    private StyleBuilder renderer2 = null;
    /**
     * Replaced on each load, then finished and stopped in onSectionEnd; getPages hands it out.
     */
    private ImageWriter pageCollection = null;
    /**
     * Holds the page background color passed to onSectionStart, and stays null when no color was
     * given.
     */
    public Integer pageCount = null;
    /**
     * Counts body blocks added by onElement so that layout is requested only on every 20th one,
     * not on each.
     */
    private int updateCount = 0;

    /**
     * Builds the converter from the inherited context field once super(...) has run.
     */
    public DocumentLoader(DocumentController controller, DocumentView documentView, String contentKey) {
        super(controller, documentView, contentKey);
        this.docParser = new DocxToRichConverter(this.context);
    }

    @Override
    public final void loadContent() throws IOException {
        this.load(null);
    }

    /**
     * Both helpers are created before parsing so that every callback fired during the parse can
     * use them. A null or empty password selects loadFile, and any other value selects
     * loadFileWithPassword.
     */
    public final void load(String password) throws IOException {
        this.pageCollection = new ImageWriter(this.context);
        this.renderer2 = new StyleBuilder(this.context, this);

        try {
            if (TextUtils.isEmpty(password)) {
                this.docParser.loadFile(this.contentKey, this);
            } else {
                this.docParser.loadFileWithPassword(this.contentKey, this, password);
            }
        } catch (RenderException e) {
        }

    }

    /**
     * Returns null until load has run at least once.
     */
    public final ImageWriter getPages() {
        return this.pageCollection;
    }

    @Override
    public final void releaseResources() {
        this.docParser.close();
    }

    /**
     * Builds a SectionDescriptor from each parsed section, converting EMU sizes to twips, then sets up
     * pages and page background.
     */
    @Override
    public final void onSectionStart(ArrayList sections, org.apache.poi.hwpf.model.DopProperties properties, Integer color) {
        // Document-wide defaults go into settings before any section is converted. properties must
        // not be null whenever color is non-null, because the background-picture check below reads
        // it.
        this.settings.applyDefaults(properties);
        new StyleBuilder(this.context, this);
        ArrayList sectionList;
        // A null list produces no pages: buildPages and the background setup are skipped, but
        // sectionInfo is still cleared at the end.
        if (sections == null) {
            sectionList = null;
        } else {
            sectionList = new ArrayList();
            for (SectionRange section : (ArrayList<SectionRange>) sections) {
                SectionDescriptor data = new SectionDescriptor();
                data.pageWidth = DocxStyleUtils.emuToTwips((long) section.getPageWidth());
                data.pageHeight = DocxStyleUtils.emuToTwips((long) section.getPageHeight());
                data.marginBottom = DocxStyleUtils.emuToTwips((long) section.getMarginBottom());
                data.marginLeft = DocxStyleUtils.emuToTwips((long) section.getMarginLeft());
                data.marginTop = DocxStyleUtils.emuToTwips((long) section.getMarginTop());
                data.marginRight = DocxStyleUtils.emuToTwips((long) section.getMarginRight());
                data.gutter = DocxStyleUtils.longToTwips(section.getLinePitch());
                data.footerDistance = DocxStyleUtils.emuToTwips((long) section.getFooterDistance());
                data.headerDistance = DocxStyleUtils.emuToTwips((long) section.getHeaderDistance());
                // Header stories are built only when the section's owner is a WordDocument;
                // otherwise headerSource is not set here.
                if (section.getOwnerDocument() instanceof org.apache.poi.hwpf.WordDocument) {
                    data.headerSource = new org.apache.poi.hwpf.usermodel.HeaderStories(((org.apache.poi.hwpf.WordDocument) section.getOwnerDocument()).getDocument());
                }

                data.linePitch = section.getGridType();
                data.breakType = section.getType();
                data.titlePage = section.isTitlePage();
                data.columnCount = section.getNumColumns();
                data.columnSeparator = section.isLineBetween();
                int spacing = section.getColumnSpacing();
                data.columnSpacing = spacing;
                // Explicit widths are read only for sections with more than one column that are
                // not evenly spaced. In every other case columnWidths stays unset, and buildPages
                // then adds no column layouts.
                if (data.columnCount > 1 && !section.isEvenlySpaced()) {
                    data.columnWidths = section.getColumnWidths();
                    data.columnSpacings = section.getColumnSpacings();
                    // Without explicit widths the columns share the text width evenly.
                    if (data.columnWidths == null || data.columnWidths.length == 0) {
                        data.columnWidths = new short[data.columnCount];
                        // Computed in the section's raw units, before any twips conversion, with
                        // the text width first cast to short. Example: page width 12240, margins
                        // 1440 each, spacing 720 and 2 columns give (9360 + 720) / 2 - 720 = 4320,
                        // so two columns of 4320 plus one 720 gap fill 9360.
                        short width = (short) (((short) (section.getPageWidth() - section.getMarginLeft() - section.getMarginRight()) + spacing)
                                / data.columnCount - spacing);
                        // The spacing array is reallocated only when it is missing or of the wrong
                        // length; an array of the right length is overwritten in place by the
                        // loop.
                        if (data.columnSpacings == null || data.columnSpacings.length != data.columnCount) {
                            data.columnSpacings = new short[data.columnCount];
                        }

                        for (int i = 0; i < data.columnCount; ++i) {
                            data.columnWidths[i] = width;
                            // The last column gets zero spacing because no gap follows it.
                            if (i != data.columnCount - 1) {
                                data.columnSpacings[i] = (short) spacing;
                            } else {
                                data.columnSpacings[i] = 0;
                            }
                        }
                    }
                }

                data.restartCount = section.getPageNumberStart();
                sectionList.add(data);
            }
        }

        if (sectionList != null) {
            this.buildPages(sectionList);
            this.updateCurrentPage();
            // With a color, pageCount keeps it and cursor becomes a DecorationGroup for the page
            // background; without a color, cursor is left as it was.
            if (color != null) {
                this.pageCount = color;
                ColorFill background = new ColorFill(color.intValue());
                ImageElement headerFooter;
                // A background picture whose file name resolves replaces the solid color:
                // background is set to null so the DecorationGroup gets the image and no
                // ColorFill. If the name is null, the image element is still passed, without
                // bytes, alongside the color.
                if (properties.backgroundPicture != null) {
                    headerFooter = new ImageElement(this.context);
                    headerFooter.fillPattern = new FillInfo();
                    headerFooter.sourcePath = properties.backgroundPicture.suggestFullFileName();
                    if (headerFooter.sourcePath != null) {
                        headerFooter.sourceBytes = properties.backgroundPicture.getContent();
                        background = null;
                    }
                } else {
                    headerFooter = null;
                }

                this.cursor = new DecorationGroup(background, null, headerFooter);
            }
        }

        // sectionInfo is cleared at the end of this callback, as it is in onRangeEnd and
        // onSectionEnd.
        this.sectionInfo = null;
    }

    @Override
    public final void onElement(RenderContext element) {
        // Records each element once, even if the parser reports the same one again.
        if (!this.elements.contains(element)) {
            this.elements.add(element);
        }

        // A null block adds nothing and requests no layout. Pending elements still receive it as
        // their textStyle, even when it is null.
        Block block = this.renderer2.buildStyle(element.drawContext, element.layoutContext, element);
        if (element.pending) {
            element.textStyle = block;
        }

        if (block != null) {
            // containerKind 0 is the main body list; every other kind goes to a keyed slot
            // instead.
            if (element.containerKind == 0) {
                boolean wrapper = block instanceof PageWrapper;
                // A PageWrapper that is already the last item is not appended a second time; all
                // other blocks are always appended.
                if (!wrapper || this.getLastItem() != block) {
                    this.addItem(block);
                }

                ++this.updateCount;
                // Batches layout requests. Blocks 1 to 19 request nothing and block 20 does, while
                // the last element and any PageWrapper always trigger a request.
                if (this.updateCount % 20 == 0 || element.isLast() || wrapper) {
                    this.pageView.requestLayout();
                }
            } else {
                // containerIndex is split into a column of 0 to 2 and a row. For example, index 7
                // with kind 2 gives column 1, row 2 and the key doc_2_1_2.
                int column = element.containerIndex % 3;
                int row = element.containerIndex / 3;
                this.addItemByKey("doc_" + element.containerKind + "_" + column + "_" + row, block);
            }
        }

    }

    @Override
    public final void onRangeEnd() {
        this.sectionInfo = null;
    }

    @Override
    public final void onSectionEnd() {
        // In this order, it schedules a layout, marks the state dirty, then finishes and stops the
        // page collection, which must therefore have been created by load.
        this.pageView.scheduleLayout(false);
        this.markDirty();
        this.pageCollection.finish();
        this.pageCollection.stop();
        this.sectionInfo = null;
    }

    @Override
    public final void onListEnd(boolean repaint, ArrayList ids) {
        // Ids are written into the shared pages list under lock, so readers holding the same lock
        // see each section's ids fully assigned.
        synchronized (this.lock) {
            // A null or empty id list leaves every section's ids untouched, but layoutReady is
            // still set below.
            if (ids != null && ids.size() != 0) {
                String[] previous = null;
                int index = 0;
                // Each section takes six ids: three headers followed by three footers.
                for (SectionProperties section : (List<SectionProperties>) this.pages) {
                    String[] current = new String[6];
                    // Section i reads positions 6*i to 6*i+5. When the list is shorter, the
                    // remaining slots of current stay null and count as missing.
                    int start = index * 6;
                    boolean headersMissing = true;
                    boolean footersMissing = true;
                    boolean found = false;

                    for (int position = start; position < start + 6 && position < ids.size(); ++position) {
                        int offset = position - start;
                        current[offset] = (String) ids.get(position);
                        if (current[offset] != null) {
                            if (offset < 3) {
                                headersMissing = false;
                            } else {
                                footersMissing = false;
                            }

                            // Only slot 0 of a group becomes defaultHeaderId and only slot 3
                            // becomes defaultFooterId; the other slots live only in referenceIds.
                            if (position % 6 == 0) {
                                section.defaultHeaderId = current[offset];
                            } else if (position % 6 == 3) {
                                section.defaultFooterId = current[offset];
                            }
                            found = true;
                        }
                    }

                    // Missing headers or footers are taken over from the previous section.
                    if (index > 0 && previous != null) {
                        if (headersMissing) {
                            for (int i = 0; i < 3; ++i) {
                                current[i] = previous[i];
                                if (current[i] != null) {
                                    found = true;
                                }
                            }
                        }

                        if (footersMissing) {
                            for (int i = 3; i < 6; ++i) {
                                current[i] = previous[i];
                                if (current[i] != null) {
                                    found = true;
                                }
                            }
                        }
                    }

                    // referenceIds is replaced only when the section ends up with at least one id,
                    // and that array then becomes the source for the following section.
                    if (found) {
                        section.referenceIds = current;
                        previous = current;
                    }
                    ++index;
                }
            }
        }

        // layoutReady is guarded by the cachedLayouts monitor, not by lock.
        synchronized (this.cachedLayouts) {
            this.layoutReady = true;
        }

        // The repaint is posted through scheduleUrgent rather than run here, and only when asked
        // for and named items exist.
        if (repaint && this.hasNamedItems()) {
            this.context.scheduleUrgent(this::requestRepaint);
        }

    }

    private void requestRepaint() {
        // Runs later from the task posted by onListEnd and re-lays out the view starting at index
        // 0.
        this.pageView.layoutFrom(0, -1);
    }

    @Override
    public final void onDocumentStart(org.apache.poi.hwpf.WordDocumentCore document) {
        this.pageView.setBinaryDocument(document);
    }

    public final ArrayList getElements() {
        // Returns the live list, so callers also see elements added later.
        return this.elements;
    }

    @Override
    public final void applyLayoutChange(boolean flag, String message) {
    }

    /**
     * Turns SectionDescriptor into SectionProperties, with one OffsetF per column holding width in
     * x and spacing in y.
     */
    private void buildPages(ArrayList sections) {
        // A null list adds no pages, but the last-section and default-page step below still runs
        // on pages already present.
        if (sections != null) {
            for (SectionDescriptor data : (ArrayList<SectionDescriptor>) sections) {
                SectionProperties properties = new SectionProperties();
                properties.copyFrom(data);
                // Column layouts are built only when onSectionStart filled columnWidths; otherwise
                // columnLayouts is not set here.
                if (data.columnWidths != null && data.columnWidths.length > 0) {
                    properties.columnLayouts = new ArrayList();
                    // Running sum, in raw units, of the widths and spacings of every column up to
                    // and including the current one. columnSpacings must be at least as long as
                    // columnWidths.
                    short used = 0;

                    for (int i = 0; i < data.columnWidths.length; ++i) {
                        OffsetF column = new OffsetF();
                        used += data.columnWidths[i] + data.columnSpacings[i];
                        column.x = DocxStyleUtils.longToTwips(data.columnWidths[i]);
                        column.y = DocxStyleUtils.longToTwips(data.columnSpacings[i]);
                        // A last column without width takes the remaining text width.
                        if (i == data.columnWidths.length - 1 && data.columnWidths[i] == 0) {
                            // Example: if the text width is 9360 twips and the converted running
                            // sum is 5040, the last column gets 4320.
                            column.x =
                                    data.pageWidth - data.marginLeft - data.marginRight - DocxStyleUtils.longToTwips(used);
                        }

                        properties.columnLayouts.add(column);
                    }
                }

                this.pages.add(properties);
            }
        }

        // Only when at least one page exists, the last section's restartCount is overwritten with
        // Integer.MAX_VALUE and the first section becomes defaultPage.
        if (this.pages.size() > 0) {
            ((SectionProperties) this.pages.get(this.pages.size() - 1)).restartCount = Integer.MAX_VALUE;
            this.defaultPage = (SectionProperties) this.pages.get(0);
        }

    }
}
