/*
 * Queues layout work as items that carry a position, runs to attach and an optional enclosing
 * paragraph, then executes them under one lock shared by every instance. Items are inserted at the
 * head, so the newest runs first, and each is stamped with the current sequence number, which only
 * advanceSequence changes. Callers enqueue, may attach a callback to the newest item, read the
 * lowest pending index or the pending position, then run one sequence with executeNext or
 * everything up to a disabled item with executePending.
 */
package com.quaviza.synedor.layout;

import com.quaviza.synedor.RenderStats;
import com.quaviza.synedor.DocxStyleUtils;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout2.ParagraphLayout;
import com.quaviza.layout.LayoutState;
import com.quaviza.run.TextRun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskQueue {

    /**
     * Newest item at index 0; created on the first enqueue, so it is null until then and every
     * reader checks for null.
     */
    private ArrayList items;
    /**
     * Stamped onto each new item; items queued between two advanceSequence calls share a number
     * and executeNext runs them as one group.
     */
    private int sequence = 0;
    private DocumentView documentView;

    public TaskQueue(DocumentView documentView) {
        this.documentView = documentView;
    }

    public final void advanceSequence(){
        sequence = sequence + 1;
    }

    public final DocumentView getDocumentView() {
        return documentView;
    }

    /**
     * Inserting at index 0 means iteration visits items newest first: enqueuing A then B gives [B,
     * A].
     */
    private void enqueue(QueueItem item){
        if (items == null){
            items = new ArrayList();
        }
        items.add(0,item);
    }

    public final void addTextRun(LayoutPosition position, TextRun run, ParagraphLayout paragraphLayout) {
        // Every method locks on the class object, not the instance, so all TaskQueue instances
        // share one lock.
        synchronized(TaskQueue.class){
            if (position != null){
                // Queue a copy of the position, with no paragraph to attach the run to
                QueueItem item = new QueueItem(position, run, false, sequence, null);
                enqueue(item);
            }
        }
    }

    public final void addRunWithLayout(LayoutPosition position, TextRun src, ParagraphLayout paragraphLayout) {
        synchronized(TaskQueue.class){
            if (position != null){
                // Passing true keeps the caller's position object itself rather than a copy, so
                // later changes to that object are seen when the item runs.
                QueueItem item = new QueueItem(position, src, true, sequence, paragraphLayout);
                enqueue(item);
            }
        }
    }

    public final void addRuns(LayoutPosition position, ArrayList runs,
                              ParagraphLayout paragraphLayout) {
        addRuns(position, runs, paragraphLayout, null);
    }

    public final void addRuns(LayoutPosition position, ArrayList runs,
                              ParagraphLayout paragraphLayout, ParagraphLayout parentParagraphLayout) {
        synchronized(TaskQueue.class){
            if (position != null){
                // With laid-out lines and some runs, two items are queued: the existing paragraph
                // with a run list holding only null, which attachRuns skips, and a fresh paragraph
                // carrying the runs.
                if(paragraphLayout != null && paragraphLayout.getLineInfos().size() > 0 && runs != null && runs.size() > 0){

                    // Queue the existing paragraph without the runs
                    QueueItem item = new QueueItem(position, (TextRun) null, true, sequence, paragraphLayout);
                    item.layout = parentParagraphLayout;
                    enqueue(item);

                    // Queue the runs against a new paragraph sharing the document and context
                    paragraphLayout = new ParagraphLayout(paragraphLayout.getDocument(), paragraphLayout.context, true);
                    item = new QueueItem(position, runs, true, sequence, paragraphLayout);
                    item.layout = parentParagraphLayout;
                    // Enqueued second, this item becomes the head, so it executes before the
                    // existing paragraph's item; both share one sequence.
                    enqueue(item);

                }else{
                    // Default action
                    QueueItem item = new QueueItem(position, runs, true, sequence, paragraphLayout);
                    item.layout = parentParagraphLayout;
                    enqueue(item);
                }
            }
        }
    }

    public final void attachCallback(LayoutPosition position, LoadCallback callback, Object token) {
        synchronized(TaskQueue.class){
            // Only the head, the item queued last, can take a callback, and only when it has an
            // enclosing layout; once a token is set, later calls leave it unchanged.
            if (position != null && items != null && items.size() > 0){
                QueueItem item = (QueueItem) items.get(0);
                if (item.layout != null && item.token == null){
                    item.token = token;
                    item.callback = callback;
                }
            }
        }
    }

    public final int getPendingMinimum(boolean countIfNoneActive){
        synchronized(TaskQueue.class){
            int result = Integer.MAX_VALUE;
            if (items != null && items.size() > 0){
                QueueItem headItem = (QueueItem) items.get(0);
                int headSequence = headItem.sequence;
                Iterator i = items.iterator();
                while (i.hasNext()){
                    QueueItem item = (QueueItem) i.next();

                    // Tested before the enabled flag, so a disabled item of another sequence is
                    // still counted.
                    if (!countIfNoneActive && item.sequence != headSequence){
                        // The first item of another sequence still counts
                        result = QueueItem.minIndex(item, result);
                        break;
                    }else if (!item.enabled){
                        break;
                    }else if (item.position != null){
                        result = Math.min(result, item.position.pageIndex);
                        if (item.position.lineIndex >= 0){
                            result = Math.min(result, item.position.lineIndex);
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Returns the owner-resolved position of the last item in list order sharing the head's
     * sequence, falling back to the head's own position when all are null; nothing is removed.
     */
    public final LayoutPosition getPendingPosition(boolean countIfNoneActive){
        synchronized(TaskQueue.class){
            if (items != null && items.size() > 0){
                QueueItem item = (QueueItem) items.get(0);
                if (item != null){
                    int headSequence = item.sequence;
                    LayoutPosition prevPosition = item.position;
                    Iterator i = items.iterator();
                    while (i.hasNext()){
                        item = (QueueItem) i.next();
                        if (item.sequence != headSequence){
                            break;
                        }else if(item.position != null){
                            prevPosition = item.position.getOwnerOrThis();
                        }
                    }
                    return prevPosition;
                }
            }
        }
        return null;
    }

    /**
     * Runs items from the head across sequences until the first disabled item and returns the
     * smallest page or line index among those run, or Integer.MAX_VALUE if none ran.
     */
    public final int executePending(){
        synchronized(TaskQueue.class){
            int result = Integer.MAX_VALUE;
            if (items != null && items.size() > 0){
                // Iterating a snapshot lets items be removed from the live list inside the loop
                // without a ConcurrentModificationException.
                Iterator i = new ArrayList(items).iterator();
                while (i.hasNext()){
                    QueueItem item = (QueueItem) i.next();
                    if (!item.enabled){
                        break;
                    }else{
                        items.remove(item);

                        result = QueueItem.minIndex(item, result);
                        if (item.position != null && item.position.getCharOffset() != -1
                                && documentView != null){
                            documentView.applyFormatting(item.position.getOwnerOrThis());
                        }
                        // Adds each run's attribute array to the item's style list; three entries
                        // of each are then added to the view context's layout, render and parse
                        // totals.
                        item.collectStyles();
                        List styles = item.getStyles();
                        for (int j=0; j<styles.size(); j++){
                            int[] style = (int[]) styles.get(j);
                            if (style != null){
                                documentView.getContext().addLayoutTime(style[RenderStats.MODE_1]);
                                documentView.getContext().addRenderTime(style[RenderStats.MODE_7]);
                                documentView.getContext().addParseTime(style[RenderStats.MODE_0]);
                            }
                        }
                        if (item.paragraph != null){
                            item.paragraph.setNeedsRelayout(true);

                            // Restore the first saved layout state
                            if (item.paragraph.styleHistory.size() > 0){
                                item.paragraph.context = item.paragraph.styleHistory.get(0);
                                item.paragraph.styleHistory.remove(0);
                            }

                            item.attachRuns();
                        }
                        if (item.layout != null){
                            if (item.paragraph != null){
                                item.paragraph.setAnchor(item.layout.getAnchor());
                            }
                            // The paragraph takes the enclosing layout's anchor, the page helper's
                            // block is marked selected and the callback fires with its token, all
                            // while the class lock is held, so other threads' queue calls wait for
                            // it.
                            LayoutBlock block = item.layout.getPageHelper().getCallback();
                            if (block != null){
                                block.setSelected(true);
                            }
                            if (item.callback != null){
                                item.callback.onLoaded(item.token);
                            }
                        }
                    }
                }
            }
            return result;
        }
    }

    /**
     * Runs every leading item sharing the head's sequence, ignoring the enabled flag, and returns
     * the owner-resolved position of the last one that has a position; null on an empty queue.
     */
    public final LayoutPosition executeNext(){
        synchronized(TaskQueue.class){
            if (items != null && items.size() > 0){
                QueueItem item = (QueueItem) items.get(0);
                if (item != null){
                    int headSequence = item.sequence;
                    LayoutPosition prevPosition = item.position;
                    Iterator i = new ArrayList(items).iterator();
                    while (i.hasNext()){
                        item = (QueueItem) i.next();
                        if (item == null || item.sequence != headSequence){
                            break;
                        }else{
                            items.remove(item);

                            if (item.position != null){
                                prevPosition = item.position.getOwnerOrThis();
                            }
                            if (item.position != null && item.position.getCharOffset() != -1
                                    && documentView != null){
                                documentView.applyFormatting(item.position.getOwnerOrThis());
                            }
                            item.collectStyles();
                            List styles = item.getStyles();
                            for (int j=0; j<styles.size(); j++){
                                int[] style = (int[]) styles.get(j);
                                if (style != null){
                                    documentView.getContext().addLayoutTime(style[RenderStats.MODE_1]);
                                    documentView.getContext().addRenderTime(style[RenderStats.MODE_7]);
                                    documentView.getContext().addParseTime(style[RenderStats.MODE_0]);
                                }
                            }
                            if (item.paragraph != null){
                                item.paragraph.setNeedsRelayout(true);

                                // Restore the first saved layout state
                                if (item.paragraph.styleHistory.size() > 0){
                                    // Unlike executePending, the context is restored only for
                                    // items with no run list; the existing-paragraph item from
                                    // addRuns holds a list with null and so keeps its current
                                    // context.
                                    if (item.runList == null){
                                        item.paragraph.context = item.paragraph.styleHistory.get(0);
                                        item.paragraph.styleHistory.remove(0);
                                    }
                                }
                                item.attachRuns();
                            }
                            if (item.layout != null){
                                if (item.paragraph != null){
                                    item.paragraph.setAnchor(item.layout.getAnchor());
                                }
                                LayoutBlock block = item.layout.getPageHelper().getCallback();
                                if (block != null){
                                    block.setSelected(true);
                                }
                                if (item.callback != null){
                                    item.callback.onLoaded(item.token);
                                }

                                // Subtract the char type counts of the enclosing paragraph's text
                                int[] ret = DocxStyleUtils.countCharTypes(item.layout.getText());
                                // Only indices below MODE_10 are negated; the three entries read
                                // next are subtracted only if they fall below it.
                                for (int j=0; j<RenderStats.MODE_10; j++){
                                    ret[j] = - ret[j];
                                }
                                documentView.getContext().addLayoutTime(ret[RenderStats.MODE_1]);
                                documentView.getContext().addRenderTime(ret[RenderStats.MODE_7]);
                                documentView.getContext().addParseTime(ret[RenderStats.MODE_0]);
                            }
                        }
                    }
                    return prevPosition;
                }
            }
        }
        return null;
    }

    /**
     * Drops pending items without running them or their callbacks; the sequence counter is
     * unchanged.
     */
    public final void clearItems(){
        synchronized(TaskQueue.class){
            if (items != null && items.size() > 0){
                items.clear();
            }
        }
    }

    /**
     * Only the head is affected; disabled, it makes executePending run nothing and
     * getPendingMinimum return Integer.MAX_VALUE, while executeNext still runs it.
     */
    public final void setHeadEnabled(boolean enabled){
        synchronized(TaskQueue.class){
            if (items != null && items.size() > 0){
                QueueItem item = (QueueItem) items.get(0);
                item.enabled = enabled;
            }
        }
    }

    public final boolean isHeadEnabled(){
        synchronized(TaskQueue.class){
            if (items != null && items.size() > 0){
                QueueItem item = (QueueItem) items.get(0);
                return item.enabled;
            }
            return false;
        }
    }
}
