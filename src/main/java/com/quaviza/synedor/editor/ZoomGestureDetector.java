/*
 * Feeds each touch event first to a ScaleGestureDetector, whose ScaleListener drives the zoom
 * callback, and then to a TapGestureDetector for taps and long presses; only the tap detector's
 * result is returned. During a pinch, the second finger's pointer-down cancels tap and long-press
 * detection.
 */
package com.quaviza.synedor.editor;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public final class ZoomGestureDetector
{
   private ScaleGestureDetector scaleDetector;
   private TapGestureDetector gestureDetector;
   private Context mContext;
   ZoomCallback zoomCallback;
   private ScaleGestureDetector.OnScaleGestureListener scaleListener;

   public ZoomGestureDetector(Context context, ZoomCallback callback, SimpleGestureListener listener)
   {
      this.mContext = context;
      this.zoomCallback = callback;
      this.scaleListener = new ScaleListener(this);
      this.scaleDetector = new ScaleGestureDetector(this.mContext, this.scaleListener);
      this.gestureDetector = new TapGestureDetector(this.mContext, listener);
   }

   public final boolean onTouchEvent(MotionEvent ev)
   {
      this.scaleDetector.onTouchEvent(ev);
      return this.gestureDetector.onTouchEvent(ev);
   }
}
