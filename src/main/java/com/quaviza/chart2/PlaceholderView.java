/*
 * An empty chart component that prepares no data, does no layout, and draws only what its base
 * class draws.
 */
package com.quaviza.chart2;

import android.graphics.Canvas;

public final class PlaceholderView extends ChartComponent {

	@Override
	public final void onDraw (Canvas canvas){
		super.onDraw(canvas);
	}	

	@Override
	public final void prepareData() {
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	
	
}
