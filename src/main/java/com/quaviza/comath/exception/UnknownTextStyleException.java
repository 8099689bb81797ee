/*
 * Raised when a text style has no mapping. The message quotes the style name.
 */
package com.quaviza.comath.exception;

@SuppressWarnings("serial")
public final class UnknownTextStyleException extends MathException {
    public UnknownTextStyleException(String style) {
        super("No mapping found for the text style '" + style + "'! Insert a <>-element in ''.");
    }
}
