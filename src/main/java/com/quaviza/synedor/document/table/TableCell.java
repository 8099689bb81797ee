package com.quaviza.synedor.document.table;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

public final class TableCell extends StyleMap {
   public TableCell() {
      this.type = OoxmlConstants.TYPE_CELL_PROPERTIES;
   }

   // Falls back to a span of one column when the value is missing or not a number.
   public final int getGridSpan() {
      StyleMap child = super.getChild("gridSpan");
      if(child != null) {
         String value = child.getAttribute("val");
         if(value != null) {
            try {
               // No range check: zero or negative spans are returned as parsed.
               int span = Integer.parseInt(value);
               return span;
            } catch (Exception e) {
               // A value like "2.5" or one beyond int range ends here and yields 1.
               e.printStackTrace();
            }
         }
      }

      return 1;
   }
}
