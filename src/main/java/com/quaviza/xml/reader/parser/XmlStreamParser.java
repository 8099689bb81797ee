package com.quaviza.xml.reader.parser;

import com.quaviza.xml.reader.StreamSource;
import com.rtfparserkit.parser.IRtfListener;
import com.rtfparserkit.parser.standard.StandardRtfParser;

import java.io.EOFException;
import java.io.IOException;

/**
 * The RTF parser of rtfparserkit with a way to stop it from another thread. A stopped parse ends
 * without an error; the unmatched groups and the cut command it leaves behind are not reported.
 */
public final class XmlStreamParser extends StandardRtfParser {
   private volatile StreamSource source = null;

   public void parse(StreamSource source, IRtfListener listener) throws IOException {
      this.source = source;
      try {
         super.parse(source, listener);
      } catch (IllegalStateException | EOFException e) {
         if (!source.isStopped()) {
            throw e;
         }
      }
   }

   public void stopParsing() {
      StreamSource current = this.source;
      if (current != null) {
         current.stop();
      }
   }
}
