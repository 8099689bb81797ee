/*
 * Gathers the text of each cached string point, in child order.
 */
package com.quaviza.chart.series;

import com.quaviza.drawingml.StyleMap;

import java.util.ArrayList;
import java.util.Iterator;

public final class StringCache extends StyleMap {
   /**
    * Each child is cast to CachePoint. A missing or empty child list yields null rather than an
    * empty list.
    */
   public final ArrayList getStringValues() {
      ArrayList values = new ArrayList();
      if (this.childList != null) {
         Iterator iterator = this.childList.iterator();

         while(iterator.hasNext()) {
            values.add(((CachePoint)iterator.next()).getValue2());
         }
      }

      ArrayList result;
      if (values.size() == 0) {
         result = null;
      } else {
         result = values;
      }

      return result;
   }
}
