/*
 * Abstract root of the node tree: each node keeps the shared FormulaContext and turns itself into
 * a MathBox through build.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.MathBox;

import com.quaviza.comath.core.FormulaContext;

public abstract class FormulaNode {
   protected FormulaContext context;

   public FormulaNode(FormulaContext context) {
      this.context = context;
   }

   public abstract MathBox build();
}
