/*
 * Mutable font record; each field starts unset as null, 0 or -1.
 */
package com.quaviza.layout;

import com.quaviza.drawing3.Renderer;

public final class FontSpec {
   public String fontName = null;
   public String altName = null;
   public float scale = 0.0F;
   public int index = -1;
   public Renderer fontInfo = null;
}
