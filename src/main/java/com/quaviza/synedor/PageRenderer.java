package com.quaviza.synedor;

import android.graphics.Bitmap;

import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout2.PageLayout2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs page rendering on a low-priority worker thread fed by a queue of page requests.
 */
public final class PageRenderer implements Runnable {
    private DocumentView pageProvider;
    private Thread thread;
    private LinkedBlockingQueue pendingRequests;
    private TileCallback listener;
    private AtomicBoolean running = new AtomicBoolean(true);
    private String threadName;
    public boolean isFinished = false;
    private Boolean debugFlag = Boolean.FALSE;

    private PageRenderer2 getPage(int index) {
        PageLayout2 layout = this.pageProvider.getPageLayout(index);
        return layout != null ? layout.interaction : null;
    }

    public final void start() {
        this.running.set(true);
        // One worker per queue: stop() queues a single stop marker, so a second thread started
        // while the first runs would outlive it and stop() would wait on it forever.
        if (this.thread != null && this.thread.isAlive()) {
            return;
        }
        this.thread = new Thread(this, this.threadName);
        // Priority 1 is Thread.MIN_PRIORITY, so rendering yields to UI work.
        this.thread.setPriority(1);
        this.thread.start();
        this.isFinished = false;
    }

    public final void setDebugFlag(boolean v) {
        this.debugFlag = v ? Boolean.TRUE : Boolean.FALSE;
    }

    public PageRenderer(DocumentView decoder, TileCallback callback, String name) {
        this.pageProvider = decoder;
        this.pendingRequests = new LinkedBlockingQueue();
        this.listener = callback;
        this.threadName = name;
    }

