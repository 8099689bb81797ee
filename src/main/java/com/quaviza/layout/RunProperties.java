/*
 * Carries the character formatting of one text run and serialises it as an rPr element. Values
 * arrive through public fields, applyTextStyle or the effect setters, and copyFrom takes most of
 * them from another run. writeXml emits them in a fixed child order, passing each through
 * FormatValues.getOrDefault with a bundle key and the field as the last argument. The paint
 * helpers and resolveColor read the same state when drawing.
 */
package com.quaviza.layout;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaviza.model.Element;
import com.quaviza.xml.serializer.TextStyle;
import com.quaviza.drawing3.DocElement;

public final class RunProperties extends Element {
   /**
    * Property names this element reports through getIncludedNames.
    */
   private static String[] propertyNames = new String[]{"rStyle", "szCs", "bCs", "bdo", "bdr", "cs", "dir", "effect", "em", "emboss", "iCs", "imprint", "kern", "lang", "noProof", "oMath", "outline", "fill", "textOutline", "glow", "textFill", "shadow"};
   public boolean shadow;
   public boolean emboss;
   public boolean imprint;
   public boolean outline;
   @Deprecated
   public String styleId = null;
   public boolean bold = false;
   public boolean italic = false;
   public String underline = null;
   public Integer underlineColor = null;
   /**
    * 0 writes nothing, 2 writes dstrike, and any other value writes strike.
    */
   public int strike = 0;
   public Integer color = null;
   private boolean colorSet = false;
   public float size = 13.3333F;
   /**
    * 1 writes caps on, 2 writes smallCaps on, and anything else writes caps off.
    */
   public int caps = 0;
   public float spacing = 0.0F;
   /**
    * Width factor; writeXml emits round(100 * scale), so 1.0 becomes 100 and 0.5 becomes 50.
    */
   public float scale = 1.0F;
   public Integer shadingColor = null;
   public Integer highlight = null;
   public Shading shading = null;
   public boolean vanish = false;
   /**
    * 0 writes nothing, 1 writes subscript, and any other value writes superscript.
    */
   public int vertAlign = 0;
   public float position = 0.0F;
   public NumberLabel eastAsianLayout = null;
   public SpacingSpec fitText = null;
   private HighlightStyle lineStyle = null;
   private OutlineStyle glow = null;
   private ColorHolder textFill = null;
   private GlowStyle textOutline = null;
   public Borders border = null;
   public RunFonts fonts = null;
   private DocElement fillPattern;
   public FontSet textFrame = null;

   /**
    * Applies a VML text style such as "font-family:&quot;Calibri&quot;;font-size:54pt;font-weight:bold":
    * the font, the size in points and the bold and italic flags; other keys are left alone.
    */
   public final void applyTextStyle(String css) {
      if(css == null) {
         return;
      }
      for(String pair : css.split(";")) {
         int colon = pair.indexOf(':');
         // Skips pieces with no colon or with an empty key, such as the empty piece after a
         // trailing semicolon, or ":x".
         if(colon <= 0) {
            continue;
         }
         String key = pair.substring(0, colon).trim();
         // Both the &quot; entity and bare double quotes are stripped, so the family reaches
         // setFonts unquoted.
         String value = pair.substring(colon + 1).trim().replace("&quot;", "").replace("\"", "");
         if(key.equalsIgnoreCase("font-family")) {
            // Replaces any existing fonts with one name in all four script slots and no hint;
            // setFonts then marks Symbol, Wingdings or MT Extra as the symbol font.
            this.fonts = new RunFonts();
            this.fonts.setFonts(null, value, value, value, value);
         } else if(key.equalsIgnoreCase("font-size") && value.endsWith("pt")) {
            this.size = com.quaviza.synedor.DocxStyleUtils.scaleToPixels(com.quaviza.synedor.DocxStyleUtils.parseFloatOrDefault(value.substring(0, value.length() - 2), this.size / 1.3333334F));
         } else if(key.equalsIgnoreCase("font-weight")) {
            // Any weight other than "bold", such as "700" or "normal", clears bold.
            this.bold = value.equalsIgnoreCase("bold");
         } else if(key.equalsIgnoreCase("font-style")) {
            this.italic = value.equalsIgnoreCase("italic");
         }
      }
   }

