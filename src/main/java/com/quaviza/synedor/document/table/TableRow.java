/*
 * Table row node tagged TABLE_ROW whose getRowProperties returns its trPr child cast to
 * TableRowProperties, or null when the row has none.
 */
package com.quaviza.synedor.document.table;

import com.quaviza.synedor.docx2html.model.table.TableRowProperties;
import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

public final class TableRow extends StyleMap {
   public TableRow() {
      this.type = OoxmlConstants.TABLE_ROW;
   }

   public final TableRowProperties getRowProperties() {
      StyleMap child = super.getChild("trPr");
      return child != null?(TableRowProperties)child:null;
   }
}
