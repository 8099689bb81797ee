/*
 * Drives page layout against a DocumentView. loadPages walks forward from loadIndex, refreshing an
 * existing PageLayout2 that still has space and creating a new one otherwise. It stops at the last
 * page, once annotated mode has passed the current page, or when the source becomes editable.
 * restartAt and reloadPages start a run and reset clears the counters. waitForPages lets a loading
 * thread sleep until wakeUp once it is far enough ahead of the range given by setRange.
 * waitForUpdate, waitBriefly and wakeUp share this object's monitor.
 */
package com.quaviza.synedor.paging;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.SectionProperties;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.layout2.PageSection;

import java.util.HashMap;

/**
 * Lays out the pages of a document one after another.
 */
public final class PageLoader {

    /**
     * Cleared under the PageSection class lock whenever loadPages rebuilds.
     */
    private HashMap cache = new HashMap();
    private DocumentView pageSource;
    /**
     * Text position where the next created page starts; set by setPosition and by the end of each
     * full page.
     */
    private int startPosition = 0;
    /**
     * Index of the page the current run works on; it advances only when a page is full.
     */
    private int loadIndex = 0;
    /**
     * Visible range from setRange, used by waitForPages and by the refresh decision in loadPages.
     */
    private int rangeStart = 0;
    private int rangeEnd = 0;
    private DocumentController view;
    /**
     * Set when a run ends with the source modified and its final page reaching the document end;
     * only reset clears it.
     */
    private boolean finished = false;
    /** Set by wakeUp, so a wake-up that comes between waitForPages' check and its wait is not lost. */
    private boolean woken = false;

    public PageLoader(DocumentController view) {
        this.view = view;
    }

    public final void setSource(DocumentView source) {
        this.pageSource = source;
    }

