/*
 * Handles touch and drawing for a selected shape. A down on a handle starts a resize, a down
 * inside the frame starts a move, and any other down toggles the popup menu. Moves store the
 * pointer offset from the down point. currentRect applies that offset as a resize or a
 * translation, while a preview layout position is looked up near the frame's centre. On touch up
 * in continuous mode the result goes to the page view, and committing stays set until the
 * completion callback refreshes selectionRect. Long presses and updateSelection set the target
 * position where text input and the menu act.
 */
package com.quaviza.synedor.selection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.PageScrollView;
import com.quaviza.synedor.ScaleHandles;
import com.quaviza.synedor.document.DocumentView;
import com.quaviza.synedor.editor.PageCoordinateMapper;
import com.quaviza.synedor.layout.LayoutPosition;
import com.quaviza.synedor.layout.ReaderController;
import com.quaviza.synedor.layout2.PageLayout2;
import com.quaviza.synedor.selection2.SelectionMenu;
import com.quaviza.drawing3.Cursor;
import com.quaviza.drawing3.ImageBox;
import com.quaviza.drawing3.ShapeCallback;

/**
 * Selection frame around a shape on a page; lets the user move it or resize it with handles.
 */

public final class SelectionOverlay implements HitResult, ShapeCallback {
	/**
	 * Frame in document coordinates, recomputed from the shape's display rect by
	 * updateSelectionRect; it is null until first computed.
	 */
	private RectF selectionRect = null;
	private Paint borderPaint = null;

	private HandleDirection handle = HandleDirection.None;
	/**
	 * Locked on the first resize move by updateAxisMode and reset on touch up, so a corner drag
	 * follows one leading axis for the whole gesture.
	 */
	private int axisMode;

	/**
	 * minWidth and minHeight start at this value and drop to the shape's base size when that is
	 * smaller.
	 */
	private final float defaultMinSize;
	private float minWidth;
	private float minHeight;
	/**
	 * Negative means the base size has not been read yet; onBitmap fills both fields from the
	 * first bitmap.
	 */
	private float boundWidth = -1;
	private float boundHeight = -1;

	private boolean dragging = false;
	/**
	 * Set on touch up, refreshSelection or onDetach, and cleared by the move or resize callbacks;
	 * while it is set, drawCursor draws only the insertion line.
	 */
	private volatile boolean committing = false;
	/**
	 * pressPoint is the screen point where a move started, and movePoint is the latest pointer;
	 * they differ once the finger has actually moved.
	 */
	private PointF pressPoint = null;
	private PointF movePoint = null;

	private final DocumentController host;
	private DocumentView pageView;
	private ReaderController pageLayout;
	private Cursor page;
	private PointF downPoint;
	/**
	 * Stays null until the first move, which leaves currentRect unchanged.
	 */
	private PointF dragOffset;

	/**
	 * preview is the layout position found under the frame's centre during a gesture; target is
	 * where text edits and the popup menu act.
	 */
	private LayoutPosition preview = null;
	private LayoutPosition target = null;

	/**
	 * pendingCommit true means the tap toggle last showed the menu; active true means the
	 * long-press toggle last hid it; onResume2 reads both.
	 */
	private boolean pendingCommit = false;
	private boolean active = true;
	/**
	 * While this is null, each updateSelectionRect asks for another render, which arrives through
	 * onBitmap.
	 */
	private Bitmap overlay;

	public SelectionOverlay(DocumentController host) {
		axisMode = AxisMode.AXIS_NONE;
		this.host = host;
		host.ensureScaleHandles();

		defaultMinSize = host.dpToPx(101.333336F);
		minWidth = defaultMinSize;
		minHeight = defaultMinSize;
	}

	public final void setPageView(DocumentView manager) {
		pageView = manager;
	}

	public final void setController(ReaderController pageLayout) {
		this.pageLayout = pageLayout;
	}

