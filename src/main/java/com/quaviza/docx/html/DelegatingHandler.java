package com.quaviza.docx.html;

import com.quaviza.parse.constants.ActionType;
import com.quaviza.parse.listener.ContentListener;
import com.quaviza.converter.ContentBuilder;

import java.util.Stack;

/**
 * Routes parser events to the most recently pushed handler, or to the builder when none is pushed.
 * It can also ignore whole groups.
 */
public final class DelegatingHandler extends org.apache.poi.d.a.a {
   private ContentBuilder listener = null;
   private Stack<ContentListener> handlers = new Stack<>();
   private boolean awaitingRun = false;
   private boolean skipping = false;
   private int skipDepth = 0;
   private int eventCount = 1;

   public DelegatingHandler(ContentBuilder builder) {
      this.listener = builder;
   }

   public final void pushHandler(ContentListener handler) {
      this.handlers.push(handler);
   }

   public final void popHandler() {
      if(!this.handlers.isEmpty()) {
         this.handlers.pop();
      }
   }

   /**
    * Ignores events until the group that is open now closes. skipDepth counts nested groups, so
    * their closes do not end the skip early.
    */
   public final void beginSkip() {
      this.skipDepth = 0;
      this.skipping = true;
   }

   @Override
   public final void dD() {
      ++this.eventCount;
      // Clears any pending group-start check before pushing a builder state.
      this.awaitingRun = false;
      this.listener.pushState();
   }

   @Override
   public final void dE() {
      ++this.eventCount;

      while(!this.handlers.isEmpty()) {
         ((ContentListener)this.handlers.peek()).dE();
      }

      this.listener.flushLayout();
   }

   @Override
   public final void dF() {
      ++this.eventCount;
      if(this.skipping) {
         // A nested group inside a skipped one only raises the depth and is not forwarded.
         ++this.skipDepth;
      } else {
         // The next command, the first one in this group, decides whether the group is skipped.
         // The open has already been forwarded, and the close at depth 0 is forwarded too, so
         // state pushes and pops stay paired.
         this.awaitingRun = true;
         ContentListener handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = (ContentListener)this.handlers.peek();
         }

         if(handler != null) {
            handler.dF();
         } else {
            this.listener.duplicateState();
         }
      }
   }

   @Override
   public final void dG() {
      ++this.eventCount;
      // Only a close at depth 0 ends the skip. Inner closes just unwind the depth.
      if(this.skipping && this.skipDepth > 0) {
         --this.skipDepth;
      } else {
         this.awaitingRun = false;
         this.skipping = false;
         ContentListener handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = (ContentListener)this.handlers.peek();
         }

         if(handler != null) {
            handler.dG();
         } else {
            this.listener.popState();
         }
      }
   }

   @Override
   public final void a(byte[] bytes) {
      ++this.eventCount;
      // While skipping, binary data is dropped. Without a handler it is dropped as well, because
      // the builder has no binary path.
      if(!this.skipping) {
         ContentListener handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = (ContentListener)this.handlers.peek();
         }

         if(handler != null) {
            handler.a(bytes);
         }
      }

   }

   @Override
   public final void b(byte[] bytes) {
      ++this.eventCount;
      if(!this.skipping) {
         ContentListener handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = (ContentListener)this.handlers.peek();
         }

         if(handler != null) {
            handler.b(bytes);
         }
      }

   }

   @Override
   public final void aw(String text) {
      ++this.eventCount;
      if(!this.skipping) {
         ContentListener handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = (ContentListener)this.handlers.peek();
         }

         if(handler != null) {
            handler.aw(text);
         } else {
            this.listener.appendText(text);
         }
      }

   }

   @Override
   public final void a(ActionType command, int parameter, boolean hasParameter, boolean optional) {
      ++this.eventCount;
      // Only the first command after a group open can start a skip. The flag is cleared either
      // way.
      if(this.awaitingRun) {
         this.awaitingRun = false;
         // these commands opening a group make the whole group ignored
         switch(command) {
         case kX:
         case lP:
         case HE:
         case HF:
         case iC:
         case ms:
         case GG:
         case He:
         case vx:
         case kM:
         case kN:
         case ah:
         case ai:
         case le:
         case jI:
         case lg:
         case lh:
         case lf:
         case jK:
         case jL:
         case jJ:
         case wD:
         case BT:
         case mq:
         case nt:
         case bs:
         case bq:
         case nn:
            this.skipDepth = 0;
            this.skipping = true;
            break;
         default:
            break;
         }
      }

      // The command that starts a skip is not forwarded itself.
      if(!this.skipping) {
         ContentListener handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = (ContentListener)this.handlers.peek();
         }

         if(handler != null) {
            handler.a(command, parameter, hasParameter, optional);
         } else {
            this.listener.applyProperty(command, parameter, hasParameter);
         }
      }

   }

   @Override
   public final boolean a(ActionType command, boolean flag) {

      boolean handled;
      // The listed commands count as handled without reaching any handler. A null command is still
      // offered to the top handler, and the answer is false when no handler is pushed.
      if(command != null) {
         switch(command) {
         case js:
         case xA:
         case xy:
         case sA:
         case sW:
         case tC:
         case tb:
            handled = true;
            break;
         default:
            handled = false;
         }
      } else {
         handled = false;
      }

      if(!handled) {
         ContentListener handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = (ContentListener)this.handlers.peek();
         }

         if(handler != null) {
            handled = handler.a(command, flag);
         } else {
            handled = false;
         }
      }

      return handled;
   }

   @Override
   public final boolean a(ActionType command) {

      boolean handled;
      // Only vm is reported as handled, and handlers are never asked.
      if(command != null) {
         switch(command) {
         case vm:
            handled = true;
            break;
         default:
            handled = false;
         }
      } else {
         handled = false;
      }

      return handled;
   }
}