   /**
    * Each call builds a new style. A capStyle of "rnd", "sq" or "flat", in any case, sets the cap;
    * any other or empty value leaves the cap the new HighlightStyle starts with.
    */
   public final void setLineStyle(int color, float width, String capStyle) {
      this.lineStyle = new HighlightStyle();
      HighlightStyle style = this.lineStyle;
      style.color = color;
      style.width = width;
      if(!TextUtils.isEmpty(capStyle)) {
         if(capStyle.equalsIgnoreCase("rnd")) {
            this.lineStyle.cap = Paint.Cap.ROUND;
         } else if(capStyle.equalsIgnoreCase("sq")) {
            this.lineStyle.cap = Paint.Cap.SQUARE;
         } else if(capStyle.equalsIgnoreCase("flat")) {
            this.lineStyle.cap = Paint.Cap.BUTT;
         }
      }

   }

   public final HighlightStyle getLineStyle() {
      return this.lineStyle;
   }

   public final void setGlow(int color, float width) {
      // The constructor takes width first and colour second, the reverse of this method's order.
      this.glow = new OutlineStyle(width, color);
   }

   public final OutlineStyle getGlow() {
      return this.glow;
   }

   /**
    * Offset is 0.665 right (cos 0 times 1.33 over 2) and 0 down, in opaque black with radius 0.1;
    * a later setShadowLayer on the same paint, as applyEmboss does, replaces it.
    */
   public final void applyShadow(Paint paint) {
      if(this.shadow && paint != null) {
         paint.setShadowLayer(0.1F, (float)Math.cos((double)0) * 1.33F / 2.0F, (float)Math.sin((double)0) * 1.33F / 2.0F, -16777216);
      }

   }

   /**
    * The shadow of applyShadow mirrored to the left: cos pi gives -0.665 horizontally, and sin pi
    * is close to zero.
    */
   public final void applyEmboss(Paint paint) {
      if(this.emboss && paint != null) {
         paint.setShadowLayer(0.1F, (float)Math.cos(3.1415927410125732) * 1.33F / 2.0F, (float)Math.sin(3.1415927410125732) * 1.33F / 2.0F, -16777216);
      }

   }

   public final void setTextOutline(int color, float width, float x, float y) {
      this.textOutline = new GlowStyle();
      GlowStyle outline = this.textOutline;
      outline.color = color;
      // Clamped so the blur radius is at least 0.1; a width of 0 or less gives 0.1.
      outline.blurRadius = Math.max(0.1F, width);
      outline = this.textOutline;
      // x goes into distance and y into angle unchanged.
      outline.distance = x;
      outline.angle = y;
   }

   public final GlowStyle getTextOutline() {
      return this.textOutline;
   }

   public final void setTextFill(int color) {
      this.textFill = new ColorHolder();
      this.textFill.color = color;
   }

   public final ColorHolder getTextFill() {
      return this.textFill;
   }

   /**
    * textFill and the imprint and outline flags do not count; any one of line style, text outline,
    * glow, shadow or emboss makes the result true.
    */
   public final boolean hasTextEffects() {
      boolean result;
      if(this.lineStyle == null && this.textOutline == null && this.glow == null && !this.shadow && !this.emboss) {
         result = false;
      } else {
         result = true;
      }

      return result;
   }

   /**
    * Picks black or white for a run. An explicit colour is returned as is; otherwise the shading
    * fill, or baseColor when there is no fill, is tested, and only an opaque near-black turns the
    * answer white.
    */
   public final int resolveColor(Integer baseColor, Integer explicitColor) {
      if(explicitColor != null) {
         return explicitColor.intValue();
      } else if(this.shading != null && this.shading.fillHex != null || baseColor != null) {
         int resolved;
         if(this.shading != null && this.shading.fillHex != null) {
            // Uses the first resolved shading value; a null there leaves 0, which is fully
            // transparent and so ends as black.
            Object[] values = this.shading.resolveColors(null);
            resolved = 0;
            if(values[0] != null) {
               resolved = ((Integer)values[0]).intValue();
            }
         } else {
            resolved = baseColor.intValue();
         }

         // opaque, very dark colours map to white; everything else to black
         if(resolved >> 24 == -1 && (resolved >> 16 & 255) <= 38 && (resolved >> 8 & 255) <= 38 && (resolved & 255) <= 38) {
            return -1;
         }
      }

      // Also reached when there is no explicit colour, no shading fill and no baseColor.
      return -16777216;
   }

