/*
 * Drives entering and leaving edit mode for a document view. tryEnter checks its preconditions and
 * may first leave fit-width mode through applyFitScreen and retry. It then either switches the
 * view into edit mode and leaves the entry pending, or finishes at once. Conversion results arrive
 * in onDocConvertFinished, which swaps in the converted file and arms an action that
 * runDeferredAction turns into finishEnter(true); failures go through onDocConvertError. exitEdit
 * decides whether edited pages must be reflowed on urgent background work or only repainted. The
 * entering flag is shared by all these paths.
 */
package com.quaviza.synedor.edit;

import android.text.TextUtils;

import com.quaviza.common.ErrorCode;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout.ReaderController;

import java.io.File;

public final class EditModeController {

    private DocumentController document;
    private DocumentView view;
    private ReaderController reader;
    private EnterCallback callback;
    /**
     * Set while an entry attempt is in progress so repeated tryEnter calls return early; it is
     * cleared by failed preconditions, retryEnter, finishEnter, cancelEnter and a failed
     * post-conversion reload.
     */
    private boolean entering = false;
    /**
     * Armed after a converted file has been reloaded; runDeferredAction runs it once to complete
     * the entry.
     */
    private Runnable pendingAction;

    public EditModeController(DocumentController document, DocumentView view,
            ReaderController reader) {
        this.document = document;
        this.view = view;
        this.reader = reader;
    }

    /**
     * Returns this so the callback can be set and tryEnter called in one chain.
     */
    public final EditModeController setCallback(EnterCallback callback) {
        this.callback = callback;
        return this;
    }

    public final void tryEnter() {
        if (entering) return;
        entering = true;
        // Entry needs a single-page-fit layout and the event sink's consent; otherwise the attempt
        // ends without calling the callback.
        if (!document.isSinglePageFit() || !document.getEventSink().canEnterEdit()) {
            entering = false;
            return;
        }
        if (document.isFitWidth()) {
            // Fit-width is switched off first; retryEnter is the callback that finishFitScreen
            // runs, which clears the guard and starts the checks again.
            applyFitScreen(false, () -> retryEnter());
            return;
        }
        // An unfrozen file of type 1 only turns on the view's edit mode and keeps entering set;
        // the entry then ends through the conversion result or cancelEnter.
        boolean needConvert = document.getFileType() == 1;
        if (needConvert && !document.isFrozen()) {
            reader.clearFocus();
            view.setEditMode(true);
        } else {
            finishEnter(false);
        }
    }

    private void retryEnter() {
        entering = false;
        tryEnter();
    }

    /**
     * Continuous mode is what exitEdit later treats as being in edit; result 0 is reported before
     * the guard is released.
     */
    private void finishEnter(boolean loaded) {
        document.setContinuous(true);
        if (callback != null) {
            callback.onEnterSuccess(loaded);
        }
        document.getEventSink().notifyResult(0);
        entering = false;
    }

    /**
     * With deferConvert no edited page is looked for and the call mostly just repaints; otherwise
     * the view's last edit position, if any, marks the first page to reflow, and Integer.MAX_VALUE
     * means none.
     */
    public final void exitEdit(boolean deferConvert) {
        boolean modified = false;
        int reflowPage = Integer.MAX_VALUE;
        if (!deferConvert) {
            int dirtyPage = view.findLastEditPosition(true);
            if (dirtyPage != Integer.MAX_VALUE) {
                modified = true;
                reflowPage = dirtyPage;
            }
        }
        if (reader.canScroll()) {
            modified = true;
        }
        reader.clearFocus();
        // Nothing beyond a repaint happens unless the document is continuous or something changed.
        if (document.isContinuous() || modified) {
            document.setContinuous(false);
            reader.setSelecting(false);
            if (deferConvert) {
                reader.getHost().postInvalidate();
            } else if (modified) {
                document.setAnnotated(true);
                // The page is copied into an effectively final local for the lambda; for example
                // an edit on page 3 makes applyEditResult update pages from 3 and then lay out
                // from page 0.
                int reflowFrom = reflowPage;
                document.scheduleUrgent(() -> applyEditResult(reflowFrom));
                view.flushPending();
            }
        } else {
            reader.getHost().postInvalidate();
        }
    }

