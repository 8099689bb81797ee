/*
 * Lays out its children in order as one collection with a comma symbol between each pair, so
 * children a, b, c build to a , b , c.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.symbol.NamedSymbol;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;
import java.util.Iterator;

public final class CommaListNode extends ControlNode {
   private ArrayList children = null;

   public CommaListNode(FormulaContext context) {
      super(context);
   }

   @Override
   protected final void parseOptions(String options) {
   }

   @Override
   protected final void setChildren(ArrayList children) {
      this.children = children;
   }

   @Override
   public final MathBox build() {
      AtomCollection result = new AtomCollection(this.context);
      NamedSymbol comma = new NamedSymbol(this.context, "comma", 0, false);
      // At least one child is required. The first child is removed from the very list passed to
      // setChildren, so each further build drops one more child.
      result.add(((ControlNode)this.children.get(0)).build());
      this.children.remove(0);
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         MathBox box = ((ControlNode)iterator.next()).build();
         result.add(comma);
         result.add(box);
      }

      return result;
   }
}