	/**
	 * Offsets and then scales the shape's display rect through its page layout; if the page has no
	 * layout, selectionRect keeps its old value.
	 */
	public final void updateSelectionRect() {
		RectF pageRect = page.getDisplayRect();
		PageCoordinateMapper coordinates = host.getScrollController();
		PageLayout2 layout = pageView.getPageLayout(page.getPageID());
		if (layout == null)
			return;
		RectF offsetRect = coordinates.offsetRect(layout, pageRect);
		selectionRect = host.getScrollController().scaleRect(layout, offsetRect);
		final RectF rect = selectionRect;

		if (overlay == null)
			pageView.renderShape(page, rect, this);
	}

	public final void setPage(Cursor page) {
		this.page = page;
	}

	/**
	 * True only when the touch is on the shape's page and its document point falls inside the
	 * current frame.
	 */
	private boolean hitsSelection(MotionEvent event) {
		PageLayout2 layout = pageView.getPageLayout(page.getPageID());
		if (layout == null || selectionRect == null)
			return false;

		float touchY = event.getY();
		int pageIndex = host.getScrollController().pageAt(touchY);
		if (pageIndex != layout.getPageIndex())
			return false;

		PointF doc = host.getScrollController().toDocumentPoint(event.getX(), event.getY());
		return selectionRect.contains(doc.x, doc.y);
	}

	/**
	 * With allowSelect it toggles pendingCommit, otherwise active, and either shows the menu or
	 * clears it. For example, pendingCommit false shows the menu and becomes true; the next call
	 * hides the menu and sets it back to false.
	 */
	private void toggleState(boolean allowSelect) {
		boolean shouldShow = allowSelect ? !pendingCommit : active;
		if (shouldShow) {
			showPopupMenu();
			shouldShow = false;
		} else {
			host.getEventSink().notifyBookEmpty();
			shouldShow = true;
		}

		if (allowSelect)
			pendingCommit = !shouldShow;
		else
			active = shouldShow;
	}

	@Override
	public boolean onTouchDown(PageScrollView scrollView, MotionEvent event) {
		if (!host.isContinuous())
			return true;

		PointF doc = host.getScrollController().toDocumentPoint(event.getX(), event.getY());
		ScaleHandles handles = host.getScaleHandles();
		// Handles are tested before the frame, so a down on a handle inside the frame starts a
		// resize rather than a move.
		handle = SeriesRenderer.hitTest(doc, selectionRect, handles, Math.min(minWidth, minHeight));
		if (isHandleActive()) {
			recordDownPoint(event.getX(), event.getY());
			host.getEventSink().notifyBookEmpty();
			pendingCommit = false;
		} else if (hitsSelection(event)) {
			dragging = true;
			pressPoint = new PointF(event.getX(), event.getY());
			recordDownPoint(event.getX(), event.getY());
		} else {
			// A down that hits neither a handle nor the frame toggles the menu instead of starting
			// a gesture.
			toggleState(true);
		}
		return true;
	}
	private void applyAnnotation(LayoutPosition anchor) {
		pageView.normalizePosition(anchor);
		pageLayout.getGestureDispatcher().setSelection(anchor);
    }

	@Override
	public boolean onDoubleTap(PageScrollView scrollView, MotionEvent event) {
		return true;
	}

	@Override
	public boolean onLongPress(MotionEvent event) {
		// Outside continuous mode, a long press on the frame sends the bitmap, or the picture path
		// if there is no bitmap yet. In continuous mode it stores the touched layout position as
		// target and toggles the menu.
		boolean inSelection = hitsSelection(event);
		if (inSelection && !host.isContinuous()) {
			if (overlay != null) {
				host.getEventSink().sendImage(overlay);
			} else if (!TextUtils.isEmpty(getZoomController())) {
				host.getEventSink().sendPath(getZoomController());
			}
		} else if (inSelection && host.isContinuous()) {
			int pageIndex = pageLayout.getHost().pageIndexAt(event.getY());
			PointF doc = host.getScrollController().toDocumentPoint(event.getX(), event.getY());
			PointF pagePoint = host.getScrollController().toPagePoint(pageView.getPageLayout
					(pageIndex), doc);
			target = pageView.findPosition(null, pagePoint, pageIndex,
					false, true);
			pageLayout.getHost().postInvalidate();
			toggleState(false);
		}

		return inSelection;
	}

