/*
 * Table node tagged with the TABLE type, giving typed access to its tblPr and tblGrid children.
 */
package com.quaviza.synedor.document.table;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

public final class TableNode extends StyleMap {
   public TableNode() {
      this.type = OoxmlConstants.TABLE;
   }

   public final TableProperties getTableProperties() {
      StyleMap child = super.getChild("tblPr");
      // Null when the child is absent; otherwise the child must have been created as
      // TableProperties for the cast to hold.
      return child != null ? (TableProperties)child : null;
   }

   public final TableGrid getTableGrid() {
      StyleMap child = super.getChild("tblGrid");
      return child != null ? (TableGrid)child : null;
   }
}
