/*
 * Keeps a text selection between two LayoutPosition endpoints, lets the user move either endpoint
 * by dragging a handle, and draws the highlight and handles page by page. A touch down hit-tests
 * the handles and records where the finger grabbed one. Each move maps the finger to a page point,
 * asks the DocumentView for the nearest position and updates the endpoints, exchanging them when
 * one crosses the other. Touch up sends a SelectionMenu to the event sink. Highlight rectangles
 * and selected text are cached per page by cachePageRects, and drawCursor, getSelectionRect2 and
 * getZoomController read only those caches, so the caches must be rebuilt after the endpoints
 * change.
 */
package com.quaviza.synedor.selection;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.PageScrollView;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout.LayoutPosition;
import com.quaviza.synedor.layout.TextStyle;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.selection2.SelectionMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Text selection with draggable start/end handles.
 */
public final class SelectionController extends BaseGestureHandler{
    /**
     * The two selection endpoints, each narrowed to a 1-unit caret; during a drag the code tests
     * startRange.isAfter(endRange) to tell whether the pair is currently held exchanged.
     */
    private LayoutPosition startRange = null;
    private LayoutPosition endRange = null;
    /**
     * Position under the handle being dragged, or the start set by initSelection; it places the
     * caret in getSelectionRect and is the target of insertText, replaceText and delete.
     */
    private LayoutPosition currentRange = null;
    private PointF touchPoint = null;
    /**
     * Document-space distance from the finger to the handle anchor at the moment of the grab; it
     * is subtracted on each move so the handle keeps its place under the finger instead of
     * jumping.
     */
    private PointF dragOffset = null;
    /**
     * Handle being dragged; WATER_DROP_NONE means none, and hasSelection and isReady both report
     * this field, so they are true only between a handle grab and touch up.
     */
    private WaterDropType activeHandle = WaterDropType.WATER_DROP_NONE;

    private WaterDropController handleRenderer;
    private DocumentController view2;
    private DocumentView layout;
    private GestureDispatcher editor;

    /**
     * Both maps are keyed by the page index as a decimal string, such as "3": pageRects holds the
     * highlight RectF list of that page in page coordinates, and pageTexts holds a StringBuilder
     * with its selected text.
     */
    private HashMap pageRects = new HashMap();
    private HashMap pageTexts = new HashMap();
    /**
     * Set on every touch up so the next onResume2 sends the selection menu again once.
     */
    private boolean commitPending = false;
    /**
     * Set through setDragging; while true, drawCursor still fills the highlight but draws no
     * handles.
     */
    private boolean handlesHidden = false;
    /**
     * True while a drag has copied one endpoint over the other; cleared when the handle crosses
     * back or after a touch up whose selection rectangle could be built.
     */
    private boolean endpointsSwapped = false;
    /**
     * Page of currentRange at the previous move, or -1 before the first one, so a handle leaving a
     * page causes that page to be cached again.
     */
    private int lastCursorPage = -1;

    public SelectionController(DocumentController view, DocumentView layout, GestureDispatcher editor, MotionEvent event) {
        super(view);
        this.view2 = view;
        this.layout = layout;
        this.editor = editor;
        this.handleRenderer = new WaterDropController(view);
        // With scrolling true, onTouchMove sends notifyBookEmpty only when isTapSlop holds; after
        // the first touch up it is false and every move sends it.
        this.scrolling = true;
        // The event may be null, and then downPoint is not set here.
        if (event != null) {
            this.downPoint = new PointF();
            this.downPoint.x = event.getX();
            this.downPoint.y = event.getY();
        }
    }

    @Override public final void setDragging(boolean dragging) {
        this.handlesHidden = dragging;
    }

    @Override public final boolean hasSelection(){
        return activeHandle != WaterDropType.WATER_DROP_NONE;
    }

