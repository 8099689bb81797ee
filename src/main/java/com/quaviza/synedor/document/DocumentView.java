/*
 * Connects a paged document model to a scrolling view: it keeps the list of laid-out pages with
 * their vertical offsets, maps scroll positions to pages, and turns edits into queued tasks that
 * change blocks and then lay pages out again from the page affected. Each public edit method sets
 * the context's annotated flag, queues a matching do* method through scheduleUrgent and wakes the
 * page loader. The do* method changes blocks through a LayoutNavigator or ImageInsertHelper bound
 * to one page, clears the flag, reruns layoutFrom with layoutActive off, and reports history state
 * to the event sink. The pageLayouts list and totalPageHeight are shared between these tasks and
 * callers, and most readers take lock. Saving runs doExport, which writes every block into an
 * ExportWriter and always ends by sending a result bundle.
 */
package com.quaviza.synedor.document;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.PageRenderer2;
import com.quaviza.synedor.PageScrollView;
import com.quaviza.synedor.RenderStats;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.convert.EditTask;
import com.quaviza.synedor.export.ExportWriter;
import com.quaviza.synedor.layout.ImageInsertHelper;
import com.quaviza.synedor.layout.LayoutNavigator;
import com.quaviza.synedor.layout.LayoutPosition;
import com.quaviza.synedor.layout.LoadCallback;
import com.quaviza.synedor.layout.TaskQueue;
import com.quaviza.synedor.layout.TextStyle;
import com.quaviza.synedor.layout2.Block;
import com.quaviza.synedor.layout2.Marker;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.paging.PageLoader;
import com.quaviza.model.Element;
import com.quaviza.element.body.BodyElement;
import com.quaviza.common.ErrorCode;
import com.quaviza.common.ErrorUtil;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.ShapeCallback;
import com.quaviza.run.TextRun;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;

public final class DocumentView implements LoadCallback {
    /**
     * Set by openDocument and left null when PageLayout.createLayout fails, so the methods that
     * use it, other than destroy, assume a document was opened first.
     */
    PageLayout document;
    DocumentController context;
    /**
     * The page loader has this view as its source; layoutFrom, setViewport and the wakeUp calls
     * after each queued edit all drive it.
     */
    private PageLoader pageRenderer;
    private ImageInsertHelper shapeEditor;
    /**
     * Holds the edit sequence and pending edit positions; isHeadEnabled, getPendingMinimum and
     * executePending are read from it to decide how much to lay out again and what history state
     * to report.
     */
    private TaskQueue selection;
    private DocumentCallback listener;
    /**
     * Pages in document order; index i is the page index that the rest of the class passes around.
     * Guarded by lock in most readers and writers.
     */
    private ArrayList pageLayouts = new ArrayList();
    /**
     * Sum of the scaled heights of all pages plus one getScrollSpeed gap between neighbours, in
     * view units; addPageLayout, recalculateTotalHeight, onPagesChanged and clearPages keep it in
     * step with pageLayouts.
     */
    private float totalPageHeight = 0.0F;
    private final Object lock = new Object();
    private EditTask editTask = null;
    private org.apache.poi.hwpf.WordDocumentCore binaryDocument;
    /**
     * Set to false while a queued edit reruns layoutFrom and back to true once the call returns
     * normally; read through isLayoutActive.
     */
    private boolean layoutActive = true;

    /**
     * Order matters: the selection queue must exist before ImageInsertHelper, which receives it.
     */
    public DocumentView(DocumentController controller, DocumentCallback callback) {
        this.context = controller;
        this.pageRenderer = new PageLoader(this.context);
        this.pageRenderer.setSource(this);
        this.selection = new TaskQueue(this);
        this.listener = callback;
        this.shapeEditor = new ImageInsertHelper(this.context, this, this.selection);
    }

    public final boolean openDocument(String path, int type) {
        // A reopen drops the last document with its pages, and the new one reports its open anew.
        this.destroy();
        this.context.setBookOpen(false);
        // PageLayout.createLayout picks the layout for the given type; a null result makes this
        // method return false.
        this.document = PageLayout.createLayout(this.context, this, type, path);
        return this.document != null;
    }

    /**
     * An empty or null path makes the document load from its own content; any other path requires
     * the document to be a DocumentLoader, otherwise the cast throws ClassCastException.
     */
    public final void load(String path) throws IOException {
        if (TextUtils.isEmpty(path)) {
            this.document.loadContent();
        } else {
            ((DocumentLoader) this.document).load(path);
        }

        // A load that produced no blocks still asks for a layout pass, so the loader runs on an
        // empty document too.
        if (this.document.getItemCount(0, null) == 0) {
            this.requestLayout();
        }

    }

    @Deprecated
    public final PageLayout getDocument() {
        return this.document;
    }

    public final int getPageCount() {
        synchronized (this.lock) {
            return this.pageLayouts.size();
        }
    }

    /**
     * Returns the page's last key rather than its start index, and 0 for an index outside the page
     * list.
     */
    final int getPageStart(int pageIndex) {
        synchronized (this.lock) {
            PageLayout2 page = this.getPageLayout(pageIndex);
            return page != null ? page.getLastKey() : 0;
        }
    }

    public final SectionProperties getPage(int index) {
        return this.document.findPageForIndex(index);
    }

    /**
     * Falls back to the document's default page when the index is outside the list or the page has
     * no section yet, so the width and height getters below never get a null section.
     */
    public final SectionProperties getPageOrDefault(int pageIndex) {
        PageLayout2 page = this.getPageLayout(pageIndex);
        return page != null && page.currentSection != null ? page.currentSection : this.document.getDefaultPage();
    }

    public final float getPageWidth(int pageIndex) {
        return this.getPageOrDefault(pageIndex).getPageWidth();
    }

    public final float getPageHeight(int pageIndex) {
        return this.getPageOrDefault(pageIndex).getPageHeight();
    }

    public final float getDocumentSize() {
        return this.document.getLastPageHeight();
    }

    /**
     * Bounds-checked lookup: any index below 0 or at or past the page count gives null instead of
     * throwing.
     */
    public final PageLayout2 getPageLayout(int pageIndex) {
        synchronized (this.lock) {
            return pageIndex < 0 || pageIndex >= this.pageLayouts.size() ? null : (PageLayout2) this.pageLayouts.get(pageIndex);
        }
    }

    public final DocumentController getContext() {
        return this.context;
    }

    @Deprecated
    public final int getCurrentPageIndex() {
        return this.listener != null ? this.listener.getState() : -1;
    }

    /**
     * Guesses the page by assuming equal page heights, then checks that guess against the page's
     * real top and bottom and walks from it when it is wrong. Example: totalPageHeight 3000 over 3
     * pages gives an average of 1000, so position 1500 first guesses page 1.
     */
    public final int getPageAtPosition(float position, PageScrollView scrollView) {
        position = position < 0.0F ? 0.0F : position;
        if (this.getPageCount() > 0) {
            int index = (int) Math.floor(position / (this.totalPageHeight / (float) this.getPageCount()));
            int viewWidth = scrollView.getViewWidth();
            PageLayout2 page = this.getPageLayout(index);
            if (page == null) {
                index = this.findPageIndex(viewWidth, position, 0, true);
            } else {
                float top = page.getScrollY();
                // A page's scrollX holds its height as a fraction of the view width (see
                // addPageLayout), so scrollX * viewWidth + top is the page's bottom in the same
                // units as position.
                float bottom = page.getScrollX() * (float) viewWidth + top;
                // When the guess misses, search backwards from the page before it if the position
                // lies above it, otherwise search forwards from the page after it.
                if (!(top <= position) || !(bottom >= position)) {
                    if (top > position) {
                        index = this.findPageIndex(viewWidth, position, index - 1, false);
                    } else {
                        index = this.findPageIndex(viewWidth, position, index + 1, true);
                    }
                }
            }

            // Clamps the result into 0 .. pageCount - 1, so a position past the end maps to the
            // last page.
            return Math.min(Math.max(0, this.getPageCount() - 1), Math.max(0, index));
        } else {
            return 0;
        }
    }

