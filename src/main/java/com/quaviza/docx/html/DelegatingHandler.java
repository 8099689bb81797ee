package com.quaviza.docx.html;

import com.rtfparserkit.rtf.Command;
import com.rtfparserkit.utils.HexUtils;
import com.quaviza.xml.reader.RtfHandler;
import com.quaviza.converter.ContentBuilder;

import java.util.Stack;

/**
 * Routes parser events to the most recently pushed handler, or to the builder when none is pushed.
 * It can also ignore whole groups.
 */
public final class DelegatingHandler extends RtfHandler {
   private ContentBuilder listener = null;
   private Stack<RtfHandler> handlers = new Stack<>();
   /**
    * The group depth at which each handler was pushed. The open of that group went to the handler
    * or builder below it.
    */
   private Stack<Integer> handlerDepths = new Stack<>();
   private boolean awaitingRun = false;
   private boolean skipping = false;
   private int skipDepth = 0;
   private int eventCount = 1;
   private int groupDepth = 0;
   /**
    * Depth of the group whose text is hex-encoded binary data, or -1 outside such a group.
    */
   private int binaryDepth = -1;

   public DelegatingHandler(ContentBuilder builder) {
      this.listener = builder;
   }

   public final void pushHandler(RtfHandler handler) {
      this.handlers.push(handler);
      this.handlerDepths.push(this.groupDepth);
   }

   public final void popHandler() {
      if(!this.handlers.isEmpty()) {
         this.handlers.pop();
         this.handlerDepths.pop();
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
   public final void processDocumentStart() {
      ++this.eventCount;
      // Clears any pending group-start check before pushing a builder state.
      this.awaitingRun = false;
      this.listener.pushState();
   }

   @Override
   public final void processDocumentEnd() {
      ++this.eventCount;

      // Each handler still pushed is told the document ended. A table builder pops itself then;
      // any other is popped here, or the loop would never end.
      while(!this.handlers.isEmpty()) {
         RtfHandler handler = this.handlers.peek();
         handler.processDocumentEnd();
         if(!this.handlers.isEmpty() && this.handlers.peek() == handler) {
            this.popHandler();
         }
      }

      this.listener.flushLayout();
   }

   @Override
   public final void processGroupStart() {
      ++this.eventCount;
      ++this.groupDepth;
      if(this.skipping) {
         // A nested group inside a skipped one only raises the depth and is not forwarded.
         ++this.skipDepth;
      } else {
         // The next command, the first one in this group, decides whether the group is skipped.
         // The open has already been forwarded, and the close at depth 0 is forwarded too, so
         // state pushes and pops stay paired.
         this.awaitingRun = true;
         // A handler that ends at this open (a table builder at the paragraph past it) pops
         // itself, and the open goes on to the handler or builder below.
         int count;
         do {
            count = this.handlers.size();
            if(count == 0) {
               this.listener.duplicateState();
            } else {
               this.handlers.peek().processGroupStart();
            }
         } while(this.handlers.size() < count);
      }
   }

   @Override
   public final void processGroupEnd() {
      ++this.eventCount;
      if(this.groupDepth == this.binaryDepth) {
         this.binaryDepth = -1;
      }
      --this.groupDepth;
      // Only a close at depth 0 ends the skip. Inner closes just unwind the depth.
      if(this.skipping && this.skipDepth > 0) {
         --this.skipDepth;
      } else {
         this.awaitingRun = false;
         this.skipping = false;
         // The close of the group a handler was pushed in goes on to the handler or builder below
         // it, which had its open, so state pushes and pops stay paired there too.
         for(int level = this.handlers.size() - 1; ; --level) {
            if(level < 0) {
               this.listener.popState();
               break;
            }

            boolean opened = this.handlerDepths.get(level) != this.groupDepth + 1;
            this.handlers.get(level).processGroupEnd();
            if(opened) {
               break;
            }
         }
      }
   }

   @Override
   public final void processCharacterBytes(byte[] bytes) {
      ++this.eventCount;
      // While skipping, binary data is dropped. Without a handler it is dropped as well, because
      // the builder has no binary path.
      if(!this.skipping) {
         RtfHandler handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = this.handlers.peek();
         }

         if(handler != null) {
            handler.processCharacterBytes(bytes);
         }
      }

   }

   @Override
   public final void processBinaryBytes(byte[] bytes) {
      ++this.eventCount;
      if(!this.skipping) {
         RtfHandler handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = this.handlers.peek();
         }

         if(handler != null) {
            handler.processBinaryBytes(bytes);
         }
      }

   }