    /**
     * Builds a caret rectangle in view coordinates at currentRange's left edge, offset for its
     * page; it returns null when there is no current position or the page controller has no layout
     * for that page.
     */
    @Override public final RectF getSelectionRect(){
        if (currentRange == null || currentRange.isEmpty()){
            return null;
        }

        int pI = currentRange.pageIndex;
        RectF caret = new RectF(currentRange.bounds);
        // The caret is 1 unit wide, so bounds 40..90 give 40..41.
        caret.right = caret.left+1;

        PageLayout2 pageLayout = this.editor.getPageController().getPageLayout(pI);
        if (pageLayout == null){
            return null;
        }

        RectF rectF = new RectF();
        rectF.left = view2.getScrollController().toViewX(pageLayout, caret.left);
        rectF.right = view2.getScrollController().toViewX(pageLayout, caret.right);
        rectF.top = view2.getScrollController().toViewY(pageLayout, caret.top);
        rectF.bottom = view2.getScrollController().toViewY(pageLayout, caret.bottom);

        RectF res = view2.getScrollController().offsetForPage(rectF, pI);
        return res;
    }

    /**
     * Bounding box of the whole selection, built from the cached rectangles: top of the first rect
     * on the start page, bottom of the last rect on the end page, rightmost edge on the end page,
     * leftmost edge on the start page. It returns null when either endpoint page has no cached
     * rects, so cachePageRects must have run for both.
     */
    public final RectF getSelectionRect2(){
        if (startRange == null || endRange == null){
            return null;
        }

        int sI = startRange.pageIndex;
        int eI = endRange.pageIndex;

        ArrayList arrayList = (ArrayList)this.pageRects.get(Integer.toString(sI));
        ArrayList arrayList2 = (ArrayList)this.pageRects.get(Integer.toString(eI));
        if (arrayList == null || arrayList.isEmpty() || arrayList2 == null || arrayList2.isEmpty()){
            return null;
        }

        float top = ((RectF)arrayList.get(0)).top;
        float bottom = ((RectF)arrayList2.get(arrayList2.size()-1)).bottom;
        float right = 0f;

        for (Iterator it = arrayList2.iterator(); it.hasNext();) {
            RectF rf = (RectF)it.next();
            if (right < rf.right){
                right = rf.right;
            }
        }

        // Seeding with right lets only start-page rects lower it: with right 300 and start-page
        // lefts 72 and 40, left ends at 40.
        float left = right;
        for (Iterator it = arrayList.iterator(); it.hasNext();) {
            RectF rf = (RectF)it.next();
            if (left > rf.left){
                left = rf.left;
            }
        }

        PageLayout2 pageLayout = this.layout.getPageLayout(sI);
        PageLayout2 pageLayout2 = this.layout.getPageLayout(eI);
        if (pageLayout == null || pageLayout2 == null){
            return null;
        }

        RectF rectF = new RectF();

        DocumentController docView = view2;
        // Left and top are converted with the start page's layout, right and bottom with the end
        // page's, because the two corners may lie on different pages.
        rectF.left = docView.getScrollController().toViewX(pageLayout, left);
        rectF.top = docView.getScrollController().toViewY(pageLayout, top);
        rectF.right = docView.getScrollController().toViewX(pageLayout2, right);
        rectF.bottom = docView.getScrollController().toViewY(pageLayout2, bottom);

        // The same rectangle is offset once for each page; left and top are then read from the
        // start-page result and right and bottom from the end-page result.
        RectF a2 = docView.getScrollController().offsetForPage(rectF, sI);
        RectF a22 = docView.getScrollController().offsetForPage(rectF, eI);

        a2.right = a22.right;
        a2.bottom = a22.bottom;

        // A selection that begins above or left of the visible area is clipped to the view's edge,
        // so the returned top and left are never negative.
        float f = a2.top;
        if (f < 0){
            a2.top = 0f;
        }
        if (a2.left < 0){
            a2.left = 0f;
        }
        return a2;
    }

