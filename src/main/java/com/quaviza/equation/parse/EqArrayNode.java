/*
 * Builds a MathSymbolBox from a base and the remaining children. If the second child is a
 * LimitNode and the first is not, the two are swapped, so a limit node supplies the base through
 * getBaseCollection. Otherwise the first child's built box is the base. The al and ar options set
 * a numeric alignment that is passed along with the base.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.MathSymbolBox;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class EqArrayNode extends ControlNode {
   private boolean alignLeft = false;
   private boolean alignCenter = false;
   private boolean alignRight = false;
   private ArrayList children = null;

   public EqArrayNode(FormulaContext context) {
      super(context);
   }

   @Override
   protected final void parseOptions(String options) {
      if(options.contains("al")) {
         this.alignLeft = true;
      }

      if(options.contains("ac")) {
         this.alignCenter = true;
      }

      if(options.contains("ar")) {
         this.alignRight = true;
      }

   }

   @Override
   protected final void setChildren(ArrayList children) {
      this.children = children;
   }

   @Override
   public final MathBox build() {
      AtomCollection rest = new AtomCollection(this.context);
      // Left wins over right when both options are given: "al" gives 1, "ar" alone gives 2, and
      // neither gives 0.
      int alignment = 0;
      if(this.alignLeft) {
         alignment = 1;
      } else if(this.alignRight) {
         alignment = 2;
      }

      // a limit node, if present, provides the base
      if(this.children.size() > 1 && this.children.get(1) instanceof LimitNode && !(this.children.get(0) instanceof LimitNode)) {
         Collections.swap(this.children, 0, 1);
      }

      MathBox base;
      boolean plainBase;
      if(this.children.get(0) instanceof LimitNode) {
         base = ((LimitNode)this.children.get(0)).getBaseCollection();
         plainBase = false;
      } else {
         base = ((ControlNode)this.children.get(0)).build();
         plainBase = true;
      }

      // At least one child is required. Removing the base edits the list given to setChildren, so
      // a second build would lose another child.
      this.children.remove(0);
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         rest.add(((ControlNode)iterator.next()).build());
      }

      return new MathSymbolBox(this.context, rest, base, alignment, plainBase);
   }
}
