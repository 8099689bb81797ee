package com.quaviza.layout;

import com.quaviza.core.Context;
import com.quaviza.model.Component;

/**
 * Handler that ignores every callback and never merges or splits.
 */
public final class NullHandler implements LayoutHandler {
   @Override
   public final boolean canMerge(TextBlock2 line, TextBlock block) {
      return false;
   }

   @Override
   public final boolean canSplit(Component component, boolean flag) {
      return false;
   }

   @Override
   public final TextBlock createBlock(Context context, ParaStyle style, int start, int end) {
      // A fresh empty block is returned each call; the context, style and range arguments are
      // ignored.
      return new TextBlock();
   }

   @Override
   public final void onChildAttached(int index, TextBlock block) {
   }

   @Override
   public final void onCursorMoved(TextBlock2 line, TextBlock block) {
   }

   @Override
   public final void onMeasure(TextBlock block, BlockMetrics metrics) {
   }

   @Override
   public final void onNodeRemoved(TextBlock block) {
   }

   @Override
   public final void onSectionStart(Component component) {
   }
}