    /**
     * Hit-tests the handles at the touch point and, when one is hit and has an anchor, stores the
     * grab offset; a touch elsewhere sets activeHandle to WATER_DROP_NONE. Style and paragraph
     * bundles are sent on every touch down, and the event is always consumed.
     */
    @Override public final boolean onTouchDown(PageScrollView pageScrollView, MotionEvent motionEvent) {
        super.onTouchDown(pageScrollView, motionEvent);
        if (this.touchPoint == null) {
            this.touchPoint = new PointF();
        }
        this.touchPoint.x = motionEvent.getX();
        this.touchPoint.y = motionEvent.getY();

        this.activeHandle = this.handleRenderer.hitTestDrop(motionEvent.getX(), motionEvent.getY());

        PointF handleCenter = this.handleRenderer.getDropAnchor(this.activeHandle);
        if (this.activeHandle != WaterDropType.WATER_DROP_NONE && handleCenter != null){
            PointF position = this.view2.getScrollController().toDocumentPoint(motionEvent.getX(), motionEvent.getY());
            // The offset is measured again on every handle grab, since each grab holds the handle
            // at its own spot.
            if (this.dragOffset == null){
                this.dragOffset = new PointF();
            }
            this.dragOffset.x = position.x - handleCenter.x;
            this.dragOffset.y = position.y - handleCenter.y;
        }
        this.view2.getEventSink().sendEditBundle(getStyleBundle());
        this.view2.getEventSink().sendExportBundle(buildParagraphBundle());

        return true;
    }

    /**
     * Long press, tap up and double tap are consumed only when they land on a handle, so other
     * gestures pass on to other handlers.
     */
    @Override public final boolean onLongPress(MotionEvent motionEvent) {
        return this.handleRenderer.hitTestDrop(motionEvent.getX(), motionEvent.getY()) != WaterDropType.WATER_DROP_NONE;
    }

    @Override public final boolean onTapUp(MotionEvent motionEvent) {
        return this.handleRenderer.hitTestDrop(motionEvent.getX(), motionEvent.getY()) != WaterDropType.WATER_DROP_NONE;
    }

