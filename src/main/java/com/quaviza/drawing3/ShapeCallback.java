/*
 * Receives a Bitmap through its single callback, onBitmap.
 */
package com.quaviza.drawing3;

import android.graphics.Bitmap;

public interface ShapeCallback{

	public void onBitmap(Bitmap bitmap);

}
