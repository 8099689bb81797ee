/*
 * Holds the formatting of one RTF group level: paragraph properties, run properties, and a table
 * flag that intbl sets and pard clears. ContentBuilder keeps these on a stack and uses copy() for
 * nested groups. copy, copyParagraphProps and copyRunProps create new objects filled through
 * copyFrom, while the plain setters share the object passed in.
 */
package com.quaviza.converter;

import com.quaviza.layout.LayoutState;
import com.quaviza.layout.ParaStyle;

public final class ParseState {
   private LayoutState paragraphProps = null;
   private ParaStyle runProps = null;
   private boolean flagged = false;

   public ParseState() {
      this.runProps = new ParaStyle();
      this.paragraphProps = new LayoutState();
   }

   private ParseState(ParseState var1) {
      // A null side stays null in the copy instead of being created empty.
      if (var1.paragraphProps != null) {
         this.paragraphProps = new LayoutState();
         this.paragraphProps.copyFrom(var1.paragraphProps);
      }

      if (var1.runProps != null) {
         this.runProps = new ParaStyle();
         this.runProps.copyFrom(var1.runProps);
      }

      this.flagged = var1.flagged;
   }

   public final ParseState copy() {
      return new ParseState(this);
   }

   public final void copyParagraphProps(LayoutState var1) {
      this.paragraphProps = new LayoutState();
      this.paragraphProps.copyFrom(var1);
   }

   public final void copyRunProps(ParaStyle var1) {
      this.runProps = new ParaStyle();
      this.runProps.copyFrom(var1);
   }

   public final LayoutState getParagraphProps() {
      return this.paragraphProps;
   }

   /**
    * Stores the reference itself; defpap uses this to share the default object, which popState
    * later detects by identity.
    */
   public final void setParagraphProps(LayoutState var1) {
      this.paragraphProps = var1;
   }

   public final void setRunProps(ParaStyle var1) {
      this.runProps = var1;
   }

   public final ParaStyle getRunProps() {
      return this.runProps;
   }

   public final boolean isFlagged() {
      return this.flagged;
   }

   public final void setFlagged(boolean var1) {
      this.flagged = var1;
   }

   @Override
   public final Object clone() {
      // Returns a deep copy through copy(), not through Object.clone.
      return this.copy();
   }
}
