/*
 * Builds a LimitBox from a base child and at most one script child. parseOptions records whether
 * an "up" option came before any "do", and that decides which argument slot of LimitBox the script
 * goes into. getBaseCollection lets EqArrayNode build just the base.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.LimitBox;
import com.quaviza.comath.layout.atoms.MathBox;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;

public final class LimitNode extends ControlNode {
   private ArrayList children = null;
   private boolean hasUp = false;
   private boolean hasDown = false;
   private int scriptCount = 0;
   // 1 when the upper script was given first
   private int upFirst = 0;

   public LimitNode(FormulaContext context) {
      super(context);
   }

   @Override
   protected final void parseOptions(String options) {
      if(options.contains("up")) {
         this.hasUp = true;
         // Within one call "up" is checked before "do", so options containing both set upFirst to
         // 1.
         if(this.scriptCount == 0) {
            this.upFirst = 1;
         }

         ++this.scriptCount;
      }

      if(options.contains("do")) {
         this.hasDown = true;
         ++this.scriptCount;
      }

   }

   @Override
   protected final void setChildren(ArrayList children) {
      // Later calls append to the first list instead of replacing it.
      if(this.children == null) {
         this.children = children;
      } else {
         this.children.addAll(children);
      }

   }

   @Override
   public final MathBox build() {
      boolean hasScript;
      if(this.children.size() >= 2) {
         hasScript = true;
      } else {
         hasScript = false;
      }

      // The first child is the base and the second, if any, is the script; any further children
      // are ignored.
      MathBox base = ((ControlNode)this.children.get(0)).build();
      MathBox script;
      if(hasScript) {
         script = ((ControlNode)this.children.get(1)).build();
      } else {
         script = null;
      }

      LimitBox box;
      if(this.upFirst == 0) {
         box = new LimitBox(this.context, false, base, (MathBox)null, script);
      } else {
         box = new LimitBox(this.context, false, base, script, (MathBox)null);
      }

      return box;
   }

   public final AtomCollection getBaseCollection() {
      // Builds the first child afresh on each call and needs that build to be an AtomCollection,
      // or the cast fails.
      return (AtomCollection)((ControlNode)this.children.get(0)).build();
   }
}