    // Walks the page list from start, forwards or backwards, to the page that covers position.
    private int findPageIndex(int viewWidth, float position, int start, boolean forward) {
        int result;
        synchronized (this.lock) {
            if (this.pageLayouts == null || this.pageLayouts.size() == 0) {
                return start;
            }
            result = 0;
            if (start < 0) {
                start = 0;
            }
            // A start equal to the size is left unchanged; in the forward case the loop below then
            // never runs and the last page is returned.
            if (start > this.pageLayouts.size()) {
                start = this.pageLayouts.size() - 1;
            }
            // Forward search stops at the first page whose bottom reaches position; if none does,
            // result ends at the size and is stepped back to the last page.
            if (forward) {
                for (result = start; result < this.pageLayouts.size(); result++) {
                    PageLayout2 page = (PageLayout2) this.pageLayouts.get(result);
                    if (page.getScrollY() + page.getScrollX() * (float) viewWidth >= position) {
                        start = result;
                        break;
                    }
                }
                if (result == this.pageLayouts.size()) {
                    result--;
                } else {
                    result = start;
                }
            } else {
                // Backward search stops at the first page, counting down, whose top is at or above
                // position; if none qualifies, result keeps its initial 0.
                int index;
                for (index = start; index >= 0; index--) {
                    if (((PageLayout2) this.pageLayouts.get(index)).getScrollY() <= position) {
                        start = index;
                        break;
                    }
                }
                if (index >= 0) {
                    result = start;
                }
            }
        }
        return result;
    }

    public final float getDocPageTotalHeight() {
        return this.totalPageHeight;
    }

    public final float getPageTop(int pageIndex) {
        PageLayout2 page = this.getPageLayout(pageIndex);
        return page != null ? page.getScrollY() : 0.0F;
    }

    /**
     * True only for a document of at most one page and at most one block, where that first block
     * is a Marker and its shouldBreak(true) holds.
     */
    public final boolean isSinglePage() {
        if (this.getPageCount() <= 1 && this.document.getItemCount(0, null) <= 1) {
            Block block = this.document.getItem(0, null, 0);
            return block instanceof Marker ? block.shouldBreak(true) : false;
        } else {
            return false;
        }
    }

    /**
     * Builds a short title from the whole text: every block's text is joined, CR, LF, tab and
     * form-feed characters are stripped, and the rest is cut to 10 characters. Example:
     * "Hello\nWorld Report" becomes "HelloWorld Report", then "HelloWorld". Any Throwable along
     * the way yields an empty string.
     */
    public final String getTitle() {
        try {
            StringBuilder builder = new StringBuilder();
            this.document.forEachItem((block) -> {
                appendText(builder, block);
            });
            String title = builder.toString();
            if (!TextUtils.isEmpty(title)) {
                title = title.replaceAll("\r|\n|\t|\f", "");
            }

            if (title != null && title.length() > 10) {
                title = title.substring(0, 10);
            }

            return title;
        } catch (Throwable e) {
            return "";
        }
    }

    private static void appendText(StringBuilder builder, Block block) {
        builder.append(block.getTextAt(Integer.MAX_VALUE));
    }

    /**
     * Reports whether the page loader has finished.
     */
    public final boolean canUndo() {
        return this.pageRenderer.isFinished();
    }

    /**
     * Both arguments are ignored; the result is the document's block count at section 0.
     */
    public final int countPages(int pageIndex, String sourceId) {
        return this.document.getItemCount(0, null);
    }

    public final boolean canEdit() {
        return this.document.isFinished();
    }

    public final boolean isModified() {
        return this.document.isDirty();
    }

    /**
     * Gives the space one page adds to totalPageHeight: its scaled height plus the inter-page gap.
     * onPagesChanged subtracts this amount when it drops the last page. The boolean argument is
     * not read.
     */
    private float getPageOffset(int pageIndex, boolean unused) {
        synchronized (this.lock) {
            PageLayout2 page = this.getPageLayout(pageIndex);
            if (page != null) {
                float viewWidth = this.context.getScrollController().getView().getViewWidth();
                float step = this.context.getScrollSpeed();
                return page.getScrollX() * viewWidth + step;
            } else {
                return 0.0F;
            }
        }
    }

    /**
     * Builds an unattached page whose section is the one covering startIndex; the section sets the
     * page size, honouring fit-width, and supplies the two listeners created with the before/after
     * flag true and false.
     */
    public final PageLayout2 createPageLayout(SectionProperties previous, int startIndex, int pageIndex) {
        PageLayout2 page = new PageLayout2(this.context, this.document);
        PageLayout layout = this.document;
        SectionProperties section = layout.findPageForIndex(startIndex);
        section.applyTo(page.pageSize, layout.context.isFitWidth());
        page.currentSection = section;
        page.startIndex = startIndex;
        page.setIndent(pageIndex);
        page.pageFlags = pageIndex;
        // getOrCreateLayout also receives the previous page's section, so each listener can depend
        // on what came before this page.
        page.preListener = layout.getOrCreateLayout(section, previous, pageIndex, true);
        page.postListener = layout.getOrCreateLayout(section, previous, pageIndex, false);
        return page;
    }

    /**
     * Appends a page and places it vertically. Example: view width 1080, page height 842 and last
     * page height 842 give ratio 1 and a scaled height of 1080; the second page then starts at
     * 1080 plus one gap. Without a view the page is still added but its offsets and
     * totalPageHeight are left unchanged.
     */
    public final void addPageLayout(PageLayout2 page) {
        if (page != null) {
            if (this.context.getScrollController().getView() != null) {
                float pageHeight = this.document.findPageForIndex(page.startIndex).getPageHeight();
                float viewWidth = this.context.getScrollController().getView().getViewWidth();
                float ratio = pageHeight / this.document.getLastPageHeight();
                float scaledHeight = viewWidth * ratio;
                page.setScrollX(ratio);
                // The gap goes before every page except the first, matching
                // recalculateTotalHeight, which adds it between pages and not after the last.
                if (this.pageLayouts.size() > 0) {
                    this.totalPageHeight += this.context.getScrollSpeed();
                }

                page.setScrollY(this.totalPageHeight);
                this.totalPageHeight += scaledHeight;
            }

            synchronized (this.lock) {
                this.pageLayouts.add(page);
            }

        }
    }

    /**
     * Re-resolves an existing page's section and both listeners from its start index, then tells
     * the page the section changed so it can update itself.
     */
    public final void refreshPageLayout(PageLayout2 page, SectionProperties previous) {
        if (page != null) {
            page.currentSection = this.getPage(page.startIndex);
            int pageIndex = page.getPageIndex();
            page.preListener = this.document.getOrCreateLayout(page.currentSection, previous, pageIndex, true);
            page.postListener = this.document.getOrCreateLayout(page.currentSection, previous, pageIndex, false);
            page.onSectionChanged(page.currentSection, previous, pageIndex);
        }
    }

