/*
 * Lays out a chart vertically: plotPanel (a ChartTitleView) on top, then a LayoutRecord holding
 * axisPanel and labelPanel. Their positions and sizes come from the model's fractional bounds and
 * from a preset chosen by the model's child count. buildLayout reads the chart view's size and
 * turns the plot and legend bounds into pixel margins and sizes. It fills unset sizes from the
 * preset and picks a size class for the model's shape transform. It creates the panels it places,
 * so it must run before they are used, and it ends by asking each panel to build its content once
 * its layout params are set.
 */
package com.quaviza.chart;

import com.quaviza.convert.layout.RelativeBounds;
import com.quaviza.convert.layout.ShapeConverter;
import com.quaviza.diagram.LayoutEngine;
import com.quaviza.drawing3.DocElement;
import com.quaviza.drawing3.Renderer;
import com.quaviza.transform.AbstractTransform;
import com.quaviza.widget.ComponentBase;
import com.quaviza.widget.LayoutParams;
import com.quaviza.widget.LayoutRecord;
import com.quaviza.widget.MarginLayoutParams;

public final class ChartLayout extends ComponentBase {

	private LayoutEngine model = null;

	private ChartTitleView plotPanel;

	private LegendLayout axisPanel;

	private ChartLayout2 labelPanel;

	public DocElement fillStyle = null;

	public Renderer lineStyle = null;

	public ChartLayout(LayoutEngine model) {
		this.model = model;
	}