	@Override
	public boolean onTapUp(MotionEvent event) {
		if (!host.isContinuous())
			return false;

		return hitsSelection(event);
	}

	@Override
	public void restoreState(Bundle bundle) {
	}

	@Override
	public void onBitmap(Bitmap bitmap) {
		overlay = bitmap;

		// For example, a base width of 50 below the default minimum makes minWidth 50, so the
		// frame can shrink to the shape's own size.
		if (boundWidth < 0 && boundHeight < 0 && page != null) {
			boundWidth = page.getBaseWidth();
			boundHeight = page.getBaseHeight();
			minWidth = boundWidth >= 0 ? Math.min(boundWidth, defaultMinSize) : defaultMinSize;
			minHeight = boundHeight >= 0 ? Math.min(boundHeight, defaultMinSize) : defaultMinSize;
		}
	}

	// lazily allocated
	private void recordDownPoint(float x, float y) {
		if (downPoint == null)
			downPoint = new PointF();
		downPoint.x = x;
		downPoint.y = y;
	}

	@Override
	public EditResult onTouchMove(PageScrollView scrollView, MotionEvent event) {
		if (isHandleActive() || dragging) {
			if (movePoint == null)
				movePoint = new PointF();
			movePoint.set(event.getX(), event.getY());
			// Real movement hides the menu; pressPoint is set only for moves, because resizes
			// already hid it on touch down.
			if (pressPoint != null && !movePoint.equals(pressPoint)) {
				host.getEventSink().notifyBookEmpty();
				pendingCommit = false;
			}

			float currentX = event.getX();
			float currentY = event.getY();
			if (downPoint != null) {
                if (dragOffset == null)
                    dragOffset = new PointF();
				// Displacement in screen pixels: a down at (100, 200) and a pointer at (130, 190)
				// give (30, -10).
				dragOffset.x = currentX - downPoint.x;
				dragOffset.y = currentY - downPoint.y;
			}

			float touchY = event.getY();
			int pageIndex = pageLayout.getHost().pageIndexAt(touchY);
			RectF rect = currentRect();
			PageLayout2 layout = pageView.getPageLayout(page.getPageID());
			if (layout == null)
				return new EditResult(true, true, true);
			float offsetY = host.getScrollController().scaleY(layout, layout.getFirstSectionHeight());
			// When the finger is on another page, the frame is shifted by the first section
			// height, so its centre is looked up on the finger's page.
			if (pageIndex > layout.getPageIndex()) {
				rect.top -= offsetY;
				rect.bottom -= offsetY;
			} else if (pageIndex < layout.getPageIndex()) {
				rect.top += offsetY;
				rect.bottom += offsetY;
			}

			PointF center = new PointF(rect.centerX(), rect.centerY());
			PointF pagePoint = host.getScrollController().toPagePoint(pageView.getPageLayout(pageIndex),
					center);
			preview = pageView.findPosition(null, pagePoint, pageIndex, true, false);
        }

		return new EditResult(true, true, true);
    }

	@Override
	public boolean onTouchUp(PageScrollView scrollView, MotionEvent event) {
		int pageIndex = pageLayout.getHost().pageIndexAt(event.getY());
		if (host.isContinuous()) {
			// A resize converts the adjusted frame to page coordinates on the finger's page and
			// reinserts the shape; onResizeDone later refreshes the frame and clears committing.
			if (isHandleActive() && dragOffset != null) {
				RectF rect = currentRect();
				PageLayout2 layout = pageView.getPageLayout(pageIndex);
				PageCoordinateMapper coordinates = host.getScrollController();
				RectF pageRect = new RectF(
						coordinates.toPageX(layout, rect.left),
						coordinates.toPageY(layout, rect.top),
						coordinates.toPageX(layout, rect.right),
						coordinates.toPageY(layout, rect.bottom)
				);
				committing = true;
				int baseIndex = Math.min(pageIndex, page.getPageID());
				pageView.insertShapeAt(baseIndex, page, pageRect, preview, this::onResizeDone);
			}

			// A move needs both an offset and a preview; the offset is converted to page
			// coordinates and shifted by the page margins before moveShape.
			if (dragging && dragOffset != null && preview != null) {
				committing = true;
                PageLayout2 layout = pageView.getPageLayout(pageIndex);
                PointF pagePoint = host.getScrollController().toPagePoint(layout,dragOffset);
                PointF newDragPoint = new PointF();
                newDragPoint.y = pagePoint.y + layout.getMarginBottom();
                newDragPoint.x += pagePoint.x + layout.getMarginRight();
				preview.columnIndex = page.getPageID();
				int baseIndex = Math.min(pageIndex, page.getPageID());
				pageView.moveShape(baseIndex, page, preview,
						newDragPoint, this::onMoveDone);
			}
		}

		// Gesture state is cleared even outside continuous mode; pendingCommit true makes the next
		// tap toggle hide the menu.
		handle = HandleDirection.None;
        axisMode = AxisMode.AXIS_NONE;
		dragging = false;
		downPoint = null;
		dragOffset = null;
		pressPoint = null;
		movePoint = null;
		preview = null;
        pendingCommit = true;
		return true;
    }

