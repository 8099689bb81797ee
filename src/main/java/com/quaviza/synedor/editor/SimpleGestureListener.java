package com.quaviza.synedor.editor;

import android.view.MotionEvent;

/**
 * A tap and double-tap listener that handles nothing; subclasses override the gestures they use.
 */
public abstract class SimpleGestureListener implements GestureListener, DoubleTapListener {
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }
}