    @Override public final EditResult onTouchMove(PageScrollView pageScrollView, MotionEvent motionEvent) {
        if (this.touchPoint != null){
            this.touchPoint.x = motionEvent.getX();
            this.touchPoint.y = motionEvent.getY();
        }

        // Only a drag that began on a handle moves an endpoint; other moves only update the touch
        // point and the notification below.
        if (this.activeHandle != WaterDropType.WATER_DROP_NONE){

            int curPageIndex = pageScrollView.getCurPageIndex();

            PointF position = this.view2.getScrollController().toDocumentPoint(motionEvent.getX(), motionEvent.getY());

            // Only y is corrected; x stays at the finger. With the offset known, finger y 500 and
            // offset y 30 give 500 - 30 - 5 = 465.
            PointF position2 = new PointF(position.x, position.y);
            if (this.dragOffset != null){
                position2.y = (position.y - this.dragOffset.y) - 5;
            } else{
                // Used only while dragOffset has never been created, since it is kept across grabs
                // once it exists.
                PointF handleCenter = this.handleRenderer.getDropCenter(this.activeHandle);
                position2.y = position.y - handleCenter.y/2;
            }
            // The point is mapped into the scroll view's current page, and findPosition starts its
            // search from the endpoint this handle owns.
            PointF position3 = this.view2.getScrollController().toPagePoint(this.layout.getPageLayout(curPageIndex), position2);
            WaterDropType handle = this.activeHandle;
            LayoutPosition layoutPosition = handle == WaterDropType.WATER_DROP_START ? this.startRange : this.endRange;
            LayoutPosition findPosition = this.layout.findPosition(layoutPosition, position3, curPageIndex, false, false);
            RectF rectF;

            // When no position is found the endpoints stay as they were, but the caching below
            // still runs.
            if (findPosition != null && !findPosition.isEmpty()){
                rectF = findPosition.bounds;
                // rectF is the found position's own bounds, so this narrows that position in place
                // to a 1-unit caret, the same width initSelection gives the endpoints.
                rectF.right = rectF.left + 1.0f;

                if (handle == WaterDropType.WATER_DROP_START){
                    // First start-handle case: on the first such move endRange is copied into
                    // startRange and the flag is set, and the found position then becomes endRange
                    // unless it equals startRange by position or by bounds.
                    if (this.endRange.isAfter(findPosition)){
                        if (!this.endpointsSwapped){
                            this.endpointsSwapped = true;
                            this.startRange = this.endRange;
                        }

                        if (!findPosition.isSamePosition(this.startRange) && !isSameRange(findPosition, this.startRange)){
                            this.endRange = findPosition;
                        }
                    } else if (this.startRange.isAfter(this.endRange)){ // swapped
                        if (findPosition.isAfter(this.endRange)){
                            if (this.endpointsSwapped && !findPosition.isSamePosition(this.startRange) && !isSameRange(findPosition, this.startRange)){
                                this.endRange = this.startRange;
                                this.endpointsSwapped = false;
                            }
                            this.startRange = findPosition;
                        }
                    } else if (findPosition.isAfter(this.endRange) && this.endRange.isAfter(this.startRange)){
                        this.startRange = findPosition;
                        this.endpointsSwapped = false;
                    }

                    // currentRange always follows the handle, so getSelectionRect puts the caret
                    // under the finger whichever endpoint changed.
                    this.currentRange = findPosition;
                } else { // end
                    if (findPosition.isAfter(this.startRange)){
                        if (!this.endpointsSwapped){
                            this.endpointsSwapped = true;
                            this.endRange = this.startRange;
                        }

                        if (!findPosition.isSamePosition(this.endRange) && !isSameRange(findPosition, this.endRange)){
                            this.startRange = findPosition;
                        }
                    } else if (this.startRange.isAfter(this.endRange)){ // swapped
                        if (this.startRange.isAfter(findPosition)){
                            if (this.endpointsSwapped && !findPosition.isSamePosition(this.endRange) && !isSameRange(findPosition, this.endRange)){
                                this.startRange = this.endRange;
                                this.endpointsSwapped = false;
                            }

                            this.endRange = findPosition;
                        }
                    } else if (this.startRange.isAfter(findPosition) && this.endRange.isAfter(this.startRange)){
                        this.endRange = findPosition;
                        this.endpointsSwapped = false;
                    }

                    this.currentRange = findPosition;
                }
            }

            // When the handle moved to another page, the page it left is cached again so its
            // highlight matches the new bounds; the scroll view's current page is always cached as
            // well.
            if (this.lastCursorPage != this.currentRange.pageIndex) {
                int lastP = this.lastCursorPage;
                if (lastP != -1) {
                    cachePageRects(lastP);
                }
            }
            cachePageRects(curPageIndex);

            this.lastCursorPage = this.currentRange.pageIndex;

            // The style and paragraph bundles are sent on every handle move, so listeners track
            // the range as it changes.
            this.view2.getEventSink().sendEditBundle(getStyleBundle());
            this.view2.getEventSink().sendExportBundle(buildParagraphBundle());
        }

        // notifyBookEmpty goes out when scrolling is false or isTapSlop holds, whether or not a
        // handle is being dragged.
        if (!this.scrolling || isTapSlop(motionEvent)){
            this.view2.getEventSink().notifyBookEmpty();
        }

        return new EditResult(true, true, true);
    }

    /**
     * Ends any drag: the menu is committed only when getSelectionRect2 can be built, and
     * endpointsSwapped is reset only in that case, while commitPending and scrolling are set on
     * every touch up.
     */
    @Override public final boolean onTouchUp(PageScrollView pageScrollView, MotionEvent motionEvent) {
        super.onTouchUp(pageScrollView, motionEvent);
        this.touchPoint = null;

        if (this.activeHandle != WaterDropType.WATER_DROP_NONE){
            if (getSelectionRect2() != null){
                commitSelection();
                this.endpointsSwapped = false;
            }
            this.activeHandle = WaterDropType.WATER_DROP_NONE;
        }

        // Bundles are sent only when both endpoints exist, since both style queries read the
        // range.
        if (this.startRange != null && this.endRange != null) {
            this.view2.getEventSink().sendEditBundle(getStyleBundle());
            this.view2.getEventSink().sendExportBundle(buildParagraphBundle());
        }
        this.commitPending = true;
        this.scrolling = false;

        return true;
    }