    /**
     * Rebuilds every page's top and totalPageHeight from the stored height ratios, using the
     * view's current width and gap; needed when the view width or gap changes, because
     * addPageLayout placed pages with the values in effect then.
     */
    public final void recalculateTotalHeight() {
        synchronized (this.lock) {
            this.totalPageHeight = 0.0F;
            Iterator iterator = this.pageLayouts.iterator();
            float viewWidth = this.context.getScrollController().getView().getViewWidth();
            float step = this.context.getScrollSpeed();
            while (iterator.hasNext()) {
                PageLayout2 page = (PageLayout2) iterator.next();
                float scaledHeight = page.getScrollX() * viewWidth;
                page.setScrollY(this.totalPageHeight);
                this.totalPageHeight += scaledHeight;
                if (iterator.hasNext()) {
                    this.totalPageHeight += step;
                }
            }

        }
    }

    /**
     * Callback from the page loader: a loaded Block is removed from the document's block list, and
     * any other object is ignored.
     */
    @Override
    public final void onLoaded(Object item) {
        if (item instanceof Block) {
            this.document.removeItem((Block) item);
        }

    }

    public final void setViewport(int first, int last) {
        this.pageRenderer.setRange(first, last);
    }

    public final void flushPending() {
        this.pageRenderer.wakeUp();
    }

    /**
     * Blocks until the loader's pages are ready, then queues a reload as urgent work on the
     * context.
     */
    final void requestLayout() {
        this.pageRenderer.waitForPages();
        this.context.scheduleUrgent(() -> runLayout());
    }

    private void runLayout() {
        this.pageRenderer.reloadPages();
    }

    private void runLayoutDeferred() {
        this.pageRenderer.reloadPages();
    }

    /**
     * Queues the same reload as runLayout, but through the context's normal schedule instead of
     * scheduleUrgent; the argument is not read.
     */
    final void scheduleLayout(boolean unused) {
        this.context.schedule(() -> this.runLayoutDeferred(), false);
    }

    /**
     * Full restart: the loader is reset, every page and the total height are dropped, and layout
     * restarts at page 0 with offset -1.
     */
    public final void clearDocument() {
        this.pageRenderer.reset();
        this.clearPages();
        this.layoutFrom(0, -1);
    }

    /**
     * The listener's startBlock and commitDrawGroup bracket the loader restart, so drawing updates
     * produced by the restart fall between those two calls.
     */
    public final void layoutFrom(int pageIndex, int startOffset) {
        if (this.listener != null) {
            this.listener.startBlock();
        }

        this.pageRenderer.restartAt(pageIndex, startOffset);
        if (this.listener != null) {
            this.listener.commitDrawGroup();
        }

    }

    public final void notifyPageChanged(int count) {
        this.listener.setColumnCount(count);
    }

    /**
     * In continuous mode, when the reported page index is before the current last page, the last
     * page is removed and its height plus gap is taken off the total. Only one page is removed per
     * call.
     */
    public final void onPagesChanged(boolean done, int pageIndex, boolean hasMore) {
        synchronized (this.lock) {
            if (this.context.isContinuous()) {
                int lastIndex = this.pageLayouts.size() - 1;
                if (pageIndex < this.pageLayouts.size() - 1) {
                    float offset = this.getPageOffset(lastIndex, true);
                    this.totalPageHeight -= offset;
                    this.pageLayouts.remove(lastIndex);
                }
            }
        }

        this.listener.setFlags(done, pageIndex, hasMore);
    }

    final void notifyScrollStart() {
        this.listener.endBlock();
    }

    public final void notifyScrollEnd() {
        this.listener.flush();
    }

    final void notifyLayoutChanged() {
        this.listener.resetDrawGroup();
    }

    /**
     * Error path of the edit task: the task is released before the code and message go to the
     * listener.
     */
    private void notifyError(int code, String message) {
        this.cancelPendingEdit();
        if (this.listener != null) {
            this.listener.setPropertyValue(code, message);
        }

    }

    public final void setBinaryDocument(org.apache.poi.hwpf.WordDocumentCore binaryDocument) {
        this.binaryDocument = binaryDocument;
    }

    private void cancelPendingEdit() {
        if (this.editTask != null) {
            this.editTask.release();
            this.editTask = null;
        }

    }

    /**
     * Enabling creates a fresh EditTask bound to the binary document; it is started only when the
     * document is a DocumentLoader. Disabling releases any existing task.
     */
    public final synchronized void setEditMode(boolean enabled) {
        if (enabled) {
            this.editTask = new EditTask(this.context, (code, message) -> notifyError(code, message));
            this.editTask.loadDocument(this.binaryDocument);
            if (this.document instanceof DocumentLoader) {
                this.editTask.start(this, (DocumentLoader) this.document);
            }
        } else if (this.editTask != null) {
            this.editTask.release();
        }

    }

    public final boolean isLayoutActive() {
        return this.layoutActive;
    }

    public final boolean hasSelection() {
        return this.selection.isHeadEnabled();
    }

    /**
     * Hit-tests a point on one page through a navigator bound to that page; an index outside the
     * page list gives null.
     */
    public final LayoutPosition findPosition(LayoutPosition from, PointF point, int pageIndex, boolean extend, boolean exact) {
        PageLayout2 page = this.getPageLayout(pageIndex);
        if (page == null) {
            return null;
        } else {
            LayoutNavigator navigator = new LayoutNavigator(this.document);
            navigator.setListener(this.selection);
            navigator.setCurrentSelection(page);
            return navigator.hitTest(from, point, extend, exact);
        }
    }

    /**
     * Collects the operations between two positions on one page, appending their text into builder
     * with no length cap; an unknown page gives null.
     */
    public final ArrayList collectText(int pageIndex, LayoutPosition start, LayoutPosition end, StringBuilder builder) {
        PageLayout2 page = this.getPageLayout(pageIndex);
        if (page == null) {
            return null;
        } else {
            LayoutNavigator navigator = new LayoutNavigator(this.document);
            navigator.setListener(this.selection);
            navigator.setCurrentSelection(page);
            return navigator.collectOps(start, end, builder, Integer.MAX_VALUE);
        }
    }

    /**
     * Merges the character attributes of the blocks from start to end into one style. A range
     * spanning blocks 3 to 10 merges blocks 3 to 7, because the loop stops right after merging
     * block start + 4. When either position is null an empty style is returned.
     */
    public final TextStyle getRangeAttributes(LayoutPosition start, LayoutPosition end) {
        TextStyle style = new TextStyle();
        if (start != null && end != null) {
            int index = start.startOffset;
            String fontName = "N";
            boolean allVisible = true;
            boolean colorMissing = false;
            boolean highlightMissing = false;

            // Only the first few blocks of the range are inspected.
            for (; index <= end.startOffset && index < this.document.getItemCount(0, null); ++index) {
                Block block = this.document.getItem(0, null, index);
                if (block == null) {
                    break;
                }

                // Only the first block gets the start position and only the last gets the end
                // position; blocks in between pass null and are merged whole.
                LayoutPosition blockStart = index == start.startOffset ? start : null;
                LayoutPosition blockEnd = index == end.startOffset ? end : null;

                // The range counts as visible only if every merged block reports true.
                allVisible &= block.getPageInfo().tryMerge(blockStart, blockEnd, style);
                // These two flags are overwritten on every pass, so after the loop they reflect
                // only the last merged block.
                colorMissing = style.getColor(false) == null;
                highlightMissing = style.getHighlight(false) == null;

                // Checked before the font comparison, so the fifth block is merged but its font
                // family is not compared.
                if (index == start.startOffset + 4) {
                    break;
                }

                // The first block's font family becomes the reference; any later block with
                // another family marks the style dirty.
                if (index == start.startOffset) {
                    fontName = style.getFontFamily();
                } else if (!fontName.equals(style.getFontFamily())) {
                    style.markDirty(true);
                }
            }

            if (colorMissing) {
                style.setColor((Integer) null);
            }

            // Highlight is normalised to -1 when missing, otherwise to its merged value.
            style.setHighlight(Integer.valueOf(highlightMissing ? -1 : style.getHighlight(false).intValue()));

            // A dirty style (mixed fonts) drops bold, italic, underline and strike and sets
            // highlight to -1, so no single value is reported for a mixed range.
            if (style.isDirty()) {
                style.setBold(false);
                style.setItalic(false);
                style.setUnderline(false);
                style.setStrike(false);
                style.setHighlight(-1);
            }

            style.setVisible(allVisible);
        }

        return style;
    }