	public final void buildLayout() {
		this.setOrientation(1);
		this.plotPanel = new ChartTitleView();
		plotPanel.setModel(model.getMetrics());
		plotPanel.setSource(model);
		ShapeConverter ld = model.getParentLayout();
		axisPanel = new LegendLayout(ld);
		labelPanel = new ChartLayout2(model.getModel());
		labelPanel.setColorScheme(model.getStyleSet());
		
		LayoutParams lp = new LayoutParams(-1, -2);
		plotPanel.setLayoutParams(lp);
		this.addChild(plotPanel);
		LayoutRecord lr = new LayoutRecord();
		MarginLayoutParams params = new MarginLayoutParams(-2, -2);

		// Default share of the chart width or height a panel takes when its bounds leave that size
		// unset, e.g. 0.89 × 600 = 534 px.
		float ratio = 0.89f;
		float W = this.getChartView().getWidth();
		float H = this.getChartView().getHeight();
		// maxValue and minValue serve below as the base width and height for choosing the size
		// class.
		float w = this.getChartView().maxValue;
		float h = this.getChartView().minValue;
		// Zero means "not set": the switch below fills pw or ph with a default only while it is
		// still zero, which happens whenever the model has no canvas bounds.
		float pw = 0;
		float ph = 0;
		float axisX = 0;
		float axisY = 0;
		float X = 0;
		float Y = 0;
		float axisW = 0;
		float axisH = 0;
		boolean hasAxis = false;
		
		// Bounds are fractions of the chart size, and a NaN field keeps its default. Width and
		// height never drop below a quarter of the chart, e.g. ok.w = 0.1 with W = 800 gives
		// pw = 200.
		RelativeBounds ok = model.getModel().canvas;

		AbstractTransform transform = model.getModel().getShape();
		if (ok != null) {
			if (!Float.isNaN(ok.x)) {
				X = ok.x * W;
			}
			if (!Float.isNaN(ok.y)) {
				Y = ok.y * H;
			}

			pw = W * ratio;
			if (!Float.isNaN(ok.w)) {
				pw = Math.max(ok.w * W, W / 4);
			}
			ph = H * ratio;
			// The rotation field is read as the height fraction, here and for the legend bounds
			// below.
			if (!Float.isNaN(ok.rotation)) {
				ph = Math.max(ok.rotation * H, H / 4);
			}
			// keep the panel inside the chart bounds.
			if ((W - X) < pw) {
				// Example: W = 800, ok.x = 0.9 and the default pw = 712 give X = 720, which is
				// moved back to 88 so the panel ends at the right edge.
				X = W - pw;
			}
			if ((H - Y) < ph) {
				Y = H - ph;
			}
		}
		ok = null;
		if (model.getParentLayout() != null)
			ok = model.getParentLayout().getDrawing();
		if (ok != null) {

			// hasAxis records that the legend has bounds of its own, so the switch leaves its
			// position alone; a NaN width or height stretches it to the chart's right or bottom
			// edge.
			hasAxis = true;
			if (!Float.isNaN(ok.x)) {
				axisX = ok.x * W;
			}
			if (!Float.isNaN(ok.y)) {
				axisY = ok.y * H;
			}
			if (!Float.isNaN(ok.w)) {
				axisW = ok.w * W;
			} else {
				axisW = W - axisX;
			}
			if (!Float.isNaN(ok.rotation)) {
				axisH = ok.rotation * H;
			} else {
				axisH = H - axisY;
			}
		}
		MarginLayoutParams lparams = new MarginLayoutParams(-2, -2);

		// The child count picks a placement preset. Example: case 2 with H = 600 and no legend
		// bounds sets ph = 534 and Y = 66, pushing the panel to the bottom.
		int kind = model.getChildCount();
		switch (kind) {
		case 0:
			// With no children, labelPanel is added to lr before axisPanel; every other count adds
			// it after axisPanel, further down.
			this.labelPanel.setLayoutParams(params);
			lr.addChild(labelPanel);
			break;
		case 2:
			if (ph == 0)
				ph = ratio * H;
			if (!hasAxis) {
				Y = H - ph;
			}
			break;
		case 3:
			if (ph == 0)
				ph = ratio * H;
			if (!hasAxis) {
				// Without legend bounds the legend starts right at the panel's height; with them
				// its top is capped at that height.
				axisY = ph;
			} else {
				axisY = Math.min(axisY, ph);
			}
			break;
		case 4:
			if (pw == 0)
				pw = ratio * W;
			if (!hasAxis) {
				// Without legend bounds the panel is shifted right by 15% of the chart width.
				X = 0.15f * W;
			}
			break;
		default:
			if (pw == 0)
				pw = ratio * W;
			// The legend is placed at 89% of the chart width when it has no bounds of its own.
			if (!hasAxis)
				axisX = ratio * W;
			break;
		}

		lparams.leftMargin = (int) axisX;// in pixel
		lparams.topMargin = (int) axisY;// in pixel
		// note: the width and height defined from model.
		if (axisH > 0) {
			lparams.height = (int) axisH;
		}
		if (axisW > 0) {
			lparams.width = (int) axisW;
		}
		this.axisPanel.setLayoutParams(lparams);
		lr.addChild(axisPanel);

		params.leftMargin = (int) X;// in pixel
		params.topMargin = (int) Y;// in pixel

		if (ph > 0) {
			params.height = (int) ph;
			// W and H now hold the panel size, so the size class compares the panel, not the whole
			// chart, with the base size.
			H = ph;
		}
		if (pw > 0) {
			params.width = (int) pw;
			W = pw;
		}
		// pick a size class from the panel size relative to the base size.
		if (transform != null) {
			float percentage = W / w;
			float percentage2 = H / h;
			// Example: panel 400 × 534 against a base of 1000 × 800 gives ratios 0.4 and 0.67,
			// hence state 3. State 0 stays when the two ratios fall in different bands, e.g. 0.1
			// and 0.3.
			int state = 0;
			if (percentage > 0 && percentage <= 0.15 && percentage2 > 0
					&& percentage2 <= 0.21) {
				state = 1;
			} else if (percentage > 0.15 && percentage <= 0.41f
					&& percentage2 > 0.21 && percentage2 <= 0.45) {
				state = 2;
			} else if (percentage > 0.41f || percentage2 > 0.45) {
				state = 3;
			}
			transform.setLayoutMode(state);
		}
		
		this.labelPanel.setLayoutParams(params);
		if (kind != 0)
			lr.addChild(labelPanel);
		lr.setLayoutParams(new LayoutParams(-1, -1));
		this.addChild(lr);

		// These build calls come last so every panel already has its layout params and a parent.
		this.plotPanel.applyDefaultTitle();
		this.axisPanel.buildLegendEntries();
		this.labelPanel.buildLayout();
	}

}
