/*
 * Stores text formatting as named entries in an Android Bundle, alongside three plain fields for
 * visibility, font family and a dirty flag. The Bundle stays null until a setter, setData or
 * mergeData supplies one, and typed getters return a fixed default or a caller's fallback when a
 * key is absent. Most Bundle accessors lock on the instance, but hasProperty, setData, mergeData,
 * getData and getEditAction read or replace the field without locking. equalStyles compares two
 * styles key by key, and mergeFrom fills in keys this style lacks without overwriting existing
 * ones.
 */
package com.quaviza.synedor.layout;

import android.os.Bundle;

import com.quaviza.synedor.DocxStyleUtils;

import java.util.Iterator;

public final class TextStyle {
   /**
    * Holds every keyed property; null means no property has been set, and readers treat null like
    * an empty Bundle.
    */
   private Bundle props = null;
   private boolean visible = true;
   private String fontFamily = "N";
   private boolean dirty = false;

   public TextStyle() {
   }

   /**
    * Only the Bundle is copied, into a separate Bundle so later puts on either style do not reach
    * the other; visible, fontFamily and dirty keep their initial values.
    */
   public TextStyle(TextStyle other) {
      if (other != null && other.props != null) {
         this.props = new Bundle(other.props);
      }

   }

   public final void setAlign(int align) {
      synchronized(this) {
         // Created lazily under the lock so two setters racing on a fresh style cannot each
         // install their own Bundle and lose one write.
         if (this.props == null) {
            this.props = new Bundle();
         }

         this.props.putInt("align", align);
      }
   }

   public final int getAlign() {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("align")) {
            return this.props.getInt("align");
         }

