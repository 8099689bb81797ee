package com.quaviza.xml.reader;

import com.rtfparserkit.parser.RtfListenerAdaptor;
import com.rtfparserkit.rtf.Command;

/**
 * Receives the events of one RTF destination: the parser events of rtfparserkit plus two questions
 * the dispatching handler asks before it passes a command on.
 */
public abstract class RtfHandler extends RtfListenerAdaptor {

   /**
    * @return true when the rest of the group this command stands in is to be ignored
    */
   public boolean skipDestination(Command command, boolean optional) {
      return false;
   }

   /**
    * @return true when the text of the group this command opens is hex-encoded binary data
    */
   public boolean isBinaryDestination(Command command) {
      return false;
   }
}
