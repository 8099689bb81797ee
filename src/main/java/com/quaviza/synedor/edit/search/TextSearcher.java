/*
 * Finds keyword matches in the document view and steps through them, keeping the keyword, the
 * match list and the current index as shared state. search fills the list through the view and
 * shows the first hit. previous and next wrap around the list, and showMatch highlights, scrolls
 * and reports the position to the event sink. drawHighlight paints the current match on the page
 * being drawn, and clear resets all three fields.
 */
package com.quaviza.synedor.edit.search;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.document.ShapeBounds;
import com.quaviza.synedor.layout.ReaderController;
import com.quaviza.synedor.layout2.PageLayout2;

import java.util.ArrayList;

public final class TextSearcher {

    private DocumentController document;
    private DocumentView view;
    private ReaderController reader;
    private String keyword;
    /**
     * Filled by the view's searchText; each element is cast to ShapeBounds, whose top field is
     * used as the page index.
     */
    private ArrayList matches;
    private int matchIndex;

    public TextSearcher(DocumentController document, DocumentView view,
            ReaderController reader) {
        this.matches = new ArrayList();
        this.keyword = "";
        this.matchIndex = 0;
        this.document = document;
        this.view = view;
        this.reader = reader;
    }

    public final void search(String keyword) {
        // An empty keyword, or the same one ignoring case, runs no search and only reports index 0
        // with the current count.
        if (TextUtils.isEmpty(keyword) || keyword.equalsIgnoreCase(this.keyword)) {
            document.getEventSink().notifyFindResult(0, matches.size());
        } else {
            clear();
            this.keyword = keyword;
            reader.setReadOnly(true);
            document.getEventSink().onSearchStarted();
            view.searchText(this.keyword, matches);
            if (matches.size() > 0) {
                showMatch(0, true);
            }
        }
    }

    /**
     * Reruns the stored keyword and returns to the first match; does nothing once clear has
     * emptied the keyword.
     */
    public final void refresh() {
        if (TextUtils.isEmpty(keyword)) return;
        view.searchText(keyword, matches);
        if (matches.size() > 0) {
            showMatch(0, true);
        }
    }

    private void showMatch(int index, boolean animate) {
        ShapeBounds m = (ShapeBounds) matches.get(index);
        view.highlightMatch(m);
        matchIndex = index;
        scrollToMatch(m, animate);
        document.getEventSink().notifyFindResult(matchIndex, matches.size());
        document.getScrollController().getView().postInvalidate();
    }

    public final void previous() {
        if (matches.isEmpty()) return;
        // Adding the size before subtracting keeps the index non-negative: with 5 matches at index
        // 0, (0+5-1)%5 = 4, the last match.
        int idx = ((matchIndex + matches.size()) - 1) % matches.size();
        if (idx < matches.size() && idx >= 0) {
            showMatch(idx, false);
        }
    }

    public final void next() {
        if (matches.isEmpty()) return;
        // Wraps forward: index 4 of 5 gives (4+1)%5 = 0.
        int idx = (matchIndex + 1) % matches.size();
        if (idx < matches.size() && idx >= 0) {
            showMatch(idx, false);
        }
    }

    private void scrollToMatch(ShapeBounds m, boolean animate) {
        // A page of -1 or missing bounds means the match can't be placed, so there is no scroll.
        if (m != null && m.top != -1 && m.bounds != null) {
            PageLayout2 page = view.getPageLayout(m.top);
            // The target is the match's right edge (left plus width) and its top, both mapped to
            // view coordinates for that page.
            float px = document.getScrollController().toViewX(page,
                    m.bounds.left + m.bounds.width());
            float py = document.getScrollController().toViewY(page, m.bounds.top);
            reader.getHost().scrollToPosition(m.top, px, py, animate);
        }
    }

    public final void drawHighlight(Canvas canvas, PageLayout2 page, int index) {
        // An index past the end, as after clear, draws nothing.
        ShapeBounds m = matchIndex >= matches.size()
                ? null : (ShapeBounds) matches.get(matchIndex);
        // Only the page whose index equals the match's page draws the highlight.
        if (m != null && index == m.top && m.bounds != null) {
            canvas.save();
            TextPaint paint = new TextPaint();
            paint.setAntiAlias(true);
            paint.setColor(
                    document.getScaleHandles().getHighlightColor());
            canvas.drawRect(document.getScrollController().toViewRect(page, m.bounds), paint);
            canvas.restore();
        }
    }

    public final void clear() {
        keyword = "";
        matchIndex = 0;
        matches.clear();
        // Repainting here removes a highlight that drawHighlight would no longer draw.
        document.getScrollController().getView().postInvalidate();
    }

    public final void destroy() {
        clear();
    }
}