    @Override public final boolean onDoubleTap(PageScrollView pageScrollView, MotionEvent motionEvent) {
        return handleRenderer.hitTestDrop(motionEvent.getX(), motionEvent.getY()) != WaterDropType.WATER_DROP_NONE;
    }

    @Override
    public final PointF getLastTouchPoint() {
        return this.touchPoint;
    }

    @Override public final void onResume2() {
        // Sends the menu once after a touch up and clears the flag, so later resumes do nothing
        // until the next touch up.
        if (this.commitPending) {
            commitSelection();
            this.commitPending = false;
        }
    }

    /**
     * Builds a SelectionMenu anchored on the selection's bounding box and sends it to the event
     * sink. The selected text is the concatenated page text from getZoomController; menuType is 1
     * when that text object exists and 3 when it is null. Cached texts "ab" on page 2 and "cd" on
     * page 3 give "abcd" and type 1.
     */
    private void commitSelection(){
        if (this.startRange == null || this.endRange == null){
            return;
        }

        RectF selectionRect = getSelectionRect2();
        if (selectionRect != null){
            Object zoomController = getZoomController();
            String selectedText = zoomController == null ? null : zoomController.toString();

            int editMode = zoomController != null ? 1 : 3;

            SelectionMenu bundle = new SelectionMenu();
            bundle.menuType = editMode;
            bundle.bounds = selectionRect;
            bundle.editMenuVisible = true;
            bundle.inEdit = this.view2.isContinuous();
            bundle.hasCursor = this.view2.isPaged();
            bundle.selectedText = selectedText;

            this.view2.getEventSink().notifyBook(bundle);
        }
    }

    @Override
    public final Bundle getStyleBundle(){
        // Only when a size is present are the other keys written; otherwise an empty Bundle is
        // returned.
        TextStyle textStyle = this.layout.getRangeAttributes(this.startRange, this.endRange);
        Bundle bundle = new Bundle();
        if (textStyle.getSize() != null){
            // The size is sent in points, converted from the layout's pixel value.
            bundle.putFloat("size", DocxStyleUtils.pixelsToPoints(textStyle.getSize().floatValue()));
            if (textStyle.getColor(false) != null){
                bundle.putInt("color", textStyle.getColor(false).intValue());
            }
            if (!textStyle.getVisible()){
                bundle.putBoolean("size_change", true);
            }
            if (textStyle.getHighlight(false) != null){
                bundle.putInt( "highlight", textStyle.getHighlight(false).intValue());
            } else {
                // -1 tells listeners that the range has no highlight color.
                bundle.putInt( "highlight", -1);
            }
            bundle.putBoolean("bold", textStyle.isBold(false));
            bundle.putBoolean("italic", textStyle.isItalic(false));
            bundle.putBoolean("underline", textStyle.isUnderline());
            bundle.putBoolean("strike", textStyle.isStrike());
        }
        return bundle;
    }

    /**
     * Sends the range's alignment and line spacing; both keys are always written, with 1.0f passed
     * to getLineSpace.
     */
    private Bundle buildParagraphBundle() {
        TextStyle textStyle = layout.getRangeStyles(startRange, endRange);
        Bundle bundle = new Bundle();
        int alignment = textStyle.getAlign();
        float lineSpacing = textStyle.getLineSpace(1.0f);
        bundle.putFloat( "linespace", lineSpacing);
        bundle.putInt( "align", alignment);
        return bundle;
    }

