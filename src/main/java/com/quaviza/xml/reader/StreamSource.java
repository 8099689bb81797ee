package com.quaviza.xml.reader;

import com.rtfparserkit.parser.RtfStreamSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * RTF bytes read from a stream through a buffer. Once stopped it reports the end of the data, so a
 * running parse ends early.
 */
public final class StreamSource extends RtfStreamSource {
   private volatile boolean stopped = false;

   public StreamSource(InputStream stream) {
      super(new BufferedInputStream(stream));
   }

   public void stop() {
      this.stopped = true;
   }

   public boolean isStopped() {
      return this.stopped;
   }

   @Override
   public int read() throws IOException {
      return this.stopped ? -1 : super.read();
   }

   @Override
   public int read(byte[] data) throws IOException {
      return this.stopped ? -1 : super.read(data);
   }
}
