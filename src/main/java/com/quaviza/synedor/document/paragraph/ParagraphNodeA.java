package com.quaviza.synedor.document.paragraph;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Style node tagged TYPE_ALTERNATE_CONTENT so type checks can identify it.
 */
public final class ParagraphNodeA extends StyleMap {
   public ParagraphNodeA() {
      this.type = OoxmlConstants.TYPE_ALTERNATE_CONTENT;
   }
}
