/*
 * Splits its children into numerator and denominator lists. build turns each list into a
 * collection and stacks them in a StackBox with the numerator first.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.StackBox;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;
import java.util.Iterator;

public final class FractionNode extends ControlNode {
   private ArrayList numerator = new ArrayList();
   private ArrayList denominator = new ArrayList();
   /**
    * Set by the caller before setChildren; it fixes how many leading children form the numerator.
    */
   public int numeratorCount = 0;
   public boolean flagged = false;

   public FractionNode(FormulaContext context) {
      super(context);
   }

   @Override
   protected final void setChildren(ArrayList children) {
      // Zero, or a count equal to the number of children, falls back to one numerator child. With
      // 5 children and a count of 2, children 0-1 go on top and 2-4 below. With 3 children and a
      // count of 3, child 0 goes on top and 1-2 below.
      int count = this.numeratorCount;
      if(count == 0) {
         count = 1;
      }

      if(this.numeratorCount == children.size()) {
         count = 1;
      }

      int index;
      for(index = 0; index < count; ++index) {
         this.numerator.add(children.get(index));
      }

      while(index < children.size()) {
         this.denominator.add(children.get(index));
         ++index;
      }

   }

   @Override
   public final MathBox build() {
      AtomCollection top = new AtomCollection(this.context);
      Iterator iterator = this.numerator.iterator();

      while(iterator.hasNext()) {
         top.add(((ControlNode)iterator.next()).build());
      }

      AtomCollection bottom = new AtomCollection(this.context);
      iterator = this.denominator.iterator();

      while(iterator.hasNext()) {
         bottom.add(((ControlNode)iterator.next()).build());
      }

      return new StackBox(this.context, top, bottom);
   }

   @Override
   protected final void parseOptions(String options) {
   }
}
