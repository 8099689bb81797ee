/*
 * Base for formula element errors. The constructors are protected, so only subclasses create
 * instances.
 */
package com.quaviza.comath.exception;

@SuppressWarnings("serial")
public class ElementException extends MathException {
    protected ElementException(String message) {
        super(message);
    }

    protected ElementException(String message, Throwable cause) {
        super(message, cause);
    }
}
