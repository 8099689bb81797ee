/*
 * Runs TapGestureDetector's timers on the thread that created it, reading and resetting the
 * detector's shared flags.
 */
package com.quaviza.synedor.editor;

import android.os.Handler;
import android.os.Message;

final class GestureHandler extends Handler
{
   private TapGestureDetector gesture;

   GestureHandler(TapGestureDetector gesture)
   {
      this.gesture = gesture;
   }

   @Override
   public final void handleMessage(Message msg)
   {
      switch(msg.what)
      {
      case 1:
         break;
      // The long-press timer fired: the queued tap timeout is dropped and the gesture no longer
      // counts as a tap.
      case 2:
         this.gesture.mHandler.removeMessages(3);
         this.gesture.tapPending = false;
         this.gesture.longPressed = true;
         this.gesture.listener.onLongPress(this.gesture.downEvent);
         break;
      // Tap timeout: if the finger is still down, tapPending tells the up event to report the tap;
      // otherwise the tap is reported here, as a tap-up when no double tap was handled.
      case 3:
         if(this.gesture.pendingTap)
         {
            this.gesture.tapPending = true;
         } else if(!this.gesture.doubleTapHandled && this.gesture.previousUpEvent != null)
         {
            this.gesture.listener.onSingleTapUp(this.gesture.previousUpEvent);
         } else if(this.gesture.doubleTapListener != null)
         {
            this.gesture.doubleTapListener.onSingleTapConfirmed(this.gesture.downEvent);
         }

         this.gesture.doubleTapHandled = false;
         break;
      default:
         throw new RuntimeException("Unknown message " + msg);
      }

   }
}
