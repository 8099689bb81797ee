/*
 * A node with no options and no children whose build returns null instead of a box; NaryNode
 * checks for this null before adding its operand.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.MathBox;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;

public final class EmptyNode extends ControlNode {
   public EmptyNode(FormulaContext context) {
      super(context);
   }

   @Override
   protected final void parseOptions(String options) {
   }

   @Override
   public final MathBox build() {
      return null;
   }

   @Override
   protected final void setChildren(ArrayList children) {
   }
}
