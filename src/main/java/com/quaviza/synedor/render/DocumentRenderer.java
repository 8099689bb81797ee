/*
 * Connects a DocumentController host and a SyneDor listener to a DocumentView, which opens, loads
 * and lays out the document, and a ReaderController, which handles scrolling, zoom, editing and
 * state. As the DocumentCallback and TileCallback of those objects, it receives layout and tile
 * events and forwards them to the page scroll view and the host's event sink. Most public methods
 * forward a single call. A bitmap rendering thread is created on the first startRender and stopped
 * in destroy.
 */
package com.quaviza.synedor.render;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.quaviza.common.ErrorCode;
import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.SyneDor;
import com.quaviza.synedor.PageRenderer;
import com.quaviza.synedor.PageScrollView;
import com.quaviza.synedor.TileCallback;
import com.quaviza.synedor.document.DocumentCallback;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.layout.LayoutPosition;
import com.quaviza.synedor.layout.ReaderController;

import java.io.IOException;

public final class DocumentRenderer implements DocumentCallback, TileCallback {
  private PageRenderer bitmapRenderer;
  private PageScrollView pageView;
  private DocumentController host;
  private SyneDor listener;
  private ReaderController renderer;
  private DocumentView documentView;

  public DocumentRenderer(DocumentController host, SyneDor listener) {
    // pageView stays null until setPageView; setColumnCount, startBlock, applyStyle, setLayoutMode
    // and destroy call it without a null check, so it must be set before those run.
    this.pageView = null;
    this.host = host;
    this.listener = listener;
    this.documentView = new DocumentView(this.host, this);
    this.renderer = new ReaderController(host, this.documentView, this);
  }

  @Deprecated
  public final ReaderController getController() {
    return this.renderer;
  }

  @Deprecated
  public final DocumentView getLayout() {
    return this.documentView;
  }

  @Deprecated
  public final void setPageView(PageScrollView view) {
    this.pageView = view;
  }

  public final int openDocument(String path, int mode) throws IOException {
    // Loading starts with a null password only when the open succeeds. The result is 0 whether or
    // not it opened.
    if(this.documentView.openDocument(path, mode)) {
      this.documentView.load((String)null);
    }

    return 0;
  }

  public final void openFile(String path, String password) throws IOException {
    // Opens with mode 1 and hands the caller's password to load.
    if(this.documentView.openDocument(path, 1)) {
      this.documentView.load(password);
    }

  }

  public final float getPageWidthAt(int page) {
    return this.documentView.getPageWidth(page);
  }

  public final float getPageHeightAt(int page) {
    return this.documentView.getPageHeight(page);
  }

  public final int getPageCount() {
    return this.documentView.getPageCount();
  }

  public final boolean isReady() {
    return this.documentView.isSinglePage();
  }

  public final String getTitle() {
    return this.documentView.getTitle();
  }

  public final boolean isDocumentTop() {
    return this.pageView != null? this.pageView.isDocumentTop() : false;
  }

  public final void setFitWidth(boolean enabled) {
    this.renderer.setFitWidth(enabled);
  }

  public final void setTheme(String theme) {
    this.renderer.setTheme(theme);
  }

  public final void scrollNext() {
    this.renderer.scrollNext();
  }

  public final void scrollPrevious() {
    this.renderer.scrollPrevious();
  }

  public final void zoomIn() {
    this.renderer.zoomIn();
  }

  public final void startRender(int left, int top, int right, int bottom, boolean debug) {
    // The renderer thread is created and started once. Later calls reuse it and only update the
    // debug flag and the visible bounds.
    if(this.bitmapRenderer == null) {
      this.bitmapRenderer = new PageRenderer(this.documentView, this, "Page2BitmapRender");
      this.bitmapRenderer.start();
    }

    this.bitmapRenderer.setDebugFlag(debug);
    this.bitmapRenderer.renderVisible(left, top, right, bottom);
  }

  @Override
  public final void onTileReady(int page, Bitmap bitmap) {
    // The page index is not passed on; only the bitmap reaches the event sink.
    this.host.getEventSink().notifyBitmap(bitmap);
  }

