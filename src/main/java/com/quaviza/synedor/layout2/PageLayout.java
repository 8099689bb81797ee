package com.quaviza.synedor.layout2;

import android.graphics.RectF;

/**
 * Snapshot of layout state for one frame. A null startEdge or endEdge means that edge has not been
 * recorded.
 */
public final class PageLayout{
	public float leading;
	public float trailing;
	public float position;
	public Float startEdge = null;
	public Float endEdge = null;
	public RectF contentRect;
	public RectF clipRect;
	/** With wrap-around, the clip rect for an object off this page and on it; null when unset. */
	public RectF leftBounds;
	public RectF rightBounds;
}
