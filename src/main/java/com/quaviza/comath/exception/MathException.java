/*
 * Unchecked root of the formula exception types. The public no-argument constructor falls back to
 * a fixed delimiter-type message.
 */
package com.quaviza.comath.exception;

@SuppressWarnings("serial")
public class MathException extends RuntimeException {
    protected MathException(String str) {
        super(str);
    }

    protected MathException(String message, Throwable cause) {
        super(message, cause);
    }

    public MathException() {
        this("The delimiter type was not valid! Use one of the unit constants from the class 'CMathConstants'.");
    }
}
