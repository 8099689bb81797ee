/*
 * Keeps the font names a run gives for each script, picks one display font by a fixed priority,
 * and tracks whether a symbol font applies. It writes the names back as an rFonts element.
 * setFonts fills the five names and may set the symbol font from them, while setSymbolFont sets it
 * separately. Neither method clears a symbol font that is already set.
 */
package com.quaviza.layout;

import android.os.Bundle;
import android.text.TextUtils;

import com.quaviza.xml.serializer.TextStyle;

public final class RunFonts {
   private String hint = null;
   private String ascii = null;
   private String hAnsi = null;
   private String eastAsia = null;
   private String complexScript = null;
   private String symbolFont = null;

   @Override
   public final Object clone() {
      return this.copy();
   }

   public final String getSymbolFont() {
      return this.symbolFont;
   }

   /**
    * Priority is ascii, eastAsia, hAnsi, hint, then complexScript, skipping null and empty names:
    * an empty ascii and an eastAsia of "F" give "F", and five empty names give null.
    */
   public final String getResolvedFont() {
      if(!TextUtils.isEmpty(this.ascii)) {
         return this.ascii;
      } else if(!TextUtils.isEmpty(this.eastAsia)) {
         return this.eastAsia;
      } else if(!TextUtils.isEmpty(this.hAnsi)) {
         return this.hAnsi;
      } else if(!TextUtils.isEmpty(this.hint)) {
         return this.hint;
      } else {
         return !TextUtils.isEmpty(this.complexScript)?this.complexScript:null;
      }
   }

   public final void setFonts(String hint, String ascii, String hAnsi, String eastAsia, String complexScript) {
      this.hint = hint;
      this.ascii = ascii;
      this.hAnsi = hAnsi;
      this.eastAsia = eastAsia;
      this.complexScript = complexScript;
      // Only ascii and hAnsi are tested, case-insensitively, and the canonical spelling is stored;
      // eastAsia, hint and complexScript never set symbolFont.
      if(!TextUtils.isEmpty(this.ascii) && this.ascii.equalsIgnoreCase("Symbol")) {
         this.symbolFont = "Symbol";
      } else if(!TextUtils.isEmpty(this.ascii) && this.ascii.equalsIgnoreCase("Wingdings")) {
         this.symbolFont = "Wingdings";
      } else if(!TextUtils.isEmpty(this.ascii) && this.ascii.equalsIgnoreCase("MT Extra")) {
         this.symbolFont = "MT Extra";
      }

      // Tested after ascii, so hAnsi wins: ascii "Symbol" with hAnsi "Wingdings" ends as
      // "Wingdings".
      if(!TextUtils.isEmpty(this.hAnsi) && this.hAnsi.equalsIgnoreCase("Symbol")) {
         this.symbolFont = "Symbol";
      } else if(!TextUtils.isEmpty(this.hAnsi) && this.hAnsi.equalsIgnoreCase("Wingdings")) {
         this.symbolFont = "Wingdings";
      } else {
         if(!TextUtils.isEmpty(this.hAnsi) && this.hAnsi.equalsIgnoreCase("MT Extra")) {
            this.symbolFont = "MT Extra";
            return;
         }
      }

   }

   public final void setSymbolFont(String fontName) {
      boolean apply = false;
      boolean known;
      // Whitespace is removed only for the Wingdings2 test, so "Wingdings 2" passes and is stored
      // exactly as given, spaces included.
      if(!TextUtils.isEmpty(fontName) && (fontName.equalsIgnoreCase("Symbol") || fontName.equalsIgnoreCase("MT Extra") || fontName.equalsIgnoreCase("Wingdings") || "Wingdings2".equalsIgnoreCase(fontName.replaceAll("\\s*", "")))) {
         known = true;
      } else {
         known = false;
      }

      if(known) {
         apply = true;
      }

      // only recognised symbol fonts are accepted
      if(apply) {
         this.symbolFont = fontName;
      }

   }

   /**
    * True once setFonts or setSymbolFont has stored a non-empty name.
    */
   public final boolean hasSymbolFont() {
      return !TextUtils.isEmpty(this.symbolFont);
   }

   /**
    * Copies all six names, symbolFont included.
    */
   public final RunFonts copy() {
      RunFonts copy = new RunFonts();
      copy.ascii = this.ascii;
      copy.complexScript = this.complexScript;
      copy.eastAsia = this.eastAsia;
      copy.hAnsi = this.hAnsi;
      copy.hint = this.hint;
      copy.symbolFont = this.symbolFont;
      return copy;
   }

   public final void writeXml(TextStyle writer, Bundle bundle, String ns) {
      // symbolFont is never written, and an attribute whose value is null is left out rather than
      // written empty.
      writer.startElement(ns, "rFonts", "");
      String value = (String)FormatValues.getOrDefault(bundle, "ascii", this.ascii);
      if(value != null) {
         writer.writeAttribute(ns, "ascii", "", value);
      }

      // Each attribute is looked up under its own name as the bundle key.
      value = (String)FormatValues.getOrDefault(bundle, "cs", this.complexScript);
      if(value != null) {
         writer.writeAttribute(ns, "cs", "", value);
      }

      value = (String)FormatValues.getOrDefault(bundle, "eastAsia", this.eastAsia);
      if(value != null) {
         writer.writeAttribute(ns, "eastAsia", "", value);
      }

      value = (String)FormatValues.getOrDefault(bundle, "hAnsi", this.hAnsi);
      if(value != null) {
         writer.writeAttribute(ns, "hAnsi", "", value);
      }

      value = (String)FormatValues.getOrDefault(bundle, "hint", this.hint);
      if(value != null) {
         writer.writeAttribute(ns, "hint", "", value);
      }

      writer.endElement();
   }
}
