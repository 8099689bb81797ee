/*
 * Turns raw touch events into single-tap, double-tap and long-press callbacks. onTouchEvent
 * updates the state fields and schedules delayed messages on a GestureHandler. The handler reads
 * and resets the same package-private fields when the long-press (what 2) or tap-timeout (what 3)
 * timer fires. A tap is reported on the up event when the timeout fired while the finger was down,
 * and otherwise by the timeout after the up.
 */
package com.quaviza.synedor.editor;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public final class TapGestureDetector
{
   /**
    * The handler is created with the detector, so it is bound to the looper of the constructing
    * thread.
    */
   final Handler mHandler = new GestureHandler(this);
   final GestureListener listener;
   DoubleTapListener doubleTapListener;
   private boolean longPressEnabled;
   private boolean deferred;
   /**
    * pendingTap is true from down to up and tells the tap timeout the finger is still down;
    * tapPending is set by that timeout so the up reports the tap itself.
    */
   boolean pendingTap;
   boolean tapPending;
   private boolean doubleTapDetected;
   private boolean downPending;
   private boolean doubleTapTrack;
   boolean longPressed;
   private boolean wasMoved;
   private int touchSlopSquare;
   private int doubleTapSlopSquare;
   private int tapSlopSquare;
   private float downX;
   private float downY;
   private float lastX;
   private float lastY;
   boolean doubleTapHandled;
   MotionEvent downEvent;
   MotionEvent previousUpEvent;
   private VelocityTracker velocityTracker;
   private int minFlingVelocity;
   private int maxFlingVelocity;

   private TapGestureDetector(Context context, GestureListener listener, Handler handler)
   {
      this.doubleTapHandled = false;
      this.listener = listener;
      if(listener instanceof DoubleTapListener)
         this.doubleTapListener = (DoubleTapListener)listener;

      // A null listener makes construction fail with NullPointerException.
      if(this.listener == null)
      {
         throw new NullPointerException("OnGestureListener must not be null");
      } else
      {
         this.longPressEnabled = true;
         int touchSlop;
         int doubleTapSlop;
         int tapSlop;
         // Without a context, unscaled defaults apply and the double-tap slop is a fixed 100; with
         // one, the tap slop is a fixed 8 while the other values come scaled from the
         // configuration.
         if(context == null)
         {
            touchSlop = ViewConfiguration.getTouchSlop();
            tapSlop = touchSlop;
            doubleTapSlop = 100;
            this.minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            this.maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
         } else
         {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            tapSlop = 8;
            doubleTapSlop = configuration.getScaledDoubleTapSlop();
            this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
         }

         this.touchSlopSquare = touchSlop * touchSlop;
         this.tapSlopSquare = tapSlop * tapSlop;
         this.doubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
      }
   }

   public TapGestureDetector(Context context, GestureListener listener)
   {
      this(context, listener, (Handler)null);
   }

   public final boolean onTouchEvent(MotionEvent ev)
   {
      int action = ev.getAction();
      boolean handled = false;
      if(this.velocityTracker == null)
      {
         this.velocityTracker = VelocityTracker.obtain();
      }

      this.velocityTracker.addMovement(ev);
      // Masking with 255 leaves the action code; 6 means a pointer is going up, and that pointer
      // is left out of the focal point.
      boolean pointerUp = (action & 255) == 6;
      int skipIndex = pointerUp?ev.getActionIndex():-1;
      boolean isGeneratedGesture = (ev.getFlags() & 8) != 0;
      int count = ev.getPointerCount();
      float sumX = 0.0F;
      float sumY = 0.0F;

      int divider;
      for(divider = 0; divider < count; ++divider)
      {
         if(skipIndex != divider)
         {
            float x = ev.getX(divider);
            float y = ev.getY(divider);
            sumX += x;
            sumY += y;
         }
      }

      // The focal point is the mean of the remaining pointers: fingers at x 100 and 300 give 200,
      // and when one of them lifts only the other counts.
      divider = pointerUp?count - 1:count;
      float centerX = sumX / (float)divider;
      float centerY = sumY / (float)divider;
      float deltaX;
      float deltaY;
      int deltaXDistanceSquare;
      switch(action & 255)
      {
      case 0:
         // A down that arrives while the previous tap timeout is still queued may be the second
         // tap of a double tap.
         if(this.doubleTapListener != null)
         {
            boolean hadTapMessage = this.mHandler.hasMessages(3);
            if(hadTapMessage)
            {
               this.mHandler.removeMessages(3);
            }

            if(this.downEvent != null && this.previousUpEvent != null && hadTapMessage)
            {
               // A double tap needs three things: no large move during the first tap, a gap of 40
               // to 300 ms from the previous up to this down, and the two downs within the
               // double-tap slop, which is zero for generated gestures. With a slop of 100, downs
               // at (100,100) and (160,150) are 6100 squared pixels apart, under 10000.
               boolean isDoubleTap = false;
               if(this.doubleTapTrack)
               {
                  long tapInterval = ev.getEventTime() - this.previousUpEvent.getEventTime();
                  if(tapInterval <= 300L && tapInterval >= 40L)
                  {
                     int deltaX1 = (int)this.downEvent.getX() - (int)ev.getX();
                     int deltaY1 = (int)this.downEvent.getY() - (int)ev.getY();
                     isDoubleTap = deltaX1 * deltaX1 + deltaY1 * deltaY1 < ((this.downEvent.getFlags() & 8) != 0?0:this.doubleTapSlopSquare);
                  }
               }

               if(isDoubleTap)
               {
                  this.doubleTapDetected = true;
                  // downEvent is still the first tap's down here; it is replaced below.
                  handled |= this.doubleTapListener.onDoubleTap(this.downEvent);
                  this.doubleTapHandled = true;
               } else
               {
                  // Otherwise a fresh 300 ms tap timeout starts for this down.
                  this.mHandler.sendEmptyMessageDelayed(3, 300L);
               }
            } else
            {
               this.mHandler.sendEmptyMessageDelayed(3, 300L);
            }
         }

         this.lastX = centerX;
         this.downX = centerX;
         this.lastY = centerY;
         this.downY = centerY;
         if(this.downEvent != null)
         {
            this.downEvent.recycle();
         }

         // A copy is kept because the long-press and tap callbacks use it after this call returns.
         this.downEvent = MotionEvent.obtain(ev);
         this.downPending = true;
         this.doubleTapTrack = true;
         this.pendingTap = true;
         this.longPressed = false;
         this.tapPending = false;
         if(this.longPressEnabled)
         {
            this.mHandler.removeMessages(2);
            // The long press fires 500 ms after the down time unless an up, a move beyond the
            // touch slop, a cancel or a second pointer removes it first.
            this.mHandler.sendEmptyMessageAtTime(2, this.downEvent.getDownTime() + 500L);
         }

         this.mHandler.sendEmptyMessageAtTime(1, this.downEvent.getDownTime() + 100L);
         break;
      case 1:
         this.pendingTap = false;
         MotionEvent currentUpEvent = MotionEvent.obtain(ev);
         if(!this.doubleTapDetected)
         {
            if(this.longPressed)
            {
               this.mHandler.removeMessages(3);
               this.longPressed = false;
            } else if(this.downPending)
            {
               // If the timeout already fired during the press, the tap is reported now. Otherwise
               // it is left to the still-queued timeout, which sees pendingTap false and reports
               // the tap-up.
               if(this.tapPending)
               {
                  if(this.doubleTapListener != null)
                  {
                     this.doubleTapListener.onSingleTapConfirmed(ev);
                  }

                  handled |= this.listener.onSingleTapUp(ev);
               } else
               {
                  handled = true;
               }
            } else
            {
               VelocityTracker velocityTracker = this.velocityTracker;
               int pointerId = ev.getPointerId(0);
               velocityTracker.computeCurrentVelocity(1000, (float)this.maxFlingVelocity);
               float velocityY = velocityTracker.getYVelocity(pointerId);
               float velocityX = velocityTracker.getXVelocity(pointerId);
               if(Math.abs(velocityY) > (float)this.minFlingVelocity || Math.abs(velocityX) > (float)this.minFlingVelocity)
               {
                  ;
               }
            }
         }

         if(this.previousUpEvent != null)
         {
            this.previousUpEvent.recycle();
         }

         // The up is kept for the next down's double-tap interval and for the tap timeout's
         // callback.
         this.previousUpEvent = currentUpEvent;
         if(this.velocityTracker != null)
         {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
         }

         this.doubleTapDetected = false;
         this.tapPending = false;
         this.wasMoved = false;
         // The tap timeout is not removed, so a quick tap is still reported and can still pair
         // with a following down.
         this.mHandler.removeMessages(1);
         this.mHandler.removeMessages(2);
         break;
      case 2:
         if(this.longPressed)
         {
            break;
         }

         deltaX = this.lastX - centerX;
         deltaY = this.lastY - centerY;
         if(this.doubleTapDetected)
         {
            ;
         } else if(this.downPending)
         {
            deltaX = centerX - this.downX;
            deltaY = centerY - this.downY;
            // Deltas are truncated to int before squaring, so a move of 8.9 counts as 8.
            deltaXDistanceSquare = (int)deltaX * (int)deltaX + (int)deltaY * (int)deltaY;
            // Past the touch slop the gesture stops being a tap: the tap timeout and the long
            // press are cancelled.
            if(deltaXDistanceSquare > (isGeneratedGesture?0:this.touchSlopSquare))
            {
               this.lastX = centerX;
               this.lastY = centerY;
               this.downPending = false;
               this.mHandler.removeMessages(3);
               this.mHandler.removeMessages(1);
               this.mHandler.removeMessages(2);
            }

            // The smaller tap slop only rules out a double tap. With a tap slop of 8, a move of
            // (6,6) gives 72 and disables double-tap tracking, while the gesture can still be a
            // tap if the touch slop is larger.
            if(deltaXDistanceSquare > (isGeneratedGesture?0:this.tapSlopSquare))
            {
               this.doubleTapTrack = false;
            }
         } else if(Math.abs(deltaX) >= 1.0F || Math.abs(deltaY) >= 1.0F)
         {
            // Once past the slop, the last position only follows moves of at least one pixel.
            this.lastX = centerX;
            this.lastY = centerY;
         }
         break;
      case 3:
         this.mHandler.removeMessages(1);
         this.mHandler.removeMessages(2);
         this.mHandler.removeMessages(3);
         // The tracker is non-null here because it was obtained at the top of this call.
         this.velocityTracker.recycle();
         this.velocityTracker = null;
         this.doubleTapDetected = false;
         this.pendingTap = false;
         this.downPending = false;
         this.doubleTapTrack = false;
         this.tapPending = false;
         this.longPressed = false;
         this.deferred = false;
         this.wasMoved = false;
         break;
      case 4:
      default:
         break;
      case 5:
         // A second pointer ends tap and long-press detection and re-bases the focal point.
         this.lastX = centerX;
         this.downX = centerX;
         this.lastY = centerY;
         this.downY = centerY;
         this.mHandler.removeMessages(1);
         this.mHandler.removeMessages(2);
         this.mHandler.removeMessages(3);
         this.doubleTapDetected = false;
         this.downPending = false;
         this.doubleTapTrack = false;
         this.tapPending = false;
         this.longPressed = false;
         this.deferred = false;
         this.wasMoved = false;
         break;
      case 6:
         this.lastX = centerX;
         this.downX = centerX;
         this.lastY = centerY;
         this.downY = centerY;
         VelocityTracker velocityTracker = this.velocityTracker;
         velocityTracker.computeCurrentVelocity(1000, (float)this.maxFlingVelocity);
         int upIndex = ev.getActionIndex();
         int id1 = ev.getPointerId(upIndex);
         deltaX = velocityTracker.getXVelocity(id1);
         deltaY = velocityTracker.getYVelocity(id1);

         // If any remaining pointer moves against the lifted one, the velocity history is cleared;
         // a negative dot product shows this, such as (100,0) against (-50,10) giving -5000.
         for(int i = 0; i < count; ++i)
         {
            if(i != upIndex)
            {
               int id2 = ev.getPointerId(i);
               float x = velocityTracker.getXVelocity(id2) * deltaX + velocityTracker.getYVelocity(id2) * deltaY;
               if(x < 0.0F)
               {
                  velocityTracker.clear();
                  break;
               }
            }
         }
      }

      // True only from a double-tap or tap-up callback, or when a quick tap is deferred to the
      // timeout.
      return handled;
   }
}
