/*
 * Final MathException subtype that carries any message the caller supplies.
 */
package com.quaviza.comath.exception;

@SuppressWarnings("serial")
public final class MathMessageException extends MathException {
    public MathMessageException(String str) {
        super(str);
    }
}
