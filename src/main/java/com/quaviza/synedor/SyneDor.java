/*
 * Opens a document on a background thread, shows it in a scrolling page view inside a host
 * FrameLayout, and answers numbered host actions through doAction. A single DocumentController,
 * bookState, is shared by every part: it holds the path, type code, work directory and flags, and
 * owns the event sink that reports results to the host listener. Call setActivity and setLibsPath
 * first, then setRootView, which builds documentView, before openBook or reopenBook starts an
 * "OpenThread". On that thread loadBook sniffs the type and hands the file to the renderer,
 * reports a password or format code, or marks bookState closed. toFinish releases everything,
 * waits for the open thread and may delete a temporary copy of the file on its own thread.
 */
package com.quaviza.synedor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.quaviza.base.text.FileTypeSniffer;
import com.quaviza.synedor.draw.style.DrawStyle;
import com.quaviza.synedor.render.DocumentRenderer;
import com.quaviza.common.ErrorCode;
import com.quaviza.util.JobRunner;
import com.quaviza.io.FileUtils;
import com.quaviza.model.ole.OleDocumentReader;
import com.tencent.mtt.external.reader.IReader;
import com.tencent.mtt.external.reader.IReaderCallbackListener;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * One reader session. The view fields are built by setRootView and cleared by toFinish, so
 * view-dependent calls need setRootView to have run first.
 */
public final class SyneDor implements IReader {
    /**
     * Also passed to bookState by setActivity; cleared in toFinish.
     */
    private Activity activity = null;

    private FrameLayout rootLayout = null;
    /**
     * Built once on the first setRootView call and kept across later calls; set to null by
     * toFinish.
     */
    private PageScrollView pageView = null;
    /**
     * Package-private and replaced by a new renderer on every setRootView call; toFinish destroys
     * it and sets it to null.
     */
    DocumentRenderer documentView = null;
    /**
     * Holds only the most recently started open thread; closeBook and toFinish join it.
     */
    private Thread openThread = null;

    /**
     * Set only by loadBook's branch where the probe result is 1; action 309 reads it to check a
     * password when the type code is 1.
     */
    private DocFileReader bookFile = null;

    /**
     * Keeps the probe reader when its result is 2; toFinish destroys it and closeBook drops it.
     */
    OleDocumentReader decoder = null;
    /**
     * Runs the password lookup task for action 309; toFinish stops it.
     */
    private JobRunner tempFileCleaner = null;
    /**
     * Created with the instance, so setActivity and setListener can use it before any view exists.
     */
    DocumentController bookState = new DocumentController();

    public SyneDor() {
        // Built eagerly, so toFinish can call stop() without a null check.
        this.tempFileCleaner = new JobRunner();
    }

    public final void setActivity(Activity activity) {
        this.activity = activity;
        this.bookState.setActivity(activity);
    }

    /**
     * Does nothing. The night-mode flag on bookState is set by openBook, reopenBook and toFinish
     * instead, and loadBook's catch block reads it.
     */
    public final void setNightMode(boolean night) {
    }

