/*
 * Holds the state shared while sections are read. A list collects each SectionProps in the order
 * addSection is called. Row settings and table properties exist from construction, and the table
 * properties have hasLayout and autoFit switched on. The position info starts as null:
 * peekColumnProps returns null until getColumnProps has built it once.
 */
package com.quaviza.docmodel.section;

import com.quaviza.synedor.layout2.PositionInfo;
import com.quaviza.synedor.layout2.RowProperties;
import com.quaviza.synedor.layout2.TableProperties;

import java.util.ArrayList;

public final class SectionContext {
   private ArrayList sections = new ArrayList();
   private RowProperties settings = new RowProperties();
   private PositionInfo columnProps = null;
   private TableProperties textProps = new TableProperties();

   public SectionContext() {
      this.textProps.hasLayout = true;
      this.textProps.autoFit = true;
   }

   public final RowProperties getSettings() {
      return this.settings;
   }

   public final PositionInfo peekColumnProps() {
      return this.columnProps;
   }

   /**
    * The first call builds the position info with vertical alignment "column" and horizontal
    * alignment "margin". Later calls, and peekColumnProps, return that same object.
    */
   public final PositionInfo getColumnProps() {
      if(this.columnProps == null) {
         this.columnProps = new PositionInfo();
         this.columnProps.verticalAlign = "column";
         this.columnProps.horizontalAlign = "margin";
      }

      return this.columnProps;
   }

   public final TableProperties getTextProps() {
      return this.textProps;
   }

   public final ArrayList getSections() {
      return this.sections;
   }

   public final void addSection(SectionProps section) {
      this.sections.add(section);
   }
}