    @Override
    public final void run() {
        Thread currentThread = Thread.currentThread();
        // Appends the thread id so several renderers have distinct names.
        currentThread.setName(currentThread.getName() + currentThread.getId());

        try {
            while (this.running.get()) {
                // Blocks until a request arrives; stop() offers a stop marker so this wakes up.
                PageRequest request = (PageRequest)this.pendingRequests.take();
                // A negative index is the stop marker
                if (request.index < 0) {
                    break;
                }

                this.renderPageNow(request.index, request.width, request.height, request.clipX, request.clipY, request.wantBitmap);
                int pageNum = request.index;
                boolean bitmap = request.wantBitmap;
                PageRenderer2 bounds = this.getPage(pageNum);
                if (bounds != null) {
                    bounds.reset();
                }

                Bitmap result = null;
                if (bitmap && bounds != null) {
                    // A bitmap is produced only when the page layout exists.
                    result = bounds.toBitmap();
                }

                // The listener is called even when no bitmap was produced, with a null result.
                this.listener.onTileReady(pageNum, result);
                if (bitmap && bounds != null) {
                    bounds.clearFullGrid();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            this.isFinished = true;
            // Dropped requests are not released here, unlike in cancelPending.
            this.pendingRequests.clear();
            this.isFinished = true;
        }

    }

    /**
     * At most one pending request per page; the newest one goes to the tail of the queue.
     */
    public final void queuePage(int index, int width, int height, int clipX, int clipY, boolean wantBitmap) {
        PageRequest request = new PageRequest();
        request.index = index;
        request.width = width;
        request.height = height;
        request.clipX = clipX;
        request.clipY = clipY;
        request.wantBitmap = wantBitmap;
        Iterator iterator = this.pendingRequests.iterator();

        // Replace an older request for the same page
        while(iterator.hasNext()) {
            if (((PageRequest)iterator.next()).index == index) {
                iterator.remove();
                break;
            }
        }

        this.pendingRequests.offer(request);
    }

    public final void prerenderRange(int startPageIndex, int page, float lastDirtyPage, int exitTime, int transitionStash) {
        this.pageProvider.setViewport(startPageIndex, page);
        this.pageProvider.flushPending();
        // Target width is exitTime times lastDirtyPage and is divided by the document size to get
        // each page's scale.
        float scaledWidth = (float)exitTime * lastDirtyPage;

        for(int pageIndex = startPageIndex; pageIndex <= page; ++pageIndex) {
            PageLayout2 page1 = this.pageProvider.getPageLayout(pageIndex);
            if (page1 != null) {
                PageRenderer2 tingdingurl = page1.interaction;
                if (tingdingurl != null) {
                    // Stops the whole range at the first ready page, not just that page.
                    if (tingdingurl.isReady()) {
                        return;
                    }

                    float pageWidth = this.pageProvider.getPageWidth(page1.getPageIndex());
                    float pageHeight = this.pageProvider.getPageHeight(page1.getPageIndex());
                    float drawVisible = scaledWidth / this.pageProvider.getDocumentSize();
                    tingdingurl.requestDraw(this, Math.round(pageWidth * drawVisible), Math.round(pageHeight * drawVisible), exitTime, transitionStash, pageIndex, false);
                }
            }
        }

    }

    public final void renderVisible(int pageIndices, int pages, int level, int indexcount) {
        if (pages > 0) {
            int firstVisible = Math.max(0, pageIndices);
            // Clamps the count so the range never runs past the last page.
            int visibleCount = Math.min(this.pageProvider.getPageCount() - firstVisible, pages);
            if (visibleCount > 0) {
                int lastVisible = firstVisible + visibleCount;
                if (lastVisible <= this.pageProvider.getPageCount()) {
                    for(int currentPage = firstVisible; currentPage < lastVisible; ++currentPage) {
                        PageRenderer2 tingdingurl = this.getPage(currentPage);
                        if (tingdingurl != null) {
                            float pageWidth = this.pageProvider.getPageWidth(currentPage);
                            float pageHeight = this.pageProvider.getPageHeight(currentPage);
                            float level1 = (float)level;
                            int scaledHeight = Math.round(level1);
                            // Keeps the aspect ratio; level 300 on a 600x800 page gives 300x400.
                            int scaledWidth = Math.round(pageHeight * level1 / pageWidth);
                            // The height passed on is capped at indexcount.
                            tingdingurl.requestDraw(this, scaledHeight, scaledWidth, level, scaledWidth > indexcount ? indexcount : scaledWidth, currentPage, true);
                        }
                    }
                }
            }
        }

    }

    private boolean renderPageNow(int destRect, int pageIndices, int srcRect, int pages, int level, boolean indexcount) {
        PageRenderer2 tingdingurl = this.getPage(destRect);
        if (tingdingurl != null) {

            try {
                // Applies the debug flag as the page's paused state before preparing tiles.
                tingdingurl.setPaused(this.debugFlag);
                return tingdingurl.prepareTiles(pageIndices, srcRect, pages, level, indexcount);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
            }

            return false;
        } else {
            return false;
        }
    }

    private void releasePage(int pageIndex) {
        PageRenderer2 tingdingurl = this.getPage(pageIndex);
        if (tingdingurl != null) {
            tingdingurl.reset();
        }

    }

    /**
     * Drains the queue and resets each dropped page so it does not keep partial work.
     */
    public final void cancelPending() {
        ArrayList list = new ArrayList();
        this.pendingRequests.drainTo(list);
        Iterator iterator = list.iterator();

        while(iterator.hasNext()) {
            PageRequest request = (PageRequest)iterator.next();
            this.releasePage(request.index);
        }

    }

    /**
     * Keeps requests inside the inclusive range, plus all bitmap requests, and clears every page
     * outside it.
     */
    public final void keepOnlyRange(int startPageIndex, int rangeTo) {
        ArrayList keep = new ArrayList();
        ArrayList drained = new ArrayList();
        this.pendingRequests.drainTo(drained);
        Iterator drainedIterator = drained.iterator();

        while(drainedIterator.hasNext()) {
            PageRequest request = (PageRequest)drainedIterator.next();
            if (request.index >= startPageIndex && request.index <= rangeTo || request.wantBitmap) {
                keep.add(request);
            } else {
                this.releasePage(request.index);
            }
        }

        Iterator keepIterator = keep.iterator();

        while(keepIterator.hasNext()) {
            PageRequest request = (PageRequest)keepIterator.next();
            // Kept requests go back in their original order.
            this.pendingRequests.offer(request);
        }

        for(int pageIndex = 0; pageIndex < this.pageProvider.getPageCount(); ++pageIndex) {
            if (pageIndex < startPageIndex || pageIndex > rangeTo) {
                PageRenderer2 tingdingurl = this.getPage(pageIndex);
                if (tingdingurl != null) {
                    tingdingurl.clear();
                }
            }
        }

    }

    public final void recyclePage(int pageIndex) {
        PageLayout2 page = this.pageProvider.getPageLayout(pageIndex);
        if (page != null && page.interaction != null) {
            page.interaction.markDirty();
        }

    }

    /**
     * Clears the running flag, drops pending work, and queues the stop marker to unblock take();
     * then waits for the thread to exit.
     */
    public final void stop() {
        this.running.set(false);
        this.cancelPending();
        PageRequest request = new PageRequest();
        request.index = -1;
        this.pendingRequests.offer(request);

        try {
            if (this.thread != null) {
                this.thread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.pendingRequests.remove(request);
        // Cleared so a later start() creates a fresh thread.
        this.thread = null;
    }
}