    /**
     * Merges paragraph alignment and line spacing across the whole range, without the block cap
     * used by getRangeAttributes. Before each later block is merged, the values so far are
     * remembered; if the block changes them, alignment becomes -2 and line spacing 0. Example:
     * blocks aligned 1 and then 2 report -2.
     */
    public final TextStyle getRangeStyles(LayoutPosition start, LayoutPosition end) {
        TextStyle style = new TextStyle();
        if (start != null && end != null) {
            int index = start.startOffset;
            float lineSpace = 0.0F;
            int align = 1;

            while (index <= end.startOffset && index < this.document.getItemCount(0, null)) {
                Block block = this.document.getItem(0, null, index);
                if (block == null) {
                    break;
                }

                LayoutPosition blockEnd = null;
                LayoutPosition blockStart;
                if (index == start.startOffset) {
                    blockStart = start;
                } else {
                    blockStart = null;
                }

                if (index == end.startOffset) {
                    blockEnd = end;
                }

                if (index > start.startOffset) {
                    align = style.getAlign();
                    lineSpace = style.getLineSpace(1.0F);
                }

                block.getPageInfo().canSplit(blockStart, blockEnd, style);
                if (index > start.startOffset) {
                    // Mixed values across blocks are reported as undefined.
                    if (align != style.getAlign()) {
                        style.setAlign(-2);
                    }

                    if (lineSpace != style.getLineSpace(1.0F)) {
                        style.setLineSpace(0.0F);
                    }
                }

                ++index;
            }
        }

        return style;
    }

    /**
     * Copies are made before queuing, so the task works on positions the caller cannot change in
     * the meantime; the caller's own start and end objects are passed too and are normalised after
     * the edit.
     */
    public final void applyEdit(Bundle bundle, LayoutPosition start, LayoutPosition end, Runnable runnable) {
        this.context.setAnnotated(true);
        this.selection.advanceSequence();
        LayoutPosition startCopy = new LayoutPosition(start);
        LayoutPosition endCopy = new LayoutPosition(end);
        LayoutPosition from = new LayoutPosition(startCopy);
        LayoutPosition to = new LayoutPosition(endCopy);
        // fits becomes false when any block in the range measures wider than the default page's
        // text width at the start page index.
        boolean fits = true;
        float textWidth = this.document.getDefaultPage().getTextWidth();

        for (int index = from.startOffset; index <= to.startOffset && index < this.document.getItemCount(0, null); ++index) {
            Block block = this.document.getItem(0, null, index);
            if (block == null) {
                break;
            }

            int pageIndex = from.pageIndex;
            if (block.getPageInfo().measureAt(pageIndex) > textWidth) {
                fits = false;
            }
        }

        // An indent value of 2 is dropped from the bundle when some block in the range does not
        // fit; the bundle is changed in place, so the caller sees the removal.
        if (bundle.containsKey("indent") && bundle.getInt("indent") == 2 && !fits) {
            bundle.remove("indent");
        }

        this.context.scheduleUrgent(() -> doApplyEdit(bundle, startCopy, endCopy, start, end, runnable));
        this.pageRenderer.wakeUp();
    }

    /**
     * Runs on the context's urgent queue. Attributes are read before any block changes, so the
     * paragraph-style case sees the range as it was.
     */
    private void doApplyEdit(Bundle bundle, LayoutPosition start, LayoutPosition end, LayoutPosition originalStart, LayoutPosition originalEnd, Runnable runnable) {
        TextStyle style = new TextStyle();
        if (bundle != null) {
            TextStyle current = this.getRangeAttributes(start, end);
            String actionType = bundle.getString("edit_action_type");
            bundle.getInt("para_style");
            bundle.getBoolean("bold");
            bundle.getFloat("size");
            // For a paragraph-style edit, the font-size change is allowed only when every block in
            // the range is visible; otherwise the size key is removed and change_fontsize set
            // false before the bundle becomes the style.
            if ("edit_set_para_style".equals(actionType)) {
                if (!current.getVisible()) {
                    bundle.putBoolean("change_fontsize", false);
                    if (bundle.containsKey("size")) {
                        bundle.remove("size");
                    }
                } else {
                    bundle.putBoolean("change_fontsize", true);
                    bundle.containsKey("para_style");
                }
            }

            style.setData(bundle);
        }

        // Every block from start to end is updated, the first with the start position and the last
        // with the end position, as in the readers above.
        for (int index = start.startOffset; index <= end.startOffset && index < this.document.getItemCount(0, null); ++index) {
            Block block = this.document.getItem(0, null, index);
            if (block == null) {
                break;
            }

            LayoutPosition blockEnd = null;
            LayoutPosition blockStart;
            if (index == start.startOffset) {
                blockStart = start;
            } else {
                blockStart = null;
            }

            if (index == end.startOffset) {
                blockEnd = end;
            }

            block.getPageInfo().updateLayout(this.selection, start, blockStart, blockEnd, style);
        }

        // Layout reruns from the start page and offset; any Throwable is reported as LAYOUT_FAILED
        // and does not reach the caller, so the notifications and runnable below still run.
        try {
            this.context.setAnnotated(false);
            this.layoutActive = false;
            this.layoutFrom(start.pageIndex, start.startOffset);
            this.layoutActive = true;
        } catch (Throwable e) {
            this.context.getEventSink().reportError(ErrorCode.LAYOUT_FAILED, ErrorUtil.formatStackTrace(e));
        }

        boolean hasHistory = this.selection.isHeadEnabled();
        this.context.getEventSink().notifyModified(hasHistory, hasHistory);
        // indentLevel 3 makes normalizePosition resolve each caller position through its block's
        // getIndexOf, so the positions match the new layout.
        if (originalStart != null && originalEnd != null) {
            originalStart.indentLevel = 3;
            originalEnd.indentLevel = 3;
            this.normalizePosition(originalStart);
            this.normalizePosition(originalEnd);
        }

        if (runnable != null) {
            runnable.run();
        }

    }

