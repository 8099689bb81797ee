/*
 * Relays reader events to the host through IReaderCallbackListener. Most methods pack values into
 * a Bundle under fixed keys and call callbackAction with an action code. Some calls go straight
 * out on the calling thread, others are queued through controller.post, and two statistics reports
 * run via controller.runInBackground. Query methods work the other way: the host fills a passed-in
 * bundle, which the method then reads. Shared state: seekNotifyPending allows one
 * unfinished-layout page total until clearPending rearms it, finishing stops callbacks queued
 * through postCallback, and selectionBounds keeps the last selection menu's bounds.
 */
package com.quaviza.synedor.callback;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quaviza.common.ErrorCode;
import com.quaviza.common.ErrorUtil;
import com.quaviza.chart.core.DocumentShape;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.editor.PageCoordinateMapper;
import com.quaviza.synedor.selection2.SelectionMenu;
import com.tencent.mtt.external.reader.IReaderCallbackListener;

public final class ReaderCallback {
   /**
    * Supplies file type, work directory, timings and state, and owns the post and runInBackground
    * queues that deferred callbacks go through.
    */
   private DocumentController controller;
   private IReaderCallbackListener listener = null;
   /**
    * Bounds of the last menu passed to notifyBook, stored even when null; releaseResources clears
    * it.
    */
   private RectF selectionBounds = null;
   /**
    * Starts true so the first unfinished-layout total past page 20 is reported; seekPage clears it
    * and clearPending(..., true) sets it again.
    */
   private volatile boolean seekNotifyPending = true;
   /** Set by toFinish: queued callbacks are no longer delivered to the host. */
   private volatile boolean finishing = false;

   public ReaderCallback(DocumentController controller) {
      this.controller = controller;
   }

   public final void setListener(IReaderCallbackListener listener) {
      this.listener = listener;
   }

   public final void setFinishing(boolean finishing) {
      this.finishing = finishing;
   }

   /** The host's selection menu belongs to the page view, so it goes with the view. */
   public final void detachViews() {
      this.notifyBookEmpty();
   }

   public final void releaseResources() {
      this.selectionBounds = null;
   }

   public final void refreshView() {
      // The mapper or its view may not exist yet; postInvalidate queues a redraw and may be called
      // off the UI thread.
      PageCoordinateMapper mapper = this.controller.getScrollController();
      if(mapper != null && mapper.getView() != null) {
         mapper.getView().postInvalidate();
      }
   }

   public final void onCursorMoved() {
      this.refreshView();
   }

   /** A new search drops the menu of the selection it replaces. */
   public final void onSearchStarted() {
      this.notifyBookEmpty();
   }

   /**
    * Before a new gesture: closes the selection menu, and lets the next unfinished-layout seek
    * notice go out again.
    */
   public final void clearPending(boolean menu, boolean seek) {
      if(menu) {
         this.notifyBookEmpty();
      }
      if(seek) {
         this.seekNotifyPending = true;
      }
   }

   public final void reportError(ErrorCode code, String message) {
      if(this.listener != null) {
         Bundle bundle = new Bundle();
         bundle.putInt("errcode", code.getErrorCode());
         bundle.putString("errmsg", message);
         // The action is given as a char literal, which widens to the int action code; the bundle
         // carries errcode and errmsg.
         this.listener.callbackAction('\u00d2', bundle, (Object)null);
      }

   }

   public final void reportFileType(ErrorCode code) {
      if(this.listener != null) {
         Bundle bundle = code.toBundle();
         StringBuilder builder = new StringBuilder();
         String type;
         // File types 0 to 7 have a name; any other value reports "unknown".
         switch(this.controller.getFileType()) {
         case 0:
            type = "html";
            break;
         case 1:
            type = "doc";
            break;
         case 2:
            type = "docx";
            break;
         case 3:
            type = "doce";
            break;
         case 4:
            type = "docxe";
            break;
         case 5:
            type = "rtf";
            break;
         case 6:
            type = "mht";
            break;
         case 7:
            type = "cfbhtml";
            break;
         default:
            type = "unknown";
         }

         // Appends e in dual-page mode, e.g. file type 2 in dual page gives docxe, and type 9 in
         // dual page gives unknowne.
         bundle.putString("realtype", builder.append(type).append(this.controller.isDualPage()?"e":"").toString());
         // The error code also goes as the third argument, boxed as an Integer.
         this.listener.callbackAction(19, bundle, Integer.valueOf(code.getErrorCode()));
      }

   }

