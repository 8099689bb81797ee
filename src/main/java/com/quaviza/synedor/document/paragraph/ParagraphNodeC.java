/*
 * Style node whose constructor tags it with the PARAGRAPH_C type so type checks can identify it.
 */
package com.quaviza.synedor.document.paragraph;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

public final class ParagraphNodeC extends StyleMap {
   public ParagraphNodeC() {
      this.type = OoxmlConstants.PARAGRAPH_C;
   }
}
