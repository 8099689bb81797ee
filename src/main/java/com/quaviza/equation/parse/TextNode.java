/*
 * Turns a string into a collection of atoms, one per character, with surrogate pairs kept together
 * as one symbol. A null or empty string gives an empty box.
 */
package com.quaviza.equation.parse;

import android.text.TextUtils;

import com.quaviza.comath.layout.atoms.AtomCollection;
import com.quaviza.comath.layout.atoms.MathBox;
import com.quaviza.comath.layout.atoms.basic.MathEmpty;
import com.quaviza.comath.layout.atoms.symbol.CharSymbol;

import com.quaviza.comath.core.FormulaContext;

import java.util.ArrayList;

public final class TextNode extends ControlNode {
   private String mValue = null;

   public TextNode(FormulaContext context) {
      super(context);
   }

   public final void setValue(String mValue) {
      this.mValue = mValue;
   }

   @Override
   public final MathBox build() {
      if(TextUtils.isEmpty(this.mValue)) {
         return new MathEmpty(this.context);
      } else {
         AtomCollection result = new AtomCollection(this.context);
         char[] chars = this.mValue.toCharArray();

         int next;
         for(int index = 0; index < chars.length; index = next) {
            next = index + 1;
            // A high surrogate is paired only when a low surrogate follows. A lone one, such as at
            // the end of the string, goes to the font wrapper like any other char. For example, a
            // letter, a surrogate pair and a letter (four chars) give three atoms.
            if(Character.isHighSurrogate(chars[index]) && next < chars.length && Character.isLowSurrogate(chars[next])) {
               // a surrogate pair becomes a single symbol
               CharSymbol symbol = new CharSymbol(this.context, chars[index], chars[next], (String)null);
               result.add(symbol);
               ++next;
            } else {
               result.add(this.context.getFontWrapper().createAtom(chars[index]));
            }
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