    /**
     * Runs as urgent scheduled work, so it clears the annotated flag set by exitEdit and prints
     * any error instead of throwing.
     */
    private void applyEditResult(int page) {
        try {
            document.setAnnotated(false);
            view.updatePagesFrom(page, -1);
            view.resetSelection();
            view.layoutFrom(0, -1);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void onDocConvertFinished(int errCode, String filePath) {
        // In night mode the conversion result is ignored entirely.
        if (document.isNightMode()) return;
        // A nonzero code or empty path is handled as an error on the document's posted queue.
        if (errCode != 0 || TextUtils.isEmpty(filePath)) {
            document.post(() -> onDocConvertError(errCode, filePath));
        } else {
            try {
                File f = new File(filePath);
                // A missing output file is only reported; the switch to it still goes ahead, and
                // exceptions from the check are swallowed.
                if (!f.exists()) {
                    document.getEventSink().reportError(ErrorCode.GENERIC_ERROR,
                            "onDocToDocxConvertFinished errorcode :"
                                    + errCode + " path:" + filePath
                                    + " finish:" + document.isNightMode());
                }
            } catch (Exception e) {
            }
            // The old view is torn down before the converted file opens. File type 1 plus
            // freeze(true) makes a later tryEnter finish directly instead of converting again.
            reader.getHost().stopRendering();
            view.destroy();
            reader.onPageChanged();
            document.setFileType(1);
            document.setFitWidth(false);
            document.setSearching(false);
            document.setFrozen(true);
            // The cache path is set to the file path the document holds at this point.
            document.setCachePath(document.getFilePath());
            // The reload happens in a later posted step; if it fails, the guard is released and a
            // generic error code is reported instead of arming the deferred action.
            document.post(() -> {
                try {
                    reader.getHost().resetScroll();
                    reader.notifyTitle(filePath);
                    reader.getHost().startRendering();
                    reader.getHost().invalidate();
                    pendingAction = () -> runPendingAction();
                } catch (Throwable t) {
                    entering = false;
                    document.getEventSink().notifyResult(ErrorCode.GENERIC_ERROR.getErrorCode());
                }
            });
        }
    }

    private void runPendingAction() {
        finishEnter(true);
    }

    private void onDocConvertError(int errCode, String filePath) {
        // A password error is not reported as an error, but every code still leaves edit with
        // deferred conversion, cancels the entry and is passed to the sink.
        if (ErrorCode.WORD_PASSWORD.getErrorCode() != errCode) {
            document.getEventSink().reportError(ErrorCode.GENERIC_ERROR,
                    "onDocToDocxConvertFinished errorcode :"
                            + errCode + " path:" + filePath
                            + " finish:" + document.isNightMode());
        }
        exitEdit(true);
        cancelEnter();
        document.getEventSink().notifyResult(errCode);
    }

    public final void setFitScreen(boolean fit) {
        applyFitScreen(fit, null);
    }

    /**
     * The searching flag serves as the fit-screen marker: a call that would not change it does
     * nothing, and then onNo never runs. A leave request carrying onNo comes from tryEnter, so the
     * user is shown a message first.
     */
    private void applyFitScreen(boolean fit, Runnable onNo) {
        if (document.isSearching() == fit) return;
        if (!fit && onNo != null) {
            document.getEventSink().reportErrorMessage("\"适应屏幕\"下暂不支持编辑，已退出");
        }
        document.setSearching(fit);
        // Edit is left and the document marked annotated; after a posted scroll reset,
        // finishFitScreen runs as urgent work.
        exitEdit(true);
        document.setAnnotated(true);
        document.post(() -> {
            if (reader.getHost() != null) {
                reader.getHost().resetScroll();
            }
            document.scheduleUrgent(() -> finishFitScreen(fit, onNo));
        });
        view.flushPending();
    }

    /**
     * Only a real change of fit-width clears the annotated flag and the view's document; onNo runs
     * only when leaving fit-screen.
     */
    private void finishFitScreen(boolean fit, Runnable onNo) {
        if (document.isFitWidth() != fit) {
            document.setFitWidth(fit);
            document.setAnnotated(false);
            view.clearDocument();
        }
        if (!fit && onNo != null) {
            onNo.run();
        }
    }

    /**
     * The action is cleared after it runs, so each arming completes at most one entry.
     */
    public final void runDeferredAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    /**
     * Turns the view's edit mode off and frees the guard so a new tryEnter can start.
     */
    public final void cancelEnter() {
        view.setEditMode(false);
        entering = false;
    }
}
