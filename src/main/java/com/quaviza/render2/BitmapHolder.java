package com.quaviza.render2;

import android.graphics.Bitmap;

/**
 * Receives width and height in separate calls and exposes the resulting Bitmap.
 */
public interface BitmapHolder {
	/**
	 * 设置宽度
	 * @param width 宽度
	 */
	void setWidth(int width);
	/**
	 * 设置高度
	 * @param height 高度
	 */
	void setHeight(int height);
	
	/**
	 * 获取位图
	 * @return 位图
	 */
	Bitmap getBitmap();
}
