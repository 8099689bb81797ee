/*
 * Builds a horizontal run of child nodes as one collection, in the order addChild received them,
 * or an empty box when there are none. Children come only through addChild: setChildren ignores
 * its argument, and there are no options.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.basic.MathEmpty;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;
import java.util.Iterator;

public final class RowNode extends ControlNode {
   private ArrayList children = new ArrayList();

   public RowNode(FormulaContext context) {
      super(context);
   }

   public final void addChild(ControlNode child) {
      this.children.add(child);
   }

   @Override
   public final MathBox build() {
      // MatrixNode relies on this to turn the placeholder row it adds for an empty child list into
      // an empty box.
      if(this.children.size() == 0) {
         return new MathEmpty(this.context);
      } else {
         AtomCollection result = new AtomCollection(this.context);
         Iterator iterator = this.children.iterator();

         while(iterator.hasNext()) {
            result.add(((ControlNode)iterator.next()).build());
         }

         return result;
      }
   }

   @Override
   protected final void parseOptions(String options) {
   }

   @Override
   protected final void setChildren(ArrayList children) {
   }
}