   public final void reportException(Throwable error, String detail) {
      if(this.listener != null) {
         String trace = getStackTrace(error);
         ErrorCode code;
         // An ErrorUtil carries its own code; any other throwable is reported as WORD_UNSUPPORTED.
         // In both branches the file type report goes out before the error report.
         if(error instanceof ErrorUtil) {
            code = ((ErrorUtil)error).error;
            this.reportFileType(code);
            if(code == ErrorCode.WORD_PARSE_FAILED) {
               // Parse failures append the type detected from the file on disk to the trace.
               trace = trace + "OFFICE_OTHER_" + DocumentShape.detectFileType(this.controller.getFilePath());
            }
         } else {
            code = ErrorCode.WORD_UNSUPPORTED;
            this.reportFileType(code);
         }

         String message;
         if(!TextUtils.isEmpty(detail)) {
            message = "doOpenBook:" + trace + detail;
         } else {
            message = "doOpenBook:" + trace;
         }

         this.reportError(code, message);
      }

   }

   private static String getStackTrace(Throwable error) {
      String trace;
      // If building the trace throws, an empty trace is used so the error report still goes out.
      try {
         trace = Log.getStackTraceString(error);
      } catch (Throwable e) {
         e.printStackTrace();
         trace = "";
      }

      return trace;
   }

   public final void notifyEditable(boolean editable) {
      if(this.listener != null) {
         this.listener.callbackAction(316, Boolean.valueOf(editable), (Object)null);
      }

   }

   public final void reportErrorMessage(String message) {
      Bundle bundle = new Bundle();
      bundle.putString("errmsg", message);
      // Unlike sendAction, which uses the same action code directly, this is queued and dropped
      // once finishing is set.
      this.postCallback(226, (Object)null, bundle);
   }

   public final void sendAction(Bundle bundle) {
      if(this.listener != null) {
         this.listener.callbackAction(226, (Object)null, bundle);
      }

   }

