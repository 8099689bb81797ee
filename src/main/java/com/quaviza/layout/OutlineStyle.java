/*
 * Describes a colored blur effect that can style a Paint and report how far the blur spreads
 * beyond a rectangle.
 */
package com.quaviza.layout;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 描画
 */
public final class OutlineStyle {
	private float blurRadius;
	private int color;
	public OutlineStyle(float blurRadius, int color) {
		this.blurRadius = blurRadius;
		this.color = color;
	}

	/**
	 * 设置画笔（外部模糊）
	 * @param paint
	 */
	public final void setPaint(Paint paint) {
		applyBlur(paint, BlurMaskFilter.Blur.OUTER);
	}

	/**
	 * Sets a solid fill and the stored color, with a mask filter of the given blur kind. setPaint
	 * uses OUTER, while EffectRenderer passes NORMAL.
	 */
	public final void applyBlur(Paint paint, BlurMaskFilter.Blur blur){
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		BlurMaskFilter blurFilter = new BlurMaskFilter(blurRadius, blur);
		paint.setMaskFilter(blurFilter);
	}

	/**
	 * 向外扩展
	 * @param rect
	 * @return
	 */
	public final RectF expandRect(RectF rect) {
		int alpha = Color.alpha(color);
		// A fully transparent color returns the same rectangle instance. Otherwise a new rectangle
		// grows by blurRadius on every side, so radius 4 turns (0,0,10,10) into (-4,-4,14,14).
		if (alpha != 0) {
			RectF irect = new RectF(rect);
			irect.left -= blurRadius;
			irect.top -= blurRadius;
			irect.bottom += blurRadius;
			irect.right += blurRadius;
			return irect;
		}
		return rect;
	}
}
