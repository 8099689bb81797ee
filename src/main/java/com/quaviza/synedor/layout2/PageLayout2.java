/*
 * Holds one page's layout state and draws it. layoutSection, under renderLock, fills a list of
 * TextColumns from startIndex, moving each next column down by the previous column's line height
 * until a column reports no room or finished text, and records endIndex, usedHeight, done and
 * hasSpace. renderPage builds a bitmap for the whole page or one tile, scales it to the page size,
 * and draws the frame, the listeners and the content. drawContent then walks the floating content
 * and the columns with a PageDrawer in three passes. Item, key and hit queries go to the lazily
 * created FloatLayout, the columns or the PageLayout document. Positions are keyed as
 * pageIndex*10000 + section*100 + line.
 */
package com.quaviza.synedor.layout2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.PageRenderer2;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.Tile;
import com.quaviza.synedor.document.PageLayout;
import com.quaviza.synedor.selection.HitResult;
import com.quaviza.synedor.paging.HighlightSet;
import com.quaviza.synedor.paging.PageInfo;
import com.quaviza.render.Canvas2;
import com.quaviza.drawing3.BoxSize;
import com.quaviza.drawing3.Component;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.HitCollector;
import com.quaviza.drawing3.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class PageLayout2 extends Component implements com.quaviza.content.source.RenderSource {


    public PageRenderer2 interaction = new PageRenderer2(this);


    public BoxSize pageSize = new BoxSize();

    public SectionProperties currentSection;


    /**
     * Document model queried for sections, blocks, offsets and rectangles; several measurement
     * getters skip it and return 0 when reader is null.
     */
    PageLayout document;
    public int startIndex = 0;                 // first paragraph laid out on this page
    public int endIndex = -1;                  // last paragraph laid out on this page

    protected int pageIndex = 0;
    private DocElement cachedLock = null;

    private DocumentController reader = null;
    /**
     * Floating content, created on the first call to getContent and shared by the drawing and
     * hit-testing paths.
     */
    private FloatLayout content = null;
    /**
     * TextColumns in layout order; null until getOrCreateColumn first runs, and emptied by
     * setColumnsVisible.
     */
    private List columns = null;


    private int errorState = 0;                  // recorded error, 1 after running out of memory

    public boolean hasSpace = true;                 // whether should continue document layout or not

    private boolean empty = false;
    private boolean done = false;                   // the layout process finished
    /**
     * Set by markOverflow and reported by isFull; cleared at the start of each layout and by
     * clearOverflow, resetLayout and discardFrom.
     */
    private boolean overflowed = false;
    /**
     * Reported by isDirty; layoutSection clears it once a layout pass finishes.
     */
    private boolean dirtyFlag = false;
    private boolean measured = false;
    private boolean ready = false;
    public boolean dirty = false;
    // created on first use
    private HighlightSet metricsCache = null;

    public int pageFlags = 0;
    private RectF columnBounds = null;


    protected int sectionIndex = 0;
    public float usedHeight = 0f;                        // height used by the columns laid out so far
    public final Object renderLock = new Object();          // synchronizes rendering and layout
    private final Object layoutLock = new Object();
    /**
     * Returned by getPadding; PageDrawer.drawRange sets it to a range's zoom, and drawContent sets
     * it to the page end key before its last pass.
     */
    private int pageStamp = 0;


    private float scrollX = 0;
    private float scrollY = 0;
    // current view port
    private RectF viewBounds = null;

    // object swapped in by the drawing page while its content is drawn
    private Object tag = null;

    /**
     * Optional listeners: both are told about section changes, and renderPage lets them draw
     * dimmed content when not in fit-width mode.
     */
    public PageSection preListener = null;
    public PageSection postListener = null;


    /**
     * setEditable(false) marks a new page empty before the document attaches its renderer to it.
     */
    public PageLayout2(DocumentController reader, PageLayout document) {

        this.reader = reader;
        this.document = document;

        setEditable(false);
        document.initRenderer(this);
    }

    @Override
    public final com.quaviza.model.Element getRootElement() {
        return this.document.getHeader();
    }

    final PageLayout getDocument() {
        return document;
    }



    public final int getSectionIndex() {
        return sectionIndex;
    }


    public final DocumentController getReader() {
        return reader;
    }

    public final HighlightSet getMetrics() {

        if (metricsCache == null) {
            metricsCache = new HighlightSet();
        }

        return metricsCache;
    }


    /**
     * Lets each non-null column append its lines for lineIndex to the shared list, and reports
     * true only if the list grew; with no columns nothing is added and the result is false.
     */
    public final boolean collectItems(ArrayList lines, int lineIndex) {

        int n = lines.size();

        if ((columns == null) || (columns.size() <= 0)) {
            return false;
        }

        Iterator iter = columns.iterator();

        while (iter.hasNext()) {

            TextColumn column = (TextColumn) iter.next();

            if (column != null) {
                column.collectAt(lines, lineIndex);
            }
        }

        return (n < lines.size());
    }

    /**
     * Layout counts as stopped when the document has no items or a pass set done; the read happens
     * under layoutLock, the lock setDone also takes.
     */
    private boolean isLayoutStopped() {

        synchronized (layoutLock) {

            if (!document.hasItems()) {
                return true;
            }

            return done;
        }
    }

    @Override
    public final PointF mapPoint(Object block, RectF rect) {
        return getContent().anchorPoint(block, rect);
    }


    @Override
    public final boolean acceptsChild(Cursor cursor, int type) {
        return getContent().layoutItem(cursor, type);
    }

    @Override
    public final void onChildLayout(Cursor cursor, int state, int pointerId) {

        // Scaling applies only in fit-width mode and when bit 0 of state is set; otherwise the
        // cursor goes back to scale 1.
        if (reader.isFitWidth() && ((state & 1) == 1)) {

            int index = DocxStyleUtils.getPartC(pointerId);

            SectionProperties page = document.findPageForIndex(cursor.getFlags());

            float finalWidth = document.getIndentOffset(page, index);
            float widthAtEnd = document.getHorizontalOffset(page, index, false);
            // Available width is the horizontal offset at the end, less the cursor's base offset,
            // plus the indent offset; e.g. 500 - 20 + 120 gives 600.
            float baseWidth = widthAtEnd - cursor.baseOffset + finalWidth;

            float resultHeight = 1f;
            float heightAtEnd = cursor.getRectWidth();

            // A zero-width cursor keeps the width ratio at 1 so nothing is divided by zero; the
            // height ratio below is guarded the same way.
            if (heightAtEnd != 0f) {
                resultHeight = baseWidth / heightAtEnd;
            }

            float resultWidth = 1f;
            float baseHeight = cursor.getRectHeight();

            if (baseHeight != 0f) {
                resultWidth = page.getContentHeight(reader.isFitWidth()) / baseHeight;
            }

            // The smaller ratio keeps both sides inside the available area; e.g. 600/300 = 2.0 and
            // 800/500 = 1.6 give 1.6, while ratios of 3 and 2.5 are capped to 2.
            float resultScale = Math.min(resultHeight, resultWidth);

            // never scale beyond twice the size
            resultScale = Math.min(resultScale, 2.0f);
            cursor.setScale(resultScale);
        } else {
            cursor.setScale(1f);
        }
    }


    @Override
    public final void drawChild(Canvas2 canvas, Cursor cursor) {

        // Matches onChildLayout: the stored scale only takes effect in fit-width mode.
        if (reader.isFitWidth()) {
            canvas.scale(cursor.getScale(), cursor.getScale());
        }
    }

    @Override
    public final float getBaseline() {

        float height = 0.0f;

        if (reader != null) {

            // Reads the text width of the section holding startIndex; without a reader the result
            // is 0.
            SectionProperties tile = document.findPageForIndex(startIndex);

            height = tile.getTextWidth();
        }

        return height;
    }


    /**
     * Each margin getter reads a value of currentSection and falls back to 0 when no section is
     * current.
     */
    public final float getMarginLeft() {

        float margin = 0.0f;
        SectionProperties tile = currentSection;

        if (tile != null) {
            margin = tile.getPageWidth();
        }

        return margin;
    }


    public final float getMarginTop() {

        float margin = 0.0f;
        SectionProperties tile = currentSection;

        if (tile != null) {
            margin = tile.getPageHeight();
        }

        return margin;
    }


    public final float getMarginRight() {

        float margin = 0.0f;
        SectionProperties tile = currentSection;

        if (tile != null) {
            margin = tile.getMarginLeft();
        }

        return margin;
    }


    public final float getMarginBottom() {

        float margin = 0.0f;
        SectionProperties tile = currentSection;

        if (tile != null) {
            margin = tile.getMarginTop();
        }

        return margin;
    }

    public final float getFirstSectionHeight() {

        float height = 0.0f;

        if (reader != null) {

            SectionProperties tile = document.findPageForIndex(startIndex);

            height = tile.getPageHeight();
        }

        return height;
    }


    /**
     * Looks the section up through findPageByPosition, unlike the first-section getters, which use
     * findPageForIndex on startIndex.
     */
    public final float measureWidth(int lineIndex, int pos, boolean exclude) {

        float x = 0.0f;

        if (reader != null) {

            SectionProperties tile = document.findPageByPosition(lineIndex);

            x = document.getHorizontalOffset(tile, pos, exclude);
        }

        return x;
    }

    public final float measureHeight(int lineIndex, int start) {

        float h = 0.0f;

        if (reader != null) {

            SectionProperties tile = document.findPageByPosition(lineIndex);

            h = document.getIndentOffset(tile, start);
        }

        return h;
    }


    public final float getFirstSectionWidth() {

        float width = 0.0f;

        if (reader != null) {

            SectionProperties tile = document.findPageForIndex(startIndex);

            width = tile.getColumnWidth();
        }

        return width;
    }

    @Override
    public final boolean isSelectable() {
        return reader.isFitWidth();
    }


    @Override
    public final Object getModel() {
        return tag;
    }


    /**
     * Installs a new tag and hands back the old one so the caller can put it back; drawContent
     * uses this pair around its passes.
     */
    public final Object swapTag(Object target) {

        Object current = tag;

        tag = target;

        return current;
    }

    @Override
    public final int getPageIndex() {
        return pageIndex;
    }

    @Override
    public final void setIndent(int index) {
        pageIndex = index;
    }


    public final int getPageCountFor(int pos) {
        // Without a reader a position counts as having one column.
        return (reader != null) ? document.getColumnCount(pos) : 1;
    }



    public final Bitmap renderPage(int maxWidth, int maxHeight, Tile rect) {

        Bitmap raw = null;

        // Held for the whole render, so layoutSection, refreshCurrentBlock and discardFrom, which
        // take the same lock, can't change the columns mid-draw.
        synchronized (renderLock) {

            try {


                // With a tile, the bitmap covers only the tile's rectangle and is stored on the
                // tile; otherwise it covers the full requested size.
                if (rect != null) {
                    raw = Bitmap.createBitmap(rect.rect.width(), rect.rect.height(), Bitmap.Config.ARGB_8888);
                    rect.bitmap = raw;
                } else {
                    raw = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
                }

                // scaling the page to maxWidth/maxHeight
                Canvas2 canvas = new Canvas2(this);
                canvas.setBitmap(raw);

                // Scale maps page units to pixels; e.g. a 500-unit-wide page at pageWidth 1000
                // gives scaleX 2, and a tile's rectangle then picks a part of that 1000-pixel
                // page.
                float scaleWidth = ((rect != null) ? rect.pageWidth : maxWidth) / pageSize.width;
                float scaleHeight = ((rect != null) ? rect.pageHeight : maxHeight) / pageSize.height;

                canvas.scaleX = scaleWidth;
                canvas.scaleY = scaleHeight;

                // The tile offset is applied before the scale, so the tile's left and top land at
                // the bitmap origin.
                if (rect != null) {
                    canvas.translate(-rect.rect.left, -rect.rect.top);
                }

                canvas.scale(scaleWidth, scaleHeight);
                canvas.target = this;

                // Cursor, corner frame and dimmed listener content are drawn only outside
                // fit-width mode.
                if (!reader.isFitWidth()) {

                    canvas.save();

                    if (document.cursor != null) {
                        RectF clip = new RectF(0, 0, pageSize.width, pageSize.height);
                        document.cursor.draw(canvas, clip);
                    }

                    this.drawPageFrame(canvas);
                    canvas.restore();
                }

                if (preListener != null && !reader.isFitWidth()) {
                    preListener.drawDimmed(canvas, pageIndex);
                }

                if (postListener != null && !reader.isFitWidth()) {
                    postListener.drawDimmedSafely(canvas, pageIndex);
                }


                canvas.target = this;
                // Content is drawn relative to the page's position inside its box.
                canvas.translate(pageSize.x, pageSize.y);
                drawContent(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } catch (OutOfMemoryError e) {
                System.gc();
                return null;
            }
        }

        return raw;
    }




    // draws corner marks around the text area
    private void drawPageFrame(Canvas2 canvas) {
        // Each corner gets two 25-unit strokes running outward from the text rectangle of the
        // section at startIndex; any exception just skips the frame.
        try {
            int length = 25;
            SectionProperties tile = document.findPageForIndex(startIndex);
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            p.setStyle(Paint.Style.FILL);
            p.setAntiAlias(true);
            p.setFilterBitmap(true);
            RectF bounds = tile.getTextRect();

            reader.getScrollSpeed();
            canvas.drawLine(bounds.left - length, bounds.top, bounds.left, bounds.top, p);
            canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.top - length, p);

            canvas.drawLine(bounds.right + length, bounds.top, bounds.right, bounds.top, p);
            canvas.drawLine(bounds.right, bounds.top, bounds.right, bounds.top - length, p);

            canvas.drawLine(bounds.left - length, bounds.bottom, bounds.left, bounds.bottom, p);
            canvas.drawLine(bounds.left, bounds.bottom, bounds.left, bounds.bottom + length, p);

            canvas.drawLine(bounds.right + length, bounds.bottom, bounds.right, bounds.bottom, p);
            canvas.drawLine(bounds.right, bounds.bottom, bounds.right, bounds.bottom + length, p);
        } catch (Exception e) {
        }
    }



    /**
     * Draws in three passes: a content dispatch with visitor state 1, the columns with state -1,
     * then content again with state 2 after pageStamp is set to the page end key.
     */
    public final void drawContent(Canvas2 canvas) {

        canvas.save();

        // canvas.target must be a PageLayout2, as renderPage sets it; this page becomes its tag
        // while drawing, and the previous tag is put back afterwards.
        PageLayout2 owner = (PageLayout2) canvas.target;
        Object tag = owner.swapTag(this);

        try {

            PageDrawer walker = new PageDrawer(this, canvas);

            walker.setState(1);
            getContent().dispatch(walker);

            walker.setState(-1);
            drawItems(walker);

            pageStamp = getPageEndKey();
            walker.setState(2);
            getContent().dispatch(walker);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {}

        // Every Throwable is caught above, so the tag is put back and the canvas restored even
        // when a pass fails.
        owner.swapTag(tag);
        canvas.restore();
    }


    /**
     * Each column accepts the visitor in list order; expects a layout pass to have created the
     * columns.
     */
    private void drawItems(LayoutVisitor walker) {

        for (Iterator iter = columns.iterator(); iter.hasNext();) {
            TextColumn column = (TextColumn) iter.next();
            column.accept(walker);
        }
    }


    public final boolean isCurrentSection() {
        // True when the laid-out range starts and ends at the same paragraph; a fresh page has
        // startIndex 0 and endIndex -1, so it starts false.
        return (startIndex == endIndex);
    }

    @Override
    public final boolean isEmpty() {
        return empty;
    }

    @Override
    public final void setEditable(boolean value) {
        // The stored flag is the negation of value, so setEditable(false) marks the page empty.
        empty = !value;
    }

    @Override
    public final boolean isFull() {
        return overflowed;
    }

    public final boolean isDirty() {
        return dirtyFlag;
    }

    public final void setDirty(boolean value) {
        dirtyFlag = value;
    }

    public final void clearOverflow() {
        overflowed = false;
    }

    /**
     * Clears the memory error and highlights, then lays out again from the section of startIndex;
     * layoutSection still returns at once if done or out of space, flags that resetLayout clears.
     */
    public final void reset() {

        errorState = 0;
        getMetrics().clearHighlights();

        layoutFrom(null);
    }

    public final RectF getBoundsOf(Object item) {


        // Union of the bounds of each item owned by item, copied into a new RectF so no item's
        // bounds change; null when it owns none.
        RectF result = null;
        List entries = getItemsOf(item);

        for (Iterator iter = entries.iterator(); iter.hasNext();) {

            Item entry = (Item) iter.next();

            if (result == null) {
                result = new RectF(entry.getBounds());
            } else {
                result.union(entry.getBounds());
            }
        }

        return result;
    }

    public final void offsetItems(Object component, float x, float y) {

        List entries = getItemsOf(component);

        for (Iterator iter = entries.iterator(); iter.hasNext();) {

            Item entry = (Item) iter.next();
            entry.cursor.offset(0, y);
        }
    }

    @Override
    public final com.quaviza.layout.TextLine[] measureRuns(HitCollector p, Object arg2)
    {
        return getContent().computeSegments(p, arg2);
    }

    public final TextLine getActiveBlock() {

        TextLine result = null;
        // Block at startIndex in this section with the page's source id; null when the document
        // has none there.
        Block line = document.getItem(sectionIndex, getSourceId(), startIndex);

        if (line != null) {
            result = line.getStyleInfo();
        }

        return result;
    }


    @Override
    public final boolean isReadOnly() {
        return document.isFinished();
    }


    public final String getTextContent() {

        // Empty text for an empty document or before any column exists; otherwise the column texts
        // are joined with no separator.
        if (!document.hasItems()) {
            return "";
        }

        if ((columns == null) || (columns.size() <= 0)) {
            return "";
        }

        Iterator iter = columns.iterator();
        StringBuilder buffer = new StringBuilder();

        while (iter.hasNext()) {

            TextColumn column = (TextColumn) iter.next();

            if (column != null) {
                buffer.append(column.getText());
            }
        }

        return buffer.toString();
    }


    public final void setDone(boolean value) {

        synchronized (layoutLock) {
            done = value;
        }
    }

    @Override
    public final int getPadding() {
        return pageStamp;
    }


    public final void setPageStamp(int value) {
        pageStamp = value;
    }


    /**
     * Highest key for this page; e.g. pageIndex 3 gives 39999, the largest makeKey value on page 3
     * while section and column stay below 100.
     */
    public final int getPageEndKey() {
        return pageIndex * 10000 + 9999;
    }

    public final float getScrollX() {
        return scrollX;
    }

    public final void setScrollX(float value) {
        scrollX = value;
    }

    public final float getScrollY() {
        return scrollY;
    }

    public final void setScrollY(float value) {
        scrollY = value;
    }


    /**
     * Returns the column at columnIndex if it exists; otherwise appends one new column whose index
     * is the current list size and which starts at endIndex, so an index past the end adds only
     * one column.
     */
    private TextColumn getOrCreateColumn(int columnIndex) {

        TextColumn column = null;

        if (columns != null) {

            if (columnIndex < columns.size()) {

                column = (TextColumn) columns.get(columnIndex);
            } else {

                column = new TextColumn(this, columns.size(), document);
                column.ensureLines();
                column.setStartIndex(endIndex);
                columns.add(column);
            }
        } else {

            columns = new ArrayList();
            column = new TextColumn(this, columns.size(), document);
            column.setStartIndex(endIndex);
            column.ensureLines();
            columns.add(column);
        }

        return column;
    }

    /**
     * @return area computed for the columns at the last layout
     */
    public final RectF getColumnBounds() {
        return columnBounds;
    }

    /**
     * Picks column 0, or the last column when continuing, and fits clip to it: a column with no
     * bounds takes clip, otherwise clip moves down to the column's top and zoom records the shift,
     * e.g. clip top 50 and column top 320 give zoom 270.
     */
    private PageInfo createFirstColumn(SectionProperties tile, RectF clip, boolean continued) {

        PageInfo info = new PageInfo();

        info.pageContent = tile;

        int columnIndex = 0;

        if (continued && (columns != null) && !columns.isEmpty()) {
            columnIndex = columns.size() - 1;
        }

        info.pageModel = getOrCreateColumn(columnIndex);
        int startIndex = info.pageModel.getStartIndex();

        RectF start = info.pageModel.getBounds();

        if (start == null) {

            info.pageModel.setBounds(clip);


        } else {
            // continue below the part of the column already laid out
            info.zoom = start.top - clip.top;
            clip.top = start.top;
            info.pageModel.setBottom(clip.bottom);
        }

        // A column that begins at another paragraph, such as a continued one, uses that
        // paragraph's section.
        if (startIndex != this.startIndex) {
            info.pageContent = document.findPageForIndex(startIndex);
        }

        return info;
    }

    /**
     * Lays out columns until one reports no room or finished text, or the page becomes locked;
     * each column's result code decides the next step.
     */
    private void layoutColumns(PageInfo info, RectF clip) {

        while (hasSpace && !done && !isLocked()) {

            TextColumn column = info.pageModel;
            info.pageIndex = column.layout(info.pageContent);

            endIndex = column.getEndIndex();
            float dy = column.getMaxLineHeight();
            int pageIndex = info.pageIndex;


            // Each handled result moves clip.top and usedHeight down by getMaxLineHeight, e.g. top
            // 100 plus 240 gives 340; 7 ends layout with space still left, and any other result
            // changes nothing, so the same column is laid out again.
            switch (pageIndex) {
                // continue in the next column
                case 0: {

                    usedHeight += dy;
                    clip.top += dy;

                    int columnIndex = info.pageModel.getColumnIndex() + 1;
                    int lastIndex = endIndex;

                    // The next column starts at the paragraph where the previous one ended and
                    // takes its section from that paragraph.
                    column = getOrCreateColumn(columnIndex);
                    column.setBounds(clip);
                    column.setStartIndex(lastIndex);
                    info.pageModel = column;
                    info.pageContent = document.findPageForIndex(endIndex);
                    break;
                }
                case 4: {
                    usedHeight += dy;
                    clip.top += dy;
                    //there is no enough space to layout
                    hasSpace = false;
                    done = true;
                    break;
                }
                case 7: {

                    usedHeight += dy;
                    clip.top += dy;
                    done = true;
                    break;
                }
            }
        }
    }

    /**
     * Fresh layout that starts at the first column rather than continuing the last one.
     */
    public void layoutFrom(SectionProperties tile) {
        layoutSection(tile, false);
    }

    public final void layoutSection(SectionProperties tile, boolean continued)  {

        synchronized (renderLock) {

            new StringBuilder().append("jdoe  column layout start = ")
                    .append(this.startIndex)
                    .append(", pageIndex = ")
                    .append(pageIndex)
                    .append(", over ")
                    .append(this.isLayoutStopped())
                    .append(", space ").append(hasSpace);

            // Returns without touching any state when the document is empty, a pass is already
            // done, or the page is out of space.
            if (isLayoutStopped() || !hasSpace) {
                return;
            }

            if (tile == null) {
                tile = document.findPageForIndex(startIndex);
            }

            // Per-pass state is reset before any column is laid out; endIndex is never left below
            // startIndex.
            endIndex = startIndex;
            done = false;
            usedHeight = 0f;
            overflowed = false;

            // The full column area stays in columnBounds, while clip is a copy whose top layout
            // moves down.
            columnBounds = document.getHighlightRect(tile, this, -1);
            RectF clip = new RectF(columnBounds);
            PageInfo layout = createFirstColumn(tile, clip, continued);

            endIndex = Math.max(layout.pageModel.getEndIndex(), endIndex);

            try {

                layoutColumns(layout, clip);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {

                // Only out-of-memory sets errorState to 1; other failures are only logged.
                if (e instanceof OutOfMemoryError) {
                    errorState = 1;
                }

                e.printStackTrace();
            }


            getContent().sortLists();

            dirtyFlag = false;

            // After a memory error, done keeps whatever the interrupted layout left, and
            // errorState stays 1 until reset clears it.
            if (errorState != 1) {
                done = true;
            }

            new StringBuilder()
                    .append( "Page Layout done, start paragraph:").append(startIndex).append(" end paragraph:").append(endIndex);
        }
    }

    /**
     *
     * @return
     *      0 - No error
     *      1 - Memory Error
     */
    public final int getErrorState() {
        return errorState;
    }


    public final SectionProperties findSection(int lineIndex) {
        return document.findPageForIndex(lineIndex);
    }

    public final SectionProperties getSection(int lineIndex) {
        return document.findPageByPosition(lineIndex);
    }

    public final void markOverflow() {
        overflowed = true;
    }


    public final float measureRow(SectionProperties tile, int index) {
        return document.getGapAfter(tile, index);
    }


    public final RectF getBoundsAt(int sectionIndex, int subIndex) {

        SectionProperties tile = document.findPageByPosition(sectionIndex);
        RectF bounds = getBoundsForSection(tile, subIndex);

        return bounds;
    }

    public final RectF getBoundsForSection(SectionProperties tile, int subIndex) {

        RectF bounds = document.getHighlightRect(tile, this, subIndex);
        return bounds;
    }

    /**
     * Build page identifier for a specified position
     *
     * @param sectionId Column position
     *
     * @param columnId  Line position
     *
     * @return Specified page identifier
     */
    public final int makeKey(int sectionId, int columnId) {
        // E.g. pageIndex 3, section 2 and column 5 give 30205; section and column each take two
        // decimal digits.
        return (pageIndex * 10000 + sectionId * 100 + columnId);
    }

    /**
     * Get last page key
     *
     * @return  Point address for last line on the page
     */
    public final int getLastKey() {
        return computeKey(pageIndex);
    }

    /**
     * Compute key for the last line of a page
     *
     * @param pageId The page index
     *
     * @return Point address for last line on that page
     *
     */
    public final int computeKey(int pageId) {

        // Other pages are measured by the document; for this page the key points at the last line
        // of the last column.
        if (pageId != pageIndex) {
            return document.measureSection(pageId);
        }

        int columnIndex = 0;
        int columnOffset = 0;

        if ((columns != null) && (columns.size() > 0)) {

            // E.g. page 3 with three columns and 12 lines in the last gives 3*10000 + 2*100 + 11 =
            // 30211; with no columns the key is pageId*10000.
            columnIndex = columns.size() - 1;

            TextColumn column = (TextColumn) columns.get(columnIndex);

            if (column != null) {
                columnOffset = column.getLineCount();
                columnOffset = Math.max(0, columnOffset - 1);
            }
        }

        return pageId * 10000 + columnIndex * 100 + columnOffset;
    }

    public final Cursor hitItem(float x, float y) {

        Cursor cursor = getContent().hitTest(x, y);
        return cursor;
    }



    /**
     * Forwards the change to whichever listeners are set, pre before post.
     */
    public void onSectionChanged(
            SectionProperties left,
            SectionProperties right,
            int pageIndex) {

        if (preListener != null) {
            preListener.onSectionChanged(left, right, pageIndex);
        }

        if (postListener != null) {
            postListener.onSectionChanged(left, right, pageIndex);
        }
    }



    @Override
    public final boolean isLocked() {
        // With a reader, lock state follows reader.isNightMode(); layoutColumns stops while it is
        // true.
        return (reader != null) ? reader.isNightMode() : super.isLocked();
    }

    public final List getColumns() {
        return columns;
    }

    /**
     * Synchronized, so concurrent callers share a single FloatLayout.
     */
    final synchronized FloatLayout getContent() {

        if (content == null) {
            content = new FloatLayout(this, document);
        }

        return content;
    }

    public final void addFrame(PageWrapper floater) {
        getContent().removeDrawable(floater);
    }

    public final void removeFrame(PageWrapper floater) {
        getContent().addDrawable(floater);
    }

    public final void addMarker(Marker shape) {
        getContent().addShape(shape);
    }

    public final void addSegment(BlockElement image, Cursor cursor, int pageIndex) {
        getContent().addEntry(image, cursor, pageIndex);
    }

    public final boolean hasSegment(BlockElement image, int pageIndex) {
        return getContent().detachItems(image, pageIndex);
    }

    private List getItemsOf(Object shape) {
        return getContent().findByOwner(shape);
    }

    public final List getItems() {
        return getContent().getDrawables();
    }

    /**
     * Clears the flags that make layoutSection return early and marks the page empty again.
     */
    public final void resetLayout() {

        overflowed = false;
        done = false;
        hasSpace = true;
        setEditable(false);
    }

    /**
     * Re-renders the block at the last column's last end index when it is a visible PageWrapper,
     * keyed by this page's last key; nothing happens without columns or when that index is
     * negative.
     */
    public final void refreshCurrentBlock() {

        synchronized (renderLock) {

            int lastIndex = -1;

            if ((columns != null) && !columns.isEmpty()) {
                TextColumn column = (TextColumn) columns.get(columns.size() - 1);
                lastIndex = column.getLastEndIndex();
            }

            if (lastIndex >= 0) {

                int key = getLastKey();
                Block block = document.getItem(sectionIndex, null, lastIndex);

                if (block instanceof PageWrapper  && !block.isHidden(key)) {
                    block.render(this, key, false);
                }
            }
        }
    }

    /**
     * Undoes layout from paragraph start onward: a start past endIndex changes nothing, an empty
     * page only gets its flags cleared, and a start at or before startIndex clears every column.
     */
    public final void discardFrom(int start) {

        synchronized (renderLock) {

            if (start > endIndex) {
                return;
            }

            overflowed = false;
            hasSpace = true;
            done = false;

            if (empty) {
                return;
            }

            if (start <= startIndex) {
                setColumnsVisible(true);
                return;
            }

            if ((columns != null) && (columns.size() > 0)) {

                // Walks back from the last column, removing each column that overlaps start to
                // endIndex, skipping ones that still end at or after start, and stopping at the
                // first column that ends before it.
                ListIterator iter = columns.listIterator(columns.size());
                TextColumn column = null;

                while (iter.hasPrevious()) {

                    column = (TextColumn) iter.previous();

                    if (column == null) {
                        continue;
                    }

                    if (column.overlaps(start, endIndex)) {

                        column.setVisible(true);
                        column.reset();
                        iter.remove();
                    } else if (start <= column.getEndIndex()) {
                        continue;
                    } else {
                        break;
                    }
                }
            }

            // all the columns cleared
            if (columns.size() == 0) {
                // With no columns left the page is marked empty again.
                setEditable(false);
            }
        }
    }

    /**
     * Updates each non-null column, resetting it when value is true, and removes every entry, so
     * the list is empty afterwards.
     */
    public final void setColumnsVisible(boolean value) {

        if (columns == null) {
            return;
        }

        Iterator iter = columns.iterator();

        while (iter.hasNext()) {

            TextColumn column = (TextColumn) iter.next();

            if (column != null) {
                column.setVisible(value);

                if (value) {
                    column.reset();
                }
            }

            iter.remove();
        }
    }

    /**
     * Floating items come before columns, and columns before inline items; the first non-null hit
     * is returned.
     */
    public final HitResult findTargetAt(PointF p) {

        HitResult result = getContent().hitTestFloating(p);

        if (result != null) {
            return result;
        }

        Iterator iter = columns.iterator();

        while (iter.hasNext()) {

            TextColumn column = (TextColumn) iter.next();
            result = column.hitTest(p);

            if (result != null) {
                return result;
            }
        }

        return getContent().hitTestInline(p);
    }


    public final void setViewport(RectF r) {
        viewBounds = r;
    }


    public final RectF getViewport() {
        return viewBounds;
    }

    public final int getPageTotal() {
        return document.getAvailableWidth();
    }


    /**
     * No source id at this level; getActiveBlock and PageDrawer.drawRange pass this value to
     * document.getItem.
     */
    public String getSourceId() {
        return null;
    }
}
