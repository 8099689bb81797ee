/*
 * Holds what EffectRenderer needs to draw one item: its bounds, clip, alpha, fill, cached bitmap
 * and child list. Its methods only store and return these values.
 */
package com.quaviza.layout;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.quaviza.drawing3.DocElement;

import java.util.List;

/**
 * 渲染节点
 */
public final class RenderNode {
	private Bitmap bitmap;
	/**
	 * Defaults to 0, and EffectRenderer.draw skips any node whose alpha is 0, so callers must set
	 * it before drawing.
	 */
	private float mAlpha;//不透明度
	private RectF bounds;
	private RectF clip;
	private DocElement fill;
	/**
	 * The list is untyped, while EffectRenderer iterates over it as PathShape elements.
	 */
	private List children;
	public final void setBounds(RectF rect) {
		bounds = rect;
	}

	public final RectF getBounds() {
		return bounds;
	}

	public final void setClip(RectF rect) {
		clip = rect;
	}

	public final RectF getClip() {
		return clip;
	}

	/**
	 * 设置不透明
	 * @param value
	 */
	public final void setAlpha(float value) {
		mAlpha = value;
	}

	public final float getAlpha() {
		return mAlpha;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final List getChildren() {
		return children;
	}

	public final void setChildren(List children) {
		this.children = children;
	}

	public final void setFill(DocElement fill) {
		this.fill = fill;
	}

	public final DocElement getFill() {
		return fill;
	}
}
