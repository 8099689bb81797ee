/*
 * Holds the outcome of ControlNode.parseOption: whether the option was found, and the text after
 * it, which is null when not found.
 */
package com.quaviza.equation.parse;

public final class ParseResult {
   public boolean found = false;
   private int value = -1;
   public String text = null;
}
