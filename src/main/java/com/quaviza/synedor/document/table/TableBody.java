package com.quaviza.synedor.document.table;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

/**
 * Style node tagged TYPE_TABLE_CELL so type checks can identify it.
 */
public final class TableBody extends StyleMap {
   public TableBody() {
      this.type = OoxmlConstants.TYPE_TABLE_CELL;
   }
}
