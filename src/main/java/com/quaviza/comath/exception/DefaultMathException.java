/*
 * Its no-argument constructor gets the parent's default delimiter-type message.
 */
package com.quaviza.comath.exception;

public final class DefaultMathException extends MathException {
    public DefaultMathException() {
    }
}
