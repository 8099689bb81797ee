package com.quaviza.synedor.document.table;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Style node tagged TABLE_BODY so type checks can identify it.
 */
public final class TableBody extends StyleMap {
   public TableBody() {
      this.type = OoxmlConstants.TABLE_BODY;
   }
}