	// completion callbacks for move and resize
	private void onMoveDone() {
	    updateSelectionRect();
	    committing = false;
    }

    private void onResizeDone() {
		updateSelectionRect();
		committing = false;
	}

	@Override
	public void drawCursor(Canvas canvas, int pageIndex) {
		if (!host.isContinuous())
			return;

		PageLayout2 layout = pageView.getPageLayout(page.getPageID());
		// The full frame is drawn only on the shape's own page and while nothing is committing;
		// anywhere else, only the insertion line is drawn.
		if (layout == null || layout.getPageIndex() != pageIndex  || committing) {
			drawAnnotation(canvas, pageIndex);
			return;
		}

		RectF rect = currentRect();
		selectionRect = new RectF(rect);

		// During a move the drawn frame's top-left follows the finger's document point, adjusted
		// by the first section height when the finger is on another page.
		if (dragging && movePoint != null && rect != null && pressPoint != null &&
				!pressPoint.equals(movePoint)) {
			PointF doc = host.getScrollController().toDocumentPoint(movePoint.x, movePoint.y);
			int touchPage = pageLayout.getHost().pageIndexAt(movePoint.y);
			PageLayout2 layout1 = pageView.getPageLayout(page.getPageID());
            float offsetY = host.getScrollController().scaleY(layout1, layout1.getFirstSectionHeight());
			if (touchPage < layout1.getPageIndex()) {
                doc.y -= offsetY;
			} else if (touchPage > layout1.getPageIndex()) {
				doc.y += offsetY;
			}
			rect.left = doc.x;
			rect.top = doc.y;

			// sync scale
			float fixedSize = defaultMinSize;
			// The aspect ratio is kept and the shorter side is capped at defaultMinSize; with a
			// cap of 100, a 300 by 150 frame draws at 200 by 100.
			float ratio = selectionRect.width() / selectionRect.height();
			float width, height;
			if (selectionRect.width() <= selectionRect.height()) {
				width = Math.min(fixedSize, selectionRect.width());
				height = width / ratio;
			} else {
				height = Math.min(fixedSize, selectionRect.height());
				width = ratio * height;
			}

			rect.set(rect.left, rect.top,
					rect.left + width, rect.top + height);
		}

		if (borderPaint == null) {
			borderPaint = new Paint();
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(0xff666666);
			borderPaint.setStrokeWidth(4);
			borderPaint.setPathEffect(
					new DashPathEffect(new float[] {10, 10}, 0));
		}
		canvas.drawRect(rect, borderPaint);

		ScaleHandles handles = host.getScaleHandles();
		SeriesRenderer.drawHandles(canvas, rect, handles);

		drawAnnotation(canvas, pageIndex);

		// The translucent bitmap copy appears only during a move or resize.
		if (overlay != null && isReady()) {
			Paint coverPaint = new Paint();
			coverPaint.setStyle(Paint.Style.FILL);
			coverPaint.setAlpha(50);
			canvas.drawBitmap(overlay, null, rect, coverPaint);
		}
	}