    /**
     * Brings a position in line with the pages: levels 3 and 4 are resolved through the block
     * index, levels 1 and 2 may move one paragraph key forward or back when the character offset
     * lies past the line end or before the line start. The last step always queries the flag at
     * the final position. Null or empty positions are left alone.
     */
    public final void normalizePosition(LayoutPosition position) {
        if (position != null && !position.isEmpty()) {
            int pageIndex = position.pageIndex;
            // A page index equal to the page count is moved back onto the last page.
            if (pageIndex == this.getPageCount()) {
                pageIndex--;
            }

            PageLayout2 page = this.getPageLayout(pageIndex);
            resolve:
            {
                if (page != null) {
                    // Example: getIndexOf returning 20005 sets paragraphIndex 20005 and pageIndex
                    // 2. A negative result falls through to the line check below.
                    if (position.indentLevel == 3 || position.indentLevel == 4) {
                        Block block = this.document.getItem(page.getSectionIndex(), page.getSourceId(), position.startOffset);
                        if (block == null) {
                            break resolve;
                        }

                        int key = block.getPageInfo().getIndexOf(position);
                        if (key >= 0) {
                            // Paragraph keys carry the page index as key / 10000.
                            position.paragraphIndex = key;
                            position.pageIndex = key / 10000;
                            pageIndex = position.pageIndex;
                            break resolve;
                        }
                    }

                    LayoutNavigator navigator = new LayoutNavigator(this.document);
                    navigator.setListener(this.selection);
                    navigator.setCurrentSelection(page);
                    int lineLength = navigator.indexAtPosition(position);
                    int lineStart = navigator.computeOffsetAt(position);
                    int charOffset = position.getCharOffset();
                    // Moves only when level 2 points before the line start, or level 1 points past
                    // lineStart + lineLength; every other case keeps the position's page.
                    if (lineStart > charOffset && position.indentLevel == 2 || lineStart + lineLength < charOffset && position.indentLevel == 1) {
                        int paragraphIndex = position.paragraphIndex;
                        pageIndex = position.pageIndex;
                        if (position.indentLevel == 1) {
                            Block block = this.document.getItem(page.getSectionIndex(), page.getSourceId(), position.startOffset);
                            int blockOffset = block == null ? Integer.MAX_VALUE : block.getOffset();
                            // Forward: when getPartC of the key equals the page's count for the
                            // block offset minus one, the key moves to the next page's first key
                            // (page 3 gives 30000); otherwise it increases by one.
                            if (DocxStyleUtils.getPartC(paragraphIndex) == page.getPageCountFor(blockOffset) - 1) {
                                ++pageIndex;
                                paragraphIndex = pageIndex * 10000;
                            } else {
                                ++paragraphIndex;
                            }
                        } else if (DocxStyleUtils.getPartB(paragraphIndex) == 0 && DocxStyleUtils.getPartC(paragraphIndex) == 0) {
                            --pageIndex;
                            PageLayout2 previous = this.getPageLayout(pageIndex);
                            if (previous != null) {
                                paragraphIndex = previous.getLastKey();
                            }
                        } else {
                            --paragraphIndex;
                        }

                        // The moved key is applied only if its page exists; otherwise the position
                        // keeps its original page.
                        if (this.getPageLayout(pageIndex) != null) {
                            position.paragraphIndex = paragraphIndex;
                            position.sectionIndex = paragraphIndex;
                            position.propagateFlags();
                        } else {
                            pageIndex = position.pageIndex;
                        }
                    } else {
                        pageIndex = position.pageIndex;
                    }
                } else {
                    pageIndex = position.pageIndex;
                }
            }

            PageLayout2 target = this.getPageLayout(pageIndex);
            if (target != null) {
                LayoutNavigator navigator = new LayoutNavigator(this.document);
                navigator.setListener(this.selection);
                navigator.setCurrentSelection(target);
                navigator.queryFlagAt(position);
            }
        }
    }

    /**
     * Queues the deletion at the given position and wakes the loader.
     */
    public final void deleteRange(LayoutPosition position) {
        this.context.setAnnotated(true);
        this.context.scheduleUrgent(() -> doDeleteRange(position));
        this.pageRenderer.wakeUp();
    }

    /**
     * A cursor at the selectable start of a page after the first makes the deletion work on the
     * previous page. The position is moved there; the old paragraph key is kept in sectionIndex
     * and the key set to the previous page's last key.
     */
    private void doDeleteRange(LayoutPosition position) {
        this.selection.advanceSequence();
        PageLayout2 page = this.getPageLayout(position.pageIndex);
        if (page == null) {
            return;
        }

        LayoutNavigator navigator = new LayoutNavigator(this.document);
        navigator.setListener(this.selection);
        navigator.setCurrentSelection(page);
        // 0: nothing to do, 1: delete at the cursor, 2: already merged into the previous page
        int mode;
        if (position.pageIndex > 0 && navigator.isSelectableStart(position)) {
            boolean lineStart = navigator.applyEditAt(position, true);
            boolean atBoundary = lineStart || navigator.isBoundary(position, true);
            // The page index is decremented even when the previous page is missing; that case
            // returns below with mode 0, doing no edit and no relayout.
            --position.pageIndex;
            PageLayout2 previous = this.getPageLayout(position.pageIndex);
            if (previous == null) {
                mode = 0;
            } else {
                position.sectionIndex = position.paragraphIndex;
                position.paragraphIndex = previous.getLastKey();
                position.propagateFlags();
                navigator.setCurrentSelection(previous);
                boolean handled;
                if (lineStart) {
                    handled = navigator.searchBackward(position, false);
                    mode = 1;
                } else if (!atBoundary) {
                    handled = navigator.searchBackward(position, true);
                    mode = 1;
                } else {
                    // seekBackward doing the work itself gives mode 2, which skips handleTextEdit
                    // below; if it finds nothing, mode 1 deletes at the cursor as usual.
                    handled = navigator.seekBackward(position);
                    if (handled) {
                        mode = 2;
                    } else {
                        mode = 1;
                    }
                }

                // When the backward search fails, the paragraph key saved in sectionIndex is
                // restored.
                if (!handled) {
                    position.paragraphIndex = position.sectionIndex;
                    position.propagateFlags();
                }
            }
        } else {
            mode = 1;
        }

        // No previous page means nothing was changed, so neither layout nor notifications follow.
        if (mode == 0) {
            return;
        }

        if (mode == 1) {
            navigator.handleTextEdit(position);
        }

        try {
            this.context.setAnnotated(false);
            this.layoutActive = false;
            this.layoutFrom(position.pageIndex, position.startOffset);
            this.layoutActive = true;
        } catch (Throwable e) {
            this.context.getEventSink().reportError(ErrorCode.LAYOUT_FAILED, ErrorUtil.formatStackTrace(e));
        }

        boolean hasHistory = this.selection.isHeadEnabled();
        this.context.getEventSink().notifyModified(hasHistory, hasHistory);
        this.context.getEventSink().notifyNotModified(this.document.isDirty());
    }

    public final void applyFormatting(LayoutPosition position) {
        PageLayout2 page = this.getPageLayout(position.pageIndex);
        if (page != null) {
            LayoutNavigator navigator = new LayoutNavigator(this.document);
            navigator.setListener(this.selection);
            navigator.setCurrentSelection(page);
            navigator.queryFlagAt(position);
        }

    }

    /**
     * endsParagraph is cleared before queuing, so the task starts from a position with that flag
     * unset.
     */
    public final void insertText(LayoutPosition position, String text, TextStyle style, boolean replace) {
        this.context.setAnnotated(true);
        position.endsParagraph = false;
        this.context.scheduleUrgent(() -> doInsertText(text, position, style, replace));
        this.pageRenderer.wakeUp();
    }

