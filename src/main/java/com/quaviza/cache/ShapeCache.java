/*
 * Keeps a Context, loaded and dirty flags and an untyped HashMap; the constructor only stores the
 * context.
 */
package com.quaviza.cache;

import com.quaviza.common.Context;

import java.util.HashMap;

public final class ShapeCache {
	private Context source;
	private boolean loaded = false;
	private boolean dirty = false;

	private HashMap entries = new HashMap();

	public ShapeCache(Context context) {
		this.source = context;
	}
}
