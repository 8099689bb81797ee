/*
 * Routes recognized gestures to the owning PageScrollView's interaction handler. A tap counts only
 * once any scroll animation has finished, and it is reported to the host's event sink before the
 * handler. A double tap goes to the handler's drag path.
 */
package com.quaviza.synedor;

import android.view.MotionEvent;

import com.quaviza.synedor.editor.SimpleGestureListener;

final class DocumentGestureListener extends SimpleGestureListener {
	private PageScrollView view;

	DocumentGestureListener(PageScrollView view) {
		this.view = view;
	}

	@Override
	final public boolean onSingleTapUp(MotionEvent e) {
		// A tap up reuses the confirmed-tap path, so it is also dropped while the scroller is
		// still moving.
		return onSingleTapConfirmed(e);
	}

	@Override
	final public void onLongPress(MotionEvent e) {
		view.interactionHandler.onLongPress(view, e);
	}

	@Override
	final public boolean onDoubleTap(MotionEvent e) {
		view.interactionHandler.onDrag(view, e);
		return true;
	}

	@Override
	final public boolean onSingleTapConfirmed(MotionEvent e) {
		if (!view.scroller.isFinished()) {
			return false;
		} else {
			int relX = (int) e.getX();
			int relY = (int) e.getY();
			view.host.getEventSink().onSingleTap(relX, relY);
			return view.interactionHandler.onSingleTap(view, e);
		}
	}

}
