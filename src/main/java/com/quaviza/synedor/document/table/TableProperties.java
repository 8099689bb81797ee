/*
 * Table-properties node tagged TABLE_PROPERTIES; getStyleId returns the val attribute of its
 * tblStyle child, or null when that child is absent.
 */
package com.quaviza.synedor.document.table;

import com.quaviza.synedor.document.OoxmlConstants;
import com.quaviza.drawingml.StyleMap;

public final class TableProperties extends StyleMap {
   public TableProperties() {
      this.type = OoxmlConstants.TABLE_PROPERTIES;
   }

   public final String getStyleId() {
      StyleMap child = super.getChild("tblStyle");
      return child != null ? child.getAttribute("val") : null;
   }
}
