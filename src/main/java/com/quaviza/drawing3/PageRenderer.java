/*
 * Draws a node's content inside its box transform: after the superclass pass it draws a fill
 * element, an overlay renderer and, when a chart layout is attached, a ChartView2 sized to the
 * node's bounds. The element and overlay are taken from the chart view the first time a draw finds
 * them null, and the view's one-time setup is redone after each attachLayout.
 */
package com.quaviza.drawing3;

import android.graphics.RectF;

import com.quaviza.chart.ChartLayout;
import com.quaviza.chart.ChartView2;
import com.quaviza.render.Canvas2;

/**
 * Node that draws its fill element, its overlay style and an attached chart
 * layout within its bounds.
 */
public final class PageRenderer extends Cursor {

	private DocElement cachedElement = null;

	private Renderer overlay = null;

	private ChartView2 layoutEngine = null;

	private boolean initialized = false;

	/**
	 * Returns the fill element, deferring to the parent when the element
	 * inherits its fill.
	 */
	@Override
	public final DocElement resolveFill(Component component) {

		if (this.cachedElement != null) {
			return this.cachedElement.inherited && this.parent != null ? this.parent
					.resolveFill(component) : this.cachedElement;
		}

		return null;
	}

	public final void attachLayout(ChartLayout layout) {

		this.layoutEngine = new ChartView2();
		this.layoutEngine.setView(layout);
		// Cleared so the next drawSelf seeds maxValue and minValue from the target frame and
		// invalidates the new view.
		this.initialized = false;

		return;
	}

	@Override
	public final void drawSelf(Canvas2 canvas) {

		if (this.hidden) {
			return;
		}

		canvas.save();

		try {

			super.dispatchDraw(canvas);

			getBounds().draw(canvas);

			// Bounds start at the origin because getBounds().draw has already translated the
			// canvas by the offsets.
			RectF bounds = new RectF(0, 0, getBounds().width,
					getBounds().height);

			// Fetched only while null, so a later attachLayout keeps the element and overlay
			// already taken.
			if (this.cachedElement == null && this.layoutEngine != null) {
				this.cachedElement = this.layoutEngine.getItem();
			}
			if (this.overlay == null && this.layoutEngine != null) {
				this.overlay = layoutEngine.getItemStyle();
			}

			if (this.cachedElement != null) {
				this.cachedElement.drawRect(canvas, bounds);
			}
			if (this.overlay != null) {
				this.overlay.drawRect(canvas, bounds);
			}
			if (this.layoutEngine != null) {

				this.layoutEngine.setBounds(bounds);

				if (!this.initialized) {
					if (canvas.target != null) {
						this.layoutEngine.maxValue = canvas.target.frame.width;
						this.layoutEngine.minValue = canvas.target.frame.height;
					}
					this.layoutEngine.invalidateView();
					this.initialized = true;
				}

				this.layoutEngine.measureView();
				this.layoutEngine.layoutView();

				this.layoutEngine.draw(canvas);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The restore sits after the catch so the save stays balanced even when drawing throws.
		canvas.restore();
	}

	@Override
	public final boolean handleTouch(Component parent, int x, int y) {
		// Layout against the parent and touch point runs before the superclass handles the touch.
		super.layoutWith(parent, x, y);
		return super.handleTouch(parent, x, y);
	}

}