    @Override
    public final void restoreState(Bundle bundle) {
        if (bundle == null){
            return;
        }

        // Working on a copy leaves the caller's bundle holding its point size after the putFloat
        // below.
        Bundle nextBundle = new Bundle(bundle);

        if (nextBundle.containsKey("size")){
             float scale = DocxStyleUtils.scaleToPixels(nextBundle.getFloat("size"));
             nextBundle.putFloat("size", scale);
        }

        this.layout.applyEdit(nextBundle, this.startRange, this.endRange, () -> scheduleRefresh());
    }

    private void scheduleRefresh(){
        // The refresh is posted through view2 instead of running inside applyEdit's callback.
        this.view2.post(() -> this.refreshViews());
    }

    /**
     * The selection is cached again before the invalidate, so the redraw uses rectangles that
     * reflect the edited layout; the bundles then report the new styles.
     */
    private void refreshViews(){
        refreshSelection();
        this.view2.getScrollController().getView().postInvalidate();
        this.view2.getEventSink().notifyBookEmpty();
        this.view2.getEventSink().sendEditBundle(getStyleBundle());
        this.view2.getEventSink().sendExportBundle(buildParagraphBundle());
    }

    /**
     * Normalizes both endpoints against the current layout, then rebuilds the cache for every page
     * from the start page to the end page, inclusive: start page 2 and end page 4 cache pages 2, 3
     * and 4.
     */
    @Override public final void refreshSelection() {
        this.layout.normalizePosition(this.startRange);
        this.layout.normalizePosition(this.endRange);

        if (this.startRange == null || this.endRange == null){
            return;
        }

        int startPageIndex = this.startRange.pageIndex;
        int endPageIndex = this.endRange.pageIndex;

        for (int pageIndex = startPageIndex; pageIndex <= endPageIndex; pageIndex++){
            cachePageRects(pageIndex);
        }
    }

    @Override
    public final void applyEdit(String text) {

    }

    /**
     * A new LayoutPosition built from currentRange, not currentRange itself, is handed to
     * updateNote.
     */
    @Override
    public final void insertText(String noteText) {
        if (currentRange != null){
            LayoutPosition tempRange = new LayoutPosition(currentRange);
            editor.updateNote(tempRange, noteText);
        }
    }

    @Override public final void replaceText(String text) {
        // Text is inserted only at a non-empty current position, which is passed as it stands.
        if (currentRange != null && !currentRange.isEmpty()){
            layout.insertText(currentRange, text, null, false);
        }
    }

    @Override public final void delete() {
        if (currentRange != null){
            LayoutPosition temp = new LayoutPosition(currentRange);
            this.editor.deleteAndClear(temp);
        }
    }

    /**
     * Returns a StringBuilder that joins the cached text of each page from start to end, skipping
     * pages with no or empty text; it returns null when nothing is cached or an endpoint is
     * missing, and commitSelection uses this null to pick the menu type.
     */
    @Override
    public final Object getZoomController() {
        if (this.pageTexts == null || this.pageTexts.isEmpty() || this.startRange == null || this.endRange == null){
            return null;
        }

        int sI = this.startRange.pageIndex;
        int eI = this.endRange.pageIndex;
        StringBuilder sb = new StringBuilder();
        for (int i = sI; i <= eI; i++){
            StringBuilder sb2 = (StringBuilder)this.pageTexts.get(Integer.toString(i));
            if (!TextUtils.isEmpty(sb2)){
                sb.append(sb2);
            }
        }
        return sb;
    }

    @Override
    public final boolean isReady() {
        return this.activeHandle != WaterDropType.WATER_DROP_NONE;
    }

    @Override
    public final LayoutPosition getTextController() {
        return this.currentRange;
    }

    @Override
    public final void updateSelection(LayoutPosition textController) {
        this.currentRange = textController;
    }

    @Override
    public final void destroy(){
        this.view2.getEventSink().notifyBookEmpty();
    }

