/*
 * Builds a MathFraction from a content child and an optional leading child, passing the content
 * first. A missing child becomes an empty box.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.MathFraction;
import com.quaviza.comath.layout.atoms.basic.MathEmpty;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;

public final class ScriptNode extends ControlNode {
   private ControlNode content;
   private ControlNode leading;

   public ScriptNode(FormulaContext context) {
      super(context);
   }

   @Override
   protected final void parseOptions(String options) {
   }

   @Override
   protected final void setChildren(ArrayList children) {
      // One child is the content; two children are the leading child, then the content. With no
      // children or more than two, both stay null and build makes two empty boxes.
      if(children.size() == 1) {
         this.content = (ControlNode)children.get(0);
      }

      if(children.size() == 2) {
         this.leading = (ControlNode)children.get(0);
         this.content = (ControlNode)children.get(1);
      }

   }

   @Override
   public final MathBox build() {
      MathBox leadingBox;
      if(this.leading == null) {
         leadingBox = new MathEmpty(this.context);
      } else {
         leadingBox = this.leading.build();
      }

      MathBox contentBox;
      if(this.content == null) {
         contentBox = new MathEmpty(this.context);
      } else {
         contentBox = this.content.build();
      }

      return new MathFraction(this.context, contentBox, leadingBox);
   }
}