    /**
     * Blocks until wakeUp is called, or returns at once when it was called since the last wait;
     * an interrupt only gets printed and the wait ends.
     */
    private synchronized void waitForUpdate() {
        try {
            if (!this.woken) {
                this.wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cleared after every wait, so a single wakeUp lets at most one waitForUpdate return
        // early.
        this.woken = false;
    }

    /**
     * Waits up to one second or until notified; it neither reads nor clears woken.
     */
    private synchronized void waitBriefly(int delay) {
        try {
            this.wait(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public final synchronized void wakeUp() {
        // notify wakes a single waiter, and woken covers the case where nobody is waiting yet.
        this.woken = true;
        this.notify();
    }

    private void clearCache() {
        synchronized (PageSection.class) {
            this.cache.clear();
        }

    }

    public final void setRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void reloadPages() {
        this.loadPages(false);
    }

    public final void waitForPages() {
        // Pauses while more pages than the visible range plus the limit are already laid out.
        while (!this.pageSource.canEdit() && !this.view.isAnnotated() && this.pageSource.getPageCount() > this.rangeEnd + this.view.getPageLimit()) {
            // The condition is re-checked after each wake-up. For example, with rangeEnd 4 and a
            // page limit of 3, the thread waits while more than 7 pages are laid out, and it stops
            // waiting once the source is editable or annotated.
            this.waitForUpdate();
        }

    }

    public final void setPosition(int index, int position) {
        // The start position is taken over only for a non-negative position; a negative one keeps
        // the old startPosition.
        int start = this.pageSource.updatePagesFrom(index, position);
        if (position >= 0) {
            this.startPosition = start;
        }

    }

    public final void restartAt(int index, int position) {
        // Negative indexes become 0, and rangeStart follows the restart index; loadPages runs with
        // rebuild true, so the cache is cleared.
        index = Math.max(0, index);
        this.loadIndex = index;
        this.rangeStart = index;
        this.setPosition(index, position);
        this.loadPages(true);
    }

    private void loadPages(boolean rebuild) {
        if (rebuild) {
            this.clearCache();
        }

        // Read once at the start and used below to recognise the last page.
        int totalCount = this.pageSource.countPages(0, null);
        int layoutCount = this.pageSource.getPageCount();
        PageLayout2 previous = null;
        PageLayout2 current = null;
        SectionProperties section = null;
        // When starting past page 0, the section of the page before loadIndex seeds the layouts,
        // so a continuation keeps the earlier section.
        if (this.loadIndex > 0 && layoutCount > this.loadIndex - 1) {
            section = this.pageSource.getPage(this.pageSource.getPageLayout(this.loadIndex - 1).startIndex);
        }
        int minIndex = Integer.MAX_VALUE;
        int maxIndex = Integer.MIN_VALUE;

        while (!this.pageSource.canEdit()) {
            // A layout in error state 1 is retried after a short wait.
            if (current != null && current.getErrorState() == 1) {
                this.waitBriefly(1000);
                current.reset();
                continue;
            }

            boolean refresh;
            boolean create;
            // An existing layout is refreshed only when it still has space; otherwise a new layout
            // is created for this index.
            if (layoutCount > this.loadIndex && (current = this.pageSource.getPageLayout(this.loadIndex)).hasSpace) {
                minIndex = Math.min(minIndex, this.loadIndex);
                maxIndex = Math.max(maxIndex, this.loadIndex);
                current.resetLayout();
                current.refreshCurrentBlock();
                // A refreshed page is chained to start where the previous page of this run ended.
                if (previous != null) {
                    current.startIndex = previous.endIndex;
                }
                refresh = true;
                create = false;
            } else {
                refresh = false;
                create = true;
            }

            // On a rebuild, existing layouts are re-initialised through refreshPageLayout as well,
            // and the section carries forward from each page to the next.
            if (create || rebuild) {
                this.pageSource.notifyScrollEnd();
                if (create) {
                    current = this.pageSource.createPageLayout(section, this.startPosition, this.loadIndex);
                } else {
                    this.pageSource.refreshPageLayout(current, section);
                }

                section = current.currentSection;
            }

            minIndex = Math.min(minIndex, this.loadIndex);
            maxIndex = Math.max(maxIndex, this.loadIndex);
            current.layoutSection(null, refresh);
            // A layout that is still in error state 1 is neither added nor reported; the top of
            // the loop waits and resets it.
            if (current.getErrorState() != 1) {
                if (create) {
                    this.pageSource.addPageLayout(current);
                }

                this.pageSource.notifyPageChanged(this.loadIndex);
                // In annotated mode, the run stops once it has moved past the current page.
                boolean pastCurrent = this.view.isAnnotated() && this.loadIndex > this.pageSource.getCurrentPageIndex();
                boolean lastPage;
                // An endIndex of -1, or any end at or beyond totalCount, marks the last page; for
                // example, with totalCount 120 an endIndex of 120 ends the run.
                if (current.endIndex != -1 && current.endIndex < totalCount) {
                    lastPage = false;
                } else {
                    lastPage = true;
                }

                // Only a page with no space left moves loadIndex forward and hands its end
                // position to the next page.
                if (!current.hasSpace) {
                    ++this.loadIndex;
                    this.startPosition = Math.max(current.endIndex, 0);
                    previous = current;
                }

                if (lastPage || pastCurrent) {
                    break;
                }
            }
        }

        boolean refreshVisible = this.pageSource.refreshVisiblePages();
        // Visible pages are refreshed when the source asks, or when any index touched in this run
        // overlaps rangeStart..rangeEnd; for example, touched pages 3 to 5 overlap the range 5 to
        // 8.
        if (minIndex <= this.rangeEnd && maxIndex >= this.rangeStart) {
            refreshVisible = true;
        }

        // countPages is read again here instead of reusing totalCount, so pages counted during the
        // run are included.
        if (this.pageSource.isModified() && current != null && current.endIndex >= this.pageSource.countPages(0, null) - 1 && current.hasSpace) {
            this.finished = true;
        }

        this.pageSource.onPagesChanged(this.finished, this.loadIndex, refreshVisible);
    }

    public final void reset() {
        // rangeEnd and the cache are left as they are.
        this.finished = false;
        this.rangeStart = 0;
        this.loadIndex = 0;
        this.startPosition = 0;
    }
}
