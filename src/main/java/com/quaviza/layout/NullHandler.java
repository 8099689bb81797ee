/*
 * Implements LayoutCallback as a no-op: both boolean queries answer false, the five void callbacks
 * do nothing, and createLayout hands back a fresh TextBlock.
 */
package com.quaviza.layout;

import com.quaviza.common.Context;
import com.quaviza.drawing3.Component;

/**
 * Handler that ignores every callback and never merges or splits.
 */
public final class NullHandler implements LayoutCallback {
   @Override
   public final boolean isBound(TextBlock2 line, TextBlock block) {
      return false;
   }

   @Override
   public final boolean updateItem(Component component, boolean flag) {
      return false;
   }

   /**
    * A new empty TextBlock on each call, never null and never shared, whatever the context, style
    * or range.
    */
   @Override
   public final TextBlock createLayout(Context context, ParaStyle style, int start, int end) {
      return new TextBlock();
   }

   @Override
   public final void insertAt(int index, TextBlock block) {
   }

   @Override
   public final void bindItem(TextBlock2 line, TextBlock block) {
   }

   @Override
   public final void moveItem(TextBlock block, Position position) {
   }

   @Override
   public final void removeItem(TextBlock block) {
   }

   @Override
   public final void addItem(Component component) {
   }
}