         // Returned whenever no alignment was stored, including when props is null.
         return 4;
      }
   }

   public final float getLineSpace(float fallback) {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("linespace")) {
            return this.props.getFloat("linespace");
         }

         return fallback;
      }
   }

   public final void setLineSpace(float lineSpace) {
      synchronized(this) {
         if (this.props == null) {
            this.props = new Bundle();
         }

         this.props.putFloat("linespace", lineSpace);
      }
   }

   public final int getIndent() {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("indent")) {
            return this.props.getInt("indent");
         }

         return 0;
      }
   }

   public final Float getSize() {
      // Computed before taking the lock, so the lock is only held for the Bundle lookup; the same
      // value serves as the absent-key result and as the getFloat default.
      float defaultSize = DocxStyleUtils.longPointsToPixels(10L);
      synchronized(this) {
         if (this.props != null && this.props.containsKey("size")) {
            return this.props.getFloat("size", defaultSize);
         }

         return defaultSize;
      }
   }

   public final void setSize(float size) {
      synchronized(this) {
         if (this.props == null) {
            this.props = new Bundle();
         }

         this.props.putFloat("size", size);
      }
   }

   public final int getParaStyle() {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("para_style")) {
            return this.props.getInt("para_style");
         }

         return 0;
      }
   }

   /**
    * Deep comparison used for nested Bundle values: two null arguments, or one null and one not,
    * give false, two empty Bundles give true, and one empty with one non-empty gives false. Nested
    * Bundles recurse; other values use equals. For example {a:1} against {a:1,b:2} matches a and
    * then fails the size check because 1 differs from 2.
    */
   private static boolean bundlesEqual(Bundle first, Bundle second) {
      if (first != null && second != null) {
         if (first.isEmpty() && second.isEmpty()) {
            return true;
         } else if (!first.isEmpty() && !second.isEmpty()) {
            Iterator keys = first.keySet().iterator();

            // Every key of the first Bundle must exist in the second with an equal value; keys
            // only in the second are caught by the sizes at the end.
            do {
               if (!keys.hasNext()) {
                  // Reached after all keys matched: the Bundles are equal when neither has more.
                  return first.size() == second.size();
               }

               String key = (String)keys.next();
               if (!second.containsKey(key)) {
                  return false;
               }

               Object secondValue = second.get(key);
               Object firstValue = first.get(key);
               if (secondValue instanceof Bundle && firstValue instanceof Bundle) {
                  if (!bundlesEqual((Bundle)firstValue, (Bundle)secondValue)) {
                     return false;
                  }
               } else if (!secondValue.equals(firstValue)) {
                  return false;
               }
            } while(true);
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   public final boolean hasProperty(String key) {
      Bundle current = this.props;
      return current != null && current.containsKey(key);
   }

   /**
    * Stores the given Bundle itself rather than a copy, so later changes through either reference
    * are shared.
    */
   public final void setData(Bundle data) {
      this.props = data;
   }

   /**
    * With no Bundle yet the argument is adopted as is; otherwise putAll copies its entries in, and
    * for a key in both, the argument's value replaces the current one.
    */
   public final void mergeData(Bundle data) {
      Bundle current = this.props;
      if (current == null) {
         this.props = data;
      } else {
         current.putAll(data);
      }

   }

   public final Bundle getData() {
      return this.props;
   }

   public final boolean getVisible() {
      return this.visible;
   }

   public final void setVisible(boolean visible) {
      this.visible = visible;
   }

   public final void markDirty(boolean dirty) {
      this.dirty = true;
   }

   public final String getFontFamily() {
      return this.fontFamily;
   }

   public final void setFontFamily(String fontFamily) {
      this.fontFamily = fontFamily;
   }

   public final boolean isDirty() {
      return this.dirty;
   }

   public final void setBold(boolean bold) {
      synchronized(this) {
         if (this.props == null) {
            this.props = new Bundle();
         }

         this.props.putBoolean("bold", bold);
      }
   }

   public final void setItalic(boolean italic) {
      synchronized(this) {
         if (this.props == null) {
            this.props = new Bundle();
         }

         this.props.putBoolean("italic", italic);
      }
   }

   public final void setUnderline(boolean underline) {
      synchronized(this) {
         if (this.props == null) {
            this.props = new Bundle();
         }

         this.props.putBoolean("underline", underline);
      }
   }

   public final void setStrike(boolean strike) {
      synchronized(this) {
         if (this.props == null) {
            this.props = new Bundle();
         }

         this.props.putBoolean("strike", strike);
      }
   }

   /**
    * A null color removes the key so getters fall back to their defaults; a non-null color creates
    * the Bundle if needed.
    */
   public final void setColor(Integer color) {
      synchronized(this) {
         if (color == null) {
            if (this.props != null) {
               this.props.remove("color");
            }
            return;
         }

         if (this.props == null) {
            this.props = new Bundle();
         }

         this.props.putInt("color", color);
      }
   }

   public final void setHighlight(Integer highlight) {
      synchronized(this) {
         if (highlight == null) {
            if (this.props != null) {
               this.props.remove("highlight");
            }
            return;
         }

         if (this.props == null) {
            this.props = new Bundle();
         }

         this.props.putInt("highlight", highlight);
      }
   }

   /**
    * Unlike getSize, the default comes from the caller and the result is a primitive float.
    */
   public final float getSizeOrDefault(float fallback) {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("size")) {
            return this.props.getFloat("size", fallback);
         }

         return fallback;
      }
   }

   public final Integer getColor(boolean flag) {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("color")) {
            return this.props.getInt("color");
         }

         return null;
      }
   }

   public final Integer getColorOrDefault(Integer fallback) {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("color")) {
            return this.props.getInt("color");
         }

         return fallback;
      }
   }

   public final boolean isBold(boolean flag) {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("bold")) {
            return this.props.getBoolean("bold");
         }

         return false;
      }
   }

   public final Integer getHighlight(boolean flag) {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("highlight")) {
            return this.props.getInt("highlight");
         }

         // Absence is reported as -1 here, while getHighlightOrDefault lets the caller pick the
         // value.
         return -1;
      }
   }

   public final Integer getHighlightOrDefault(Integer fallback) {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("highlight")) {
            return this.props.getInt("highlight");
         }

         return fallback;
      }
   }

   public final boolean isItalic(boolean flag) {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("italic")) {
            return this.props.getBoolean("italic");
         }

         return false;
      }
   }

   public final boolean isUnderline() {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("underline")) {
            return this.props.getBoolean("underline");
         }

         return false;
      }
   }

   public final boolean isStrike() {
      synchronized(this) {
         if (this.props != null && this.props.containsKey("strike")) {
            return this.props.getBoolean("strike");
         }

         return false;
      }
   }

   /**
    * Treats a null Bundle and an empty one alike, which lets equalStyles and mergeFrom handle both
    * cases in one check.
    */
   private boolean isEmpty() {
      synchronized(this) {
         return this.props == null || this.props.isEmpty();
      }
   }

   /**
    * Two nulls are equal and one null is not. Two styles with no properties are equal, and one
    * empty with one non-empty is not. Otherwise each key of the first that the second also has
    * must hold an equal value, with nested Bundles compared through bundlesEqual. For example,
    * first {bold:true} against second {bold:true, italic:false} matches bold, then returns false
    * because the key sets differ.
    */
   public static boolean equalStyles(TextStyle first, TextStyle second) {
      if (second == null && first == null) {
         return true;
      } else if (first != null && second != null) {
         if (first.isEmpty() && second.isEmpty()) {
            return true;
         } else if (!first.isEmpty() && !second.isEmpty()) {
            Iterator keys = first.props.keySet().iterator();

            do {
               if (!keys.hasNext()) {
                  // Once every shared key is checked the loop ends here; the styles are equal
                  // only when they set the same keys.
                  return first.props.keySet().equals(second.props.keySet());
               }

               String key = (String)keys.next();
               // Keys missing from the second style are skipped
               if (second.props.containsKey(key)) {
                  Object secondValue = second.props.get(key);
                  Object firstValue = first.props.get(key);
                  // Only the second value's type chooses the Bundle comparison path; a non-Bundle
                  // second value is compared with equals.
                  if (secondValue instanceof Bundle) {
                     if (!bundlesEqual((Bundle)firstValue, (Bundle)secondValue)) {
                        return false;
                     }
                  } else if (!secondValue.equals(firstValue)) {
                     return false;
                  }
               }
            } while(true);
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Adds each key of the other style that this one lacks, keeping this style's own values for
    * keys both define. For example, this {bold:true} merged with other {bold:false, size:12}
    * becomes {bold:true, size:12}.
    */
   public final void mergeFrom(TextStyle other) {
      synchronized(this) {
         if (other == null || other.isEmpty()) {
            return;
         }

         if (this.props == null) {
            this.props = new Bundle();
         }

         // Copy only the keys this style does not define yet
         Bundle missing = new Bundle(other.props);
         Iterator keys = missing.keySet().iterator();

         while(keys.hasNext()) {
            String key = (String)keys.next();
            // A key already present here is dropped from the copy, so the putAll below cannot
            // overwrite this style's value.
            if (this.props.containsKey(key)) {
               keys.remove();
               missing.remove(key);
            }
         }

         if (!missing.isEmpty()) {
            this.props.putAll(missing);
         }
      }
   }

   /**
    * With no Bundle or no stored action type, the result is "edit_set_style".
    */
   public final String getEditAction() {
      Bundle current = this.props;
      return current != null && current.containsKey("edit_action_type") ? this.props.getString("edit_action_type") : "edit_set_style";
   }
}
