/*
 * Tap-up and long-press callbacks that TapGestureDetector requires; a null listener is rejected at
 * construction.
 */
package com.quaviza.synedor.editor;

import android.view.MotionEvent;

public interface GestureListener
{
	boolean onSingleTapUp(MotionEvent paramMotionEvent);

	void onLongPress(MotionEvent paramMotionEvent);
}
