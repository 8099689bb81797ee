package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.MathBox;

import org.apache.poi.hwpf.model.shape.e;

/**
 * Base of every formula node. build turns the node into a layout box and shares the context with
 * every box it creates.
 */
public abstract class FormulaNode {
   protected e context;

   public FormulaNode(e context) {
      this.context = context;
   }

   public abstract MathBox build();
}
