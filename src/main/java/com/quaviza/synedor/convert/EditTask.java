/*
 * Owns one conversion. start launches a ConversionRunnable thread, reportResult and the runnable
 * race to deliver a single result through the FinishListener, and release detaches the listener
 * and cancels the converter. A resultCode of -1 means no result yet, finished marks that the
 * result went out, and running guards against overlapping starts.
 */
package com.quaviza.synedor.convert;

import com.quaviza.common.ErrorCode;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.document.DocumentLoader;
import com.quaviza.synedor.document.DocumentView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.poi.hwpf.WordDocumentCore;

public final class EditTask {

    // ====================================             字段定义                   ====================================
    DocumentController params;

    DocxConverter converter = null;

    private Thread worker = null;

    FinishListener listener = null;

    AtomicBoolean finished = new AtomicBoolean();

    AtomicInteger resultCode = new AtomicInteger(-1);

    private boolean busy = false;

    AtomicBoolean running = new AtomicBoolean(false);

    public EditTask(DocumentController config, FinishListener onFinish) {
        params = config;
        listener = onFinish;
        converter = new DocxConverter(config);
    }

    public final void loadDocument(WordDocumentCore doc) {
        converter.setDocument(doc);
    }

    public final void start(DocumentView caller, DocumentLoader loader) {

        if (running.compareAndSet(false, true)) {
            // A result from an earlier run is replayed to the listener without converting again.
            if (resultCode.get() != -1) {
                synchronized (this) {
                    if (listener != null) {
                        listener.onFinished(resultCode.get(), converter.getOutput());
                    }
                }
                return;
            } else {
                synchronized (this) {
                    finished.set(false);
                    // A new worker thread is created only when none exists or the previous one has ended.
                    if (worker == null || !worker.isAlive()) {
                        worker = new Thread(new ConversionRunnable(this, caller, loader), "ConversionThread");
                        worker.start();
                    }

                }
                return;
            }
        } else {
            // While a run is in progress, clearing finished lets the worker's compareAndSet
            // succeed so it notifies the listener.
            finished.set(false);
            return;
        }

    }

    public final void reportResult() {
        synchronized (this) {
            if (finished.compareAndSet(false, true)) {
                int resultCode2 = resultCode.get();
                // With no stored result yet, the listener receives WORD_PASSWORD's code.
                if (resultCode2 == -1) {
                    resultCode2 = ErrorCode.WORD_PASSWORD.getErrorCode();
                }

                if (listener != null) {
                    listener.onFinished(resultCode2, converter.getOutput());
                }
            }
        }
    }

    public final void release() {
        synchronized (this) {
            listener = null;
            // The worker thread is not interrupted; it stops at its next checkNotCancelled, and
            // with listener null nothing is reported.
            converter.cancel(true);
            worker = null;
        }
    }

}