    /**
     * A lone newline splits the block at the position; any other text goes through a navigator on
     * the cursor's page.
     */
    private void doInsertText(String text, LayoutPosition position, TextStyle style, boolean replace) {
        if (text.equalsIgnoreCase("\n")) {
            this.selection.advanceSequence();
            Block block = this.document.getItem(0, null, position.startOffset);
            int startOffset = position.startOffset;
            int pageIndex = position.pageIndex;
            if (block != null) {
                // createView returns the block split off at the position, or null when no split
                // happened; with null the document is not changed, but layout still reruns from
                // the cursor.
                Block newBlock = block.getPageInfo().createView(this.selection, position);
                if (newBlock != null) {
                    pageIndex = position.lineIndex;
                    // Pages from the split's page onward drop their content from startOffset
                    // before the new block is inserted.
                    this.updatePagesFrom(pageIndex, startOffset);
                    // A non-editable split block is inserted after the current one and the cursor
                    // moves onto it; an editable one leaves the block list unchanged and only
                    // detaches the position.
                    if (!newBlock.getPageInfo().isEditable()) {
                        this.document.insertItem(position.startOffset, newBlock);
                        this.selection.attachCallback(position, this, newBlock);
                        ++position.startOffset;
                    } else {
                        position.detach();
                    }

                    // Level 4 makes a later normalizePosition resolve the cursor through its
                    // block's index.
                    position.indentLevel = 4;
                }
            }

            try {
                this.context.setAnnotated(false);
                this.layoutActive = false;
                // startOffset is the value taken before the cursor advanced, so layout reruns from
                // the block that was split.
                this.layoutFrom(pageIndex, startOffset);
                this.layoutActive = true;
            } catch (Throwable e) {
                this.context.getEventSink().reportError(ErrorCode.LAYOUT_FAILED, ErrorUtil.formatStackTrace(e));
            }

            boolean hasHistory = this.selection.isHeadEnabled();
            this.context.getEventSink().notifyModified(hasHistory, hasHistory);
        } else {
            // A cursor on an unknown page leaves the text unchanged and reports nothing here.
            this.selection.advanceSequence();
            PageLayout2 page = this.getPageLayout(position.pageIndex);
            if (page != null) {
                LayoutNavigator navigator = new LayoutNavigator(this.document);
                navigator.setListener(this.selection);
                navigator.setCurrentSelection(page);
                navigator.insertText(text, style, position, replace);

                try {
                    this.context.setAnnotated(false);
                    this.layoutActive = false;
                    this.layoutFrom(position.pageIndex, position.startOffset);
                    this.layoutActive = true;
                } catch (Throwable e) {
                    this.context.getEventSink().reportError(ErrorCode.LAYOUT_FAILED, ErrorUtil.formatStackTrace(e));
                }

                boolean hasHistory = this.selection.isHeadEnabled();
                this.context.getEventSink().notifyModified(hasHistory, hasHistory);
            }
        }

        // Character counts from countCharTypes, taken at three RenderStats indexes, are added to
        // the context's counters whether or not an insert took place.
        this.context.addParseTime(DocxStyleUtils.countCharTypes(text)[RenderStats.MODE_0]);
        this.context.addLayoutTime(DocxStyleUtils.countCharTypes(text)[RenderStats.MODE_1]);
        this.context.addRenderTime(DocxStyleUtils.countCharTypes(text)[RenderStats.MODE_7]);
        this.context.getEventSink().notifyNotModified(this.document.isDirty());
    }

    /**
     * Only a DocumentLoader2 document accepts the insert; for any other document the call does
     * nothing.
     */
    public final void insertTextBox(LayoutPosition position, String path, ShapeAddListener shapeListener) {
        if (this.document instanceof DocumentLoader2) {
            this.context.setAnnotated(true);
            this.context.scheduleUrgent(() -> doInsertTextBox(position, path, shapeListener));
            this.pageRenderer.wakeUp();
        }
    }

    /**
     * The new shape comes from the image helper; layout reruns for the whole page with offset -1,
     * and the listener receives the shape even if layout failed.
     */
    private void doInsertTextBox(LayoutPosition position, String path, ShapeAddListener shapeListener) {
        Cursor shape = this.shapeEditor.insertImage(position, path);

        try {
            this.context.setAnnotated(false);
            this.layoutActive = false;
            this.layoutFrom(position.pageIndex, -1);
            this.layoutActive = true;
        } catch (Throwable e) {
            this.context.getEventSink().reportError(ErrorCode.LAYOUT_FAILED, ErrorUtil.formatStackTrace(e));
        }

        if (shapeListener != null) {
            shapeListener.onShapeAdd(shape);
        }

        boolean hasHistory = this.selection.isHeadEnabled();
        this.context.getEventSink().notifyModified(hasHistory, hasHistory);
    }

    /**
     * Resolves a bookmark only when the document is a DocumentLoader2 whose section handler is a
     * DocxHtmlBuilder; any other case gives null.
     */
    public final String getBookmarkTarget(String name) {
        if (this.document instanceof DocumentLoader2) {
            DocumentLoader2 loader = (DocumentLoader2) this.document;
            if (loader.getSectionHandler() instanceof com.quaviza.synedor.docx2html.builder.DocxHtmlBuilder) {
                return ((com.quaviza.synedor.docx2html.builder.DocxHtmlBuilder) loader.getSectionHandler()).getBookmarkTarget(name);
            }
        }

        return null;
    }

    public final void insertShapeAt(int pageIndex, Cursor shape, RectF bounds, LayoutPosition position, Runnable runnable) {
        this.context.setAnnotated(true);
        this.context.scheduleUrgent(() -> doInsertShapeAt(position, shape, bounds, pageIndex, runnable));
        this.pageRenderer.wakeUp();
    }

    /**
     * The helper updates the shape with new bounds at the position, then layout reruns from the
     * given page with offset -1 before the runnable runs.
     */
    private void doInsertShapeAt(LayoutPosition position, Cursor shape, RectF bounds, int pageIndex, Runnable runnable) {
        this.shapeEditor.updateImage(position, shape, bounds);

        try {
            this.context.setAnnotated(false);
            this.layoutActive = false;
            this.layoutFrom(pageIndex, -1);
            this.layoutActive = true;
        } catch (Throwable e) {
            this.context.getEventSink().reportError(ErrorCode.LAYOUT_FAILED, ErrorUtil.formatStackTrace(e));
        }

        if (runnable != null) {
            runnable.run();
        }

        boolean hasHistory = this.selection.isHeadEnabled();
        this.context.getEventSink().notifyModified(hasHistory, hasHistory);
    }

    public final void addShapeAt(int pageIndex, Cursor shape, Runnable runnable) {
        this.context.setAnnotated(true);
        this.context.scheduleUrgent(() -> doAddShapeAt(pageIndex, shape, runnable));
        this.pageRenderer.wakeUp();
    }

    /**
     * A position holding only the page index is passed with the shape to the helper's deleteImage,
     * then layout reruns from that page.
     */
    private void doAddShapeAt(int pageIndex, Cursor shape, Runnable runnable) {
        LayoutPosition position = new LayoutPosition();
        position.pageIndex = pageIndex;
        this.shapeEditor.deleteImage(position, shape);

        try {
            this.context.setAnnotated(false);
            this.layoutActive = false;
            this.layoutFrom(pageIndex, -1);
            this.layoutActive = true;
        } catch (Throwable e) {
            this.context.getEventSink().reportError(ErrorCode.LAYOUT_FAILED, ErrorUtil.formatStackTrace(e));
        }

        if (runnable != null) {
            runnable.run();
        }

        boolean hasHistory = this.selection.isHeadEnabled();
        this.context.getEventSink().notifyModified(hasHistory, hasHistory);
    }

    public final void moveShape(int pageIndex, Cursor shape, LayoutPosition position, PointF point, Runnable runnable) {
        this.context.setAnnotated(true);
        this.context.scheduleUrgent(() -> doMoveShape(shape, position, point, pageIndex, runnable));
        this.pageRenderer.wakeUp();
    }

    /**
     * The shape takes its new origin only when it has paint info; otherwise its origin is cleared.
     * Either way, moveImage reattaches it at the new position.
     */
    private void doMoveShape(Cursor shape, LayoutPosition position, PointF point, int pageIndex, Runnable runnable) {
        // When canAttach is false the shape is left where it was, but the layout pass below still
        // runs.
        if (this.shapeEditor.canAttach(shape, position)) {
            if (shape.getPaintInfo() != null) {
                shape.setOrigin(point);
            } else {
                shape.setOrigin((PointF) null);
            }

            this.shapeEditor.moveImage(shape, position);
        }

        // Layout starts at the earlier of the old and new pages; a move from page 4 to page 2
        // reruns from page 2.
        int firstPage = position.pageIndex < pageIndex ? position.pageIndex : pageIndex;

        try {
            // The shape is marked dirty before layout; if the pass leaves it dirty, it is detached
            // from the position.
            shape.markDirty();
            this.context.setAnnotated(false);
            this.layoutActive = false;
            this.layoutFrom(firstPage, -1);
            this.layoutActive = true;
            if (shape.isDirty()) {
                this.shapeEditor.detachImage(shape, position);
            }
        } catch (Throwable e) {
            this.context.getEventSink().reportError(ErrorCode.LAYOUT_FAILED, ErrorUtil.formatStackTrace(e));
        }

        if (runnable != null) {
            runnable.run();
        }

        boolean hasHistory = this.selection.isHeadEnabled();
        this.context.getEventSink().notifyModified(hasHistory, hasHistory);
    }