   @Override
   public final void processString(String text) {
      ++this.eventCount;
      // The text of a binary destination itself (not of the groups nested in it) is hex digits;
      // they go on as the bytes they stand for.
      if(this.binaryDepth == this.groupDepth && !this.skipping) {
         this.processBinaryBytes(HexUtils.parseHexString(text.replaceAll("\\s", "")));
         return;
      }
      if(!this.skipping) {
         RtfHandler handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = this.handlers.peek();
         }

         if(handler != null) {
            handler.processString(text);
         } else {
            this.listener.appendText(text);
         }
      }

   }

   @Override
   public final void processCommand(Command command, int parameter, boolean hasParameter, boolean optional) {
      ++this.eventCount;
      // A destination that is to be ignored makes the rest of its group skipped, like the commands
      // below that open a group. So does a \* the parser reports alone: the destination after it
      // is one the parser does not know.
      if(!this.skipping && (command == Command.optionalcommand || this.skipDestination(command, optional))) {
         this.awaitingRun = false;
         this.beginSkip();
         return;
      }

      // Only the first command after a group open can start a skip. The flag is cleared either
      // way.
      if(this.awaitingRun) {
         this.awaitingRun = false;
         // these commands opening a group make the whole group ignored
         switch(command) {
         case generator:
         case info:
         case xmlnstbl:
         case xmlopen:
         case fchars:
         case lchars:
         case userprops:
         case wgrffmtfilter:
         case pn:
         case ftnsep:
         case ftnsepc:
         case aftnsep:
         case aftnsepc:
         case header:
         case footer:
         case headerl:
         case headerr:
         case headerf:
         case footerl:
         case footerr:
         case footerf:
         case pnseclvl:
         case stylesheet:
         case latentstyles:
         case listtable:
         case bkmkstart:
         case bkmkend:
         case listoverridetable:
            this.skipDepth = 0;
            this.skipping = true;
            break;
         default:
            break;
         }
      }

      // The command that starts a skip is not forwarded itself.
      if(!this.skipping) {
         RtfHandler handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = this.handlers.peek();
         }

         if(handler != null) {
            handler.processCommand(command, parameter, hasParameter, optional);
         } else {
            this.listener.applyProperty(command, parameter, hasParameter);
         }

         if(this.isBinaryDestination(command)) {
            this.binaryDepth = this.groupDepth;
         }
      }

   }

   @Override
   public final boolean skipDestination(Command command, boolean flag) {

      boolean handled;
      // The listed destinations are ignored without asking any handler. A null command is still
      // offered to the top handler, and the answer is false when no handler is pushed.
      if(command != null) {
         switch(command) {
         case fldinst:
         case protstart:
         case protend:
         case nonshppict:
         case objclass:
         case oleclsid:
         case objdata:
            handled = true;
            break;
         default:
            handled = false;
         }
      } else {
         handled = false;
      }

      if(!handled) {
         RtfHandler handler;
         if(this.handlers.size() == 0) {
            handler = null;
         } else {
            handler = this.handlers.peek();
         }

         if(handler != null) {
            handled = handler.skipDestination(command, flag);
         } else {
            handled = false;
         }
      }

      return handled;
   }

   @Override
   public final boolean isBinaryDestination(Command command) {

      boolean handled;
      // Only the text of \\pict is binary, and handlers are never asked.
      if(command != null) {
         switch(command) {
         case pict:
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