    /**
     * Rebuilds one page's cache: collectText fills sb with the page's selected text and returns
     * its highlight rects, and both replace the page's entries. Pages outside the start-to-end
     * page range are ignored, and when startRange's page index exceeds endRange's no page passes
     * the check.
     */
    private void cachePageRects(int pageIndex){
        if (this.startRange == null || this.endRange == null) {
            return;
        }

        if (pageIndex < this.startRange.pageIndex || pageIndex > this.endRange.pageIndex){
            return;
        }

        StringBuilder sb = new StringBuilder();

        ArrayList collectText = this.layout.collectText(pageIndex, this.startRange, this.endRange, sb);

        String s = Integer.toString(pageIndex);
        this.pageRects.put(s, collectText);

        this.pageTexts.put(s, sb);
    }

    /**
     * Places the start handle at the bottom-left of the first non-null rect on the page, converted
     * to view coordinates.
     */
    private void drawStartHandle(Canvas canvas, PageLayout2 pageLayout2, List list){
        RectF rectF = null;
        for (int i = 0; i < list.size(); i++) {
            RectF rf = (RectF)list.get(i);
            if (rf != null){
                rectF = new RectF(rf);
                break;
            }
        }
        if (rectF == null){
            return;
        }
        rectF = this.view2.getScrollController().toViewRect(pageLayout2, rectF);
        float left = rectF.left;
        float bottom = rectF.bottom;
        this.handleRenderer.drawStartDrop(canvas, pageLayout2.getPageIndex(), left, bottom);
    }

    /**
     * Places the end handle at the bottom-right of the last non-null rect, scanning backward from
     * the end of the list.
     */
    private void drawEndHandle(Canvas canvas, PageLayout2 pageLayout2, List list){
        RectF rectF = null;
        for (int i = list.size()-1; i > -1; i--) {
            RectF rf = (RectF)list.get(i);
            if (rf != null){
                rectF = new RectF(rf);
                break;
            }
        }
        if (rectF == null){
            return;
        }
        rectF = this.view2.getScrollController().toViewRect(pageLayout2, rectF);
        float right = rectF.right;
        float bottom = rectF.bottom;
        this.handleRenderer.drawEndDrop(canvas, pageLayout2.getPageIndex(), right, bottom);
    }

    @Override
    public final void onDetach() {}

    /**
     * Fills the cached rects of page p with the shadow color, then draws the start handle on the
     * start page and the end handle on the end page unless handles are hidden. Pages outside the
     * selection or without cached rects draw nothing.
     */
    @Override public final void drawCursor(Canvas canvas, int p) {
        if (!this.layout.isLayoutActive() || this.startRange == null || this.endRange == null){
            return;
        }
        if (p < this.startRange.pageIndex || p > this.endRange.pageIndex){
            return;
        }
        PageLayout2 pageLayout = this.layout.getPageLayout(p);
        if (pageLayout == null){
            return;
        }
        ArrayList arrayList = (ArrayList)this.pageRects.get(Integer.toString(p));
        if (pageLayout == null || arrayList == null || arrayList.isEmpty()){
            return;
        }
        // A lone zero-width rect, a collapsed selection, would be skipped by the isEmpty test
        // below, so the cached rect itself is widened by 1: left and right at 40 become 40..41.
        if (arrayList.size() == 1 && ((RectF)arrayList.get(0)).width() == 0.0f) {
            ((RectF)arrayList.get(0)).right += 1;
        }

        canvas.save();

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(this.view2.getScaleHandles().getShadowColor());

        for (Iterator it = arrayList.iterator(); it.hasNext();) {
            RectF rf = (RectF)it.next();

            // Map page coordinates to screen coordinates
            rf = this.view2.getScrollController().toViewRect(pageLayout, rf);

            if (!rf.isEmpty()) {
                canvas.drawRect(rf, textPaint);
            }
        }

        canvas.restore();

        if (this.handlesHidden){
            return;
        }

        if (pageLayout.getPageIndex() == this.startRange.pageIndex){
            drawStartHandle(canvas, pageLayout, arrayList);
        }
        if (pageLayout.getPageIndex() == this.endRange.pageIndex){
            drawEndHandle(canvas, pageLayout, arrayList);
        }
    }

