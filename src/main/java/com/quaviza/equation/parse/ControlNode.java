/*
 * Abstract node type that adds two hooks: parseOptions for an option string and setChildren for
 * child nodes. It also has static helpers that search the option string.
 */
package com.quaviza.equation.parse;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;

public abstract class ControlNode extends FormulaNode {
   public ControlNode(FormulaContext context) {
      super(context);
   }

   protected static boolean contains(String text, String option) {
      return text.contains(option);
   }

   // Finds the option and takes the text that follows it.
   protected static ParseResult parseOption(String text, String option) {
      ParseResult result = new ParseResult();
      int index = text.indexOf(option);
      if(index < 0) {
         return result;
      } else {
         result.found = true;

         try {
            // Takes everything after the first match, so "co3\vs2" searched for "co" gives
            // "3\vs2"; an option at the very end gives an empty string.
            result.text = text.substring(index + option.length());
         } catch (Exception ex) {
            result.found = false;
         }

         return result;
      }
   }

   protected abstract void parseOptions(String options);

   protected abstract void setChildren(ArrayList children);
}
