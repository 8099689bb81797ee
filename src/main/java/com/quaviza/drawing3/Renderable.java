/*
 * Paintable content contract: paint into a target within bounds, plus scale, visibility, content
 * and invalidation.
 */
package com.quaviza.drawing3;

import android.graphics.RectF;

public interface Renderable{

	public void paint(Object target, HitCollector collector, RectF bounds);

	public float getScale();

	public boolean isVisible();

	public Object getContent();

	public void setContent(Object content);

	public void invalidate();

}
