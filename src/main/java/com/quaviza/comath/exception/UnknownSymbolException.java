/*
 * Raised when a symbol name cannot be resolved. The message quotes that name.
 */
package com.quaviza.comath.exception;

@SuppressWarnings("serial")
public final class UnknownSymbolException extends MathException {
    public UnknownSymbolException(String name) {
        super("There's no symbol with the name '" + name + "' defined");
    }
}