  public final PageScrollView getPageView() {
    return this.pageView;
  }

  public final boolean hasSelection() {
    return this.documentView.hasSelection();
  }

  public final void pauseRendering() {
    this.renderer.onPause();
  }

  public final void setReadOnly(boolean readOnly) {
    this.renderer.setReadOnly(readOnly);
  }

  public final void resumeRendering() {
    this.renderer.onStart();
  }

  public final void loadWithOptions(String path, String format, boolean overwrite) {
    this.documentView.saveDocument(path, format, overwrite);
  }

  public final void clearCache() {
    this.renderer.onResume();
  }

  public final String getCurrentPath() {
    return this.renderer.getTitle();
  }

  public final void setPassword(String password) {
    this.renderer.setPassword(password);
  }

  public final void loadFromPath(String path) {
    this.renderer.resetView();
    this.renderer.setText(path);
  }

  public final void resetView() {
    this.renderer.resetView();
  }

  public final void enableEditing() {
    this.renderer.enableEditing();
  }

  public final void disableEditing() {
    this.renderer.setReadOnly(true);
  }

  public final void saveDocument() {
    this.renderer.saveDocument();
  }

  public final void setNightMode(boolean enabled) {
    this.renderer.setSelecting(enabled);
  }

  public final void saveState(Bundle state) {
    this.renderer.restoreState(state);
  }

  public final void setSourcePath(String path) {
    this.renderer.setText(path);
  }

  @Override
  public final void flush() {
    if(this.pageView != null) {
      // postInvalidate may be called from a thread other than the UI thread, which lets layout
      // callbacks ask for a redraw.
      this.pageView.postInvalidate();
    }

  }

  public final void restoreSavedState() {
    // Skipped in fit-width or continuous mode and when there is no saved state. When the saved
    // page is not yet laid out, the state is kept, so a later call from setColumnCount can retry
    // once more pages exist.
    if(!this.host.isFitWidth() && !this.host.isContinuous()) {
      Bundle state;
      if((state = this.host.getState()) == null) {
        return;
      }

      if(this.host.getSavedPageIndex() < this.documentView.getPageCount()) {
        if(state != null) {
          // A missing Scale entry falls back to the view's current scale.
          float scale = state.getFloat("Scale", this.pageView.getScale());
          int positionX = state.getInt("PositionX", 0);
          int positionY = state.getInt("PositionY", 0);
          int orientation = state.getInt("Orientation", 0);
          // After a rotation the saved offsets no longer fit, so restore from the saved page.
          if(orientation != state.getInt("CurrentOrientation", 0)) {
            scale = this.pageView.getScale();
            positionY = Math.round(this.documentView.getPageTop(state.getInt("PageIndex", 0)));
            // Dividing by scale here is undone by the multiplication below, so the horizontal
            // scroll stays where it is. Example: scrollX 300 at scale 1.5 gives 200, then 300
            // again.
            positionX = Math.round((float)this.pageView.getScrollX() / scale);
          }

          // Saved positions are unscaled. Example: positionY 100 at scale 1.5 scrolls to 150.
          float scaledY = Math.round((float)positionY * scale);
          int scrollX = Math.round(Math.round((float)positionX * scale));
          int scrollY = Math.round(scaledY);
          float finalScale = scale;
          // Copied into effectively final locals so the lambda can capture them. The view change
          // runs later through host.post.
          this.host.post(() -> {
            this.applyViewState(finalScale, scrollX, scrollY);
          });
        }

        // Clearing the state makes the restore apply only once.
        this.host.setState((Bundle)null);
      }

    }
  }

  public final void setLayoutMode(int mode) {
    this.pageView.scrollToFraction(mode);
  }

  private void applyViewState(float scale, int scrollX, int scrollY) {
    // While host.isNightMode() is true, the restore is reported as cancelled and the view is left
    // unchanged.
    if(this.host.isNightMode()) {
      this.host.getEventSink().reportError(ErrorCode.CANCELLED, "show:ui cancel");
    } else {
      if(this.pageView != null) {
        this.pageView.setScale(scale);
        this.pageView.scrollTo(scrollX, scrollY);
        this.host.getEventSink().notifyScrolling(true);
      }

    }
  }