    /**
     * Tolerance for comparing bounds: 10.00001 and 10.00004 differ by 3e-05 and count as equal.
     */
    private static boolean isNearlyEqual(float f1, float f2) {
        return Math.abs(f1 - f2) < 5e-05;
    }

    /**
     * Two positions match only when all four bound edges agree within that tolerance; the drag
     * code uses this, together with isSamePosition, to avoid copying an endpoint onto one with the
     * same place.
     */
    private boolean isSameRange(LayoutPosition currentRange, LayoutPosition anotherPos){
        return isNearlyEqual(currentRange.bounds.left, anotherPos.bounds.left) &&
                isNearlyEqual(currentRange.bounds.right, anotherPos.bounds.right) &&
                isNearlyEqual(currentRange.bounds.bottom, anotherPos.bounds.bottom) &&
                isNearlyEqual(currentRange.bounds.top, anotherPos.bounds.top);
    }

    /**
     * Starts a selection at a page point: findPosition runs with no seed position and its last
     * flag set, and a selection starts only when a non-empty position is found, after which that
     * page is cached.
     */
    public final void selectAt(PointF loc, int pageIndex, boolean ignored) {
        LayoutPosition layoutPos = this.layout.findPosition(null, loc, pageIndex, false, true);
        if (layoutPos != null && !layoutPos.isEmpty()) {
            initSelection(layoutPos);
            cachePageRects(pageIndex);
        }
    }

    private void putPageText(int ix, StringBuilder sb){
        this.pageTexts.put(Integer.toString(ix), sb);
    }

    /**
     * Unlike selectAt, takes the position as given without an empty check and sends the style
     * bundles before caching its page.
     */
    public final void selectRange(LayoutPosition layoutPosition) {
        initSelection(layoutPosition);
        this.view2.getEventSink().sendEditBundle(getStyleBundle());
        this.view2.getEventSink().sendExportBundle(buildParagraphBundle());
        cachePageRects(layoutPosition.pageIndex);
    }

    /**
     * Splits one position into two carets: the passed object itself becomes startRange, and a new
     * position built from it becomes endRange. For bounds 40..90 the assignments give endRange
     * 90..91 and startRange right 41, and currentRange is set to the start.
     */
    private void initSelection(LayoutPosition layoutPosition){
        this.startRange = layoutPosition;

        // A non-empty label is stored at once as the page's text; a later cachePageRects on that
        // page replaces it.
        if (!TextUtils.isEmpty(layoutPosition.label)){
            putPageText(layoutPosition.pageIndex, new StringBuilder(layoutPosition.label));
        }

        this.endRange = new LayoutPosition(startRange);
        this.endRange.bounds.left = this.endRange.bounds.right;
        this.endRange.bounds.right += 1;
        this.startRange.bounds.right = this.startRange.bounds.left + 1;

        this.currentRange = startRange;

        // keep start before end when the end lies to the left
        if (this.endRange.bounds.left < this.startRange.bounds.left) {
            // Both indexes of the end position are shifted back by the position's styleId before
            // the two carets exchange places, so the earlier one becomes startRange.
            this.endRange.shiftEndIndex(-layoutPosition.styleId);
            this.endRange.shiftCharOffset(-layoutPosition.styleId);

            LayoutPosition temp = this.startRange;
            this.startRange = this.endRange;
            this.endRange = temp;

            return;
        }

        // When the edges are equal, as for bounds 40..40, neither shift happens; when the end lies
        // to the right, its indexes move forward by styleId.
        if (this.endRange.bounds.left > this.startRange.bounds.left) {
            this.endRange.shiftEndIndex(layoutPosition.styleId);
            this.endRange.shiftCharOffset(layoutPosition.styleId);
        }
    }
}
