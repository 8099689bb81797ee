/*
 * Builds an n-ary operator with lower and upper limits and an optional operand. The chosen symbol
 * and the two limit boxes go into a MathSubSup, followed by the operand box, all in one
 * collection. Options pick a named sum, product or integral symbol, or a custom character after a
 * backslash. Missing children become empty boxes.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.MathSubSup;
import com.quaviza.comath.layout.atoms.basic.MathEmpty;
import com.quaviza.comath.layout.atoms.symbol.CharSymbol;
import com.quaviza.comath.layout.atoms.symbol.NamedSymbol;
import com.quaviza.comath.layout.atoms.symbol.SymbolAtom;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;

public final class NaryNode extends ControlNode {
   // With no option the operator is an integral.
   private String symbolName = "int";
   private boolean isSum = false;
   private boolean isProduct = false;
   private boolean isIntegral = true;
   private ControlNode lowerLimit = null;
   private ControlNode upperLimit = null;
   private ControlNode operand = null;

   public NaryNode(FormulaContext context) {
      super(context);
   }

   @Override
   protected final void parseOptions(String options) {
      // Checks run in the order su, pr, in, so the last one matched names the symbol; for example,
      // "su" together with "in" gives int.
      if(options.contains("su")) {
         this.isSum = true;
         this.symbolName = "Sigma";
      }

      if(options.contains("pr")) {
         this.isProduct = true;
         this.symbolName = "Pi";
      }

      if(options.contains("in")) {
         this.isIntegral = true;
         this.symbolName = "int";
      }

      if(options.contains("fc") || options.contains("vc")) {
         // The name is everything after the first backslash, or the whole option string when there
         // is none. isIntegral is recomputed, so a custom symbol without "in" drops the integral
         // default.
         this.symbolName = options.substring(options.indexOf("\\") + 1);
         this.isIntegral = options.contains("in");
      }

   }

   @Override
   protected final void setChildren(ArrayList children) {
      if(children.size() > 0) {
         this.lowerLimit = (ControlNode)children.get(0);
      }

      if(children.size() > 1) {
         this.upperLimit = (ControlNode)children.get(1);
      }

      if(children.size() > 2) {
         this.operand = (ControlNode)children.get(2);
      }

   }

   @Override
   public final MathBox build() {
      MathBox lowerBox;
      if(this.lowerLimit == null) {
         lowerBox = new MathEmpty(this.context);
      } else {
         lowerBox = this.lowerLimit.build();
      }

      MathBox upperBox;
      if(this.upperLimit == null) {
         upperBox = new MathEmpty(this.context);
      } else {
         upperBox = this.upperLimit.build();
      }

      MathBox operandBox;
      if(this.operand == null) {
         operandBox = new MathEmpty(this.context);
      } else {
         operandBox = this.operand.build();
      }

      AtomCollection result = new AtomCollection(this.context);
      SymbolAtom symbol;
      // Only a custom symbol with no su, pr or in option reaches CharSymbol, built from the name's
      // first character; for example, "fc\x" gives the character x. The name must then not be
      // empty.
      if(!this.isSum && !(this.isProduct | this.isIntegral)) {
         symbol = new CharSymbol(this.context, this.symbolName.charAt(0), (String)null);
      } else {
         symbol = new NamedSymbol(this.context, this.symbolName, 1, false);
      }

      result.add(new MathSubSup(this.context, symbol, lowerBox, upperBox));
      // An EmptyNode operand builds to null and is skipped here.
      if(operandBox != null) {
         result.add(operandBox);
      }

      return result;
   }
}
