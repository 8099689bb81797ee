/*
 * Builds a delimited group: each child is built and collected in order, and the collection is
 * wrapped by optional opening and closing named symbols. The options choose the symbols. lc\ and
 * rc\ set one side from the character that follows, bc\ sets both sides as a matching pair, and
 * the bare words lc, rc and bc restore the default names. Options are read in the order lc, rc,
 * bc, so a bc setting overrides both sides.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.DelimitedBox;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.symbol.NamedSymbol;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;
import java.util.Iterator;

public final class DelimiterNode extends ControlNode {
   // With no option both sides are parentheses.
   private String openName = "lbrack";
   private String closeName = "rbrack";
   private String bothText = null;
   private ArrayList children = null;

   public DelimiterNode(FormulaContext context) {
      super(context);
   }

   // Maps a bracket character to its symbol name.
   private static String delimiterName(String text) {
      char first;
      if((first = text.charAt(0)) != 40) {
         if(first != 41) {
            if(first != 91) {
               if(first != 93) {
                  if(first != 123) {
                     return first != 125?null:"rbrace";
                  } else {
                     return "lbrace";
                  }
               } else {
                  return "rsbracket";
               }
            } else {
               return "lsbracket";
            }
         } else {
            return "rbrack";
         }
      } else {
         return "lbrack";
      }
   }

   @Override
   protected final void parseOptions(String options) {
      ParseResult result;
      // parseOption returns all text after the first match, so in "lc\Xrc\Y" only X decides the
      // opening name.
      if((result = parseOption(options, "lc\\")).found) {
         this.openName = delimiterName(result.text);
      } else if(options.equals("lc")) {
         this.openName = "lbrack";
      }

      if((result = parseOption(options, "rc\\")).found) {
         this.closeName = delimiterName(result.text);
      } else if(options.equals("rc")) {
         this.closeName = "rbrack";
      }

      if((result = parseOption(options, "bc\\")).found) {
         this.bothText = result.text;
         this.openName = delimiterName(result.text);
         String open = this.openName;
         String closing;
         if(open == null) {
            // An unknown bracket character gives no symbol on either side.
            closing = null;
            this.bothText = null;
         } else if(open.equals("lbrack")) {
            closing = "rbrack";
         } else if(open.equals("lsbracket")) {
            closing = "rsbracket";
         } else {
            closing = "rbrace";
         }

         this.closeName = closing;
      } else if(options.equals("bc")) {
         this.bothText = "bc";
         this.openName = "lbrack";
         this.closeName = "rbrack";
      }

   }

   @Override
   protected final void setChildren(ArrayList children) {
      this.children = children;
   }

   @Override
   public final MathBox build() {
      AtomCollection content = new AtomCollection(this.context);
      Iterator iterator = this.children.iterator();

      while(iterator.hasNext()) {
         content.add(((ControlNode)iterator.next()).build());
      }

      // A null name leaves that side without a symbol, and the DelimitedBox receives null for it.
      NamedSymbol open = null;
      if(this.openName != null) {
         open = new NamedSymbol(this.context, this.openName, 4, true);
      }

      NamedSymbol close = null;
      if(this.closeName != null) {
         close = new NamedSymbol(this.context, this.closeName, 5, true);
      }

      if(this.bothText != null) {
         open = new NamedSymbol(this.context, this.openName, 4, true);
         close = new NamedSymbol(this.context, this.closeName, 5, true);
      }

      return new DelimitedBox(this.context, content, open, close);
   }
}
