/*
 * Holds page geometry on top of StyleMap: page width and height and the four margins, each with a
 * getter. The defaults are width 12240, height 15840, top and bottom margins 1800, and left and
 * right margins 1440. Headers, footers, orientation and gutter have no accessor in this class.
 */
package com.quaviza.docx.html;

import com.quaviza.drawingml.StyleMap;

import java.util.ArrayList;

public final class PageSetup extends StyleMap {
   private ArrayList headers = null;
   private ArrayList footers = null;
   private int orientation = HtmlDefaults.defaultValue;
   private int pageWidth = 12240;
   private int pageHeight = 15840;
   private int marginTop = 1800;
   private int marginBottom = 1800;
   private int marginLeft = 1440;
   private int marginRight = 1440;
   private int gutter = 0;

   public final int getPageWidth() {
      return this.pageWidth;
   }

   public final int getPageHeight() {
      return this.pageHeight;
   }

   public final int getMarginTop() {
      return this.marginTop;
   }

   public final int getMarginBottom() {
      return this.marginBottom;
   }

   public final int getMarginLeft() {
      return this.marginLeft;
   }

   public final int getMarginRight() {
      return this.marginRight;
   }
}