    public final void setRootView(View root) {
        // The cast throws ClassCastException unless root is a FrameLayout; removeAllViews clears
        // any earlier children before the page view is added again.
        this.rootLayout = (FrameLayout) root;
        this.rootLayout.removeAllViews();
        // A new renderer is made on every call; it shares bookState and gets this reader as its
        // owner.
        this.documentView = new DocumentRenderer(this.bookState, this);
        // The first call wires the page view to the renderer's layout and controller, registers it
        // with bookState and the renderer, and makes it fill the parent both ways (-1 is
        // MATCH_PARENT), centered horizontally (gravity 1).
        if (this.pageView == null) {
            PageScrollView pageView = new PageScrollView(this.bookState, this.documentView.getLayout(), this.documentView.getController());
            this.pageView = pageView;
            this.bookState.attachView(this.pageView);
            this.documentView.setPageView(this.pageView);
            this.pageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1, 1));
        } else {
            // Later calls keep the existing page view and only reset its size to MATCH_PARENT. The
            // cast holds because the first call gave it FrameLayout.LayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.pageView.getLayoutParams();
            layoutParams.width = -1;
            layoutParams.height = -1;
            this.pageView.setLayoutParams(layoutParams);
        }
        this.rootLayout.addView(this.pageView);
    }

    public final void setMainView(View view) {
    }

    /**
     * Runs on the open thread and reports every outcome through the event sink, never as a return
     * value. A missing file, an unsupported type, the closed flag and exceptions each lead to a
     * distinct report.
     */
    final void loadBook() {
        // Declared outside the try, so the exception report can include the size; it stays 0 if
        // the failure comes before the size is read.
        long length = 0;
        try {
            File file = new File(this.bookState.getFilePath());
            // A missing or zero-length file reports FILE_NOT_FOUND and returns before any type
            // sniffing happens.
            if (!file.exists() || file.length() <= 0) {
                this.bookState.getEventSink().reportFileType(ErrorCode.FILE_NOT_FOUND);
                return;
            }
            length = file.length();
            // Later branches compare this raw type code against fixed numbers, and the code can be
            // rewritten along the way.
            this.bookState.setFileType(FileTypeSniffer.resolveType(this.bookState.getFilePath(), this.bookState.getWorkDir()));
            // The support check runs first, so the branches for codes 0, 6 and 5 only see types
            // that FileTypeSniffer accepts.
            if (!FileTypeSniffer.isSupported(this.bookState.getFileType())) {
                // Closing here makes the check after the try report NOT_WORD_FORMAT.
                this.bookState.setClosed(true);
            } else if (this.bookState.getFileType() == 0 || this.bookState.getFileType() == 6) {
                // Codes 0 and 6 send the NOT_WORD_FORMAT message and then onOpenStart without
                // setting closed, so no failure code follows after the try.
                this.bookState.getEventSink().reportErrorMessage(ErrorCode.NOT_WORD_FORMAT.getMessage());
                this.bookState.getEventSink().onOpenStart();
            } else if (this.bookState.getFileType() == 5) {
                // Code 5 goes straight to the renderer after the loading notice, with no probing.
                this.bookState.getEventSink().notifyLoading();
                this.documentView.openDocument(this.bookState.getFilePath(), this.bookState.getFileType());
            } else {
                // Every other code is probed, and the result of open (detect) chooses the path
                // below: 4, 2, 1 or any other value.
                OleDocumentReader docxDecoder = new OleDocumentReader();
                int detect = docxDecoder.open(new File(this.bookState.getFilePath()), this.bookState.getWorkDir());
                // With detect 4 the type becomes 7, so neither the code-1 nor the code-2 block
                // below matches, and only the format message is sent.
                if (detect == 4) {
                    this.bookState.setFileType(7);
                    this.bookState.getEventSink().reportErrorMessage(ErrorCode.NOT_WORD_FORMAT.getMessage());
                    this.bookState.getEventSink().onOpenStart();
                }
                // Both blocks below can run in one call. For example, code 1 with detect 2 keeps
                // the decoder and switches the type to 2, so the code-2 block then sends a second
                // loading notice and reports a password code.
                if (this.bookState.getFileType() == 1) {
                    this.bookState.getEventSink().notifyLoading();
                    if (detect == 2) {
                        this.decoder = docxDecoder;
                        this.bookState.setFileType(2);
                    } else if (detect == 1) {
                        // When the parsed file is valid and isFibReady is true, a password code is
                        // reported: WRONG_PASSWORD if the sink says encryption is supported,
                        // WORD_PASSWORD if not. The host is then expected to answer through action
                        // 309.
                        this.bookFile = new DocFileReader(new File(this.bookState.getFilePath()));
                        if (!this.bookFile.isValid) {
                            this.bookState.setClosed(true);
                        } else if (!this.bookFile.isFibReady()) {
                            this.documentView.openDocument(this.bookState.getFilePath(), this.bookState.getFileType());
                        } else if (this.bookState.getEventSink().isEncryptSupported()) {
                            this.bookState.getEventSink().reportFileType(ErrorCode.WRONG_PASSWORD);
                        } else {
                            this.bookState.getEventSink().reportFileType(ErrorCode.WORD_PASSWORD);
                        }
                    } else {
                        // Any other detect value under code 1 marks the document closed, so the
                        // check after the try reports a failure code.
                        this.bookState.setClosed(true);
                    }
                }
                // Under code 2, detect 2 keeps the decoder and reports a password code like the
                // branch above; any other detect value hands the file to the renderer.
                if (this.bookState.getFileType() == 2) {
                    this.bookState.getEventSink().notifyLoading();
                    if (detect == 2) {
                        this.decoder = docxDecoder;
                        if (this.bookState.getEventSink().isEncryptSupported()) {
                            this.bookState.getEventSink().reportFileType(ErrorCode.WRONG_PASSWORD);
                        } else {
                            this.bookState.getEventSink().reportFileType(ErrorCode.WORD_PASSWORD);
                        }
                    } else {
                        this.documentView.openDocument(this.bookState.getFilePath(), this.bookState.getFileType());
                    }
                }
            }
        } catch (Throwable th) {
            // toFinish sets this flag to true before it releases anything. A throwable raised
            // while a finish is under way is therefore reported as CANCELLED, not as an exception.
            if (this.bookState.isNightMode()) {
                this.bookState.getEventSink().reportError(ErrorCode.CANCELLED, "doOpenBook:ui cancel");
                this.bookState.getEventSink().reportFileType(ErrorCode.CANCELLED);
                return;
            }
            // Otherwise the throwable goes to the sink with the size appended, for example "
            // filesize = 0" when the failure came before the size was read.
            this.bookState.getEventSink().reportException(th, " filesize = " + length);
            return;
        }
        // This check runs only when the try ends without a throwable. It sends both reportFileType
        // and reportError: OPEN_FAILED, or NOT_WORD_FORMAT when the type code is unsupported, with
        // a message ending in whatever FileUtils.getExtension returns for the path.
        if (this.bookState.isClosed()) {
            ErrorCode errorCode = ErrorCode.OPEN_FAILED;
            if (!FileTypeSniffer.isSupported(this.bookState.getFileType())) {
                errorCode = ErrorCode.NOT_WORD_FORMAT;
            }
            this.bookState.getEventSink().reportFileType(errorCode);
            this.bookState.getEventSink().reportError(errorCode, "doOpenBook:" + "OpenFailed" + "OFFICE_OTHER_" + FileUtils.getExtension(this.bookState.getFilePath()));
        }
    }

    /**
     * Clears the night-mode flag first, so a cancel left over from an earlier session does not
     * turn this open's errors into CANCELLED.
     */
    public final void openBook(String path, String ext) {
        this.bookState.setNightMode(false);
        this.bookState.setFilePath(path);
        // The new thread runs a RefreshTask that holds this reader; the reference replaces any
        // earlier thread stored in openThread.
        this.openThread = new Thread(new RefreshTask(this), "OpenThread");
        this.openThread.start();
    }

    public final void setListener(IReaderCallbackListener listener) {
        // Stored in the event sink; toFinish clears it by setting it to null.
        this.bookState.getEventSink().setListener(listener);
    }

    /**
     * The work directory ends up as "<cachePath>/docx", or just "docx" when cachePath is null or empty.
     */
    public final void setLibsPath(String libsPath, String cachePath) {
        if (!TextUtils.isEmpty(cachePath)) {
            cachePath = cachePath + "/docx";
        } else {
            cachePath = "docx";
        }
        // The resource directory is set and loaded before the work directory is stored; loadBook
        // later reads the work directory for sniffing and probing.
        this.bookState.setResourceDir(libsPath);
        this.bookState.loadResources();
        this.bookState.setWorkDir(cachePath);
    }

    public final void toFinish() {
        boolean z;
        // Sets the flag first, so a loadBook that fails while resources are being released reports
        // CANCELLED.
        this.bookState.setNightMode(true);
        this.bookState.toFinish();
        this.bookState.getEventSink().detachViews();
        this.bookState.getEventSink().releaseResources();
        this.bookState.getEventSink().setFinishing(true);
        // Stops the job runner that carries action 309's password lookups.
        this.tempFileCleaner.stop();
        if (this.decoder != null) {
            this.decoder.destroy();
        }
        this.bookState.setFileType(1);
        if (this.bookFile != null) {
            this.bookFile.close();
        }
        if (this.documentView != null) {
            this.documentView.destroy();
        }
        // The join comes after the decoder, file reader and renderer have been released and has no
        // timeout, so toFinish blocks until loadBook returns, whatever the outcome. An interrupt
        // is only printed, and the reference is still cleared.
        if (this.openThread != null) {
            try {
                this.openThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.openThread = null;
        }
        // Needs rootLayout from setRootView; if setRootView never ran, rootLayout is null and this
        // call throws.
        this.rootLayout.removeView(this.pageView);
        this.pageView = null;
        this.activity = null;
        this.bookFile = null;
        this.bookState.getEventSink().setListener(null);
        // z is true only when bookState is frozen, the path is non-empty and the path contains
        // ".d2xtmp". For example, a frozen "/cache/a.d2xtmp" starts the delete thread, and the
        // same path unfrozen does not.
        if (!this.bookState.isFrozen() || TextUtils.isEmpty(this.bookState.getFilePath()) || !this.bookState.getFilePath().contains(".d2xtmp")) {
            z = false;
        } else {
            z = true;
        }
        if (z) {
            try {
                // Deleting on a separate thread keeps toFinish from blocking on file I/O; a
                // failure to start the thread is only printed.
                new Thread(() -> SyneDor.this.deleteTmpFileSync(), "deleteTmpFile").start();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        // Cleared last. Methods that use documentView without a null check, such as isDocumentTop
        // and several doAction cases, throw after this point.
        this.documentView = null;
    }

    /**
     * Takes the path from bookState when the thread runs and holds the same monitor as
     * runOpenBook, so a delete never overlaps a loadBook started by reopenBook. Failures are only
     * printed.
     */
    private void deleteTmpFileSync() {
        synchronized (this) {
            try {
                FileTypeSniffer.deleteFile(this.bookState.getFilePath());
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public final void addPlugin(DexClassLoader loader, String name) {
    }

    /**
     * Waits for any open thread, then drops the file reader and decoder without destroying them;
     * the views and bookState stay as they are.
     */
    public final void closeBook() {
        if (this.openThread != null) {
            try {
                this.openThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.openThread = null;
        }
        this.bookFile = null;
        this.decoder = null;
    }

    /**
     * Works like openBook, but the thread calls runOpenBook directly, so loadBook runs under this
     * object's monitor.
     */
    public final void reopenBook(String path) {
        this.bookState.setNightMode(false);
        this.bookState.setFilePath(path);
        this.openThread = new Thread(() -> SyneDor.this.runOpenBook(), "OpenThread");
        this.openThread.start();
    }

    private void runOpenBook() {
        // The lock keeps loadBook and deleteTmpFileSync from running at the same time on this
        // instance.
        synchronized (this) {
            loadBook();
        }
    }

    public final String getVersion() {
        return null;
    }

    public final boolean isDocumentTop() {
        // Throws NullPointerException before setRootView or after toFinish, because documentView
        // is null then.
        return this.documentView.isDocumentTop();
    }

    /**
     * Dispatches host actions by code. in carries the input and out is a Bundle that receives
     * results. When the input does not match, most cases return without doing anything.
     */
    public final void doAction(int action, Object in, Object out) {
        // Nothing follows the switch, so break and return end the call the same way. A case with
        // the wrong kind of argument just does nothing.
        switch (action) {
            case 1:
                // In these query cases, results go into out, not in.
                if (out != null && (out instanceof Bundle)) {
                    ((Bundle) out).putBoolean("scale", true);
                    break;
                } else {
                    return;
                }
            case 7:
                if (in != null && (in instanceof Bundle)) {
                    // The saved state goes into bookState first, so the renderer's
                    // restoreSavedState can read it from there.
                    this.bookState.setState((Bundle) in);
                    this.documentView.restoreSavedState();
                    break;
                } else {
                    return;
                }
            case 8:
                if (this.pageView != null && (out instanceof Bundle)) {
                    // Writes the page view's state into out; nothing happens before setRootView or
                    // after toFinish.
                    this.pageView.saveState((Bundle) out);
                    break;
                } else {
                    return;
                }
            // Accepted, with no effect.
            case 22:
                break;
            case 31:
                if (in instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) in;
                    // A single bitmap serves the corner, left and right handles, and both handle
                    // colors are set to DrawStyle.HANDLE_COLOR.
                    this.bookState.getScaleHandles().setCornerBitmap(bitmap);
                    this.bookState.getScaleHandles().setLeftScaleBitmap(bitmap);
                    this.bookState.getScaleHandles().setPrimaryColor(DrawStyle.HANDLE_COLOR);
                    this.bookState.getScaleHandles().setRightScaleBitmap(bitmap);
                    this.bookState.getScaleHandles().setSecondaryColor(DrawStyle.HANDLE_COLOR);
                    break;
                } else {
                    return;
                }
            case 33:
                this.bookState.getEventSink().refreshView();
                break;
            case 58:
                if (in != null && (in instanceof Bundle)) {
                    Bundle bundle = (Bundle) in;
                    // Each key is optional. The two heights are applied only when the page view
                    // exists, and out receives "extra_supported" only when in has asked for it.
                    if (this.pageView != null && bundle.containsKey("extra_title_height")) {
                        int i = bundle.getInt("extra_title_height");
                        this.pageView.setScrollInitHeight(i);
                    }
                    if (bundle.containsKey("extra_scroll_query_support") && out != null && (out instanceof Bundle)) {
                        ((Bundle) out).putBoolean("extra_supported", true);
                    }
                    if (this.pageView != null && bundle.containsKey("extra_bottom_height")) {
                        int i2 = bundle.getInt("extra_bottom_height");
                        this.pageView.setScrollBottomHeight(i2);
                    }
                    // When "action_doubleTapOrLongPress" is absent, the value defaults to true and
                    // is stored with setLayoutDone.
                    this.bookState.setLayoutDone(bundle.getBoolean("action_doubleTapOrLongPress", true));
                    break;
                } else {
                    return;
                }
            case 307:
                if (in != null && (in instanceof Bundle)) {
                    Bundle bundle = (Bundle) in;
                    if (this.pageView != null) {
                        // A missing "progress" key gives page 0, the Bundle default.
                        this.pageView.goToPage(bundle.getInt("progress"));
                        break;
                    }
                } else {
                    return;
                }
                break;
            case 309:
                if (in != null && (in instanceof Bundle)) {
                    String string = ((Bundle) in).getString("pwd");
                    if (string != null && !"".equals(string)) {
                        // Set for any non-empty password before the type is checked, so a later
                        // action 10018 reports the edit UI as off for this document.
                        this.bookState.setDualPage(true);
                        // Mode 1: if the password checks out, the open restarts on a new thread.
                        // If not, validpass is set to false in out, so out must be a Bundle
                        // here.
                        if (this.bookState.getFileType() == 1) {
                            Bundle bundle2 = (Bundle) out;
                            // Needs bookFile, which exists only after loadBook took the branch
                            // where the probe result is 1; otherwise bookFile is null and this
                            // call throws.
                            boolean containsText = this.bookFile.containsText(string);
                            if (containsText) {
                                this.openThread = new Thread(new OpenBookTask(this, string), "OpenThread");
                                this.openThread.start();
                            } else {
                                bundle2.putBoolean("validpass", containsText);
                            }
                        }
                        // Mode 2: the password goes to a lookup task run by the job runner,
                        // and LookupCallback takes the result.
                        if (this.bookState.getFileType() == 2) {
                            LookupCallback gtcallback = new LookupCallback(this);
                            LookupTask lookupTask = new LookupTask(this);
                            // The password travels in the task's bookPath field; the task and the
                            // callback both hold this reader.
                            lookupTask.bookPath = string;
                            lookupTask.listener = gtcallback;
                            this.tempFileCleaner.start(lookupTask);
                            break;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                break;
            case 310:
                if (in != null && (in instanceof Boolean)) {
                    // Only false zooms in; true is accepted and does nothing.
                    if (!((Boolean) in).booleanValue()) {
                        this.documentView.zoomIn();
                        break;
                    }
                } else {
                    return;
                }
                break;
            case 311:
                if (out != null && (out instanceof Bundle)) {
                    ((Bundle) out).putBoolean("findSupport", true);
                    break;
                } else {
                    return;
                }
            case 312:
                if (out != null && (out instanceof Bundle)) {
                    ((Bundle) out).putBoolean("encryptEnabled", true);
                    break;
                } else {
                    return;
                }
            case 316:
                if (in instanceof Bundle) {
                    Bundle bundle3 = (Bundle) in;
                    // "enableedit" defaults to true and goes to setLoaded; "ui_support_advance"
                    // defaults to false and goes to setPaged.
                    boolean z = bundle3.getBoolean("enableedit", true);
                    boolean z2 = bundle3.getBoolean("ui_support_advance", false);
                    this.bookState.setPaged(z2);
                    this.bookState.setLoaded(z);
                    break;
                } else {
                    return;
                }
            case 317:
                if (!(this.documentView == null || in == null || !(in instanceof Bundle))) {
                    Bundle bundle4 = (Bundle) in;
                    // Missing file keys become empty strings, and a missing "clearRevert" defaults
                    // to true.
                    String string2 = bundle4.getString("destfile", "");
                    String string3 = bundle4.getString("backupfile", "");
                    this.documentView.loadWithOptions(string2, string3, Boolean.valueOf(bundle4.getBoolean("clearRevert", true)).booleanValue());
                    break;
                } else {
                    return;
                }
            case 320:
                if (this.documentView != null && (out instanceof Bundle)) {
                    ((Bundle) out).putBoolean("modified", this.documentView.hasSelection());
                    break;
                } else {
                    return;
                }
            case 321:
                if (in != null && (in instanceof Bundle)) {
                    // A missing "find_text" gives null, which is passed through as it is; nothing
                    // here checks documentView.
                    String string4 = ((Bundle) in).getString("find_text");
                    this.documentView.setTheme(string4);
                    break;
                } else {
                    return;
                }
            case 322:
                // Neither scroll case checks documentView, so both need a live renderer.
                this.documentView.scrollNext();
                break;
            case 323:
                this.documentView.scrollPrevious();
                break;
            case 331:
                if (this.documentView != null && (in instanceof Bundle)) {
                    Bundle bundle5 = (Bundle) in;
                    // Missing integer keys default to 0, and "deletecropmask" defaults to false.
                    int i3 = bundle5.getInt("startpage", 0);
                    int i4 = bundle5.getInt("pagecount", 0);
                    int i5 = bundle5.getInt("width", 0);
                    int i6 = bundle5.getInt("height", 0);
                    boolean z3 = bundle5.getBoolean("deletecropmask");
                    this.documentView.startRender(i3, i4, i5, i6, z3);
                    break;
                } else {
                    return;
                }
            case 332:
                if (out != null && (out instanceof Bundle)) {
                    ((Bundle) out).putBoolean("can_page2bmp", this.bookState.getFileType() == 1 || this.bookState.getFileType() == 2 || this.bookState.getFileType() == 5);
                    break;
                } else {
                    return;
                }
            case 333:
                // out is checked but in is cast without a check, so a non-Bundle in throws
                // here.
                if (this.documentView != null && (out instanceof Bundle)) {
                    Bundle bundle6 = (Bundle) in;
                    int i7 = bundle6.getInt("startpage", -1);
                    int i8 = bundle6.getInt("endpage", -1);
                    // A missing or reversed range covers the whole document. For example, start 2
                    // and end 1 with 5 pages becomes 0..4.
                    if (i7 < 0 || i8 < 0 || i8 < i7) {
                        i8 = this.documentView.getPageCount() - 1;
                        i7 = 0;
                    }
                    // Both ends are capped at the last page. For example, start 3 and end 10 with
                    // 5 pages gives pages 3..4, so two entries are filled.
                    int min = Math.min(this.documentView.getPageCount() - 1, i8);
                    int min2 = Math.min(this.documentView.getPageCount() - 1, i7);
                    int[] iArr = new int[((min - min2) + 1)];
                    int[] iArr2 = new int[((min - min2) + 1)];
                    for (int i9 = 0; i9 < iArr.length; i9++) {
                        // Fractional page sizes are rounded up, so a width of 595.2 is stored as
                        // 596.
                        iArr[i9] = (int) Math.ceil(this.documentView.getPageWidthAt(min2 + i9));
                        iArr2[i9] = (int) Math.ceil(this.documentView.getPageHeightAt(min2 + i9));
                    }
                    Bundle bundle7 = (Bundle) out;
                    bundle7.putInt("startpage", min2);
                    bundle7.putInt("endpage", min);
                    bundle7.putIntArray("page_width_arr", iArr);
                    bundle7.putIntArray("page_height_arr", iArr2);
                    break;
                } else {
                    return;
                }
            case 334:
                if (this.documentView != null && (out instanceof Bundle)) {
                    // out must be a Bundle for this case to run, but nothing is written to it.
                    this.documentView.enableEditing();
                    break;
                } else {
                    return;
                }
            case 341:
                if (this.documentView != null) {
                    this.documentView.disableEditing();
                    break;
                } else {
                    return;
                }
            case 342:
                if (this.documentView != null) {
                    this.documentView.clearCache();
                    break;
                } else {
                    return;
                }
            case 343:
                if (this.documentView != null) {
                    // The margin stays 0 unless "enter" is true, so leaving this mode always
                    // resets the bottom margin.
                    float f = 0.0f;
                    boolean z4 = false;
                    if (in instanceof Bundle) {
                        Bundle bundle8 = (Bundle) in;
                        z4 = bundle8.getBoolean("enter", false);
                        if (z4) {
                            f = bundle8.getFloat("height", 0.0f);
                        }
                    }
                    if (this.pageView != null) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.pageView.getLayoutParams();
                        // The cast truncates, so a height of 120.7 becomes a 120 px margin.
                        layoutParams.bottomMargin = (int) f;
                        this.pageView.setLayoutParams(layoutParams);
                    }
                    // Copied into a variable that is not reassigned, so the lambda can capture it;
                    // the mode update is posted through bookState with a delay of 100.
                    boolean entered = z4;
                    this.bookState.postDelayed(() -> SyneDor.this.updateViewerMode(entered), 100);
                    break;
                } else {
                    return;
                }
            case 344:
                if (this.documentView != null && (in instanceof Bundle)) {
                    // Here the renderer's saveState receives in, not out.
                    this.documentView.saveState((Bundle) in);
                    break;
                } else {
                    return;
                }
            case 345:
                if (in instanceof Bitmap) {
                    this.bookState.getScaleHandles().setLeftScaleBitmap((Bitmap) in);
                    // In this case out carries an input: an Integer color, or HANDLE_COLOR when
                    // out is anything else.
                    this.bookState.getScaleHandles().setPrimaryColor(out instanceof Integer ? ((Integer) out).intValue() : DrawStyle.HANDLE_COLOR);
                    break;
                } else {
                    return;
                }
            case 346:
                if (in instanceof Bitmap) {
                    this.bookState.getScaleHandles().setRightScaleBitmap((Bitmap) in);
                    // The right handle mirrors case 345: the color comes from out when it is an
                    // Integer, otherwise HANDLE_COLOR.
                    this.bookState.getScaleHandles().setSecondaryColor(out instanceof Integer ? ((Integer) out).intValue() : DrawStyle.HANDLE_COLOR);
                    break;
                } else {
                    return;
                }
            case 347:
                if (in instanceof Integer) {
                    // Only an Integer in sets the shadow color; any other input returns without a
                    // change.
                    this.bookState.getScaleHandles().setShadowColor(((Integer) in).intValue());
                    break;
                } else {
                    return;
                }
            case 350:
                if (in instanceof Bundle) {
                    int i10 = ((Bundle) in).getInt("percent", -1);
                    // The percent is clamped to 0..10000. A missing key (-1) becomes 0, and 12000
                    // becomes 10000.
                    if (i10 < 0) {
                        i10 = 0;
                    }
                    if (i10 > 10000) {
                        i10 = 10000;
                    }
                    this.documentView.setLayoutMode(i10);
                }
                // A refresh is always asked for, even when in is not a Bundle.
                this.bookState.getEventSink().refreshView();
                break;
            case 353:
                if (this.documentView != null && (in instanceof Bundle)) {
                    Bundle bundle9 = (Bundle) in;
                    // The key is written into the caller's own Bundle, so the caller sees it after
                    // the call returns.
                    bundle9.putString("edit_action_type", "edit_set_para_style");
                    this.documentView.saveState(bundle9);
                    break;
                } else {
                    return;
                }
            case 354:
                if (in instanceof Bundle) {
                    // A missing "path" passes null, and documentView is used without a null check.
                    this.documentView.setSourcePath(((Bundle) in).getString("path"));
                    break;
                } else {
                    return;
                }
            case 10000:
                // Both identity queries write a fixed string into out; any other kind of out is
                // ignored.
                if (out != null && (out instanceof Bundle)) {
                    ((Bundle) out).putString("version", "11.7.0.23");
                    break;
                }
                break;
            case 10001:
                if (out != null && (out instanceof Bundle)) {
                    ((Bundle) out).putString("name", "SyneDor");
                    break;
                }
                break;
            case 10003:
                if (in != null && (in instanceof Bundle)) {
                    // A missing "mode" key gives false, which turns fit-width off.
                    boolean z5 = ((Bundle) in).getBoolean("mode");
                    if (this.documentView != null) {
                        this.documentView.setFitWidth(z5);
                    }
                    return;
                }
                return;
            case 10005:
                if (this.documentView != null) {
                    // toString on a null path would throw. The path is also placed in out when out
                    // is a Bundle, then sent to the sink in a new Bundle under "copy", followed by
                    // a refresh.
                    String currentPath = this.documentView.getCurrentPath();
                    if (out != null && (out instanceof Bundle)) {
                        ((Bundle) out).putString("copy", currentPath.toString());
                    }
                    Bundle bundle10 = new Bundle();
                    bundle10.putString("copy", currentPath.toString());
                    this.bookState.getEventSink().sendBundle(bundle10);
                    this.bookState.getEventSink().refreshView();
                    break;
                } else {
                    return;
                }
            case 10006:
                if (this.documentView != null) {
                    boolean z6 = false;
                    if (in != null && (in instanceof Bundle)) {
                        // Read-only is false unless in is a Bundle with "KeepEditResult" set to
                        // true.
                        z6 = ((Bundle) in).getBoolean("KeepEditResult", false);
                    }
                    this.documentView.setReadOnly(z6);
                    break;
                } else {
                    return;
                }
            case 10007:
                if ((in instanceof Boolean) && this.documentView != null) {
                    // true pauses rendering and false resumes it.
                    if (!((Boolean) in).booleanValue()) {
                        this.documentView.resumeRendering();
                    } else {
                        this.documentView.pauseRendering();
                    }
                    return;
                }
                return;
            case 10008:
                if (this.documentView != null) {
                    // Saves through the renderer; without one, the action is ignored.
                    this.documentView.saveDocument();
                    break;
                } else {
                    return;
                }
            case 10018:
                if (out instanceof Bundle) {
                    boolean z7 = false;
                    // For example, code 1 without a prior password action gives true, and code 2
                    // after action 309 gives false. Codes 5 and 6 always give false.
                    if (this.bookState.getFileType() == 1 || this.bookState.getFileType() == 2) {
                        z7 = true;
                    }
                    boolean z8 = !this.bookState.isDualPage() && z7;
                    boolean z9 = z8;
                    if (this.bookState.getFileType() == 5) {
                        z9 = false;
                    }
                    boolean z10 = z9;
                    if (this.bookState.getFileType() == 6) {
                        z10 = false;
                    }
                    ((Bundle) out).putBoolean("new_edit_ui", z10);
                    ((Bundle) out).putBoolean("support_edit_font_color", z10);
                    break;
                } else {
                    return;
                }
            case 10019:
                if (this.documentView != null) {
                    if (in instanceof String) {
                        String str = (String) in;
                        // A non-String or empty value is ignored, but the view is still refreshed.
                        if (!TextUtils.isEmpty(str)) {
                            this.documentView.setPassword(str);
                        }
                    }
                    this.bookState.getEventSink().refreshView();
                    break;
                } else {
                    return;
                }
            case 10020:
                if (out != null && (out instanceof Bundle)) {
                    boolean z11 = false;
                    if (this.documentView != null) {
                        // Reports bookState's fit-width flag only while a renderer exists, and
                        // false otherwise.
                        z11 = this.bookState.isFitWidth();
                    }
                    ((Bundle) out).putBoolean("fitscreen", z11);
                    break;
                } else {
                    return;
                }
            case 10021:
            case 10022:
            case 10030:
            case 10031:
                // These queries only report that the feature is supported
                if (out != null && (out instanceof Bundle)) {
                    ((Bundle) out).putBoolean("support", true);
                }
                break;
            case 10023:
                if (out != null && (out instanceof Bundle)) {
                    boolean z12 = false;
                    // Support is reported for type codes 1, 2 and 5.
                    if (this.bookState.getFileType() == 1 || this.bookState.getFileType() == 2) {
                        z12 = true;
                    }
                    ((Bundle) out).putBoolean("support", z12 || this.bookState.getFileType() == 5);
                    break;
                } else {
                    return;
                }
            case 10025:
                if (this.documentView != null && (out instanceof Bundle)) {
                    ((Bundle) out).putString("title", this.documentView.getTitle());
                    break;
                } else {
                    return;
                }
            case 10027:
                if (out != null && (out instanceof Bundle)) {
                    ((Bundle) out).putBoolean("support", true);
                    ((Bundle) out).putInt("feature-ver", 4);
                    break;
                } else {
                    return;
                }
            case 10028:
                if (out != null && (out instanceof Bundle)) {
                    ((Bundle) out).putBoolean("emptyfile", this.documentView != null ? this.documentView.isReady() : true);
                    break;
                } else {
                    return;
                }
            case 10032:
                if (in instanceof Bundle) {
                    Bundle bundle11 = (Bundle) in;
                    // The margin changes only when the page view exists and the key is present; a
                    // non-Bundle in changes nothing.
                    if (this.pageView != null && bundle11.containsKey("bottom_margin")) {
                        int i11 = bundle11.getInt("bottom_margin");
                        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.pageView.getLayoutParams();
                        layoutParams2.bottomMargin = i11;
                        this.pageView.setLayoutParams(layoutParams2);
                        break;
                    } else {
                        return;
                    }
                }
                break;
            case 10033:
                if (out != null && (out instanceof Bundle)) {
                    ((Bundle) out).putBoolean("support", true);
                    break;
                } else {
                    return;
                }
            case 10034:
                if (out instanceof Bundle) {
                    ((Bundle) out).putBoolean("support", true);
                    break;
                } else {
                    return;
                }
            case 10035:
                if (this.documentView != null) {
                    // Cases 10035 and 10036 both send the renderer's current path to the sink
                    // under "picPath" and then refresh.
                    String currentPath2 = this.documentView.getCurrentPath();
                    Bundle bundle12 = new Bundle();
                    bundle12.putString("picPath", currentPath2.toString());
                    this.bookState.getEventSink().sendBundle(bundle12);
                    this.bookState.getEventSink().refreshView();
                    break;
                }
                break;
            case 10036:
                if (this.documentView != null) {
                    String currentPath3 = this.documentView.getCurrentPath();
                    Bundle bundle13 = new Bundle();
                    bundle13.putString("picPath", currentPath3.toString());
                    this.bookState.getEventSink().sendBundle(bundle13);
                    this.bookState.getEventSink().refreshView();
                    break;
                }
                break;
            case 10037:
                if (this.documentView != null) {
                    if ((in instanceof String) && !TextUtils.isEmpty((String) in)) {
                        // Only a non-empty String path is loaded, but the refresh happens either
                        // way.
                        this.documentView.loadFromPath((String) in);
                    }
                    this.bookState.getEventSink().refreshView();
                    break;
                }
                break;
            case 10038:
                if (this.documentView != null) {
                    // Resets the renderer's view, then asks the sink for a refresh.
                    this.documentView.resetView();
                    this.bookState.getEventSink().refreshView();
                    break;
                }
                break;
            case 10039:
                if (this.documentView != null) {
                    // Only refreshes, and only while a renderer exists.
                    this.bookState.getEventSink().refreshView();
                    break;
                }
                break;
            case 11005:
                if (in instanceof Bitmap) {
                    // Cases 11005 and 11006 each set one extra corner bitmap on the scale handles.
                    this.bookState.getScaleHandles().setCornerBitmapC((Bitmap) in);
                    break;
                } else {
                    return;
                }
            case 11006:
                if (in instanceof Bitmap) {
                    this.bookState.getScaleHandles().setCornerBitmapB((Bitmap) in);
                    break;
                } else {
                    return;
                }
            case 11030:
                if (out instanceof Bundle) {
                    ((Bundle) out).putBoolean("support_scrollBar", true);
                    break;
                } else {
                    return;
                }
            case 20000:
                if (out instanceof Bundle) {
                    ((Bundle) out).putBoolean("handleBack", false);
                    return;
                }
                return;
            default:
                // Unknown action codes are ignored.
                return;
        }
    }

    /**
     * Runs after a delay, so it checks documentView again, because toFinish may have cleared it in
     * the meantime.
     */
    private void updateViewerMode(boolean z) {
        if (this.documentView != null) {
            this.documentView.setNightMode(z);
        }
    }
}