   /**
    * A null source does nothing. Shading and fillPattern are shared by reference, and fonts and
    * border get fresh copies (Borders.copy keeps only colour, width and offset). The effect flags,
    * line style, glow, textFill and textOutline are not copied at all.
    */
   public final void copyFrom(RunProperties source) {
      if(source != null) {
         this.styleId = source.styleId;
         this.bold = source.bold;
         this.italic = source.italic;
         this.underline = source.underline;
         this.underlineColor = source.underlineColor;
         this.strike = source.strike;
         this.color = source.color;
         this.colorSet = source.colorSet;
         this.size = source.size;
         this.caps = source.caps;
         this.spacing = source.spacing;
         this.scale = source.scale;
         this.shadingColor = source.shadingColor;
         this.highlight = source.highlight;
         this.shading = source.shading;
         this.vanish = source.vanish;
         this.vertAlign = source.vertAlign;
         this.fonts = source.fonts != null?source.fonts.copy():null;
         this.border = source.border != null?source.border.copy():null;
         this.fillPattern = source.fillPattern;
         this.position = source.position;
         this.namespace = source.namespace;
         // Copied field by field into the existing object when there is one; a null source value
         // leaves this run's value as it was, and the same holds for fitText and textFrame.
         if(source.eastAsianLayout != null) {
            if(this.eastAsianLayout == null) {
               this.eastAsianLayout = new NumberLabel();
            }

            this.eastAsianLayout.enabled = source.eastAsianLayout.enabled;
            this.eastAsianLayout.bracket = source.eastAsianLayout.bracket;
            this.eastAsianLayout.startValue = source.eastAsianLayout.startValue;
            this.eastAsianLayout.restart = source.eastAsianLayout.restart;
            this.eastAsianLayout.continuous = source.eastAsianLayout.continuous;
         }

         if(source.fitText != null) {
            if(this.fitText == null) {
               this.fitText = new SpacingSpec();
            }

            this.fitText.level = source.fitText.level;
            this.fitText.spacing = source.fitText.spacing;
         }

         // With no target frame, a new FontSet is built from the source; otherwise only ascii,
         // eastAsia and hAnsi are overwritten in place.
         FontSet frame = source.textFrame;
         if(source.textFrame != null) {
            if(this.textFrame == null) {
               this.textFrame = new FontSet(source.textFrame);
               return;
            }

            if(frame != null) {
               this.textFrame.ascii = frame.ascii;
               this.textFrame.eastAsia = frame.eastAsia;
               this.textFrame.hAnsi = frame.hAnsi;
               return;
            }
         }
      }

   }

   /**
    * Returns the shared static array itself, not a copy.
    */
   @Override
   public final String[] getIncludedNames() {
      return propertyNames;
   }