    /**
     * Rendering is queued as urgent work; a null callback means the bitmap is never requested.
     */
    public final void renderShape(Cursor shape, RectF bounds, ShapeCallback callback) {
        this.context.scheduleUrgent(() -> drawShape(callback, shape, bounds));
    }

    private static void drawShape(ShapeCallback callback, Cursor shape, RectF bounds) {
        if (callback != null) {
            callback.onBitmap(shape.renderBitmap(bounds));
        }

    }

    /**
     * Adds one ShapeBounds(blockIndex, matchOrdinal) for each match counted by getNameIndex; a
     * block with 3 matches adds ordinals 0, 1 and 2. An exception stops the search and leaves
     * results with what it has so far.
     */
    public final void searchText(String query, ArrayList results) {
        if (!TextUtils.isEmpty(query)) {
            try {
                for (int index = 0; index < this.document.getItemCount(0, null); ++index) {
                    Block block = this.document.getItem(0, null, index);
                    if (block != null) {
                        int matches = block.getNameIndex(query);
                        if (matches > 0) {
                            for (int match = 0; match < matches; ++match) {
                                results.add(new ShapeBounds(index, match));
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A match holds its block index in left and its match ordinal in right; a hit is written back
     * into match as top (page index) and bounds (the rectangle). The return value is false on
     * every path.
     */
    public final boolean highlightMatch(ShapeBounds match) {
        if (match == null) {
            return false;
        } else {
            for (int pageIndex = 0; pageIndex < this.getPageCount(); ++pageIndex) {
                PageLayout2 page = this.getPageLayout(pageIndex);
                // Pages ending before the match's block are skipped; the first page starting after
                // it ends the search.
                if (page != null && page.endIndex >= match.left) {
                    if (page.startIndex > match.left) {
                        return false;
                    }

                    ArrayList rects = new ArrayList();
                    // collectItems fills the rectangles for the block on this page; the match
                    // ordinal picks one, and a later page covering the same block overwrites an
                    // earlier hit.
                    if (page.collectItems(rects, match.left) && rects.size() > match.right) {
                        match.top = pageIndex;
                        match.bounds = (RectF) rects.get(match.right);
                    }
                }
            }

            return false;
        }
    }

    /**
     * Clears each page's renderer and shows its columns again before dropping the list, then
     * resets the total height; the lock keeps readers from seeing a half-cleared list.
     */
    private void clearPages() {
        synchronized (this.lock) {
            for (int index = this.pageLayouts.size() - 1; index >= 0; index--) {
                PageLayout2 page = this.getPageLayout(index);
                PageRenderer2 renderer = page.interaction;
                if (renderer != null) {
                    renderer.clear();
                }

                page.setColumnsVisible(true);
            }

            this.pageLayouts.clear();
            this.totalPageHeight = 0.0F;
        }

    }

    /**
     * Every page from the last down to firstPage discards its content from startOffset. Example: 5
     * pages and firstPage 2 discard pages 4, 3 and 2 and return page 2's start index; a firstPage
     * at or past the count returns -1.
     */
    public final int updatePagesFrom(int firstPage, int startOffset) {
        int count = this.getPageCount();
        int first = Math.max(0, firstPage);
        int startIndex = -1;

        for (int index = count - 1; index >= first; --index) {
            PageLayout2 page = this.getPageLayout(index);
            if (index == first) {
                startIndex = page.startIndex;
            }

            page.discardFrom(startOffset);
        }

        return startIndex;
    }

    /**
     * Releases in order: finish flag, pending edit, loader wake-up and reset, pages, then the
     * document's pages, blocks, named items, loader elements and resources, and finally the
     * selection items.
     */
    public final void destroy() {
        // A document that never opened (a missing or unsupported file) has nothing to release.
        if (this.document == null) {
            return;
        }
        this.document.markFinished(true);
        this.cancelPendingEdit();
        this.pageRenderer.wakeUp();
        this.pageRenderer.reset();
        this.clearPages();
        this.document.resetPages();
        this.document.clearItems();
        this.document.clearNamedItems();
        if (this.document instanceof DocumentLoader) {
            ArrayList elements = ((DocumentLoader) this.document).getElements();
            if (elements != null && elements.size() > 0) {
                elements.clear();
            }
        }

        this.document.releaseResources();
        this.selection.clearItems();
    }

    /**
     * Only pages from the view's top to bottom visible index are checked; a page is marked for
     * redraw when either of its listeners is dirty. Returns whether any page was marked, or false
     * when there is no view.
     */
    public final boolean refreshVisiblePages() {
        PageScrollView scrollView = this.context.getScrollController().getView();
        if (scrollView == null) {
            return false;
        } else {
            int index = scrollView.getTopPageIndex();
            int last = scrollView.getBottomPageIndex();
            boolean refreshed;
            synchronized (this.lock) {
                refreshed = false;
                for (; index < this.pageLayouts.size() && index <= last; index++) {
                    PageLayout2 page = (PageLayout2) this.pageLayouts.get(index);
                    // preListener and postListener are the two layouts that createPageLayout
                    // builds with getOrCreateLayout.
                    boolean dirty = page.preListener != null && page.preListener.dirty;
                    if (page.postListener != null && page.postListener.dirty) {
                        dirty = true;
                    }
                    if (dirty) {
                        page.interaction.markDirty();
                        refreshed = true;
                    }
                }
            }

            return refreshed;
        }
    }

    public final void resetSelection() {
        this.selection.clearItems();
    }

    public final void undo() {
        this.context.setAnnotated(true);
        this.context.scheduleUrgent(() -> doUndo());
        this.pageRenderer.wakeUp();
    }

    /**
     * Asks the selection queue for the earliest page with pending edits; layout restarts one page
     * before it, so content shared with the previous page is rebuilt too.
     */
    private void doUndo() {
        int pageIndex = this.selection.getPendingMinimum(true);
        // Integer.MAX_VALUE from getPendingMinimum means there was nothing to undo. In that case only the
        // listeners are refreshed.
        if (pageIndex != Integer.MAX_VALUE) {
            // Example: pending minimum 3 restarts at page 2; a pending minimum of 0 stays at 0.
            pageIndex = Math.max(0, pageIndex - 1);

            try {
                this.context.setAnnotated(false);
                this.layoutActive = false;
                // Pages are trimmed and the selection items cleared before layout restarts from
                // that page.
                this.updatePagesFrom(pageIndex, -1);
                this.resetSelection();
                this.layoutFrom(pageIndex, -1);
                this.layoutActive = true;
            } catch (Throwable e) {
                this.context.getEventSink().reportError(ErrorCode.LAYOUT_FAILED, ErrorUtil.formatStackTrace(e));
            }

            boolean hasHistory = this.selection.isHeadEnabled();
            this.context.getEventSink().notifyModified(hasHistory, hasHistory);
        }

        boolean hasHistory = this.selection.isHeadEnabled();
        if (this.listener != null) {
            this.listener.applyStyle((LayoutPosition) null, hasHistory);
        }

        this.context.getEventSink().notifyNotModified(this.document.isDirty());
    }

    public final void layoutAndRun(Runnable runnable) {
        this.context.setAnnotated(true);
        this.context.scheduleUrgent(() -> doLayoutAndRun(runnable));
        this.pageRenderer.wakeUp();
    }

    /**
     * Finds where layout must restart for pending edits: the cursor's page, lowered to its column
     * index when that is smaller, then replaced by the last position's line index when set.
     */
    private void doLayoutAndRun(Runnable runnable) {
        LayoutPosition cursor = this.selection.getPendingPosition(false);
        if (cursor != null) {
            int pageIndex = cursor.pageIndex;
            if (cursor.columnIndex >= 0 && cursor.columnIndex < pageIndex) {
                pageIndex = cursor.columnIndex;
            }

            LayoutPosition last = cursor.getLast();
            if (last.lineIndex >= 0) {
                pageIndex = last.lineIndex;
            }

            if (pageIndex > 0) {
                PageLayout2 page = this.getPageLayout(pageIndex);
                PageLayout2 previous = this.getPageLayout(pageIndex - 1);
                // Start one page earlier when the edited block begins on the previous page.
                if (previous != null && last != null
                        && (page == null || last.startOffset < page.startIndex
                        || last.startOffset == page.startIndex && last.startOffset == previous.endIndex && last.isSpaced)) {
                    // Example: restarting at page 3 whose start index is 40, an edit at block 38
                    // steps back to page 2.
                    --pageIndex;
                }
            }

            try {
                this.context.setAnnotated(false);
                this.layoutActive = false;
                // The loader is moved to the page before the queued edits run, and layoutFrom then
                // restarts at the last edit's block offset.
                this.pageRenderer.setPosition(pageIndex, -1);
                this.selection.executePending();
                this.layoutFrom(pageIndex, last.startOffset);
                this.layoutActive = true;
            } catch (Throwable e) {
                e.printStackTrace();
                this.context.getEventSink().reportError(ErrorCode.LAYOUT_FAILED, ErrorUtil.formatStackTrace(e));
            }
        } else {
            // Nothing was edited: the loader stopped past the current page for this task, so it
            // carries on from there.
            this.context.setAnnotated(false);
            this.pageRenderer.reloadPages();
        }

        boolean hasHistory = this.selection.isHeadEnabled();
        if (this.listener != null) {
            this.listener.applyStyle(cursor, hasHistory);
        }

        if (runnable != null) {
            runnable.run();
        }

    }

    public final int findLastEditPosition(boolean unused) {
        return this.selection.getPendingMinimum(true);
    }

    /**
     * The page's own item hit-test comes first; if it finds nothing, the text under the point is
     * hit-tested and its run container is searched.
     */
    @Deprecated
    public final Object getShapeAt(int pageIndex, PointF point) {
        PageLayout2 page = this.getPageLayout(pageIndex);
        if (page != null) {
            float x = point.x;
            float y = point.y;
            Cursor shape = page.hitItem(x, y);
            if (shape == null) {
                LayoutNavigator navigator = new LayoutNavigator(this.document);
                navigator.setListener(this.selection);
                navigator.setCurrentSelection(page);
                LayoutPosition hit = navigator.hitTest((LayoutPosition) null, point, false, false);
                if (hit != null && !hit.isEmpty()) {
                    TextRun run = hit.getHeadContent();
                    if (run != null && run.getContainer() != null) {
                        PointF origin = new PointF(0.0F, 0.0F);
                        // offsetBy fills origin with the hit's offset, so the container is
                        // hit-tested in its own coordinates. Example: point (120, 300) with origin
                        // (100, 250) tests (20, 50).
                        hit.offsetBy(origin);
                        shape = run.getContainer().hitTest(x - origin.x, y - origin.y);
                    }
                }
            }

            if (shape != null) {
                return shape;
            }
        }

        return null;
    }

    /**
     * Saving is posted as a PendingLoad on the context, not through scheduleUrgent.
     */
    public final void saveDocument(String outputPath, String copyPath, boolean closing) {
        PendingLoad pendingLoad = new PendingLoad(this, outputPath, copyPath, closing);
        this.context.post(pendingLoad);
    }

    /**
     * A document that is not a DocumentLoader2 fails at once: the listener is flushed and a
     * SAVE_FAILED error and a failed result bundle are sent synchronously.
     */
    public final void exportDocument(String outputPath, String copyPath, boolean closing) {
        if (!(this.document instanceof DocumentLoader2)) {
            this.listener.flush();
            ErrorCode error = ErrorCode.SAVE_FAILED;
            this.context.getEventSink().reportError(error, "parser == null");
            Bundle bundle = new Bundle();
            bundle.putString("saveresult", "failed");
            bundle.putInt("errCode", error.getErrorCode());
            this.context.getEventSink().sendSaveBundle(bundle);
        } else {
            this.context.scheduleUrgent(() -> doExport(copyPath, outputPath, closing));
        }
    }

    /**
     * A frozen context copies from its cache path instead of the file path. copyPath is written
     * only when given and not yet present, so an existing copy is kept.
     */
    private void doExport(String copyPath, String outputPath, boolean closing) {
        ErrorCode result = ErrorCode.SUCCESS;
        String sourcePath = this.context.getFilePath();

        try {
            if (this.context.isFrozen()) {
                sourcePath = this.context.getCachePath();
            }

            if (!TextUtils.isEmpty(copyPath) && !(new File(copyPath)).exists()) {
                Files.copy(new File(sourcePath).toPath(), new File(copyPath).toPath());
            }

            if (result == ErrorCode.SUCCESS) {
                result = this.writeDocument(outputPath);
            }

            // Only a successful write flushes the listener and updates history; saving while
            // closing disables the history head and reports the document as unmodified.
            if (result == ErrorCode.SUCCESS) {
                this.listener.flush();
                this.selection.setHeadEnabled(!closing);
                if (closing) {
                    this.context.getEventSink().notifyNotModified(false);
                }
            }
        } catch (Exception e) {
            result = ErrorCode.SAVE_FAILED;
            this.context.getEventSink().reportError(result, ErrorUtil.formatStackTrace(e));
        }

        // The bundle is sent on success and on failure; updatefile is added only when an output
        // path was given.
        Bundle bundle = new Bundle();
        bundle.putString("saveresult", result == ErrorCode.SUCCESS ? "success" : "failed");
        bundle.putInt("errCode", result.getErrorCode());
        if (!TextUtils.isEmpty(outputPath)) {
            bundle.putString("updatefile", outputPath);
        }

        this.context.getEventSink().sendSaveBundle(bundle);
    }

    /**
     * Writes all blocks under lock so the page list cannot change during export, binds the root
     * body element to the document, then lets the section handler write the file and return its
     * result code.
     */
    private ErrorCode writeDocument(String path) {
        ExportWriter writer = new ExportWriter();

        // Example: blocks A (hasMore), B and C get export indexes 0, 0 and 1.
        synchronized (this.lock) {
            int exportIndex = 0;
            for (int index = 0; index < this.document.getItemCount(0, null); ++index) {
                Block block = this.document.getItem(0, null, index);
                block.getPageInfo().applyStyle(writer, exportIndex);
                // A block continued by the next one (hasMore) shares its export index with it, so
                // the parts of a split paragraph count as one.
                if (!block.hasMore) {
                    exportIndex++;
                }
            }
        }

        Element root = this.document.renderer.getRootElement();
        if (root instanceof BodyElement) {
            ((BodyElement) root).bindDocument(this.document);
        }

        return this.document.getSectionHandler().export(writer, path);
    }
}
