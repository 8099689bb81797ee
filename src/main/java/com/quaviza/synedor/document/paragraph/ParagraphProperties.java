/*
 * Exposes a paragraph-properties node through ShapeBase's accessor names. Each getter looks up one
 * fixed child element and returns either that node or its val attribute. The mapping is set per
 * getter, e.g. getLatinFont reads pStyle, getEastAsiaFont reads jc and getParagraph returns numPr.
 */
package com.quaviza.synedor.document.paragraph;

import com.quaviza.drawingml.StyleMap;
import com.quaviza.drawing.RunProperties;
import com.quaviza.drawing.ShapeBase;

public final class ParagraphProperties extends ShapeBase {
   @Override
   public final StyleMap getBodyPr() {
      return super.getChild("shd");
   }

   @Override
   public final String getComplexFont() {
      StyleMap child = super.getChild("keepNext");
      // A missing keepNext child gives null, not a default value.
      return child != null ? child.getAttribute("val") : null;
   }

   @Override
   public final StyleMap getEffectRef() {
      return super.getChild("pBdr");
   }

   @Override
   public final String getEastAsiaFont() {
      StyleMap child = super.getChild("jc");
      return child != null ? child.getAttribute("val") : null;
   }

   @Override
   public final String getLatinFont() {
      StyleMap child = super.getChild("pStyle");
      return child != null ? child.getAttribute("val") : null;
   }

   @Override
   public final StyleMap getLn() {
      return super.getChild("snapToGrid");
   }

   @Override
   public final StyleMap getLstStyle() {
      return super.getChild("spacing");
   }

   @Override
   public final StyleMap getSpPr() {
      return super.getChild("ind");
   }

   @Override
   public final StyleMap getStyleRef() {
      return super.getChild("tabs");
   }

   @Override
   public final String getSymbolFont() {
      // Unlike the other string getters, this goes through getChildValue instead of reading the
      // val attribute itself.
      return super.getChildValue("pageBreakBefore");
   }

   @Override
   public final StyleMap getTxBody() {
      return super.getChild("framePr");
   }

   @Override
   public final String getHighlightColor() {
      StyleMap child = super.getChild("textAlignment");
      return child != null ? child.getAttribute("val") : null;
   }

   @Override
   public final String getShadingFill() {
      StyleMap child = super.getChild("outlineLvl");
      return child != null ? child.getAttribute("val") : null;
   }

   @Override
   public final RunProperties getRunProperties() {
      // Casts the rPr child, so that child must have been built as a RunProperties node, or a
      // ClassCastException follows.
      return (RunProperties)super.getChild("rPr");
   }

   @Override
   public final StyleMap getParagraph() {
      return super.getChild("numPr");
   }
}