  private void restoreView() {
    // Same cancel check as applyViewState. Here the file type is reported as CANCELLED or SUCCESS,
    // and onLoadFinish follows only on success.
    if(this.host.isNightMode()) {
      this.host.getEventSink().reportError(ErrorCode.CANCELLED, "show:ui cancel");
      this.host.getEventSink().reportFileType(ErrorCode.CANCELLED);
    } else {
      if(this.pageView != null) {
        this.pageView.refreshPosition();
      }

      this.host.getEventSink().reportFileType(ErrorCode.SUCCESS);
      this.host.getEventSink().onLoadFinish();
    }
  }

  @Override
  @Deprecated
  public final int getState() {
    // Returns the controller's current page index, not a saved Bundle.
    return this.renderer.getCurrentPageIndex();
  }

  @Override
  public final void setColumnCount(int count) {
    // Until the host reports the book as opened, restoreView is posted and the book is then marked
    // open.
    if(!this.host.isOpened()) {
      this.host.post(() -> {
        this.restoreView();
      });
      this.host.setBookOpen(true);
    }

    this.restoreSavedState();
    // The tiles of the page just laid out are stale, an edit's page as much as a new one.
    this.pageView.renderPageAt(count);
    this.pageView.setPageCount(this.documentView.getPageCount());
    // count is the index of the page just laid out; the deferred action (the end of an edit
    // enter after a .doc conversion) runs once that page is the current one.
    if(this.documentView.getCurrentPageIndex() == count) {
      this.renderer.refresh(count);
    }

    // The jump follows every layout callback, after the optional refresh.
    this.renderer.jumpToPage(count);
  }

  @Override
  public final void startBlock() {
    this.pageView.resetScroll();
  }

  @Override
  public final void endBlock() {
    // The end of a parse: the layout pass this starts is the one that sees the whole document and
    // reports the pages finished.
    this.renderer.finishEditing();
  }

  @Override
  public final void commitDrawGroup() {
    // The selection is cleared before the redraw, so the next frame no longer shows it.
    this.renderer.clearSelection();
    this.flush();
  }

  @Override
  public final void setFlags(boolean finished, int page, boolean invalidate) {
    // Reports the page with the current total page count, which grows while layout runs.
    this.host.getEventSink().seekPage(page, this.documentView.getPageCount(), finished);
    if(invalidate) {
      this.flush();
    }

    this.host.getEventSink().notifyStatisticsFinish(finished);
  }

  @Override
  public final void applyStyle(LayoutPosition position, boolean changed) {
    // A null position skips the edit but still scrolls, redraws and sends notifications. changed
    // is passed for both arguments of each notification.
    if(position != null) {
      this.renderer.applyEdit(position);
    }

    this.pageView.scrollIntoView();
    this.pageView.postInvalidate();
    this.host.getEventSink().notifyModified(changed, changed);
    this.host.getEventSink().notifyStatistics(changed, changed);
  }

  @Override
  public final void setPropertyValue(int key, String value) {
    this.renderer.setPropertyValue(key, value);
  }

  @Override
  public final void resetDrawGroup() {
    this.host.post(() -> {
      this.onLoadComplete();
    });
  }

  public final void notifyTitle(String title) {
    // Title and done notices go straight to the SyneDor listener.
    this.listener.reopenBook(title);
  }

  public final void notifyDone() {
    this.listener.closeBook();
  }

  public final void destroy() {
    // The bitmap thread is stopped first and the field cleared, so a later startRender would build
    // a new one. The controller, the layout and then the page view are torn down after it.
    if(this.bitmapRenderer != null) {
      this.bitmapRenderer.stop();
      this.bitmapRenderer = null;
    }

    this.renderer.destroy();
    this.documentView.destroy();
    this.pageView.toFinish();
  }

  private void onLoadComplete() {
  }
}
