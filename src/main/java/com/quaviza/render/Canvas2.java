/*
 * Holds per-draw state next to an Android Canvas: horizontal and vertical scale factors that
 * default to 1, the component being drawn, and an optional color filter.
 */
package com.quaviza.render;

import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;

import com.quaviza.drawing3.Component;

public final class Canvas2 extends Canvas
{
	public float                   scaleX = 1f;
	public float                   scaleY = 1f;
	public Component               target = null;
	
	public ColorMatrixColorFilter  colorFilter = null;
	
	
	public Canvas2(Component target)
	{
		super();
		
		this.target = target;
	}
}
