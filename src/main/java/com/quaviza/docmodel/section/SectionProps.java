/*
 * Holds the settings of one document section: column count, column spacing and column list, break
 * type, first-page and default header and footer renderers, the title-page and even/odd flags, and
 * vertical alignment. Most accessors read or write a field directly. The column list is created on
 * first request, and a missing alignment reads as "top". clone builds an independent copy for a
 * new section. It copies the column list and each renderer, and carries the plain values over.
 */
package com.quaviza.docmodel.section;

import com.quaviza.drawing3.Renderer;

import java.util.ArrayList;

public final class SectionProps {
   private int columnCount = 0;
   private int columnSpace = 0;
   /**
    * Starts at -1 until setBreakType is called.
    */
   private int breakType = -1;
   private ArrayList columns;
   private Renderer headerDefault = null;
   private Renderer headerFirst = null;
   private Renderer footerDefault = null;
   private Renderer footerFirst = null;
   private boolean titlePage = false;
   private boolean evenOdd = false;
   private String vAlign;

   public final int getColumnCount() {
      return this.columnCount;
   }

   public final void setColumnCount(int count) {
      this.columnCount = count;
   }

   public final int getColumnSpace() {
      return this.columnSpace;
   }

   public final void setColumnSpace(int space) {
      this.columnSpace = space;
   }

   public final int getBreakType() {
      return this.breakType;
   }

   public final void setBreakType(int type) {
      this.breakType = type;
   }

   /**
    * The list is created on first request and then kept, so the result is never null. Items added
    * to the returned list stay in this object.
    */
   public final ArrayList getColumns() {
      ArrayList list;
      if(this.columns == null) {
         list = new ArrayList();
         this.columns = list;
      } else {
         list = this.columns;
      }

      return list;
   }

   public final Renderer getHeaderDefault() {
      return this.headerDefault;
   }

   public final void setHeaderDefault(Renderer renderer) {
      this.headerDefault = renderer;
   }

   public final Renderer getHeaderFirst() {
      return this.headerFirst;
   }

   public final void setHeaderFirst(Renderer renderer) {
      this.headerFirst = renderer;
   }

   public final Renderer getFooterDefault() {
      return this.footerDefault;
   }

   public final void setFooterDefault(Renderer renderer) {
      this.footerDefault = renderer;
   }

   public final Renderer getFooterFirst() {
      return this.footerFirst;
   }

   public final void setFooterFirst(Renderer renderer) {
      this.footerFirst = renderer;
   }

   public final boolean isTitlePage() {
      return this.titlePage;
   }

   // the argument is ignored; the flag is always switched on
   public final void setTitlePage(boolean enabled) {
      this.titlePage = true;
   }

   public final boolean isEvenOdd() {
      return this.evenOdd;
   }

   // the argument is ignored; the flag is always switched on
   public final void setEvenOdd(boolean enabled) {
      this.evenOdd = true;
   }

   /**
    * A null alignment, whether never set or set to null, reads as "top". The stored field itself
    * stays null.
    */
   public final String getVAlign() {
      String align;
      if(this.vAlign == null) {
         align = "top";
      } else {
         align = this.vAlign;
      }

      return align;
   }

   public final void setVAlign(String align) {
      this.vAlign = align;
   }

   /**
    * The copy gets a new ArrayList holding the same column objects, so adding to either list
    * leaves the other unchanged, but the items are shared. Each non-null renderer is duplicated
    * with its copy() method. A null renderer leaves the copy's field at its null default. The
    * flags and the alignment string are copied as they are.
    */
   @Override
   public final Object clone() {
      SectionProps copy = new SectionProps();
      copy.columnCount = this.columnCount;
      copy.columnSpace = this.columnSpace;
      copy.breakType = this.breakType;
      if(this.columns != null) {
         copy.columns = new ArrayList(this.columns);
      }
      if(this.headerDefault == null) {
         this.headerDefault = null;
      } else {
         copy.headerDefault = this.headerDefault.copy();
      }

      if(this.headerFirst == null) {
         this.headerFirst = null;
      } else {
         copy.headerFirst = this.headerFirst.copy();
      }

      if(this.footerDefault == null) {
         this.footerDefault = null;
      } else {
         copy.footerDefault = this.footerDefault.copy();
      }

      if(this.footerFirst == null) {
         this.footerFirst = null;
      } else {
         copy.footerFirst = this.footerFirst.copy();
      }

      copy.titlePage = this.titlePage;
      copy.evenOdd = this.evenOdd;
      copy.vAlign = this.vAlign;
      return copy;
   }
}