	/**
	 * Refreshes selectionRect, then applies the gesture to a copy, so the resize or move never
	 * changes selectionRect itself.
	 */
	private RectF currentRect() {
	    updateSelectionRect();
		final RectF rect = new RectF(selectionRect);
		if (dragOffset == null)
			return rect;

		if (isHandleActive())
			resizeRect(rect);
		else
			rect.offset(dragOffset.x, dragOffset.y);

		return rect;
	}

    private boolean isHandleActive() {
        return handle != HandleDirection.None;
    }

    /**
     * Only the first call in a gesture decides; ties go to X, so a 45-degree drag locks the
     * horizontal axis.
     */
    private void updateAxisMode(double dx, double dy) {
        if (axisMode != AxisMode.AXIS_NONE)
            return;

        if (dx >= dy) {
            axisMode = AxisMode.AXIS_X;
            return;
        }

        axisMode = AxisMode.AXIS_Y;
    }

    /**
     * Only the right and bottom edges move; the left and top stay fixed whichever handle is
     * dragged.
     */
    private void resizeRect(RectF rect) {
        if (dragOffset == null)
            return;
        double dx = dragOffset.x;
        double dy = dragOffset.y;
        double absX = Math.abs(dx);
        double absY = Math.abs(dy);

        updateAxisMode(absX, absY);
        int sign = handle.dragSign(dragOffset, axisMode);
        if (sign == 0)
            return;

        // Corners scale both sides from the locked axis; for example, a 200 by 100 frame dragged
        // 40 outward on X becomes 240 by 120.
        if (handle.isCorner()) {
            double signedX = absX * sign;
            double signedY = absY * sign;

            double width = rect.width();
            double height = rect.height();
            if (axisMode == AxisMode.AXIS_X) {
                // Shrinking stops at the minimum and the other side follows proportionally; the
                // checks below catch that side falling under its own minimum.
                if (width + signedX < minWidth)
                    signedX = minWidth - width;
                signedY = signedX * height / width;
                rect.right += signedX;
                rect.bottom += signedY;
            } else {
                if (height + signedY < minHeight)
                    signedY = minHeight - height;
                signedX = signedY * width / height;
                rect.right += signedX;
                rect.bottom += signedY;
            }

            if (rect.width() < minWidth)
                rect.right = rect.left + minWidth;
            if (rect.height() < minHeight)
                rect.bottom = rect.top + minHeight;
        } else if (handle.isHorizontal()) {
            rect.right += absX * sign;
            if (rect.width() < minWidth)
                rect.right = rect.left + minWidth;
        } else if (handle.isVertical()) {
            rect.bottom += absY * sign;
            if (rect.height() < minHeight)
                rect.bottom = rect.top + minHeight;
        }

		if (isHandleActive()) {
			PageLayout2 layout = pageView.getPageLayout(page.getPageID());
			host.getScrollController().clampRight(layout, rect);
			host.getScrollController().clampBottom(layout, rect);
		}
    }

	/**
	 * Draws a vertical line at the left edge of the preview position in the highlight colour,
	 * mapped into page space through the layout's scale and margins.
	 */
	private void drawAnnotation(Canvas canvas, int pageIndex) {
		if (isPreview(pageIndex))
			return;

		PageLayout2 layout = pageView.getPageLayout(pageIndex);
		if (layout == null)
			return;
		canvas.save();
		canvas.scale(host.getScrollController().getScale(), host.getScrollController().scaleOf(layout));
		canvas.translate(layout.getMarginRight(), layout.getMarginBottom());

		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(host.getScaleHandles().getStrokeWidth());
		paint.setColor(host.getScaleHandles().getHighlightColor());
		canvas.drawLine(preview.bounds.left, preview.bounds.top, preview.bounds.left,
				preview.bounds.bottom, paint);
		canvas.restore();
	}

	/**
	 * True when there is nothing to mark: no preview, an empty one, one with a break, or one on
	 * another page.
	 */
	private boolean isPreview(int pageIndex) {
		return preview == null || preview.isEmpty() || preview.hasBreak ||
				pageIndex != preview.pageIndex;
	}

	@Override
	public void applyEdit(String text) {
		if (target != null)
			caretAtTarget().onNoteChanged(text);
	}

