/*
 * Builds a bordered box around one child. The option text switches on individual sides by
 * substring. build wraps the child's box, or an empty box when there is no child, in a BorderBox
 * with those side flags.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.basic.MathEmpty;
import com.quaviza.comath.layout.atoms.border.BorderBox;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;

public final class BorderNode extends ControlNode {
   private boolean top = false;
   private boolean bottom = false;
   private boolean left = false;
   private boolean right = false;
   private ControlNode content = null;

   public BorderNode(FormulaContext context) {
      super(context);
   }

   @Override
   protected final void parseOptions(String options) {
      // Each side is tested separately, so options such as "tole" turn on both top and left; these
      // flags are only ever set here, never cleared.
      if(options.contains("to")) {
         this.top = true;
      }

      if(options.contains("bo")) {
         this.bottom = true;
      }

      if(options.contains("le")) {
         this.left = true;
      }

      if(options.contains("ri")) {
         this.right = true;
      }

   }

   @Override
   protected final void setChildren(ArrayList children) {
      if(children.size() > 0) {
         this.content = (ControlNode)children.get(0);
      }

   }

   @Override
   public final MathBox build() {
      MathBox box;
      if(this.content == null) {
         box = new MathEmpty(this.context);
      } else {
         box = this.content.build();
      }

      // BorderBox takes the sides in the order left, top, right, bottom, which is not the order
      // the fields are declared in.
      return new BorderBox(this.context, box, this.left, this.top, this.right, this.bottom);
   }
}
