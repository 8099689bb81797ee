/*
 * Callbacks TapGestureDetector calls for a confirmed single tap and for a double tap.
 */
package com.quaviza.synedor.editor;

import android.view.MotionEvent;

public interface DoubleTapListener
{
	boolean onSingleTapConfirmed(MotionEvent paramMotionEvent);

	boolean onDoubleTap(MotionEvent paramMotionEvent);
}
