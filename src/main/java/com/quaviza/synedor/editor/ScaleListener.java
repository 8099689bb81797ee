/*
 * Turns ScaleGestureDetector callbacks into calls on the owning ZoomGestureDetector's zoom
 * callback, which may be null and is checked at each use.
 */
package com.quaviza.synedor.editor;

import android.view.ScaleGestureDetector;

final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener
{
   private ZoomGestureDetector owner;

   ScaleListener(ZoomGestureDetector zoomHelper)
   {
      this.owner = zoomHelper;
   }

   @Override
   public final boolean onScaleBegin(ScaleGestureDetector detector)
   {
      if(this.owner.zoomCallback != null)
      {
         this.owner.zoomCallback.onScaleStarted();
      }

      // Returning true lets the detector carry on with the gesture.
      return true;
   }

   @Override
   public final boolean onScale(ScaleGestureDetector detector)
   {
      // The detector's step factor is applied to the callback's current scale: current 2.0 and
      // step 1.1 give zoomTo(2.2) about the pinch focus. Without a callback, nothing is zoomed.
      float scaleFactor = this.owner.zoomCallback != null?this.owner.zoomCallback.getCurrentScale():1.0F;
      float toScale = detector.getScaleFactor() * scaleFactor;
      float focusX = detector.getFocusX();
      float focusY = detector.getFocusY();
      if(this.owner.zoomCallback != null)
      {
         this.owner.zoomCallback.zoomTo(toScale, focusX, focusY);
      }

      return true;
   }

   @Override
   public final void onScaleEnd(ScaleGestureDetector detector)
   {
      if(this.owner.zoomCallback != null)
      {
         this.owner.zoomCallback.onScaleFinished();
      }

   }
}