   /**
    * Children follow a fixed order: whatever writeContent adds, then b, i, u, strike, color, sz,
    * spacing, w, highlight, shading, vanish, vertAlign, rFonts, position, eastAsianLayout and caps
    * last. b, i, sz, spacing, w and the caps toggle are always written.
    */
   public final void writeXml(TextStyle writer, Bundle bundle) {
      writer.startElement(this.namespace, "rPr", "");
      super.writeContent(writer);
      this.writeToggle(writer, "b", ((Boolean)FormatValues.getOrDefault(bundle, "b", Boolean.valueOf(this.bold))).booleanValue());
      this.writeToggle(writer, "i", ((Boolean)FormatValues.getOrDefault(bundle, "i", Boolean.valueOf(this.italic))).booleanValue());
      String value = (String)FormatValues.getOrDefault(bundle, "u", this.underline);
      // Only the caps logic at the end can clear this; until then it stays true.
      boolean toggleOn = true;
      if(value != null) {
         writer.startElement(this.namespace, "u", "");
         writer.writeAttribute(this.namespace, "val", "", value);
         Integer lineColor = (Integer)FormatValues.getOrDefault(bundle, "u_color", this.underlineColor);
         if(lineColor != null) {
            writer.writeAttribute(this.namespace, "color", "", FormatValues.toHexColor(lineColor.intValue(), true));
         }

         writer.endElement();
      }

      int strikeType = ((Integer)FormatValues.getOrDefault(bundle, "strike", Integer.valueOf(this.strike))).intValue();
      // A strike of 2 writes dstrike val 1, and 1 writes strike val 1.
      if(strikeType != 0) {
         value = "strike";
         if(strikeType == 2) {
            value = "dstrike";
         }

         this.writeToggle(writer, value, true);
      }

      Integer runColor = (Integer)FormatValues.getOrDefault(bundle, "color", this.color);
      if(runColor != null) {
         writer.startElement(this.namespace, "color", "");
         writer.writeAttribute(this.namespace, "val", "", FormatValues.toHexColor(runColor.intValue(), true));
         writer.endElement();
      }

      float sizeValue = ((Float)FormatValues.getOrDefault(bundle, "size", Float.valueOf(this.size))).floatValue();
      writer.startElement(this.namespace, "sz", "");
      writer.writeAttribute(this.namespace, "val", "", String.valueOf(FormatValues.toHalfPoints(sizeValue)));
      writer.endElement();
      float spacingValue = ((Float)FormatValues.getOrDefault(bundle, "spacing", Float.valueOf(this.spacing))).floatValue();
      writer.startElement(this.namespace, "spacing", "");
      // The cast truncates toward zero: spacing 2.0 writes 30, and -0.5 writes -7.
      writer.writeAttribute(this.namespace, "val", "", String.valueOf((int)(spacingValue * 15.0F)));
      writer.endElement();
      float scaleValue = ((Float)FormatValues.getOrDefault(bundle, "w", Float.valueOf(this.scale))).floatValue();
      writer.startElement(this.namespace, "w", "");
      writer.writeAttribute(this.namespace, "val", "", String.valueOf(Math.round(100.0F * scaleValue)));
      writer.endElement();
      Integer highlightColor = (Integer)FormatValues.getOrDefault(bundle, "highlight", this.highlight);
      // The element appears only when the field is set, but its name comes from the
      // bundle-adjusted value. Only the sixteen exact opaque colours below get a name; anything
      // else leaves val null.
      if(this.highlight != null) {
         writer.startElement(this.namespace, "highlight", "");
         String ns = this.namespace;
         if(highlightColor != null) {
            if(highlightColor.intValue() == Color.rgb(0, 0, 0)) {
               value = "black";
            } else if(highlightColor.intValue() == Color.rgb(0, 0, 255)) {
               value = "blue";
            } else if(highlightColor.intValue() == Color.rgb(0, 255, 255)) {
               value = "cyan";
            } else if(highlightColor.intValue() == Color.rgb(0, 0, 139)) {
               value = "darkBlue";
            } else if(highlightColor.intValue() == Color.rgb(0, 139, 139)) {
               value = "darkCyan";
            } else if(highlightColor.intValue() == Color.rgb(169, 169, 169)) {
               value = "darkGray";
            } else if(highlightColor.intValue() == Color.rgb(0, 100, 0)) {
               value = "darkGreen";
            } else if(highlightColor.intValue() == Color.rgb(128, 0, 128)) {
               value = "darkMagenta";
            } else if(highlightColor.intValue() == Color.rgb(139, 0, 0)) {
               value = "darkRed";
            } else if(highlightColor.intValue() == Color.rgb(128, 128, 0)) {
               value = "darkYellow";
            } else if(highlightColor.intValue() == Color.rgb(0, 255, 0)) {
               value = "green";
            } else if(highlightColor.intValue() == Color.rgb(211, 211, 211)) {
               value = "lightGray";
            } else if(highlightColor.intValue() == Color.rgb(255, 0, 255)) {
               value = "magenta";
            } else if(highlightColor.intValue() == Color.rgb(255, 0, 0)) {
               value = "red";
            } else if(highlightColor.intValue() == Color.rgb(255, 255, 255)) {
               value = "white";
            } else if(highlightColor.intValue() == Color.rgb(255, 255, 0)) {
               value = "yellow";
            } else {
               value = null;
            }
         } else {
            value = null;
         }

         writer.writeAttribute(ns, "val", "", value);
         writer.endElement();
      }

      if(this.shading != null) {
         this.shading.writeToXml(writer, bundle, this.namespace);
      }

      // Written as an empty element with no val.
      if(((Boolean)FormatValues.getOrDefault(bundle, "vanish", Boolean.valueOf(this.vanish))).booleanValue()) {
         writer.startElement(this.namespace, "vanish", "");
         writer.endElement();
      }

      int mode = ((Integer)FormatValues.getOrDefault(bundle, "vertAlign", Integer.valueOf(this.vertAlign))).intValue();
      if(mode != 0) {
         value = "superscript";
         if(mode == 1) {
            value = "subscript";
         }

         writer.startElement(this.namespace, "vertAlign", "");
         writer.writeAttribute(this.namespace, "val", "", value);
         writer.endElement();
      }

      if(this.fonts != null) {
         this.fonts.writeXml(writer, bundle, this.namespace);
      }

      // Negated first and skipped when zero: a position of 3 becomes -3 before toHalfPoints.
      float positionValue = -((Float)FormatValues.getOrDefault(bundle, "position", Float.valueOf(this.position))).floatValue();
      if(positionValue != 0.0F) {
         writer.startElement(this.namespace, "position", "");
         writer.writeAttribute(this.namespace, "val", "", String.valueOf(FormatValues.toHalfPoints(positionValue)));
         writer.endElement();
      }

      if(this.eastAsianLayout != null) {
         String ns = this.namespace;
         NumberLabel layout = this.eastAsianLayout;
         writer.startElement(ns, "eastAsianLayout", "");
         if(((Boolean)FormatValues.getOrDefault(bundle, "combine", Boolean.valueOf(layout.enabled))).booleanValue()) {
            writer.writeAttribute(ns, "combine", "", "yes");
         }

         // Brackets are written only when they are not none; combine, vert and vertCompress appear
         // only when true, and id only when it is non-null.
         if(layout.bracket != BracketStyle.none) {
            writer.writeAttribute(ns, "combineBrackets", "", (String)FormatValues.getOrDefault(bundle, "combineBrackets", layout.bracket.getName()));
         }

         Integer layoutId = (Integer)FormatValues.getOrDefault(bundle, "ealayout_id", layout.startValue);
         if(layoutId != null) {
            writer.writeAttribute(ns, "id", "", String.valueOf(layoutId));
         }

         if(((Boolean)FormatValues.getOrDefault(bundle, "vert", Boolean.valueOf(layout.restart))).booleanValue()) {
            writer.writeAttribute(ns, "vert", "", "yes");
         }

         if(((Boolean)FormatValues.getOrDefault(bundle, "vertCompress", Boolean.valueOf(layout.continuous))).booleanValue()) {
            writer.writeAttribute(ns, "vertCompress", "", "yes");
         }

         writer.endElement();
      }

      // Always ends with a caps or smallCaps toggle: mode 2 gives smallCaps val 1, mode 1 gives
      // caps val 1, and anything else gives caps val 0.
      mode = ((Integer)FormatValues.getOrDefault(bundle, "caps", Integer.valueOf(this.caps))).intValue();
      value = "caps";
      if(mode == 2) {
         value = "smallCaps";
      } else if(mode != 1) {
         toggleOn = false;
      }

      this.writeToggle(writer, value, toggleOn);
      writer.endElement();
   }

   /**
    * Writes val 1 or val 0 explicitly and never leaves the attribute out.
    */
   private void writeToggle(TextStyle serializer, String elementName, boolean enabled) {
      serializer.startElement(this.namespace, elementName, "");
      if(!enabled) {
         serializer.writeAttribute(this.namespace, "val", "", "0");
      } else {
         serializer.writeAttribute(this.namespace, "val", "", "1");
      }

      serializer.endElement();
   }
}
