/*
 * Declares the hooks through which layout code asks its host to create a TextBlock for a paragraph
 * style and size, and to add, remove, move, bind, insert, check or update items.
 */
package com.quaviza.layout;

import com.quaviza.common.Context;
import com.quaviza.drawing3.Component;

/**
 * 文本回调
 */
public interface LayoutCallback {
	TextBlock createLayout(Context context, ParaStyle style, int width, int height);

	void addItem(Component object);
	void removeItem(TextBlock object);
	void moveItem(TextBlock object, Position position);
	void bindItem(TextBlock2 owner, TextBlock object);
	boolean updateItem(Component object, boolean flag);
	boolean isBound(TextBlock2 owner, TextBlock object);
	void insertAt(int i, TextBlock object);
}
