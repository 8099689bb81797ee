/*
 * Raised when a named predefined formula cannot be found. The message quotes the requested name.
 */
package com.quaviza.comath.exception;

@SuppressWarnings("serial")
public final class UnknownFormulaException extends MathException {
    public UnknownFormulaException(String name) {
        super("There's no predefined TeXFormula with the name '" + name + "' defined in ''!");
    }
}
