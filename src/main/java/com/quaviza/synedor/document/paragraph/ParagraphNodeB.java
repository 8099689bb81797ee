package com.quaviza.synedor.document.paragraph;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Style node tagged TYPE_MC_FALLBACK so type checks can identify it.
 */
public final class ParagraphNodeB extends StyleMap {
   public ParagraphNodeB() {
      this.type = OoxmlConstants.TYPE_MC_FALLBACK;
   }
}