	@Override
	public void refreshSelection() {
		// Only sets committing, so drawCursor shows just the insertion line until a move or resize
		// callback clears it.
		committing = true;
	}

	@Override
	public void onDetach() {
        LayoutPosition anchor = target;
        if (anchor == null)
            return;
        int index = anchor.pageIndex;
        // Runs only in continuous mode with a target on an existing page; the shape is then added
        // there, and the position under its centre becomes the dispatcher's selection.
        if (!host.isContinuous() || index < 0 ||
                index >= pageView.getPageCount())
            return;

        committing = true;
        RectF rect = page.getDisplayRect();
        PointF doc = new PointF(rect.centerX(), rect.centerY());
        LayoutPosition position = pageView.findPosition(null, doc, index, true, true);
        pageView.addShapeAt(index, page, () ->applyAnnotation(position));
	}

	@Override
	public void delete() {

	}

	@Override
	public boolean isReady() {
		return dragging || isHandleActive();
	}

	@Override
	public void updateSelection(LayoutPosition position) {
		target = position;
	}

	@Override
	public LayoutPosition getTextController() {
		return null;
	}

	/** The selected picture's file path, or null for a shape that is no picture. */
	@Override
	public String getZoomController() {
		if (page instanceof ImageBox && ((ImageBox) page).content != null)
			return ((ImageBox) page).content.sourcePath;
		return null;
	}

	/** Text typed while the picture is selected goes in at a caret at the picture's place. */
	@Override
	public void insertText(String text) {
		if (target != null)
			caretAtTarget().onWordAdded(text);
	}

	@Override
	public void replaceText(String text) {
		insertText(text);
	}

	/**
	 * Starts a dispatcher selection at a new LayoutPosition built from target, so edits and
	 * inserts land at the shape's place.
	 */
	private GestureDispatcher caretAtTarget() {
		GestureDispatcher dispatcher = pageLayout.getGestureDispatcher();
		dispatcher.startSelection(new LayoutPosition(target));
		return dispatcher;
	}

	@Override
	public RectF getSelectionRect() {
		if (target == null || target.isEmpty())
			return null;

		// The menu band depends on which half of the view holds the frame's centre. In the upper
		// half it runs from the view top to 84 pixels above the frame bottom; otherwise it is a
		// zero-height band at the frame top.
		final int height = host.getScrollController().getView().getViewHeight();
		final int pageIndex = target.pageIndex;
		RectF rect = host.getScrollController().offsetForPage(selectionRect, pageIndex);
		float centerY = (rect.top + rect.bottom) / 2;
		RectF menu = new RectF();
		menu.left = rect.left;
		menu.right = rect.right;
		if (centerY < height / 2) {
			// top side
			menu.top = 0;
			menu.bottom = rect.bottom - 84;
		} else {
			// bottom side
			menu.top = rect.top;
			menu.bottom = menu.top;
		}

		return menu;
	}

	@Override
	public PointF getLastTouchPoint() {
		return null;
	}

	@Override
	public void onResume2() {
		if (!host.isContinuous())
            return;
		// Reshows the menu if the tap toggle left it showing, or clears it when the long-press
		// state says hidden.
		if (pendingCommit)
			showPopupMenu();
		else if (active)
			host.getEventSink().notifyBookEmpty();
	}

	@Override
	public Bundle getStyleBundle() {
		return null;
	}

	@Override
	public boolean hasSelection() {
		return false;
	}

	@Override
	public void setDragging(boolean isDragging) {
	}

	private void showPopupMenu() {
	    RectF bounds = getSelectionRect();
		if (bounds == null)
		    return;

		SelectionMenu menu = new SelectionMenu();
		menu.menuType = 2;
		menu.bounds = bounds;
		menu.hasCursor = true;
		menu.editMenuVisible = host.isContinuous();
		menu.inEdit = host.isPaged();
		menu.selectedText = null;
		menu.canCopy = true;
		host.getEventSink().notifyBook(menu);
	}

	@Override
	public void destroy() {
		// Dropping the bitmap means a later updateSelectionRect requests a new render.
		host.getEventSink().notifyBookEmpty();
		overlay = null;
	}
}
