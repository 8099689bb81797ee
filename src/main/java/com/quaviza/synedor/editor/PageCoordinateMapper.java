package com.quaviza.synedor.editor;

import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.synedor.DocumentController;
import com.quaviza.synedor.PageScrollView;
import com.quaviza.synedor.layout2.PageLayout2;

public final class PageCoordinateMapper {
	private DocumentController host;
	private PageScrollView view;

	public final PageScrollView getView() {
		return this.view;
	}

	public PageCoordinateMapper(DocumentController controller, PageScrollView view) {
		this.host = controller;
		this.view = view;
	}

	/**
	 * Zoom times view width over the widest logical page width; for example, zoom 1.5, width 1080
	 * and page width 720 give 2.25.
	 */
	public final float getScale() {
		return this.view.getScale() * this.view.getViewWidth() / this.view.getMaxLogicPageWidth();
	}

	public final float scaleOf(PageLayout2 page) {
		return getScale();
	}

	private float unscaleX(PageLayout2 page, float x) {
		return x / scaleOf(page);
	}

	public final PointF toPagePoint(PageLayout2 page, PointF vP) {
		return new PointF(toPageX(page, vP.x), toPageY(page, vP.y));
	}

	/**
	 * When the scaled limit from the page margins lies left of the rect's right edge, the right
	 * edge moves to it and the bottom shrinks by the same ratio. For example, a 200 by 100 rect
	 * with right 180 and limit 150 loses 30 in width and 15 in height. A null page or rect is
	 * ignored.
	 */
	public final void clampRight(PageLayout2 page, RectF docRect) {
		if (page == null || docRect == null) {
			return;
		}
		float vY = docRect.height() / docRect.width();
		float rightX = page.getMarginLeft() - page.getMarginRight();
		rightX = scaleX(page, rightX);
		if (rightX < docRect.right) {
			float minus = docRect.right - rightX;
			docRect.bottom -= minus * vY;
			docRect.right = rightX;
		}
	}

	/**
	 * Same trim along y: the bottom moves up to the scaled limit and the right edge moves in by
	 * the width-to-height ratio.
	 */
	public final void clampBottom(PageLayout2 page, RectF docRect) {
		if (page == null || docRect == null) {
			return;
		}
		float vX = docRect.width() / docRect.height();
		float topY = page.getMarginTop() - page.getMarginBottom();
		topY = scaleY(page, topY);
		if (topY < docRect.bottom) {
			float minus = docRect.bottom - topY;
			docRect.bottom = topY;
			docRect.right -= minus * vX;
		}
	}

	public final float toPageX(PageLayout2 page, float vX) {
		float mX = 0;
		if (page != null) {
			mX = page.getMarginRight();
		}
		return unscaleX(page, vX) - mX;
	}

	public final float toPageY(PageLayout2 page, float vY) {
		float mY = 0;
		if (!host.isFitWidth() && page != null) {
			mY = page.getMarginBottom();
		}

		return unscaleY(page, vY) - mY;
	}

	private static float offsetX(PageLayout2 page, float pX) {
		return pX + page.getMarginRight();
	}

	private float offsetY(PageLayout2 page, float pY) {
		if (host.isFitWidth()) {
			return pY;
		} else {
			return pY + page.getMarginBottom();
		}
	}

	public final RectF offsetRect(PageLayout2 page, RectF pageRect) {
		if (pageRect == null)
			return null;

		RectF rectF = new RectF();
		rectF.left = offsetX(page, pageRect.left);
		rectF.right = offsetX(page, pageRect.right);
		rectF.top = offsetY(page, pageRect.top);
		rectF.bottom = offsetY(page, pageRect.bottom);

		return rectF;
	}

	private float scaleX(PageLayout2 page, float pX) {
		return pX * scaleOf(page);
	}

	public final RectF scaleRect(PageLayout2 page, RectF pageRect) {
		if (pageRect == null)
			return null;
		RectF rectF = new RectF();
		rectF.left = scaleX(page, pageRect.left);
		rectF.right = scaleX(page, pageRect.right);
		rectF.top = scaleY(page, pageRect.top);
		rectF.bottom = scaleY(page, pageRect.bottom);
		return rectF;
	}

	/**
	 * With right margin 20 and scale 2, page x 100 maps to 240, and toPageX maps 240 back to 100.
	 */
	public final float toViewX(PageLayout2 page, float pX) {
		return scaleX(page, offsetX(page, pX));
	}

	public final float toViewY(PageLayout2 page, float pY) {
		return scaleY(page, offsetY(page, pY));
	}

	public final RectF toViewRect(PageLayout2 page, RectF pageRect) {
		return scaleRect(page, offsetRect(page, pageRect));
	}

	/**
	 * Moves a copy of the rect by the page's left and top in the scroll content minus the current
	 * scroll, giving coordinates relative to the visible area.
	 */
	public final RectF offsetForPage(RectF pageRect, int pageno) {
		if (pageRect == null)
			return null;

		float viewTop = view.getPageTop(pageno);
		float viewLeft = view.getPageLeft(pageno);
		float x_offset = viewLeft - view.getScrollX();
		float y_offset = viewTop - view.getScrollY();

		RectF rect = new RectF(pageRect);
		rect.offset(x_offset, y_offset);

		return rect;
	}

	/**
	 * The page is found from the scrolled y, and the result is relative to that page's top-left
	 * corner: scroll y 1000 plus view y 50 on a page starting at 900 gives y 150.
	 */
	public final PointF toDocumentPoint(float vX, float vY) {
		PointF pt = new PointF();

		float docX = view.getScrollY() + vY;
		int pageno = view.pageIndexAt(docX);

		float viewLeft = view.getPageLeft(pageno);
		float viewTop = view.getPageTop(pageno);

		float scrollOffsetX = view.getScrollX() + vX;
		pt.x = scrollOffsetX - viewLeft;

		pt.y = docX - viewTop;

		return pt;
	}

	public final int pageAt(float vY) {
		float docY = view.getScrollY() + vY;

		int pageno = view.pageIndexAt(docY);
		return pageno;
	}

	private float unscaleY(PageLayout2 page, float y) {
		return y / scaleOf(page);
	}

	public final float scaleY(PageLayout2 page, float y) {
		return y * scaleOf(page);
	}
}
