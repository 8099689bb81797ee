/*
 * Waits on a background thread until a DocumentLoader has read the whole document. It then
 * converts the loader's elements with the task's DocxConverter and reports to the task's
 * FinishListener. It shares the EditTask's finished, running and resultCode fields and updates
 * them under the task's monitor, so that run() and EditTask.reportResult() deliver only one final
 * result between them.
 */
package com.quaviza.synedor.convert;

import com.quaviza.common.ErrorCode;
import com.quaviza.common.ErrorUtil;
import com.quaviza.synedor.document.DocumentLoader;
import com.quaviza.synedor.document.DocumentView;

import java.util.ArrayList;

final class ConversionRunnable implements Runnable {
    // ====================================             字段定义                ====================================
    private EditTask task;

    private DocumentView reader;

    private DocumentLoader options;
    // ====================================           成员函数定义               ====================================

    ConversionRunnable(EditTask task, DocumentView caller, DocumentLoader loader) {
        this.task = task;
        reader = caller;
        options = loader;
    }

    @Override
    public final void run() {
        // Stays GENERIC_ERROR unless convert returns, so an exception records the generic code in
        // the finally block.
        ErrorCode resultCode = ErrorCode.GENERIC_ERROR;

        task.params.removePageLimit();
        reader.flushPending();

        while (true) {
            // The loader marks itself dirty once the whole document has been read.
            if (options.isDirty()) {
                ArrayList list = options.getElements();
                // A missing or empty element list ends the run at once: the listener gets the code
                // the task holds (-1 if none was stored) and no output path.
                if (list == null || list.size() == 0) {
                    if (task.listener != null) {
                        task.listener.onFinished(task.resultCode.get(), null);
                    }
                    synchronized (task) {
                        task.running.set(false);
                    }
                    return;
                }

                try {
                    // isReady creates the temporary directory; if that fails, finished is set here
                    // so the finally block only clears running instead of notifying again.
                    if (task.converter.isReady()) {
                        resultCode = task.converter.convert(list, options.pageCount);
                    } else {
                        if (task.listener != null) {
                            task.listener.onFinished(task.resultCode.get(), null);
                        }
                        synchronized (task) {
                            task.finished.set(true);
                            task.running.set(false);
                        }
                    }
                } catch (Throwable ex) {
                    // WORD_ERROR_20_ALT is what DocxContext.checkNotCancelled throws after a
                    // cancel, so a cancelled conversion is not reported as an error.
                    if (!(ex instanceof ErrorUtil) || ((ErrorUtil) ex).error != ErrorCode.WORD_ERROR_20_ALT) {
                        Throwable exception = ex;
                        String extra = "convert exception :" + ErrorUtil.formatStackTrace(exception);
                        task.params.getEventSink().reportError(resultCode, extra + " finish:" + task.params.isNightMode());
                    }

                } finally {
                    synchronized (task) {
                        task.resultCode.set(resultCode.getErrorCode());
                        // Whichever side flips finished first notifies; if reportResult or the
                        // not-ready branch already did, this run only clears running.
                        if (task.finished.compareAndSet(false, true)) {
                            if (task.listener != null) {
                                task.listener.onFinished(task.resultCode.get(), task.converter.getOutput());
                            }
                        } else {
                            task.running.set(false);
                        }
                    }

                }
                return;
            }

            synchronized (this) {
                try {
                    // The timed wait rechecks the dirty flag every 200 ms without needing a
                    // notify; an interrupt is printed and polling continues.
                    wait(200L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