   public final void notifyPasswordValid(boolean valid) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("validpass", valid);
      if(this.listener != null) {
         this.listener.callbackAction(220, bundle, (Object)null);
      }

   }

   public final boolean isEncryptSupported() {
      if(this.listener == null) {
         return false;
      } else {
         Bundle bundle = new Bundle();
         // Query call: the host is expected to fill the empty bundle; a missing encrypt_support
         // key and a missing listener both give false.
         this.listener.callbackAction(312, (Object)null, bundle);
         if(bundle.getBoolean("encrypt_support", false)) {
            return true;
         } else {
            return false;
         }
      }
   }

   public final void notifyLoading() {
      if(this.listener != null) {
         this.listener.callbackAction(12, (Object)null, (Object)null);
      }

   }

   public final void onOpenStart() {
      // The page load is queued through the controller, while the loading notice and the SUCCESS
      // file type report below go out directly on the calling thread.
      this.controller.post(() -> this.loadHtmlPage());
      if(this.listener != null) {
         this.listener.callbackAction(12, (Object)null, (Object)null);
      }

      this.reportFileType(ErrorCode.SUCCESS);
   }

   private void loadHtmlPage() {
      // Nothing is loaded in night mode.
      if(!this.controller.isNightMode()) {
         String url = "file://" + this.controller.getWorkDir() + "/docreader.html";
         if(this.listener != null) {
            this.listener.callbackAction(2, (Object)null, (Object)null);
            this.listener.callbackAction(1000, url, (Object)null);
            this.listener.callbackAction(1000, url, (Object)null);
            // Installs a click handler once the page loads, forwarding each tap's client
            // coordinates to the page's htmldocreader bridge.
            String script = "function pageClick(event) {window.htmldocreader.onHtmlSingleTap(event.clientX,event.clientY); };window.onload = function() { window.addEventListener(\'click\',pageClick, false); }";
            this.listener.callbackAction(1000, "javascript:" + script, (Object)null);
         }
      }

   }

   public final void onLoadFinish() {
      this.controller.post(() -> this.notifyLoaded());
   }

   private void notifyLoaded() {
      if(this.listener != null) {
         this.listener.callbackAction(5, (Object)null, (Object)null);
      }

   }

   public final void notifyCount() {
      if(this.listener != null) {
         Bundle bundle = new Bundle();
         // Fills en_count from the controller's parse time and total_count from its render time,
         // sent with the same action code as notifyLoaded.
         bundle.putLong("en_count", this.controller.getParseTime());
         bundle.putLong("total_count", this.controller.getRenderTime());
         this.listener.callbackAction(5, bundle, (Object)null);
      }

   }

   public final void onSingleTap(int x, int y) {
      if(this.listener != null) {
         this.listener.onSingleTap(x, y);
      }

   }

   public final void onScrollBegin(float offset) {
      if(this.listener != null) {
         this.listener.onScrollBegin(offset);
      }

   }

   public final void onScroll(float offset) {
      if(this.listener != null) {
         this.listener.onScroll(offset);
      }

   }

   public final void onScrollEnd(float offset) {
      if(this.listener != null) {
         this.listener.onScrollEnd(offset);
      }

   }

   public final void notifyScrolling(boolean scrolling) {
      if(scrolling) {
         // Only the start of scrolling is reported; false does nothing.
         this.controller.post(() -> this.dispatchScrolling());
      }

   }

   private void dispatchScrolling() {
      if(this.listener != null) {
         this.listener.callbackAction(14, (Object)null, (Object)null);
      }

   }

   private void dispatchPageInfo(int page, int pageCount, boolean seekable) {
      Bundle bundle = new Bundle();
      bundle.putInt("cur_page", page);
      bundle.putInt("page_count", pageCount);
      bundle.putBoolean("enable_seek", seekable);
      if(this.listener != null) {
         this.listener.callbackAction(1, bundle, (Object)null);
      }

   }

   public final void notifyPageProgress(int page, int pageCount, boolean seekable, float progress) {
      // Page info is always queued; the progress report below needs a positive page count and goes
      // out directly.
      this.controller.post(() -> this.dispatchPageInfo(page, pageCount, seekable));
      if(pageCount > 0) {
         Bundle bundle = new Bundle();
         bundle.putInt("currentPage", page);
         bundle.putInt("totalPage", pageCount);
         // Progress scaled to hundredths of a percent and truncated, e.g. 0.4567 gives 4567 and
         // 0.99999 gives 9999.
         bundle.putInt("percent", (int)(progress * 10000.0F));
         if(this.listener != null) {
            this.listener.callbackAction(315, bundle, (Object)null);
         }
      }

   }

   // Unfinished layouts are reported only once, after more than 20 pages.
   public final void seekPage(int page, int pageCount, boolean finished) {
      // A finished layout is always forwarded with its count. Otherwise page + 1 must exceed 20,
      // so index 20 is the first to pass and index 19 is not.
      if(finished) {
         this.controller.getEventSink().postTotalPage(pageCount, true);
      } else if(page + 1 > 20 && this.seekNotifyPending) {
         // Cleared before posting so later pages stay silent until clearPending rearms it.
         this.seekNotifyPending = false;
         this.controller.getEventSink().postTotalPage(pageCount, false);
      }

   }

   private void postTotalPage(int totalPage, boolean finished) {
      this.controller.post(() -> this.dispatchTotalPage(totalPage, finished));
   }

   private void dispatchTotalPage(int totalPage, boolean finished) {
      if(this.listener != null) {
         Bundle bundle = new Bundle();
         bundle.putInt("totalpage", totalPage);
         bundle.putBoolean("finish", finished);
         this.listener.callbackAction(303, (Object)null, bundle);
      }

   }

   public final void notifyBitmap(Bitmap bitmap) {
      try {
         // If posting throws, the exception is swallowed and the bitmap is not delivered.
         this.controller.post(() -> this.dispatchBitmap(bitmap));
      } catch (Throwable e) {
         ;
      }

   }

   private void dispatchBitmap(Bitmap bitmap) {
      if(this.listener != null) {
         this.listener.callbackAction(302, new Bundle(), bitmap);
      }

   }

   private void postCallback(int action, Object arg, Object extra) {
      this.controller.post(() -> this.invokeCallback(action, arg, extra));
   }

   private void invokeCallback(int action, Object arg, Object extra) {
      // finishing is read when the queued callback runs, so calls posted before setFinishing(true)
      // are dropped too; the other dispatchers do not check it.
      if(this.listener != null && !this.finishing) {
         this.listener.callbackAction(action, arg, extra);
      }

   }

   public final boolean canEnterEdit() {
      Bundle bundle = new Bundle();
      // Query call: the host fills the bundle, and a missing canEnterEdit key means editing is
      // allowed. The listener is used without a null check, so setListener must have run first.
      this.listener.callbackAction(304, (Object)null, bundle);
      return bundle.getBoolean("canEnterEdit", true);
   }

   public final void notifyResult(int result) {
      Bundle bundle = new Bundle();
      bundle.putInt("result", result);
      this.postCallback(225, (Object)null, bundle);
   }

   public final void notifyModified(boolean modified, boolean save) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("modified", modified);
      bundle.putBoolean("save", save);
      if(this.listener != null) {
         this.listener.callbackAction(104, bundle, (Object)null);
      }

   }

   public final void sendBundle(Bundle bundle) {
      if(this.listener != null) {
         this.listener.callbackAction(221, (Object)null, bundle);
      }

   }

   public final void sendSaveBundle(Bundle bundle) {
      // Save, edit and export bundles travel as the second argument through postCallback, so they
      // are dropped once finishing is set.
      this.postCallback(102, bundle, (Object)null);
   }

   public final void sendEditBundle(Bundle bundle) {
      this.postCallback(313, bundle, (Object)null);
   }

   public final void sendExportBundle(Bundle bundle) {
      this.postCallback(321, bundle, (Object)null);
   }

   public final void notifySaved() {
      this.postCallback(314, Boolean.TRUE, (Object)null);
   }

   public final void notifyNotModified(boolean modified) {
      // Only the false case is reported, with the same action and keys as notifyModified(false,
      // false).
      if(!modified) {
         Bundle bundle = new Bundle();
         bundle.putBoolean("modified", false);
         bundle.putBoolean("save", false);
         if(this.listener != null) {
            this.listener.callbackAction(104, bundle, (Object)null);
         }
      }

   }

   public final void sendImage(Bitmap bitmap) {
      // A null bitmap sends nothing.
      if(bitmap != null) {
         Bundle bundle = new Bundle();
         bundle.putString("type", "bitmap");
         this.postCallback(307, bundle, bitmap);
      }

   }

   public final void sendPath(String path) {
      Bundle bundle = new Bundle();
      bundle.putString("path", path);
      // Shares action 307 with sendImage; the host can tell them apart by the type or path key.
      this.postCallback(307, bundle, (Object)null);
   }

   public final void notifyFindResult(int currentIndex, int total) {
      Bundle bundle = new Bundle();
      bundle.putInt("find_curIdx", currentIndex);
      bundle.putInt("find_total", total);
      // The bundle is built on the calling thread and only dispatched later.
      this.controller.post(() -> this.dispatchFindResult(bundle));
   }

   private void dispatchFindResult(Bundle bundle) {
      if(this.listener != null) {
         this.listener.callbackAction(101, bundle, (Object)null);
      }

   }

   public final void notifyStatistics(boolean first, boolean second) {
      // Sent only once the controller reports layout done, always with action_type 1.
      if(this.controller.isLayoutDone()) {
         Bundle bundle = new Bundle();
         bundle.putInt("action_type", 1);
         if(this.listener != null) {
            this.listener.callbackAction(100, bundle, (Object)null);
         }

      }
   }

   public final void notifyInfo() {
      // The listener is captured now, so the background task reports to it even if setListener
      // replaces it afterwards; a null capture sends nothing.
      IReaderCallbackListener currentListener = this.listener;
      this.controller.runInBackground(() -> this.dispatchInfo(currentListener));
   }

   private void dispatchInfo(IReaderCallbackListener target) {
      if(target != null) {
         // reset runs before getState is read and sent.
         this.controller.reset();
         target.callbackAction(317, this.controller.getState(), (Object)null);
      }

   }

   public final void notifyStatisticsFinish(boolean finished) {
      IReaderCallbackListener currentListener = this.listener;
      this.controller.runInBackground(() -> this.dispatchStatistics(currentListener, finished));
   }

   private void dispatchStatistics(IReaderCallbackListener target, boolean finished) {
      if(target != null) {
         this.controller.reset();
         long englishCount = this.controller.getParseTime();
         long numberCount = this.controller.getLayoutTime();
         long allCount = this.controller.getRenderTime();
         long imageCount = this.controller.getDecodeTime();
         long tableCount = this.controller.getDrawTime();
         Bundle bundle = new Bundle();
         bundle.putLong("english_character_count", englishCount);
         bundle.putLong("number_count", numberCount);
         bundle.putLong("all_character_count", allCount);
         bundle.putLong("image_count", imageCount);
         bundle.putLong("table_count", tableCount);
         bundle.putBoolean("finish", finished);
         target.callbackAction(320, bundle, (Object)null);
      }

   }

   public final void notifyBookEmpty() {
      // Reports a closed menu: action 20 with a null bundle and false, leaving selectionBounds as
      // it was.
      this.notifyBook((SelectionMenu)null);
   }

   public final void notifyBook(SelectionMenu menu) {
      if(this.listener != null) {
         Bundle bundle = null;
         boolean flag = false;
         int menuType = 0;
         if(menu != null) {
            // Without bounds the bundle stays null, yet bounds, cursor flag and menu type below
            // are still taken from the menu.
            if(menu.bounds != null) {
               bundle = menu.getBundle();
               // Menu type 2 gets no onlyCopy key and is sent as action 311 instead of 20.
               if(menu.menuType != 2) {
                  Bundle menuBundle = bundle;
                  // Copy is the only action offered in dual page, for an RTF file (type 5), or outside edit
                  // mode.
                  if(this.controller.isDualPage() || this.controller.getFileType() == 5 || !menu.inEdit) {
                     flag = true;
                  }

                  menuBundle.putBoolean("onlyCopy", flag);
               }
            }

            this.selectionBounds = menu.bounds;
            // flag is reused: after setting onlyCopy it now carries hasCursor as the third
            // argument.
            flag = menu.hasCursor;
            menuType = menu.menuType;
         }

         // Example: a type-1 menu with bounds in edit mode, single page, file type 2 sends action
         // 20 with onlyCopy false and hasCursor boxed as the third argument.
         this.listener.callbackAction(menuType != 2?20:311, bundle, flag);
      }

   }
}
